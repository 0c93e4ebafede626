/*
 * Shows the user's orders one page at a time, with a footer for moving between pages and product
 * pictures filled in after the list appears. getData fetches the page named by page on a worker
 * thread, and message 0 on mHandler hands the result to setList on the UI thread. setList then
 * starts a picture chain in which messages 1 and 2 alternate. requestPicture downloads one
 * product's picture, and updatePicture refreshes the adapters and moves orderIndex and
 * productIndex on. A RESULT_OK from a started activity reloads the current page.
 */
package com.telnotor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telnotor.adapter.MyOrderAdapter;
import com.telnotor.entity.Order;
import com.telnotor.entity.OrderCollection;
import com.telnotor.entity.Product;
import com.telnotor.message.TelnotorImage;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.Utils;

import java.io.IOException;

public class MyOrderActivity extends MenuActivity {

	/**
	 * One-based page number sent to the server. It changes before a load starts, and onCancel puts
	 * it back if that load is cancelled.
	 */
	private int page = 1;
	/**
	 * orderIndex and productIndex point at the product whose picture the chain fetches next.
	 */
	private int orderIndex = 0;
	private int productIndex = 0;
	
	private ListView orderList;
	private TextView nullOrderText;
	private TelnotorMessage message;
	private OrderCollection collection;
	private MyOrderAdapter adapter;
	
	private Button   prevBtn;
	private Button   nextBtn;
	private TextView currPageText;
	
	private View 	 footerView;
	private View view;
	
	private ProgressableTask mProgressableTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_order_activity);
		super.onCreate(savedInstanceState);
		initView();
		getData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Utils.setTitle(this, getResources().getStringArray(R.array.myletao_arrays)[0]);
		setPressView(4);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == prevBtn) {
			// On the first page the previous button does nothing.
			if (page > 1) {
				page --;
				getData();
			}
		} else if (v == nextBtn) {
			// collection is null after a failed load, which leaves the list on show.
			if (collection != null && page < collection.getPageCount()) {
				page ++;
				getData();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// OrderDetailActivity returns RESULT_OK after a successful cancel, so the same page is
		// fetched again to show the order's new state.
		if (resultCode == RESULT_OK) {
			getData();
		}
	}

	private void initView() {
		orderList = (ListView) findViewById(R.id.myorder_order_list);
		getFooterView();
		// The footer is attached before any adapter is set and stays hidden until a result with
		// more than one page arrives.
		orderList.addFooterView(footerView);
		footerView.setVisibility(View.GONE);
		nullOrderText = (TextView) findViewById(R.id.myorder_nullorder_text);
		view = findViewById(R.id.order_view);
	}
	
	private void getFooterView() {
		// Inflated with no parent so it can be handed to the ListView as a footer.
		footerView = getLayoutInflater().inflate(R.layout.list_footer_view, null);
		prevBtn = (Button) footerView.findViewById(R.id.footer_prev_btn);
		prevBtn.setOnClickListener(this);
		currPageText = (TextView) footerView.findViewById(R.id.footer_curr_text);
		nextBtn = (Button) footerView.findViewById(R.id.footer_next_btn);
		nextBtn.setOnClickListener(this);
	}	
	
	/**
	 * Loads page `page` off the UI thread. The result reaches the UI only through message 0.
	 */
	private void getData() {
		ProgressableRunnable runnable = new ProgressableRunnable() {
			
			@Override
			public void run(ProgressableTask progressTask) throws IOException, Exception {
				if (message == null) {
					message = new TelnotorMessage(MyOrderActivity.this);
				}
				// The shared field is written here on the worker thread and read on the UI thread
				// only after message 0 arrives.
				collection = message.getOrders(1, page);
				// A cancelled load posts nothing; later loads still reach the UI.
				if (!progressTask.isCancelled()) {
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancel() {
				// The page counter goes back to the page on show.
				if (collection != null) {
					page = collection.getCurrentPage();
				}
			}
		};
		mProgressableTask = new ProgressableTask(MyOrderActivity.this, runnable, R.string.app_name, R.string.connection_message, -1);
		mProgressableTask.start();
	}
	
	private void setList() {
		if (collection.getOrders() != null && collection.getOrders().size() > 0) {
			orderList.setVisibility(View.VISIBLE);
			nullOrderText.setVisibility(View.GONE);
			adapter = new MyOrderAdapter(this, collection.getOrders());
			if (collection.getPageCount() > 1 && orderList.getFooterViewsCount() == 0) {
				// A footer removed for an earlier one-page list goes back before the adapter.
				orderList.addFooterView(footerView);
			}
			orderList.setAdapter(adapter);
			if (collection.getPageCount() > 1) {
				footerView.setVisibility(View.VISIBLE);
				updateFooterView();
			} else {
				// A one-page result gets no paging footer.
				orderList.removeFooterView(footerView);
			}
			if (mHandler != null) {
				// The picture chain starts at the first product. Its messages carry this
				// collection, so the chain of a replaced page stops at its next step.
				orderIndex = 0;
				productIndex = 0;
				mHandler.obtainMessage(1, collection).sendToTarget();
			}
		} else {
			orderList.setVisibility(View.GONE);
			nullOrderText.setVisibility(View.VISIBLE);
			if (footerView != null) {
				footerView.setVisibility(View.GONE);
			}
		}
	}
	
	private void updateFooterView() {
		// The label shows the page the server reports, while the buttons below go by the local
		// page counter. For example, page 3 of 3 disables next and enables previous.
		currPageText.setText(collection.getCurrentPage() + " / " + collection.getPageCount());
		if (page == 1) {
			prevBtn.setEnabled(false);
			prevBtn.setTextColor(Color.GRAY);
		} else {
			prevBtn.setEnabled(true);
			prevBtn.setTextColor(getResources().getColor(R.color.commodity_sort_chooce_blue));
		}
		if (page == collection.getPageCount()) {
			nextBtn.setEnabled(false);
			nextBtn.setTextColor(Color.GRAY);
		} else {
			nextBtn.setEnabled(true);
			nextBtn.setTextColor(getResources().getColor(R.color.commodity_sort_chooce_blue));
		}
	}
	
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// There are three outcomes. A success code with orders fills the list. A success
				// code with no orders shows the empty notice and hides order_view. Any other code
				// shows the server's message in a dialog.
				if (message.getMessageCode().getMessageCode() == 0 && collection != null && collection.getOrders() != null &&
						collection.getOrders().size() > 0) {
					setList();
				} else {
					if (message.getMessageCode().getMessageCode() == 0) {
						Utils.setNull(MyOrderActivity.this, "暂无订单", null, null, null, 1);
						view.setVisibility(View.GONE);
					} else {
						Utils.showDialog(MyOrderActivity.this, message.getMessageCode().getMessage());
					}
				}
				break;
			case 1:
				// A message carrying a collection that has since been replaced is dropped, which
				// ends that chain.
				if (msg.obj == collection) {
					requestPicture();
				}
				break;
			case 2:
				if (msg.obj == collection) {
					updatePicture();
				}
				break;
			}
		}
		
	};
	
	private void requestPicture() {
		// Captured so the worker thread reads the collection this chain started with, even if a
		// new page replaces the field meanwhile.
		final OrderCollection chain = collection;
		ProgressableRunnable runnable = new ProgressableRunnable() {
			@Override
			public void run(ProgressableTask progressTask) throws IOException, Exception {
				Product product = chain.getOrders().get(orderIndex).getProducts().get(productIndex);
				String pictureURL = product.getImgUrl();
				Bitmap picture = TelnotorImage.getImage(pictureURL);
				if (picture != null) {
					product.setPirture(picture);
				}
				if (mHandler != null) {
					mHandler.obtainMessage(2, chain).sendToTarget();
				}
			}

			@Override
			public void onCancel() {
				// Clearing mHandler stops this chain, and setList and updatePicture then start or
				// continue no further picture requests.
				if (mHandler != null) {
					mHandler = null;
				}
			}
		};
		mProgressableTask = new ProgressableTask(MyOrderActivity.this, runnable, -1, -1, -1);
		mProgressableTask.start();
	}
	
	private void updatePicture() {
		// Both the order list adapter and its productAdapter are refreshed so the new picture
		// shows.
		adapter.notifyDataSetChanged();
		adapter.productAdapter.notifyDataSetChanged();
		// The chain moves to the next product of the same order, otherwise to the first product of
		// the next order, and stops after the last product of the last order. For orders holding 2
		// and 1 products it visits (0,0), (0,1), (1,0) and then ends.
		if (productIndex < collection.getOrders().get(orderIndex).getProducts().size() - 1) {
			productIndex ++;
			if (mHandler != null) {
				mHandler.obtainMessage(1, collection).sendToTarget();
			}
		} else {
			if (orderIndex < collection.getOrders().size() - 1) {
				orderIndex ++;
				productIndex = 0;
				if (mHandler != null) {
					mHandler.obtainMessage(1, collection).sendToTarget();
				}
			}
		}
	}	
}
