/*
 * Shows the products of one category in a grid and then loads their pictures one after another.
 * getData calls getCms inside a ProgressableTask, and the category decides what kind of result is
 * expected and how many columns to use. Message 0 checks the result code and builds the grid. The
 * picture chain then runs in order: message 1 fetches products[pIndex], its completion posts
 * message 2, and updatePicture redraws, advances pIndex and posts 1 again until the last product.
 * Tapping a cell opens ProductDetailActivity with that product's id.
 */
package com.telnotor.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telnotor.adapter.ProductAdapter;
import com.telnotor.entity.ListProduct;
import com.telnotor.entity.Product;
import com.telnotor.entity.SearchResult;
import com.telnotor.message.TelnotorImage;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.Utils;

import java.util.HashMap;
import java.util.List;

public class ProductActivity extends MenuActivity implements
		AdapterView.OnItemClickListener {

	private String data;
	private String cate;
	private String cateName;
	
	private float density;

	private List<Product> products;
	private ListProduct lp;
	private int pIndex = 0;
	/**
	 * Column count; stays 3 unless the server's result replaces it.
	 */
	private int listCol = 3;

	private TelnotorMessage message;

	private ProgressableTask mRequestTask;

	private ProductAdapter adapter;

	private GridView productGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.product_list_activity);
		super.onCreate(savedInstanceState);

		initView();

		getData();
		
		// Message 0 reaches the main-thread handler only after onCreate returns, so density is
		// already set when updateView reads it.
		density = Utils.getDensity(this);
	}

	protected void onResume() {
		super.onResume();

	}

	private void initView() {
		Bundle b = getIntent().getExtras();
		if (b != null && b.containsKey("cate")) {
			data = b.getString("data");
			cate = b.getString("cate");
			cateName = b.getString("cateName");
		}
		
		// cateName is null when the extras lack "cate".
		Utils.setTitle(this, cateName);

		productGrid = (GridView) findViewById(R.id.product_grid);
	}

	private void getData() {
		ProgressableRunnable mProgressableRunnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask progressTask) {
				message = new TelnotorMessage(ProductActivity.this);

				// Category "88" returns a ListProduct, while "99" and "3" return a SearchResult.
				// Any other category, or none, leaves products null, and updateView then shows
				// nothing.
				if ("88".equals(cate)) {
					lp = (ListProduct) message.getCms(data, cate, "", "");
					if (lp != null && lp.getProducts() != null) {
						products = lp.getProducts();
						listCol = lp.getListCol();
					}
				} else if ("99".equals(cate) || "3".equals(cate)) {
					String sdata = Utils.buildProductData(1, 2, 0);
					SearchResult sr = (SearchResult) message.getCms(data, cate,
							sdata, "");
					if (sr != null) {
						products = sr.getProducts();
						listCol = sr.getListCol();
					}
				}

				if (mHandler != null) {
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancel() {
				if (mHandler != null)
					mHandler = null;
			}
		};

		mRequestTask = new ProgressableTask(this, mProgressableRunnable,
				R.string.app_name, R.string.connection_message, -1);
		mRequestTask.start();
	}

	private void requestPicture() {
		ProgressableRunnable mProgressableRunnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask progressTask) {
				// pIndex is read only when the task runs. The chain advances it only after each
				// download reports back, so one picture loads at a time.
				Product p = products.get(pIndex);
				String pictureUrl = p.getImgUrl();

				Bitmap picture = TelnotorImage.getImage(pictureUrl);
				if (picture != null) {
					p.setPirture(picture);
				}

				// Message 2 is posted whether or not a bitmap arrived, so a failed download does
				// not stop the chain.
				if (mHandler != null)
					mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onCancel() {
				if (mHandler != null)
					mHandler = null;
			}
		};

		mRequestTask = new ProgressableTask(this, mProgressableRunnable,
				R.string.app_name, -1, -1);
		mRequestTask.start();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (message.getMessageCode().getMessageCode() == 0) {
					updateView();
				} else {
					Utils.showDialog(ProductActivity.this, message
							.getMessageCode().getMessage());
				}
				break;
			case 1:
				requestPicture();
				break;
			case 2:
				// Falls into default, which only breaks.
				updatePicture();
			default:
				break;
			}
		}
	};

	private void updatePicture() {
		adapter.notifyDataSetChanged();

		// Stops after the last product. For example, with 3 products the loads run for pIndex 0, 1
		// and 2, and the load for 2 ends the chain.
		if (pIndex < products.size() - 1) {
			pIndex++;
			if(mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	private void updateView() {
		if (products != null && products.size() > 0) {
			productGrid.setNumColumns(listCol);
			// Two columns get 150 by 113dp cells; any other count gets 100 by 76dp cells.
			if (listCol == 2) {
				adapter = new ProductAdapter(ProductActivity.this, products,
						(int) (150 * density), (int) (113 * density), listCol);
			} else {
				adapter = new ProductAdapter(ProductActivity.this, products,
						(int) (100 * density), (int) (76 * density), listCol);
			}

			productGrid.setAdapter(adapter);
			productGrid.setOnItemClickListener(this);
			// Starts the picture chain at the current pIndex, which is 0 on the first build.
			if(mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The clicked product's id goes to ProductDetailActivity under the key "pid".
		map.put("pid", products.get(position).getId());
		Utils.startActivityWithParams(this, 0, map,
				ProductDetailActivity.class, false);
	}
}
