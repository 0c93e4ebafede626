/*
 * Shows the browsing history returned by TelnotorMessage.getHistory in a list and then downloads
 * each product's picture one after another. A background runnable loads the list and sends code 0
 * to mHandler, which builds the adapter; code 1 then starts a picture download, and its code 2
 * refreshes the list and moves indexPir to the next product. Tapping a row opens
 * ProductDetailActivity with that product's id.
 */
package com.telnotor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telnotor.adapter.BrowseProductAdapter;
import com.telnotor.entity.ListProduct;
import com.telnotor.entity.Product;
import com.telnotor.message.TelnotorImage;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.ToastUtils;
import com.telnotor.util.Utils;

public class BrowseActivity extends MenuActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Overwritten by each picture request, so it refers only to the latest task.
	 */
	private ProgressableTask mRequestTask;
	private ListView browseList;
	private TelnotorMessage message;

	private ListProduct dataItem;

	private BrowseProductAdapter adapter;

	private ToastUtils toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.browse_activity);
		super.onCreate(savedInstanceState);

		initView();

		getData();

	}

	private void initView() {

		Utils.setTitle(this, R.string.browsehistory);
		browseList = (ListView) this.findViewById(R.id.browse_list);
		if (null == toast) {
			toast = new ToastUtils(this);
		}
	}

	/**
	 * item的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// position indexes dataItem's product list directly, because the adapter was built from
		// that same list.
		Product product = dataItem.getProducts().get(position);
		String productID = product.getId();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("pid", productID);
		intent.putExtras(bundle);
		intent.setClass(BrowseActivity.this, ProductDetailActivity.class);
		startActivity(intent);
	}

	private void updateListAdapter() {
		adapter = new BrowseProductAdapter(this,
				dataItem.getProducts());
		browseList.setAdapter(adapter);
		browseList.setOnItemClickListener(this);

		// Starts the picture chain at indexPir, which begins at 0.
		mHandler.sendEmptyMessage(1);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// A null result counts as a failed request and the response message is shown; an
				// empty list instead gets a no-data notice and no adapter, so no picture chain
				// starts.
				if (null != dataItem) {
					if (dataItem.getProducts().size() > 0) {
						updateListAdapter();
					} else {
						String noData = getResources().getString(R.string.no_data);
						toast.showMessageDialog(R.string.hint_message, noData,
								R.string.submit_message, null);
					}
				} else {
					Utils.showDialog(BrowseActivity.this,
							message.getMessageCode().getMessage());
				}
				break;
			case 1:
				requestPir();
				break;
			case 2:
				updatePir();
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * Index of the product whose picture is being fetched; it only grows.
	 */
	private int indexPir = 0;

	private void requestPir() {
		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {

				// indexPir is only advanced by updatePir after this runnable reports, so it still
				// names this product.
				Product product = dataItem
						.getProducts().get(indexPir);
				String pirUrl = product.getImgUrl();
				Bitmap map = TelnotorImage.getImage(pirUrl);

				if (map != null) {

					product.setPirture(map);

				}

				// Sent even when the download gave null, so a missing picture does not stall the
				// chain for later products.
				mHandler.sendEmptyMessage(2);

			}

			public void onCancel() {

			}
		};

		mRequestTask = new ProgressableTask(this, runnable, R.string.app_name,
				-1, -1);

		mRequestTask.start();

	}

	private void updatePir() {
		adapter.notifyDataSetChanged();
		// With 2 products: after index 0 the index becomes 1 and code 1 is sent; after index 1 the
		// test 1 < 1 fails and the chain ends.
		if (indexPir < dataItem.getProducts().size() - 1) {
			indexPir++;

			mHandler.sendEmptyMessage(1);
		}

	}

	/**
	 * 获取数据
	 */
	private void getData() {

		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {
				// A new TelnotorMessage is made on every load, and the handler reads its response
				// code afterwards.
				message = new TelnotorMessage(BrowseActivity.this);
				dataItem = message.getHistory();
				mHandler.sendEmptyMessage(0);
			}

			public void onCancel() {

			}
		};

		mRequestTask = new ProgressableTask(this, runnable, R.string.app_name,
				R.string.connection_message, -1);

		mRequestTask.start();

	}

	@Override
	protected void onResume() {
		super.onResume();
		setPressView(5);
	}

}
