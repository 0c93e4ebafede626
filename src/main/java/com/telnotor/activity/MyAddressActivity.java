/*
 * Lists the user's saved addresses and lets the user add or delete them. getData loads the list on
 * a ProgressableTask and sends message 0, and the handler shows either the list or an empty
 * screen. Adding opens EditAddressActivity for a result, and RESULT_OK triggers a full reload.
 * Deleting asks for confirmation, stores the index in pos, deletes the address on the server in
 * the background, and then sends message 1 so the entry is removed from the local list.
 */
package com.telnotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telnotor.adapter.MyAddressAdapter;
import com.telnotor.entity.Address;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.ToastUtils;
import com.telnotor.util.Utils;

import java.io.IOException;
import java.util.List;

public class MyAddressActivity extends MenuActivity {

	private ListView addressList;
	private ProgressableTask mProgressableTask;
	private TelnotorMessage message;
	private ToastUtils toast;
	private Button addBtn;
	private TextView nullText;
	private View view ;
	private View nullView;
	MyAddressAdapter adapter;
	private List<Address> addressData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.address_activity);
		super.onCreate(savedInstanceState);
		initView();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title is the fourth entry of the myletao_arrays string array.
		Utils.setTitle(this,getResources().getStringArray(R.array.myletao_arrays)[3]);
		setPressView(4);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if( v == addBtn){
			Intent it = new Intent(this,EditAddressActivity.class);
			startActivityForResult(it, 0);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reloads the list from the server, whatever the request code was.
		if( resultCode == RESULT_OK){
			getData();
		}
	}

	private void initView() {
		view = findViewById(R.id.address_view);
		nullView = findViewById(R.id.null_message);
		addressList = (ListView) findViewById(R.id.address_list);
		// The footer is added here, before setList sets an adapter; older Android versions accept
		// addFooterView only before setAdapter.
		View view = getLayoutInflater().inflate(R.layout.address_list_footer, null);
		addressList.addFooterView(view);
		addBtn = (Button) findViewById(R.id.address_add_btn);
		addBtn.setOnClickListener(this);
		nullText = (TextView) findViewById(R.id.address_null_text);
		if( toast == null){
			toast = new ToastUtils(this);
		}
	}
	
	/**
	 * 查询地址信息
	 */
	private void getData(){
		ProgressableRunnable runnable = new ProgressableRunnable(){

			@Override
			public void run(ProgressableTask progressTask) throws IOException, Exception {
				if( message == null){
					message = new TelnotorMessage(MyAddressActivity.this);
				}
				// The result is read on the task's thread and handled on the main thread once
				// message 0 arrives.
				addressData = message.getAddress();
				if( !progressTask.isCancelled()){
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancel() {
			}
			
		};
		mProgressableTask = new ProgressableTask(this,runnable,R.string.app_name, R.string.connection_message, -1);
		mProgressableTask.start(); 
	}

	private void setList(){
		// Nothing changes for an empty list; the handler shows the empty screen for that case.
		if( addressData.size() > 0){
			nullView.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
			adapter = new MyAddressAdapter(this, this,addressData);
			addressList.setAdapter(adapter);
			nullText.setVisibility(View.GONE);
			addressList.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Both fields link the confirm dialog, the delete task and the handler: delAddress sets pos,
	 * the task writes isDelSuccess, and message 1 reads both.
	 */
	private boolean isDelSuccess = false;
	private int pos = 0;
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				// Code 0 with at least one address shows the list; code 0 with a null or empty
				// list shows the empty screen, which links to EditAddressActivity; any other code
				// shows the server's message.
				if( message.getMessageCode().getMessageCode() == 0
						&& addressData != null
						&& addressData.size() > 0){
					setList();
				}else{
					if(message.getMessageCode().getMessageCode() == 0){
						Utils.setNull(MyAddressActivity.this, "暂无地址本", "添加新地址", EditAddressActivity.class, null, 0);
						view.setVisibility(View.GONE);
					}else{
						Utils.showDialog(MyAddressActivity.this, message.getMessageCode().getMessage());
					}
				}
				break;
			case 1:
				if( isDelSuccess){
					toast.showToast(MyAddressActivity.this, R.string.delete_success_message);
					// Removing the same index locally keeps the list in line with the server
					// without a reload; after the last address is removed, the empty screen
					// replaces the list.
					addressData.remove(pos);
					if( addressData.size() == 0){
						Utils.setNull(MyAddressActivity.this, "暂无地址本", "添加新地址", EditAddressActivity.class, null, 0);
						view.setVisibility(View.GONE);
					}else{
						adapter.notifyDataSetChanged();
					}
				}else{
					toast.showMessageDialog(R.string.hint_message, message.getMessageCode().getMessage(), R.string.submit_message, null);
				}
				break;
			}
		}
	};
	
	
	
	private void deleteAddress(){
		ProgressableRunnable runnable = new ProgressableRunnable(){

			@Override
			public void run(ProgressableTask progressTask) throws IOException, Exception {
				if( message == null){
					message = new TelnotorMessage(MyAddressActivity.this);
				}
				// The id is taken from addressData at pos, the index the user confirmed.
				isDelSuccess = message.deleteAddress(addressData.get(pos).getId());
				if( !progressTask.isCancelled()){
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onCancel() {
			}
			
		};
		mProgressableTask = new ProgressableTask(this,runnable,R.string.app_name, R.string.connection_message, -1);
		mProgressableTask.start(); 
	}
	
	/**
	 * position indexes addressData. Only the confirm button acts, and the cancel button has no
	 * listener.
	 */
	public void delAddress(final int position){
		toast.showMessageDoubleBtnDialog(R.string.hint_message, R.string.del_message, R.string.submit_message, 
				R.string.cancel_message, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// pos must be set before deleteAddress, because both the delete task and
						// message 1 read it.
						pos = position;
						deleteAddress();
						toast.closeDialog();
					}
		}, null);
	}
}
