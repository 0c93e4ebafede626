/*
 * Runs a checkout screen. It loads a pay quote in the background and shows the cart lines and the
 * delivery address. The user picks a delivery way, delivery time and pay way from single-choice
 * dialogs, and a coupon or address from other activities. It then submits an order and opens
 * ConfirmOrderActivity with the order's fields. Each background call stores its result in a field
 * and posts a code to mHandler, which updates the views on the main thread. Selections are kept as
 * id strings, with empty meaning not chosen, and some changes trigger a re-quote that sends all
 * current ids.
 */
package com.telnotor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnotor.adapter.ShoppingCartInfoAdapter;
import com.telnotor.entity.Address;
import com.telnotor.entity.Coupon;
import com.telnotor.entity.NameValue;
import com.telnotor.entity.Order;
import com.telnotor.entity.PayData;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.ShowSingleDialog;
import com.telnotor.util.ToastUtils;
import com.telnotor.util.Utils;

import java.util.HashMap;
import java.util.List;

public class PayUserActivity extends Activity implements View.OnClickListener{
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them.
	 */
	private static final int TO_COUPON = 0;
	private static final int TO_ADDRESS = 1;
	/**
	 * Holds only the most recently started task, because every request replaces this reference.
	 */
	private ProgressableTask mRequestTask = null;
	private List<NameValue> shoppingIntent;
	private PayData payData;
	private Address userAddress;
	private AlertDialog.Builder diliverWayDialog;
	private AlertDialog.Builder payWayDialog;
	private AlertDialog.Builder diliverTimeDialog;
	/**
	 * The name and id arrays are parallel: the dialog shows the name at index i and stores the id
	 * at the same index.
	 */
	private String[] diliverWayName;
	private String[] diliverWayId;
	private String[] diliverTimeName;
	private String[] diliverTimeId;
	private String[] payWayName;
	private String[] payWayId;
	/**
	 * Selected ids, where an empty string means not chosen; isInputComplete rejects empty values
	 * and reflashByAddress clears them back to empty.
	 */
	private String diliverWayid = "";
	private String diliverTimeid = "";
	private String payWayid = "";
	/**
	 * Screen density, used by initPrice to turn a 25-unit row height into pixels.
	 */
	private float density;
	/**
	 * Sent with every re-quote and with the order; empty when no coupon is chosen or the coupon
	 * was cancelled.
	 */
	private String coupanId = "";
	/**
	 * Region ids of the current address, reused by re-quotes that are not triggered by an address
	 * change.
	 */
	private String provinceId = "";
	private String cityId = "";
	private String areaId = "";
	/**
	 * Set true only by the initial load, when the quote's address has its refresh flag set to
	 * "true"; once true it stays true for this activity.
	 */
	private boolean addressIsReflash;
	private Order order;
	private Coupon coupon;
	private TelnotorMessage message;
	private FrameLayout nullCouponLayout;
	private FrameLayout couponLayout;
	private TextView couponText;//优惠券信息
	private FrameLayout nullAddressLayout;
	private FrameLayout addressLayout;
	private TextView addressNameText;//地址收件人姓名
	private TextView addressPhoneText;//地址收件人电话
	private TextView addressInfoText;//地址详细信息
	private ListView infoList;//商品信息ListView
	private View deliveryBtn;//送货方式Button
	private View deliveryTimeBtn;//送货时间Button
	private View modeBtn;//付款方式Button
	private TextView deliveryText;//送货方式
	private TextView deliveryTimeText;//送货时间
	private TextView modeText;//付款方式
	private Button submitBtn;//提交按钮
	private ToastUtils toast;
	private ScrollView scroll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.pay_user_activity);
		super.onCreate(savedInstanceState);
		density = Utils.getDensity(PayUserActivity.this);
		initView();
		// Empty request data with code 0 sends the handler down the initial-load path, which fills
		// the cart, the address and the region ids.
		getPayData("",0);
	}
	
	
	/**
	 * Fetches a quote for the given request data into payData, overwriting the previous one, then
	 * posts what to mHandler: 0 for the first load, 1 for a re-quote.
	 */
	private void getPayData(final String data,final int what){
		ProgressableRunnable runnable = new ProgressableRunnable() {
			
			@Override
			public void run(ProgressableTask mTask) {
				// The message object is created lazily on the worker thread and reused; the
				// handler later reads its message code to judge success.
				if(message == null){
					message = new TelnotorMessage(PayUserActivity.this);
				}
				payData = message.getPayData(data);
				// A cancelled request's result is dropped; later requests still post theirs.
				if(!mTask.isCancelled()){
					mHandler.sendEmptyMessage(what);
				}
			}
			
			@Override
			public void onCancel() {
			}
		};
		// The task shows app_name and connection_message while it runs; -1 is passed as is.
		mRequestTask = new ProgressableTask(PayUserActivity.this, runnable, 
				R.string.app_name, R.string.connection_message, -1);
		mRequestTask.start();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onClick(View v) {
		if(v == nullCouponLayout){
			// Both coupon layouts, empty and filled, open the same coupon picker.
			startActivityForResult(getIntentToCoupon(), TO_COUPON);
		}else if(v == couponLayout){
			startActivityForResult(getIntentToCoupon(), TO_COUPON);
		}else if(v == nullAddressLayout){
			// Clearing all three selections before picking an address means options tied to the
			// old address are not resent.
			reflashByAddress();
			startActivityForResult(new Intent(this, PayAddressActivity.class), TO_ADDRESS);
		}else if(v == addressLayout){
			reflashByAddress();
			startActivityForResult(new Intent(this, PayAddressActivity.class), TO_ADDRESS);
		}else if(v == deliveryBtn && payData != null && payData.getDiliverWay() != null){
			// Like the next two, this opens only once a quote holding its options has loaded.
			initDiliverWayDialog();
			diliverWayDialog.show();
		}else if(v == deliveryTimeBtn && payData != null && payData.getTimeWay() != null){
			initDiliverTimeDialog();
			diliverTimeDialog.show();
		}else if(v == modeBtn && payData != null && payData.getPayway() != null){
			initPayWayDialog();
			payWayDialog.show();
		}else if(v == submitBtn){
			// Nothing is submitted until isInputComplete passes; it shows the toast for whatever
			// is missing.
			if(isInputComplete()){
				tobuy();
			}
		}
	}
	
	/**
	 * 购买
	 */
	private void tobuy(){
		// Builds the order request from the chosen address and the selected ids, asks the server
		// for an order, and posts code 2 so the handler can open confirmation.
		ProgressableRunnable runnable = new ProgressableRunnable() {
			
			@Override
			public void run(ProgressableTask mTask) {
				if(message == null){
					message = new TelnotorMessage(PayUserActivity.this);
				}
				// userAddress is non-null here because tobuy runs only after isInputComplete returned true.
				// The empty argument is passed as is.
				String data = Utils.buildOrderData(userAddress.getId(), userAddress.getName(), userAddress.getMobile()
						, "", userAddress.getProvinceId(), userAddress.getCityId(), userAddress.getAreaId(), userAddress.getAddress(), 
						diliverTimeid,
						payWayid, coupanId, diliverWayid);
				order = message.makeOrder(data);
				if(!mTask.isCancelled()){
					mHandler.sendEmptyMessage(2);
				}
			}
			
			@Override
			public void onCancel() {
			}
		};
		mRequestTask = new ProgressableTask(PayUserActivity.this, runnable, 
				R.string.app_name, R.string.connection_message, -1);
		mRequestTask.start();
	}
	
	/**
	 * Checks in order: address, delivery way, delivery time, pay way. The first one missing shows
	 * its toast and stops. For example, with an address and a way chosen but no time, the result
	 * is the time toast and the pay way is not checked. With no quote loaded, it returns false
	 * with no toast.
	 */
	private boolean isInputComplete(){
		boolean result = false;
		if(payData != null){
			if(userAddress != null && userAddress.getId() != null){
				if(diliverWayid != null && !diliverWayid.equals("")){
					if(diliverTimeid != null && !diliverTimeid.equals("")){
						if(payWayid != null && !payWayid.equals("")){
							result = true;
						}else{
							toast.showToast(PayUserActivity.this, "请选择支付方式");
						}
					}else{
						toast.showToast(PayUserActivity.this, "请选择送货时间");
					}
				}else{
					toast.showToast(PayUserActivity.this, "请选择送货方式");
				}
			}else{
				toast.showToast(PayUserActivity.this, "请选择地址");
			}
		}
		return result;
	}
	
	/**
	 * Resets the pay way, delivery time and delivery way to "not chosen" in both the stored ids
	 * and the labels; the dialog builders are rebuilt on the next click by the init methods.
	 */
	private void reflashByAddress(){
		payWayDialog = null;
		modeText.setText(R.string.choose_message);
		payWayid = "";
		diliverTimeDialog = null;
		deliveryTimeText.setText(R.string.choose_message);
		diliverTimeid = "";
		diliverWayDialog = null;
		deliveryText.setText(R.string.choose_message);
		diliverWayid = "";
	}
	
	/**
	 * Builds the pay-way dialog from the quote's options, preselecting the index of the current
	 * payWayid. The callback ignores a re-pick of the same id. Otherwise it stores the new id and
	 * re-quotes with code 1 when the group's refresh flag is "true".
	 */
	private void initPayWayDialog(){
		payWayDialog = new AlertDialog.Builder(this);
		payWayName = getNameValue(3, true);
		payWayId = getNameValue(3, false);
		ShowSingleDialog.showSingDialog(payWayDialog, Utils.getPos(payWayid, payWayId), 
				payWayName, payWayId, getResources().getColor(R.color.list_text_color),
				modeText, new ShowSingleDialog.CallBack() {
			
			@Override
			public void getString(String id) {
				if(!payWayid.equals(id)){
					payWayid = id;
					if(payData != null && payData.getPayway() != null
							&& payData.getPayway().getIsRefresh() != null 
							&& payData.getPayway().getIsRefresh().equals("true")){
						String data = Utils.buildPayData(provinceId, 
								cityId, areaId, payWayid, diliverWayid, diliverTimeid, coupanId);
						getPayData(data, 1);
					}
				}
			}
		});
	}
	
	/**
	 * Same pattern as initPayWayDialog for the delivery-time group (index 2); the re-quote sends
	 * all current ids.
	 */
	private void initDiliverTimeDialog(){
		diliverTimeDialog = new AlertDialog.Builder(this);
		diliverTimeName = getNameValue(2, true);
		diliverTimeId = getNameValue(2, false);
		ShowSingleDialog.showSingDialog(diliverTimeDialog, Utils.getPos(diliverTimeid, diliverTimeId), 
				diliverTimeName, diliverTimeId, getResources().getColor(R.color.list_text_color),
				deliveryTimeText, new ShowSingleDialog.CallBack() {
					
					@Override
					public void getString(String id) {
						if(!diliverTimeid.equals(id)){
							diliverTimeid = id;
							if(payData != null && payData.getTimeWay() != null 
									&& payData.getTimeWay().getIsRefresh() != null
									&& payData.getTimeWay().getIsRefresh().equals("true")){
								String data = Utils.buildPayData(
										provinceId, cityId, areaId, payWayid, diliverWayid, diliverTimeid, coupanId);
								getPayData(data, 1);
							}
						}
					}
				});
	}
	
	/**
	 * Same pattern for the delivery-way group (index 1).
	 */
	private void initDiliverWayDialog(){
		diliverWayDialog =  new AlertDialog.Builder(this);
		diliverWayName = getNameValue(1, true);
		diliverWayId = getNameValue(1, false);
		ShowSingleDialog.showSingDialog(diliverWayDialog, Utils.getPos(diliverWayid, diliverWayId), 
				diliverWayName, diliverWayId, getResources().getColor(R.color.list_text_color),
				deliveryText, new ShowSingleDialog.CallBack() {
					
					@Override
					public void getString(String id) {
						if(!diliverWayid.equals(id)){
							diliverWayid = id;
							if(payData != null && payData.getDiliverWay() != null 
									&& payData.getDiliverWay().getIsRefresh() != null 
									&& payData.getDiliverWay().getIsRefresh().equals("true")){
								String data = Utils.buildPayData(
										provinceId, cityId, areaId, payWayid, diliverWayid, diliverTimeid, coupanId);
								getPayData(data, 1);
							}
						}
					}
				});
	}
	
	/**
	生成dialog数据
	@param which 1送货方式或2送货时间或3支付方式
	@param flag true返回name,false返回value
	**/
	private String[] getNameValue(int which,boolean flag){
		// Any other value of which returns null. Callers only pass a group after onClick has
		// checked that it is non-null.
		String[] ret = null;
		List<NameValue> intent = null;
		switch (which) {
		case 1:
			intent = payData.getDiliverWay().getIntent();
			ret = addNameValue(intent,flag);
			break;
		case 2:
			intent = payData.getTimeWay().getIntent();
			ret = addNameValue(intent,flag);
			break;
		case 3:
			intent = payData.getPayway().getIntent();
			ret = addNameValue(intent,flag);
			break;
		default:
			break;
		}
		return ret;
	}
	/**
	 * Copies either every name or every value into an array the size of the list, keeping list
	 * order, so the name and id arrays from two calls line up by index.
	 */
	private String[] addNameValue(List<NameValue> intent,boolean flag){
		String[] ni = new String[intent.size()];
		for (int i = 0; i < intent.size(); i++) {
			if(flag){
				ni[i] = intent.get(i).getName();
			}else{
				ni[i] = intent.get(i).getValue();
			}
		}
		return ni;
	}


	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TO_COUPON:
			if(resultCode == RESULT_OK){
				Bundle bundle = data.getExtras();
				// "mycoupon" takes precedence over "cancle". If neither key is present, coupanId
				// is left unchanged.
				if(bundle != null && bundle.containsKey("mycoupon")){
					coupon = (Coupon) bundle.getSerializable("mycoupon");
					coupanId = coupon.getId();
					nullCouponLayout.setVisibility(View.GONE);
					couponLayout.setVisibility(View.VISIBLE);
					setCoupon();
				}else if(bundle != null && bundle.containsKey("cancle")){
					coupanId = "";
					nullCouponLayout.setVisibility(View.VISIBLE);
					couponLayout.setVisibility(View.GONE);
				}
				// Runs on every OK result from the coupon screen, so a re-quote is sent even when
				// the coupon is unchanged.
				String data1 = Utils.buildPayData(provinceId, cityId, areaId, payWayid, diliverWayid, diliverTimeid, coupanId);
				getPayData(data1, 1);
			}
			break;
		case TO_ADDRESS:
			if(resultCode == RESULT_OK){
				Bundle bundle = data.getExtras();
				if(bundle != null && bundle.containsKey("address")){
					// A null address only switches to the empty layout; the old region ids are
					// kept.
					userAddress = (Address) bundle.getSerializable("address");
					if(userAddress != null){
						initAddress();
						provinceId = userAddress.getProvinceId();
						cityId = userAddress.getCityId();
						areaId = userAddress.getAreaId();
						// The new address re-quotes only if the initial load flagged address
						// refresh; otherwise only the views and region ids change.
						if(addressIsReflash){
							String data1 = Utils.buildPayData(userAddress.getProvinceId(), 
									userAddress.getCityId(), 
									userAddress.getAreaId(), payWayid, diliverWayid, diliverTimeid, coupanId);
							getPayData(data1, 1);
						}
					}else{
						nullAddressLayout.setVisibility(View.VISIBLE);
						addressLayout.setVisibility(View.GONE);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 进入优惠券页面
	 * @return 跳转优惠券页面意图
	 */
	private Intent getIntentToCoupon(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("ispayuser", true);
		intent.putExtras(bundle);
		intent.setClass(PayUserActivity.this, CouponActivity.class);
		return intent;
	}
	
	/**
	 * 选择优惠券之后效果
	 */
	private void setCoupon(){
		// For example, limit 100 and value 10 give "满100减10".
		couponText.setText(
				String.format("满%s减%s", 
						coupon.getLimit(),
						coupon.getValue()));
		couponText.setTextColor(getResources().getColor(R.color.blueness));
	}
	
	private void initPrice(){
		ShoppingCartInfoAdapter priceAdapter = new ShoppingCartInfoAdapter(this ,
				shoppingIntent);
		infoList.setAdapter(priceAdapter);
		// The list height is the row count × 25 × density, truncated to an int. For example, 3
		// rows at density 2.0 gives 150 pixels.
		infoList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(shoppingIntent.size() * 25 * density)));
	}
	
	private void initAddress(){
		// The filled layout needs a non-null street address. Province, city, area and street are
		// joined with no separator, and a null part appears as "null".
		if(userAddress != null && userAddress.getAddress() != null){
			nullAddressLayout.setVisibility(View.GONE);
			addressLayout.setVisibility(View.VISIBLE);
			addressInfoText.setText(
					new StringBuilder(String.valueOf(userAddress.getProvince()))
					.append(userAddress.getCity())
					.append(userAddress.getArea())
					.append(userAddress.getAddress()).toString());
			addressPhoneText.setText(userAddress.getMobile());
			addressNameText.setText(userAddress.getName());
		}else{
			nullAddressLayout.setVisibility(View.VISIBLE);
			addressLayout.setVisibility(View.GONE);
		}
		// Returns the scroll view to the top so the updated address is in view.
		scroll.scrollTo(0, 0);
	}
	
	/**
	 * Looks up views and registers this activity as the click listener; this must run after
	 * setContentView, or the lookups find nothing.
	 */
	private void initView(){
		if(toast == null){
			toast = new ToastUtils(PayUserActivity.this);
		}
		Utils.setTitle(this, R.string.pay_str);
		scroll = (ScrollView) findViewById(R.id.scroll);
		infoList = (ListView) findViewById(R.id.payuser_info_list);
		nullCouponLayout = (FrameLayout) findViewById(R.id.payuser_nullcoupon_layout);
		nullCouponLayout.setOnClickListener(this);
		couponLayout = (FrameLayout) findViewById(R.id.payuser_coupon_layout);
		couponLayout.setOnClickListener(this);
		couponText = (TextView) findViewById(R.id.payuser_coupon_text);
		nullAddressLayout = (FrameLayout) findViewById(R.id.payuser_nulladdress_layout);
		nullAddressLayout.setOnClickListener(this);
		addressLayout = (FrameLayout) findViewById(R.id.payuser_address_layout);
		addressLayout.setOnClickListener(this);
		addressNameText = (TextView) findViewById(R.id.payuser_address_name_text);
		addressPhoneText = (TextView) findViewById(R.id.payuser_address_phone_text);
		addressInfoText = (TextView) findViewById(R.id.payuser_address_info_text);
		deliveryBtn = findViewById(R.id.payuser_delivery_btn);
		deliveryBtn.setOnClickListener(this);
		deliveryTimeBtn = findViewById(R.id.payuser_delivery_time_btn);
		deliveryTimeBtn.setOnClickListener(this);
		modeBtn = findViewById(R.id.payuser_mode_btn);
		modeBtn.setOnClickListener(this);
		submitBtn = (Button) findViewById(R.id.payuser_submit_btn);
		submitBtn.setOnClickListener(this);
		deliveryText = (TextView) findViewById(R.id.payuser_delivery_text);
		deliveryTimeText = (TextView) findViewById(R.id.payuser_delivery_time_text);
		modeText = (TextView) findViewById(R.id.payuser_mode_text);
	}
	
	/**
	 * Created during activity construction, so it runs on the main thread. It handles code 0
	 * (initial load), 1 (re-quote) and 2 (order made).
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A message code of 0 means success; anything else shows the server's message in a
				// dialog.
				if(message.getMessageCode().getMessageCode() == 0){
					shoppingIntent = payData.getShoppingIndent();
					userAddress = payData.getAddress();
					// Region ids are copied only when the address has an area.
					if(userAddress != null && userAddress.getArea() != null){
						provinceId = userAddress.getProvinceId();
						cityId = userAddress.getCityId();
						areaId = userAddress.getAreaId();
					}
					if(userAddress != null && userAddress.getIsReflash() != null && userAddress.getIsReflash().equals("true")){
						addressIsReflash = true;
					}
					initPrice();
					initAddress();
				}else{
					Utils.showDialog(PayUserActivity.this, message.getMessageCode().getMessage());
				}
				break;
			case 1:
				if(message.getMessageCode().getMessageCode() == 0){
					// A re-quote refreshes only the cart lines; the address and the selections
					// stay as they are.
					shoppingIntent = payData.getShoppingIndent();
					initPrice();
				}else{
					Utils.showDialog(PayUserActivity.this, message.getMessageCode().getMessage());
				}
				break;
			case 2:
				if(message.getMessageCode().getMessageCode() == 0){
					// The four optional order fields are added only when non-empty, so the confirm
					// screen gets no key at all for missing ones.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("orderId", order.getOrderId());
					map.put("price", String.valueOf(order.getOrderPrice()));
					map.put("payWayid", payWayid);
					map.put("proname", order.getProName());
					map.put("probody", order.getProBody());
					if(order.getNotify_url() != null && !order.getNotify_url().equals("")){
						map.put("payUrl", order.getNotify_url());
					}
					if(order.getContent() != null && !order.getContent().equals("")){
						map.put("content", order.getContent());
					}
					if(order.getTime() != null && !order.getTime().equals("")){
						map.put("time", order.getTime());
					}
					if(order.getSignature() != null && !order.getSignature().equals("")){
						map.put("signature", order.getSignature());
					}
					// Passes 0 and true to the launcher as is.
					Utils.startActivityWithParams(PayUserActivity.this, 0, map, ConfirmOrderActivity.class,true);
				}else{
					Utils.showDialog(PayUserActivity.this, message.getMessageCode().getMessage());
				}
				break;
			default:
				break;
			}
		}
	};
}
