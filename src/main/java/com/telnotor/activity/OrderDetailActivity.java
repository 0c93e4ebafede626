/*
 * Shows one order, named by the "orderID" extra, and lets the user pay for it or cancel it.
 * getData runs either the detail load or the cancel request on a worker thread and posts message 0
 * or 3 to mHandler. Message 0 fills the views through setData, which starts a picture chain in
 * which messages 1 and 2 alternate between requestPicture and updatePicture, one product at a
 * time. A successful cancel returns RESULT_OK and finishes. The pay button starts one of two
 * payment flows chosen by the order's payment id, and the static setPayBack hides that button from
 * outside.
 */
package com.telnotor.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnotor.adapter.OrderDetailInfoAdapter;
import com.telnotor.entity.OrderDetail;
import com.telnotor.entity.Product;
import com.telnotor.message.TelnotorImage;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.pay.PayUtil;
import com.telnotor.uppay.PayResultReceiver;
import com.telnotor.uppay.UPayUtil;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.ToastUtils;
import com.telnotor.util.Utils;

import java.io.IOException;
import java.io.Serializable;

public class OrderDetailActivity extends MenuActivity {

	private String orderID = "";
	private TelnotorMessage message;
	private OrderDetail orderDetail;
	private ProgressableTask mProgressableTask;
	/**
	 * Result of the last cancel request. It is written on the worker thread and read when message
	 * 3 arrives.
	 */
	private boolean isSuccess = false;
	/**
	 * Position of the product whose picture the chain fetches next. It starts at 0 and is never
	 * reset.
	 */
	private int index = 0;
	private float density;
	private ToastUtils toast;
	private OrderDetailInfoAdapter adapter; 
	
	private ScrollView scroll;
	private Button cancelBtn;
	/**
	 * Static so setPayBack can reach it without an instance; initView replaces it each time this
	 * activity is created.
	 */
	private static Button payBtn;
	private TextView orderCodeText;
	private TextView orderStatusText;
	private TextView orderTimeText;
	private TextView payModeText;
	private TextView payAmountText;
	private TextView couponAmountText;
	private TextView nameText;
	private TextView phoneText;
	private TextView addressText;
	private ListView productList;
	private View logisticsInfoBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.order_detail_activity);
		super.onCreate(savedInstanceState);
		initView();
		getData(false);
		// Read after the load has started, but setData runs only from a UI-thread message, which
		// cannot be handled before onCreate returns, so density is set by then.
		density = Utils.getDensity(this);
	}
	
	//获取支付成功时顺便在此处注册接受通知
	private PayResultReceiver receiver;
	/**
	 * Registers for the pay-result broadcast action. setData calls this only for payment id "43",
	 * and onDestroy unregisters whatever receiver is held.
	 */
	private void getPayResult() {
		IntentFilter filter = new IntentFilter("com.unionpay.uppay.payResult");
		receiver = new PayResultReceiver();
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiver stays null unless setData registered one, so for other payment types nothing is
		// unregistered.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == cancelBtn) {
			cancelOrder();
		} else if (v == logisticsInfoBtn) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The order's transfer data is passed to LogisticsActivity under the "transfer" key.
			bundle.putSerializable("transfer", (Serializable)orderDetail.getTransfer());
			intent.putExtras(bundle);
			intent.setClass(this, LogisticsActivity.class);
			startActivity(intent);
		} else if (v == payBtn) {
			// The name comes from the first product. A pay amount that is not a decimal number
			// makes parseDouble throw.
			String proName = orderDetail.getProducts().get(0).getName();
			double price = Double.parseDouble(orderDetail.getPayamount());
			// Payment ids "28" and "43" each start their own flow; for any other id the button
			// does nothing.
			if (orderDetail.getPaymentid().equals("28")) {
				String proBody = orderDetail.getProducts().get(0).getName() + orderDetail.getProducts().get(0).getSize();
				PayUtil pay = new PayUtil(OrderDetailActivity.this, 
						price, 
						orderID, 
						proName, 
						proBody, 
						orderDetail.getNotify_url(), 
						new PayUtil.SuccessCallBack() {
					
					@Override
					public void doSomething() {
						// After a successful payment the pay button is hidden.
						payBtn.setVisibility(View.GONE);
					}
				});
				pay.goToPay();
			} else if (orderDetail.getPaymentid().equals("43")){
				// This flow takes the order time, order id, first product name and the amount in
				// getPrice's 12-digit cents form, followed by the fixed values listed.
				UPayUtil pay = new UPayUtil(OrderDetailActivity.this, 
						orderDetail.getTime(), 
						orderID, 
						proName, 
						getPrice(orderDetail.getPayamount()), 
						"00000001",
						"乐淘", 
						"156", 
						"MERCHANT_ID_PLACEHOLDER",
						orderDetail.getSignature());
				pay.goToPay();
			}
		}
	}
	
	/**
	 * Hides the pay button of the most recently created detail screen, and does nothing before any
	 * has been created.
	 */
	public static void setPayBack() {
		if (payBtn != null) {
			payBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Converts an amount to a 12-digit string of cents, padded with zeros on the left: "12.5" and
	 * "12.50" both give "000000001250", "12" gives "000000001200". Digits past the second decimal
	 * are dropped. An integer part longer than 10 digits makes substring throw.
	 */
	private String getPrice(String price) {
		if (price.contains(".")) {
			int index = price.indexOf(".");
			// The fraction is padded with "00" and cut to two digits. For example, "0.5" gives "0"
			// + "50" = "050", which pads to "000000000050".
			price = price.substring(0, index) + (price.substring(index + 1) + "00").substring(0, 2);
		} else {
			price = price + "00";
		}
		String s = "000000000000";
		String de = s.substring(0, 12-price.length()) + price;
		return de;
	}
	
	private void initView() {
		Utils.setTitle(this, R.string.myorder_detail_str);
		Bundle bundle = getIntent().getExtras();
		// Without this extra, orderID keeps its default and the load is still sent.
		if (bundle != null && bundle.containsKey("orderID")) {
			orderID = bundle.getString("orderID");
		}
		scroll = (ScrollView) findViewById(R.id.scroll);
		cancelBtn = (Button) findViewById(R.id.orderdetail_cancel_btn);
		cancelBtn.setOnClickListener(this);
		payBtn = (Button) findViewById(R.id.orderdetail_pay_btn);
		payBtn.setOnClickListener(this);
		orderCodeText = (TextView) findViewById(R.id.orderdetail_ordercode_text);
		orderStatusText = (TextView) findViewById(R.id.orderdetail_orderstatus_text);
		orderTimeText = (TextView) findViewById(R.id.orderdetail_ordertime_text);
		payModeText = (TextView) findViewById(R.id.orderdetail_paymode_text);
		payAmountText = (TextView) findViewById(R.id.orderdetail_payamount_text);
		couponAmountText = (TextView) findViewById(R.id.orderdetail_couponamount_text);
		nameText = (TextView) findViewById(R.id.orderdetail_name_text);
		phoneText = (TextView) findViewById(R.id.orderdetail_phone_text);
		addressText = (TextView) findViewById(R.id.orderdetail_address_text);
		productList = (ListView) findViewById(R.id.orderdetail_product_list);
		logisticsInfoBtn = findViewById(R.id.orderdetail_logisticsinfo_btn);
		logisticsInfoBtn.setOnClickListener(this);
		
		if (toast == null) {
			toast = new ToastUtils(this);
		}
	}
	
	private void getData(final boolean isCancel) {
		ProgressableRunnable runnable = new ProgressableRunnable() {
			
			@Override
			public void run(ProgressableTask progressTask) throws IOException, Exception {
				if (message == null) {
					message = new TelnotorMessage(OrderDetailActivity.this);
				}
				// isCancel picks the request: false loads the detail and posts 0, true cancels the
				// order and posts 3.
				if (!isCancel) {
					orderDetail = message.getOrderDetail(orderID);
					if (!progressTask.isCancelled()) {
						mHandler.sendEmptyMessage(0);
					}
				} else {
					isSuccess = message.cancelOrder(orderID);
					if (!progressTask.isCancelled()) {
						mHandler.sendEmptyMessage(3);
					}
				}
			}

			// A cancelled request's result does not reach the UI; later requests still post theirs.
			@Override
			public void onCancel() {
			}
		};
		mProgressableTask = new ProgressableTask(OrderDetailActivity.this, runnable, R.string.app_name,
				R.string.connection_message, -1);
		mProgressableTask.start();
	}
	
	private void setData() {
		scroll.setVisibility(View.VISIBLE);
		// Any canCancel value other than "0" shows the cancel button.
		if (orderDetail.getCanCancel().equals("0")) {
			cancelBtn.setVisibility(View.GONE);
		} else {
			cancelBtn.setVisibility(View.VISIBLE);
		}
		// This is the only place that shows the pay button. When needPay is not "1", its
		// visibility from the layout is kept.
		if (orderDetail.getNeedPay().equals("1")) {
			payBtn.setVisibility(View.VISIBLE);
		}
		if (orderDetail.getPaymentid().equals("43")) {
			getPayResult();
		}
		orderCodeText.setText(orderDetail.getOrderId());
		orderStatusText.setText(orderDetail.getStatus());
		orderTimeText.setText(orderDetail.getShippingTime());
		payModeText.setText(orderDetail.getPayment());
		payAmountText.setText(getString(R.string.money) + orderDetail.getOrderPrice());
		couponAmountText.setText("-" + getString(R.string.money) + orderDetail.getCouponAmount());
		nameText.setText(orderDetail.getAddressName());
		phoneText.setText(orderDetail.getPhone());
		addressText.setText(orderDetail.getAddressInfo());
		adapter = new OrderDetailInfoAdapter(this, orderDetail.getProducts());
		productList.setAdapter(adapter);
		// The list gets a fixed height of 85 per product, scaled by density. For example, 3
		// products at density 2.0 give 510 pixels.
		productList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
				(int)(orderDetail.getProducts().size() * 85 * density)));
		if (mHandler != null) {
			// Starts the picture chain at the current index.
			mHandler.sendEmptyMessage(1);
		}
	}
	
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A non-zero code shows the server's message in a dialog and leaves the scroll
				// view hidden.
				if (message.getMessageCode().getMessageCode() == 0) {
					setData();
				} else {
					toast.showMessageDialog(R.string.hint_message, 
							message.getMessageCode().getMessage(), R.string.submit_message, null);
				}
				break;
			case 1:
				requestPicture();
				break;
			case 2:
				updatePicture();
				break;
			case 3:
				if (isSuccess) {
					toast.showToast(OrderDetailActivity.this, R.string.cancel_success_message);
					// MyOrderActivity reloads its page when it receives RESULT_OK.
					setResult(RESULT_OK, new Intent(OrderDetailActivity.this, MyOrderActivity.class));
					finish();
				} else {
					toast.showMessageDialog(R.string.hint_message, 
							message.getMessageCode().getMessage(), R.string.submit_message, null);
				}
				break;
			}
		}
		
	};
	
	private void requestPicture() {
		ProgressableRunnable runnable = new ProgressableRunnable() {
			@Override
			public void run(ProgressableTask progressTask) throws IOException, Exception {
				// Runs on a worker thread. The bitmap is stored on the product itself, and a null
				// download leaves the product unchanged.
				Product product = orderDetail.getProducts().get(index);
				String pictureURL = product.getImgUrl();
				Bitmap picture = TelnotorImage.getImage(pictureURL);
				if (picture != null) {
					product.setPirture(picture);
				}
				if (mHandler != null) {
					mHandler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onCancel() {
				// Clearing mHandler stops the picture chain, because setData and updatePicture
				// post only while mHandler is non-null.
				if (mHandler != null) {
					mHandler = null;
				}
			}
		};
		mProgressableTask = new ProgressableTask(OrderDetailActivity.this, runnable, -1, -1, -1);
		mProgressableTask.start();
	}
	
	private void updatePicture() {
		adapter.notifyDataSetChanged();
		// Each picture advances the chain by one product. For 3 products it fetches indices 0, 1
		// and 2 and then stops.
		if (index < orderDetail.getProducts().size() - 1) {
			index ++;
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		}
	}
	
	private void cancelOrder() {
		// The confirm button starts the cancel request and closes the dialog; the other button has
		// no listener.
		toast.showMessageDoubleBtnDialog(R.string.hint_message, R.string.cancelorder_message, R.string.submit_message, R.string.cancel_message, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData(true);
				toast.closeDialog();
			}
			
		}, null);
	}
}
