/*
 * Lists the subcategories for the data and cate passed in the intent, titled with cateName, and
 * fetches each category's picture in turn. getData loads the list in a runnable and sends code 0;
 * the handler checks the response code and sets up the adapter, then codes 1 and 2 alternate to
 * download one picture and refresh the list until categoryIndex reaches the end. Tapping a
 * category opens either another CateItemActivity or ProductChooseActivity, passing its data, type
 * and name.
 */
package com.telnotor.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telnotor.adapter.CategoryAdapter;
import com.telnotor.entity.Category;
import com.telnotor.message.TelnotorImage;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.Utils;

import java.util.HashMap;
import java.util.List;

public class CateItemActivity extends MenuActivity implements AdapterView.OnItemClickListener {

	private String data;// jsondata
	private String cate;

	private String cateName;

	private ListView cateItemListView;
	private List<Category> categories;
	private CategoryAdapter categoryAdapter;
	private ProgressableTask mRequestTask;

	private TelnotorMessage message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cate_item_activity);
		super.onCreate(savedInstanceState);

		initView();

		getData();

	}

	private void initView() {

		Bundle bundle = this.getIntent().getExtras();
		// cateName is only read when a data extra is present; otherwise data, cate and cateName
		// all stay null.
		if (bundle.containsKey("data")) {
			data = bundle.getString("data");
			cate = bundle.getString("cate");
			cateName = bundle.getString("cateName");
		}
		cateItemListView = (ListView) this.findViewById(R.id.cateitem_list);
		Utils.setTitle(this, cateName);

	}

	/**
	 * 获取数据
	 */
	private void getData() {

		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {
				message = new TelnotorMessage(CateItemActivity.this);

				// The result of getCms is cast to a list of categories here, while the brand
				// screen casts it to BrandTelnotor.
				categories = (List<Category>) message.getCms(data, cate, "", "");
				if (null != mHandler) {
					mHandler.sendEmptyMessage(0);
				}
			}

			// Nulling mHandler turns every guarded send into a no-op, so a cancelled load shows
			// nothing and stops the picture chain.
			public void onCancel() {
				if (null != mHandler) {
					mHandler = null;
				}
			}
		};

		mRequestTask = new ProgressableTask(this, runnable, R.string.app_name,
				R.string.connection_message, -1);

		mRequestTask.start();

	}

	/**
	 * Next category picture to fetch; it only grows.
	 */
	private int categoryIndex = 0;

	private void updateview() {
		// A null or empty list leaves the screen without an adapter, and no downloads start.
		if (null == categories || categories.size() <= 0) {
			return;
		}
		categoryAdapter = new CategoryAdapter(this, categories);
		cateItemListView.setAdapter(categoryAdapter);
		cateItemListView.setOnItemClickListener(this);
		if (null != mHandler) {
			mHandler.sendEmptyMessage(1);
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				// Response code 0 means success; any other code shows the message text instead of
				// the list.
				if (message.getMessageCode().getMessageCode() == 0) {

					updateview();

				} else {
					Utils.showDialog(CateItemActivity.this,
							message.getMessageCode().getMessage());
				}
				break;
			case 1:
				requestPir();
				break;

			case 2:
				updatePir();
				break;

			}

		}
	};

	private void requestPir() {

		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {

				// categoryIndex only advances in updatePir after this download reports, so it
				// still names this category.
				final Category category = categories.get(categoryIndex);

				String pictureUrl = category.getImageUrl();

				Bitmap picture = TelnotorImage.getImage(pictureUrl);
				if (picture != null) {
					category.setBitmap(picture);
				}

				// Code 2 is sent even if the picture was null, so later categories are still
				// requested.
				if (null != mHandler) {
					mHandler.sendEmptyMessage(2);
				}

			}

			public void onCancel() {

				if (null != mHandler) {
					mHandler = null;
				}
			}
		};

		mRequestTask = new ProgressableTask(this, runnable, R.string.app_name,
				-1, -1);

		mRequestTask.start();

	}

	private void updatePir() {
		categoryAdapter.notifyDataSetChanged();

		// For 3 categories the index goes 0, 1, 2; at 2 the test 2 < 2 fails and no further
		// request is made.
		if (categoryIndex < categories.size() - 1) {
			categoryIndex++;
			if (null != mHandler) {
				mHandler.sendEmptyMessage(1);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Category category = categories.get(position);
		String data = category.getData();

		String cate = category.getType();
		String cateName = category.getName();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data", data);
		map.put("cate", cate);
		map.put("cateName", cateName);

		// Type 2 opens another CateItemActivity with the chosen category's values; every other
		// type goes to ProductChooseActivity.
		if (cate.equals("2")) {

			Utils.startActivityWithParams(CateItemActivity.this, 0, map, CateItemActivity.class, false);

		} else {

			Utils.startActivityWithParams(CateItemActivity.this, 0, map, ProductChooseActivity.class, false);

		}

	}

}
