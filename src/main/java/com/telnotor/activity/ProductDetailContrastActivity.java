/*
 * Shows a product's size table in a list. onCreate sets the layout, reads the product id "pid"
 * from the launching intent, then starts a ProgressableTask whose runnable fetches the table
 * through TelnotorMessage. The runnable stores the response and the list in fields and posts
 * message 0 to mHandler. The handler reads those same fields to either fill the list through
 * ContrastAdapter or show the response's error text in a dialog.
 */
package com.telnotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.telnotor.adapter.ContrastAdapter;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.Utils;

import java.util.List;

public class ProductDetailContrastActivity extends MenuActivity {
	private ListView contrastList;
	private TelnotorMessage message;
	private List<String> sizeArray;
	private String pid;
	private ProgressableTask mRequestTask;
	private ContrastAdapter contrastAdapter;

	/**
	 * Created during construction on the UI thread, so handleMessage runs there and the adapter
	 * and dialog are never touched from the worker thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// A code of 0 with a null or empty list shows nothing, neither rows nor a dialog.
				if (message.getMessageCode().getMessageCode() == 0) {
					if (sizeArray != null) {
						if (sizeArray.size() != 0) {
							setAdapter();
						}
					}
				} else {
					Utils.showDialog(ProductDetailContrastActivity.this,
							message.getMessageCode().getMessage());
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.product_detail_contrast_activity);
		super.onCreate(savedInstanceState);
		initView();
		getData();
	}

	private void initView() {
		Utils.setTitle(ProductDetailContrastActivity.this, "尺码对照表");
		contrastList = (ListView) findViewById(R.id.productdetail_contrast_list);
		// getExtras() returns null when the intent has no extras, so opening this screen without
		// "pid" fails here.
		pid = this.getIntent().getExtras().getString("pid");
	}

	private void getData() {
		ProgressableRunnable runnable = new ProgressableRunnable() {
			@Override
			public void run(ProgressableTask task) {
				message = new TelnotorMessage(ProductDetailContrastActivity.this);
				sizeArray = message.getSizeTable(pid);
				// A request finishing after cancellation posts nothing and the list stays empty.
				if (!task.isCancelled()) {
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancel() {
				// run checks the task itself, so the handler is left in place.
			}
		};
		mRequestTask = new ProgressableTask(ProductDetailContrastActivity.this,
				runnable, R.string.app_name, R.string.connection_message, -1);
		mRequestTask.start();
	}

	private void setAdapter() {
		contrastAdapter = new ContrastAdapter(sizeArray,
				ProductDetailContrastActivity.this);
		contrastList.setAdapter(contrastAdapter);

	}

}
