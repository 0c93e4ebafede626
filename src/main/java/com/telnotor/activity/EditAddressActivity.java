/*
 * Lets the user enter a recipient name and mobile number, pick a province, city and area from
 * cascading single-choice dialogs, and type a street detail, then saves the address through
 * TelnotorMessage on a ProgressableTask. If the launching intent carries an Address under
 * "edit_address", the form is prefilled and the save updates that address's id; otherwise it adds
 * a new address. The three picked ids are shared state: picking a higher level clears the lower
 * ids and resets their buttons, so a city needs a province and an area needs a city. The
 * background run stores its result in isSuccess and posts message 0, and the handler then either
 * finishes with RESULT_OK or shows the server's message.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telnotor.entity.Address;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.ShowSingleDialog;
import com.telnotor.util.ShowSingleDialog.CallBack;
import com.telnotor.util.ToastUtils;
import com.telnotor.util.Utils;

import java.io.IOException;

public class EditAddressActivity extends Activity implements OnClickListener{
	private EditText nameEdit;
	
	private EditText mobileEdit;
	
	private TextView provinceBtn;
	
	private TextView cityBtn;
	
	private TextView areaBtn;
	
	private EditText detailEdit;
	
	private Button saveBtn;
	
	/**
	 * Selected ids for the three levels. An empty string means nothing is chosen yet; submitInput
	 * rejects that, and it is also what Utils.getPos receives when a dialog opens before any pick.
	 */
	private String provinceid="";
	
	private String cityid="";
	
	private String areaid="";
	
	/**
	 * Each level's name and id arrays come in pairs from Utils.getAddress, with true for names and
	 * false for ids, and are passed together to ShowSingleDialog, whose callback hands back the
	 * chosen id.
	 */
	private String[] provinceName;
	
	private String[] provinceId;
	
	private String[] cityName;
	
	private String[] cityId;
	
	private String[] areaName;
	
	private String[] areaId;
	
	/**
	 * A new builder is made on every picker click, so each dialog is built from the freshly loaded
	 * arrays and its own title.
	 */
	private AlertDialog.Builder provinceDialog;
	
	private AlertDialog.Builder cityDialog;
	
	private AlertDialog.Builder areaDialog;
	
	private ProgressableTask mProgressableTask;
	
	private TelnotorMessage message;
	
	/**
	 * The background run writes this flag, and the handler reads it after message 0 arrives.
	 */
	private boolean isSuccess=false;
	
	private ToastUtils toast;
	
	/**
	 * Non-null only in edit mode; submitAddress uses it to choose between updating and adding.
	 */
	private Address address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.edit_address_activity);
		super.onCreate(savedInstanceState);
		initView();
	}

	public void onClick(View v) {
		// Each picker click hides the soft keyboard, builds a fresh titled builder, then loads
		// that level's lists and shows the dialog.
		if(v==provinceBtn){
			Utils.hideInputMethod(this);
			provinceDialog=new AlertDialog.Builder(this);
			provinceDialog.setTitle(R.string.address_choose_province);
			getProvince();
		}else if(v==cityBtn){
			Utils.hideInputMethod(this);
			cityDialog=new AlertDialog.Builder(this);
			cityDialog.setTitle(R.string.address_choose_city);
			getCity();
		}else if(v==areaBtn){
			Utils.hideInputMethod(this);
			areaDialog=new AlertDialog.Builder(this);
			areaDialog.setTitle(R.string.address_choose_area);
			getArea();
		}else if(v==saveBtn){
			Utils.hideInputMethod(this);
			submitInput();
		}
	}
	
	private void initView(){
		nameEdit=(EditText)findViewById(R.id.addaddress_name_edit);
		mobileEdit=(EditText)findViewById(R.id.addaddress_mobile_edit);
		provinceBtn=(TextView)findViewById(R.id.addaddress_province_btn);
		provinceBtn.setOnClickListener(this);
		cityBtn=(TextView)findViewById(R.id.addaddress_city_btn);
		cityBtn.setOnClickListener(this);
		// City and area start disabled and greyed until a province, then a city, is picked;
		// initData re-enables both for an existing address.
		cityBtn.setEnabled(false);
		cityBtn.setTextColor(getResources().getColor(R.color.hint_text_color));
		areaBtn=(TextView)findViewById(R.id.addaddress_area_btn);
		areaBtn.setOnClickListener(this);
		areaBtn.setEnabled(false);
		areaBtn.setTextColor(getResources().getColor(R.color.hint_text_color));
		detailEdit=(EditText)findViewById(R.id.addaddress_detail_edit);
		saveBtn=(Button)findViewById(R.id.addaddress_save_btn);
		saveBtn.setOnClickListener(this);
		// Edit mode needs an extras bundle and the "edit_address" key. A missing bundle or a
		// missing key both give the add title and an empty form.
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			if(bundle.containsKey("edit_address")){
				Utils.setTitle(this, R.string.edit_address_str);
				address=(Address)bundle.getSerializable("edit_address");
				initData();
			}else{
				Utils.setTitle(this, R.string.add_address_str);
			}
		}else{
			Utils.setTitle(this, R.string.add_address_str);
		}
		// The toast helper is created here, before any click, because the pickers and validation
		// both use it.
		if(toast==null){
			toast=new ToastUtils(this);
		}
	}
	
	/**
	 * The stored ids are copied into the id fields along with the shown names, so saving without
	 * reopening any picker sends the original ids.
	 */
	private void initData(){
		nameEdit.setText(address.getName());
		mobileEdit.setText(address.getMobile());
		provinceid=address.getProvinceId();
		provinceBtn.setText(address.getProvince());
		cityid=address.getCityId();
		cityBtn.setText(address.getCity());
		cityBtn.setEnabled(true);
		cityBtn.setTextColor(getResources().getColor(R.color.list_text_color));
		areaid=address.getAreaId();
		areaBtn.setText(address.getArea());
		areaBtn.setEnabled(true);
		areaBtn.setTextColor(getResources().getColor(R.color.list_text_color));
		detailEdit.setText(address.getAddress());
	}
	
	private void getProvince(){
		// The province level passes an empty parent id; the city and area levels pass the selected
		// province or city id instead.
		provinceName=Utils.getAddress(1, "", true,this);
		provinceId=Utils.getAddress(1, "", false,this);
		if(provinceName!=null && provinceId!=null){
			// The dialog receives the position Utils.getPos finds for the current provinceid among
			// the ids, the list text color and provinceBtn; the callback runs after a choice is
			// made.
			ShowSingleDialog.showSingDialog(provinceDialog, Utils.getPos(provinceid, provinceId), provinceName, provinceId, getResources().getColor(R.color.list_text_color), provinceBtn, new CallBack() {
				public void getString(String id) {
					// A new province invalidates the old city and area, so both ids are cleared
					// and both buttons go back to the choose prompt. City is enabled, while area
					// stays disabled until a city is picked.
					provinceid=id;
					cityid="";
					areaid="";
					cityBtn.setEnabled(true);
					cityBtn.setTextColor(getResources().getColor(R.color.list_text_color));
					cityBtn.setText(R.string.choose_message);
					areaBtn.setText(R.string.choose_message);
					areaBtn.setEnabled(false);
					areaBtn.setTextColor(Color.GRAY);
				}
			});
			provinceDialog.show();	
		}else{
			toast.showToast(this, R.string.sdcard_null_message);
		}
	}
	
	private void getCity(){
		// Cities are looked up under the current provinceid, so this list follows the latest
		// province choice.
		cityName=Utils.getAddress(2, provinceid, true,this);
		cityId=Utils.getAddress(2, provinceid, false,this);
		if(cityName!=null && cityId!=null){
			ShowSingleDialog.showSingDialog(cityDialog, Utils.getPos(cityid, cityId), cityName, cityId, getResources().getColor(R.color.list_text_color), cityBtn, new CallBack() {
				public void getString(String id) {
					// Picking a city clears only the area id and enables the area button; the
					// province pick is kept.
					cityid=id;
					areaid="";
					areaBtn.setText(R.string.choose_message);
					areaBtn.setEnabled(true);
					areaBtn.setTextColor(getResources().getColor(R.color.list_text_color));
				}
			});
			cityDialog.show();	
		}else{
			toast.showToast(this, R.string.sdcard_null_message);
		}
	}
	
	private void getArea(){
		areaName=Utils.getAddress(3, cityid, true,this);
		areaId=Utils.getAddress(3, cityid, false,this);
		if(areaName!=null && areaId!=null){
			ShowSingleDialog.showSingDialog(areaDialog, Utils.getPos(areaid, areaId), areaName, areaId, getResources().getColor(R.color.list_text_color), areaBtn, new CallBack() {
				public void getString(String id) {
					// Area is the last level, so only its id is stored.
					areaid=id;
				}
			});
			areaDialog.show();	
		}else{
			toast.showToast(this, R.string.sdcard_null_message);
		}
	}
	
	/**
	 * Checks run in a fixed order and only the first failure is reported: name, name length,
	 * mobile, mobile format, province, city, area, then detail. For example, a 13-character name
	 * with an empty mobile reports only the length message. Text problems get a dialog; missing
	 * picks get a toast.
	 */
	private void submitInput(){
		String name=nameEdit.getText().toString();
		String mobile=mobileEdit.getText().toString();
		String detail=detailEdit.getText().toString();
		if(Utils.isEmpty(name)){
			toast.showMessageDialog(R.string.hint_message, R.string.address_input_name_str, R.string.submit_message, null);
		}else if(name.length()>12){
			toast.showMessageDialog(R.string.hint_message, R.string.address_name_length_str, R.string.submit_message, null);
		}else if(Utils.isEmpty(mobile)){
			toast.showMessageDialog(R.string.hint_message, R.string.address_input_mobile_str, R.string.submit_message, null);
		}else if(!Utils.isMobile(mobile)){
			toast.showMessageDialog(R.string.hint_message, R.string.address_mobile_error_str, R.string.submit_message, null);
		}else if(Utils.isEmpty(provinceid)){
			toast.showToast(this, R.string.address_choose_province);
		}else if(Utils.isEmpty(cityid)){
			toast.showToast(this, R.string.address_choose_city);
		}else if(Utils.isEmpty(areaid)){
			toast.showToast(this, R.string.address_choose_area);
		}else if(Utils.isEmpty(detail)){
			toast.showMessageDialog(R.string.hint_message, R.string.address_input_detail_str, R.string.submit_message, null);
		}else{
			submitAddress(name, mobile, detail);
		}
	}
	
	/**
	 * The text inputs are captured as final values, while the three ids are read from the fields
	 * when run executes.
	 */
	private void submitAddress(final String name,final String mobile,final String detail){
		ProgressableRunnable runnable=new ProgressableRunnable() {
			public void run(ProgressableTask progressTask)
					throws IOException, Exception {
				// The TelnotorMessage is reused across submits; the handler reads its message code on
				// failure.
				if(message == null){
					message=new TelnotorMessage(EditAddressActivity.this);
				}
				// An existing address is updated by its id; otherwise a new one is added. Both
				// calls pass an empty string as the third argument and return the success flag.
				if(address!=null){
					isSuccess=message.updateAddress(name, mobile, "", provinceid, cityid, areaid, detail,address.getId());
				}else{
					isSuccess=message.addAddress(name, mobile, "", provinceid, cityid, areaid, detail);
				}
				// A cancelled save shows no result; a later save does.
				if(!progressTask.isCancelled()){
					handler.sendEmptyMessage(0);
				}
			}
			public void onCancel() {
			}
		};
		mProgressableTask = new ProgressableTask(this,runnable,R.string.app_name,R.string.connection_message,-1);
		mProgressableTask.start();
	}
	
	/**
	 * Message 0 is the only case handled; it is posted once per save that was not cancelled.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				if(isSuccess){
					toast.showToast(EditAddressActivity.this, R.string.save_success_message);
					// An empty result Intent with RESULT_OK tells the caller a save happened
					// before this screen closes.
					setResult(Activity.RESULT_OK, new Intent());
					finish();
				}else{
					// On failure, the text comes from the message code of the same TelnotorMessage
					// that made the request.
					toast.showMessageDialog(R.string.hint_message, message.getMessageCode().getMessage(), R.string.submit_message, null);
				}
				break;
			}
		}
	};
	
}
