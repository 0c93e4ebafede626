/*
 * Runs the checkout screen. On creation it asks the server for an order quote, fills the product
 * summary list, and then lets the user choose a province, city and area from chained dialogs, plus
 * a delivery way, delivery time, payment way and coupon. Pressing submit places the order and
 * forwards it to ConfirmOrderActivity. Each server call runs in a ProgressableTask through
 * getPayData or tobuy, stores its reply in payData or order, and signals mHandler with 0 or 1 so
 * those fields are read on the UI thread. Selection ids start as empty strings, and empty means
 * not chosen yet. When an option in a group marked for refresh changes, or a coupon comes back,
 * the quote is requested again with every current selection.
 */
package com.telnotor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnotor.adapter.ShoppingCartInfoAdapter;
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

/**
 * 类名: PayActivity </br>
 * 包名： com.telnotor.activity</br>
 * 描述:支付界面 </br>
 */
public class PayActivity extends Activity implements View.OnClickListener {
	// 屏幕密度
	private float density = 0;
	// 订单消息数据列表
	private ListView infoList;
	// 收货人所在省市区显示框
	private TextView addProvinceBtn, addCityBtn, addAreaBtn;
	// 省市区、支付方式、配送时间、配送方式列表对话框
	private AlertDialog.Builder provinceDialog, cityDialog, areaDialog,
			payWayDialog, diliverTimeDialog, diliverWayDialog;
	// 各列表对话框的名称及id字符串数组
	private String[] provinceName, provinceId, cityName, cityId, areaName,
			areaId, payWayName, payWayId, diliverWayName, diliverWayId,
			diliverTimeName, diliverTimeId;
	// 当前选中的省市区、配送方式、配送时间、支付方式及优惠券id
	private String provinceid = "", cityid = "", areaid = "",diliverWayid ="",
			diliverTimeid = "", payWayid = "", coupanId = "";
	// 优惠券显示框
	private TextView nullCouponText;
	// 配送方式显示框
	private TextView deliveryText;
	// 配送时间显示框
	private TextView deliveryTimeText;
	// 支付方式显示框
	private TextView modeText;
	// 选择优惠券布局
	private FrameLayout nullCouponLayout;
	// 配送方式布局
	private View deliveryBtn;
	// 配送时间布局
	private View deliveryTimeBtn;
	// 支付方式布局
	private View modeBtn;
	// 提交按钮
	private Button paySubmitBtn;
	// 消息盒子类
	private TelnotorMessage message;
	// 服务端获取的订单数据
	private PayData payData;
	// 服务端生成的订单数据
	private Order order;
	// 产品信息数据
	private List<NameValue> infoData;
	// 收货人姓名、电话、详细地址输入框
	private EditText addressNameText, phoneText, addressText;
	// 收货人用户名、电话、所在地详细地址字符串
	private String addressName = "", phone = "", address = "";
	// 提示文字显示框
	private ToastUtils toast;
	/**
	 * Holds the task most recently started by getPayData or tobuy; each call replaces it, and
	 * neither call cancels the task already stored here.
	 */
	private ProgressableTask mRequestTask;
	// 消息处理器
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what is the what argument of getPayData (always 0 here) or 1 from tobuy. 0 refreshes
			// the order summary and 1 opens the confirmation screen.
			switch (msg.what) {
			case 0:
				// A message code of 0 means the request succeeded; payData was written by the
				// background task before it posted this message, so it is read here only after
				// being set.
				if (message.getMessageCode().getMessageCode() == 0) {
					infoData = payData.getShoppingIndent();
					setInfoList();
				} else
					Utils.showDialog(PayActivity.this, message.getMessageCode()
							.getMessage());
				break;
			case 1:
				if (message.getMessageCode().getMessageCode() == 0){
					// Gathers the values the confirmation screen needs; the price is converted to
					// a string because the map holds only strings, and payWayid is the user's
					// current selection rather than a server value.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("orderId", order.getOrderId());
					map.put("price", String.valueOf(order.getOrderPrice()));
					map.put("payWayid", payWayid);
					map.put("proname", order.getProName());
					map.put("probody", order.getProBody());
					// This and the next three optional values are added only when they are
					// non-null and non-empty, so the next screen finds those keys absent instead
					// of blank.
					if (order.getNotify_url() != null
							&& !order.getNotify_url().equals(""))
						map.put("payUrl", order.getNotify_url());
					if (order.getContent() != null
							&& !order.getContent().equals(""))
						map.put("content", order.getContent());
					if (order.getTime() != null && !order.getTime().equals(""))
						map.put("time", order.getTime());
					if (order.getSignature() != null
							&& !order.getSignature().equals(""))
						map.put("signature", order.getSignature());
					Utils.startActivityWithParams(PayActivity.this, 0, map,
							ConfirmOrderActivity.class, true);
				}
				else
					Utils.showDialog(PayActivity.this, message.getMessageCode()
							.getMessage());
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.pay_activity);
		super.onCreate(savedInstanceState);
		density = Utils.getDensity(PayActivity.this);
		initView();
		// The first quote is requested with an empty selection string and what 0, so its result
		// goes to the summary-refresh branch of mHandler.
		getPayData("", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//解析页面返回的优惠券值
		if(resultCode == Activity.RESULT_OK){
    		Bundle bundle = data.getExtras();
           	if(bundle != null){
           		// If the key comes back with an empty value, the default label is shown and
           		// coupanId keeps the empty string, which the new quote request still carries.
           		if(bundle.containsKey("coupon_number")){
	           		coupanId =  bundle.getString("coupon_number");
	           		if(coupanId != null && !coupanId.equals(""))
	           			nullCouponText.setText("NO."+coupanId);
	           		else
	           			nullCouponText.setText(R.string.pay_usecoupon_str);
	           		// The quote is rebuilt from every current selection, not only the coupon, so a
	           		// price adjusted by the server reflects the whole choice.
	           		String data1 = Utils.buildPayData(provinceid, cityid, areaid, payWayid, diliverWayid, diliverTimeid, coupanId);
	               	getPayData(data1,0);
           		}
           	}
    	}
	}
	
	@Override
	public void onClick(View v) {
		if (v == addProvinceBtn) {
			Utils.hideInputMethod(PayActivity.this);
			// 调用收货人所在省列表对话框
			if (provinceDialog == null) {
				provinceDialog = new AlertDialog.Builder(this);
				provinceDialog.setTitle(R.string.address_choose_province);
				getProvince();
			} else
				provinceDialog.show();
		} else if (v == addCityBtn) {
			Utils.hideInputMethod(PayActivity.this);
			// 调用收货人所在市列表对话框
			cityDialog = new AlertDialog.Builder(this);
			cityDialog.setTitle(R.string.address_choose_city);
			getCity();
		} else if (v == addAreaBtn) {
			Utils.hideInputMethod(PayActivity.this);
			// 调用收货人所在区列表对话框
			areaDialog = new AlertDialog.Builder(this);
			areaDialog.setTitle(R.string.address_choose_area);
			getArea();
		} else if(v == nullCouponLayout){
			//调用优惠券页面
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_pay", true);
			// The current coupon id is sent so the coupon screen receives it; its reply arrives in
			// onActivityResult under key coupon_number.
			bundle.putString("coupanId", coupanId);
			intent.putExtras(bundle);
			intent.setClass(PayActivity.this, AddCouponActivity.class);
			startActivityForResult(intent, 0);
		} else if(v == deliveryBtn && payData != null && payData.getDiliverWay() != null){
			//配送方式选择
			// Like the next two, this opens only once a quote holding its options has loaded.
			initDiliverWayDialog();
			diliverWayDialog.show();
		} else if(v == deliveryTimeBtn && payData != null && payData.getTimeWay() != null){
			//配送时间选择
			initDiliverTimeDialog();
			diliverTimeDialog.show();
		} else if(v == modeBtn && payData != null && payData.getPayway() != null){
			//支付方式选择
			initPayWayDialog();
			payWayDialog.show();
		} else if(v == paySubmitBtn){
			// isInputComplete returns true only when every field is complete, and only then is the order
			// placed.
			if(isInputComplete())
				tobuy();
		}
	}

	/**
	 * 方法名:isInputComplete </br>
	 * 描述:检查收货信息是否填写完整，未完整时给出提示 </br>
	 */
	private boolean isInputComplete(){
		// Checks run in order: name, phone, address, province, city, area, delivery way, delivery
		// time, payment way. Only the first missing item gets a toast. For example, with name and
		// phone filled and the address blank, only the address toast appears and false is
		// returned.
		boolean ret = false;
		// Copies the typed text into the fields tobuy reads, so tobuy has to run after this method
		// to send the latest input.
		addressName = addressNameText.getText().toString();
		phone = phoneText.getText().toString();
		address = addressText.getText().toString();
		if(addressName != null && !addressName.equals("")){
			if(phone != null && !phone.equals("")){
				if(address != null && !address.equals("")){
					// The region ids are only tested for being empty; the province and city
					// callbacks reset the lower levels to empty, so a changed parent forces the
					// lower levels to be chosen again.
					if(provinceid.equals(""))
						toast.showToast(PayActivity.this, "请选择收货人地址");
					else if(cityid.equals(""))
						toast.showToast(PayActivity.this, "请选择收货人地址");
					else if(areaid.equals(""))
						toast.showToast(PayActivity.this, "请选择收货人地址");
					else if(diliverWayid == null || diliverWayid.equals(""))
						toast.showToast(PayActivity.this, "请选择送货方式");
					else if(diliverTimeid == null || diliverTimeid.equals(""))
						toast.showToast(PayActivity.this, "请选择送货时间");
					else if(payWayid == null || payWayid.equals(""))
						toast.showToast(PayActivity.this, "请选择支付方式");
					else
						ret = true;
				}
				else
					toast.showToast(PayActivity.this, "请填写收货人详细地址");
			}
			else
				toast.showToast(PayActivity.this, "请填写收货人电话");
		}
		else
			toast.showToast(PayActivity.this, "请填写收货人姓名");
		return ret;
	}
	/**
	 * 方法名:tobuy </br>
	 * 描述:生成订单 </br>
	 */
	private void tobuy(){
		ProgressableRunnable runnable =
			new ProgressableRunnable()  
	        {  
	            @Override  
	            public void run(ProgressableTask task) {
	            	// The message object is created lazily and shared with getPayData, so
	            	// whichever request runs first creates it.
	            	if(message == null)
	            		message = new TelnotorMessage(PayActivity.this);
	            	String data = Utils.buildOrderData("", addressName, phone, "", provinceid, cityid, areaid, address, diliverTimeid, payWayid, coupanId, diliverWayid);
	            	// order is written on the background thread and read by the case 1 branch of
	            	// mHandler after the message below is sent.
	            	order = message.makeOrder(data);
	                // Results reach the UI only through mHandler. A cancelled request's result is not
	                // posted; later requests still post theirs.
	                if(!task.isCancelled())
					    mHandler.sendEmptyMessage(1);  
	            }             
	            @Override  
	            public void onCancel() {
	            }  
	        };  
	        mRequestTask = new ProgressableTask(PayActivity.this, runnable, R.string.app_name, R.string.connection_message, -1);  
	        mRequestTask.start();  
	}
	/**
	 * 方法名:initPayWayDialog </br>
	 * 描述:初始化支付方式对话框 </br>
	 */
	private void initPayWayDialog(){
		// A fresh builder and fresh arrays are made on each open, so the list always matches the
		// latest payData quote.
		payWayDialog = new AlertDialog.Builder(this);
		payWayName = getNameValue(3, true);
		payWayId = getNameValue(3, false);
		// The name and id arrays come from the same list, so a chosen position yields the matching
		// id in the callback.
		ShowSingleDialog.showSingDialog(payWayDialog, Utils.getPos(payWayid, payWayId), payWayName, payWayId, getResources().getColor(R.color.list_text_color), modeText, new ShowSingleDialog.CallBack() {
			@Override
			public void getString(String id) {
				// Choosing the option that is already selected does nothing; a new id triggers a
				// new quote only when the payway group's isRefresh string equals "true".
				if(!payWayid.equals(id)){
					payWayid = id;
					if(payData != null && payData.getPayway() != null && payData.getPayway().getIsRefresh() != null && payData.getPayway().getIsRefresh().equals("true")){
						String data = Utils.buildPayData(provinceid, cityid, areaid, payWayid, diliverWayid, diliverTimeid, coupanId);
						getPayData(data,0);
					}
				}
			}
		});
	}
	/**
	 * 方法名:initDiliverTimeDialog </br>
	 * 描述:初始化配送时间对话框 </br>
	 */
	private void initDiliverTimeDialog(){
		// Rebuilt on each open from the latest quote's time options, for the same reason as the
		// payment dialog.
		diliverTimeDialog = new AlertDialog.Builder(this);
		diliverTimeName = getNameValue(2, true);
		diliverTimeId = getNameValue(2, false);
		ShowSingleDialog.showSingDialog(diliverTimeDialog, Utils.getPos(diliverTimeid, diliverTimeId), diliverTimeName, diliverTimeId, getResources().getColor(R.color.list_text_color), deliveryTimeText, new ShowSingleDialog.CallBack() {
			@Override
			public void getString(String id) {
				// An unchanged choice is ignored; a new one requests a fresh quote only if the
				// time group is marked for refresh.
				if(!diliverTimeid.equals(id)){
					diliverTimeid = id;
					if(payData != null && payData.getTimeWay() != null && payData.getTimeWay().getIsRefresh() != null && payData.getTimeWay().getIsRefresh().equals("true")){
		            	String data = Utils.buildPayData(provinceid, cityid, areaid, payWayid, diliverWayid, diliverTimeid, coupanId);
						getPayData(data,0);
					}
				}
			}
		});
	}
	/**
	 * 方法名:initDiliverWayDialog </br>
	 * 描述:初始化配送方式对话框 </br>
	 */
	private void initDiliverWayDialog(){
		// Rebuilt on each open from the latest quote's delivery options.
		diliverWayDialog = new AlertDialog.Builder(this);
		diliverWayName = getNameValue(1, true);
		diliverWayId = getNameValue(1, false);
		ShowSingleDialog.showSingDialog(diliverWayDialog, Utils.getPos(diliverWayid, diliverWayId), diliverWayName, diliverWayId, getResources().getColor(R.color.list_text_color), deliveryText, new ShowSingleDialog.CallBack() {
			@Override
			public void getString(String id) {
				// An unchanged choice is ignored; a new one requests a fresh quote only if the
				// delivery group is marked for refresh.
				if(!diliverWayid.equals(id)){
					diliverWayid = id;
					if(payData != null && payData.getDiliverWay() != null && payData.getDiliverWay().getIsRefresh() != null && payData.getDiliverWay().getIsRefresh().equals("true")){
		            	String data = Utils.buildPayData(provinceid, cityid, areaid, payWayid, diliverWayid, diliverTimeid, coupanId);
						getPayData(data,0);
					}
				}
			}
		});
	}
	/**
	 * 方法名:getNameValue </br>
	 * 详述:获取指定控件下的名字/值列表 </br>
	 * @param type 1配送方式，2配送时间，3支付方式
	 * @param flag true取名字，false取值
	 * @return 返回数组值
	 */
	private String[] getNameValue(int type, boolean flag){
		// A type other than 1, 2 or 3 returns null; onClick opens these dialogs only after
		// checking that payData and the matching group are non-null.
		String[] ret = null;
		List<NameValue> intent = null;
		switch(type){
		case 1:         //配送方式
			intent = payData.getDiliverWay().getIntent();
			ret = addNameValue(intent, flag);
			break;
		case 2:		   //配送时间
			intent = payData.getTimeWay().getIntent();
			ret = addNameValue(intent, flag);
			break;
		case 3:		//支付方式
			intent = payData.getPayway().getIntent();
			ret = addNameValue(intent, flag);
			break;
		}
		return ret;
	}
	/**
	 * 方法名:addNameValue </br>
	 * 详述:按flag将list中的名字或值放入数组返回 </br>
	 * @param intent
	 * @param flag true取名字，false取值
	 * @return 名字或值数组
	 */
	private String[] addNameValue(List<NameValue> intent, boolean flag){
		// The array has the list's length, so an empty option list gives a zero-length array; the
		// name and value arrays keep the same index for the same entry.
		String[] ni = new String[intent.size()];
		for(int i = 0; i < intent.size(); i++){
			if(flag)
				ni[i] = intent.get(i).getName();
			else
				ni[i] = intent.get(i).getValue();
		}
		return ni;
	}
	/**
	 * 方法名:initView </br>
	 * 详述:初始化窗口数据 </br>
	 */
	private void initView() {
		Utils.setTitle(PayActivity.this, R.string.pay_str);
		infoList = (ListView) findViewById(R.id.pay_info_list);
		addProvinceBtn = (TextView) findViewById(R.id.pay_address_province_btn);
		addProvinceBtn.setOnClickListener(this);
		addCityBtn = (TextView) findViewById(R.id.pay_address_city_btn);
		addCityBtn.setOnClickListener(this);
		// City and area start disabled and grey, and are enabled only through the province and
		// city selection callbacks, which keeps the choice order province, city, area.
		addCityBtn.setEnabled(false);
		addCityBtn.setTextColor(Color.GRAY);
		addAreaBtn = (TextView) findViewById(R.id.pay_address_area_btn);
		addAreaBtn.setOnClickListener(this);
		addAreaBtn.setEnabled(false);
		addAreaBtn.setTextColor(Color.GRAY);
		nullCouponLayout = (FrameLayout) findViewById(R.id.pay_nullcoupon_layout);
		nullCouponLayout.setOnClickListener(this);
		nullCouponText = (TextView) findViewById(R.id.pay_nullcoupon_text);
		deliveryBtn = findViewById(R.id.pay_delivery_btn);
		deliveryBtn.setOnClickListener(this);
		deliveryText = (TextView) findViewById(R.id.pay_delivery_text);
		deliveryTimeBtn = findViewById(R.id.pay_delivery_time_btn);
		deliveryTimeBtn.setOnClickListener(this);
		deliveryTimeText = (TextView) findViewById(R.id.pay_delivery_time_text);
		modeBtn = findViewById(R.id.pay_mode_btn);
		modeBtn.setOnClickListener(this);
		modeText = (TextView) findViewById(R.id.pay_mode_text);
		paySubmitBtn = (Button) findViewById(R.id.pay_submit_btn);
		paySubmitBtn.setOnClickListener(this);
		addressNameText = (EditText) findViewById(R.id.pay_address_name_edit);
		phoneText = (EditText) findViewById(R.id.pay_address_phone_edit);
		addressText = (EditText) findViewById(R.id.pay_address_edit);
		// The toast helper is created once and reused by every validation and address message.
		if(toast == null)
			toast = new ToastUtils(PayActivity.this);
	}

	/**
	 * 方法名:getPayData </br>
	 * 描述:从服务端获取信息 </br>
	 */
	private void getPayData(final String data, final int what) {
		ProgressableRunnable runnable =
			new ProgressableRunnable()  
	        {  
	            @Override  
	            public void run(ProgressableTask task) {
	            	if(message == null)
	            		message = new TelnotorMessage(PayActivity.this);
	            	// payData is replaced by each reply, including a failed one; the handler
	            	// checks the message code before using it.
	            	payData = message.getPayData(data);
			       // The what value passed by the caller is forwarded unchanged, which chooses the
			       // handler branch; every call in this class passes 0.
			       if(!task.isCancelled())  
					    mHandler.sendEmptyMessage(what);  
	            }             
	            @Override  
	            public void onCancel() {
	            }  
	        };  
	        mRequestTask = new ProgressableTask(PayActivity.this, runnable, R.string.app_name, R.string.connection_message, -1);  
	        mRequestTask.start();  
	}

	/**
	 * 方法名:setInfoList </br>
	 * 描述:填充订单信息列表 </br>
	 */
	private void setInfoList() {
		ShoppingCartInfoAdapter adapter = new ShoppingCartInfoAdapter(
				PayActivity.this, infoData);
		infoList.setAdapter(adapter);
		// The list height is set from the row count so that all rows show without scrolling. For
		// example, 4 rows at density 2.0 give 4×25×2.0 = 200 pixels, and 3 rows at density 1.5
		// give 112.5, which the cast cuts to 112.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (infoData.size() * 25 * density));
		infoList.setLayoutParams(params);
	}

	/**
	 * 方法名:getProvince </br>
	 * 描述:填充收货人所在省下拉框数据 </br>
	 */
	private void getProvince() {
		// Names and ids are fetched by two calls with the same level and parent. If either comes
		// back null, no dialog is shown and the sdcard_null_message toast appears instead.
		provinceName = Utils.getAddress(1, "", true, PayActivity.this);
		provinceId = Utils.getAddress(1, "", false, PayActivity.this);
		if (provinceName != null && provinceId != null) {
			ShowSingleDialog.showSingDialog(provinceDialog, Utils.getPos(provinceid, provinceId), provinceName, provinceId, getResources().getColor(R.color.list_text_color), addProvinceBtn, new ShowSingleDialog.CallBack() {
				@Override
				public void getString(String id) {
					// Picking any province, even the same one, clears the city and area ids and
					// labels, enables the city picker and disables the area picker again.
					provinceid = id;
					cityid = "";
					areaid = "";
					addCityBtn.setText(R.string.choose_message);
					addCityBtn.setEnabled(true);
					addAreaBtn.setText(R.string.choose_message);
					addAreaBtn.setEnabled(false);
					addAreaBtn.setTextColor(Color.GRAY);
					addCityBtn.setTextColor(getResources().getColor(R.color.list_text_color));
				}
			});
			provinceDialog.show();
		} else
			toast.showToast(PayActivity.this, R.string.sdcard_null_message);
	}

	/**
	 * 方法名:getCity </br>
	 * 描述:填充收货人所在市下拉框数据 </br>
	 */
	private void getCity() {
		// The city list is fetched for the currently selected provinceid, so it changes whenever
		// the province changes.
		cityName = Utils.getAddress(2, provinceid, true, PayActivity.this);
		cityId = Utils.getAddress(2, provinceid, false, PayActivity.this);
		if (cityName != null && cityId != null) {
			ShowSingleDialog.showSingDialog(cityDialog, Utils.getPos(cityid, cityId), cityName, cityId, getResources().getColor(R.color.list_text_color), addCityBtn, new ShowSingleDialog.CallBack() {
				@Override
				public void getString(String id) {
					// A new city clears only the area choice and enables the area picker; the
					// province stays as chosen.
					cityid = id;
					areaid = "";
					addAreaBtn.setText(R.string.choose_message);
					addAreaBtn.setEnabled(true);
					addAreaBtn.setTextColor(getResources().getColor(R.color.list_text_color));
				}
			});
			cityDialog.show();
		} else
			toast.showToast(PayActivity.this, R.string.sdcard_null_message);
	}

	/**
	 * 方法名:getArea </br>
	 * 描述:填充收货人所在区下拉框数据 </br>
	 */
	private void getArea() {
		// The area list is fetched for the current cityid. Area is the last level, so its callback
		// only stores the id.
		areaName = Utils.getAddress(3, cityid, true, PayActivity.this);
		areaId = Utils.getAddress(3, cityid, false, PayActivity.this);
		if (areaName != null && areaId != null) {
			ShowSingleDialog.showSingDialog(areaDialog, Utils.getPos(areaid, areaId), areaName, areaId, getResources().getColor(R.color.list_text_color), addAreaBtn, new ShowSingleDialog.CallBack() {
				@Override
				public void getString(String id) {
					areaid = id;
				}
			});
			areaDialog.show();
		} else
			toast.showToast(PayActivity.this, R.string.sdcard_null_message);
	}
}
