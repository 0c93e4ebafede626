/*
 * Requests a password reset for a user name typed as either an email address or a mobile number.
 * getPassword validates on the UI thread, submit calls findPassword on a ProgressableTask, and the
 * handler shows the server's message either way: through the ToastUtils dialog on success and
 * through Utils.showDialog on failure.
 */
package com.telnotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.ToastUtils;
import com.telnotor.util.Utils;

import java.io.IOException;

public class FindPasswordActivity extends MenuActivity{

	private EditText phoneEdit;
	
	private TextView passwordText;
	
	private ProgressableTask mProgressableTask;
	
	private TelnotorMessage message;
	
	private ToastUtils toast;
	
	private boolean isSuccess=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.find_password_activity);
		super.onCreate(savedInstanceState);
		initView();
	}
	
	protected void onResume() {
		super.onResume();
		// The title and the inherited press index 4 are set on every resume, not only at creation.
		Utils.setTitle(this, R.string.findpassword_str);
		setPressView(4);
	};
	
	public void onClick(View v) {
		super.onClick(v);
		// The password text view acts as the submit button.
		if(v==passwordText){
			Utils.hideInputMethod(this);
			getPassword();
		}
	}

	private void initView(){
		phoneEdit=(EditText)findViewById(R.id.findpassword_phone_edit);
		passwordText=(TextView)findViewById(R.id.findpassword_password_text);
		passwordText.setOnClickListener(this);
	}
	
	private void getPassword(){
		// Created lazily here; the handler only runs after a request started from this method, so
		// the helper exists by then.
		if(toast==null){
			toast=new ToastUtils(this);
		}
		String userName=phoneEdit.getText().toString();
		if(Utils.isEmpty(userName)){
			toast.showMessageDialog(R.string.hint_message, R.string.find_password_empty_str, R.string.submit_message, null);
		}else{
			// The name is accepted if either check passes; for example, a valid email that is not
			// a mobile number still goes through.
			if(!Utils.isValidEmail(userName) && !Utils.isValidMobiNumber(userName)){
				toast.showMessageDialog(R.string.hint_message, R.string.find_password_wrong_str, R.string.submit_message, null);
			}else{
				submit(userName);
			}
		}
	}
	
	private void submit(final String username){
		ProgressableRunnable runnable=new ProgressableRunnable() {
			
			public void run(ProgressableTask progressTask)
					throws IOException, Exception {
				// Created once and reused; the handler reads the message code of this same object.
				if(message == null){
					message=new TelnotorMessage(FindPasswordActivity.this);
				}
				isSuccess=message.findPassword(username);
				if(!progressTask.isCancelled()){
					mHandler.sendEmptyMessage(0);
				}
			}
			public void onCancel() {
			}
		};
		mProgressableTask = new ProgressableTask(this,runnable,R.string.app_name,R.string.connection_message,-1);
		mProgressableTask.start();
	}

	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				if(isSuccess){
					toast.showMessageDialog(R.string.hint_message, message.getMessageCode().getMessage(), R.string.submit_message, null);
				}else{
					Utils.showDialog(FindPasswordActivity.this, message.getMessageCode().getMessage());
				}
				break;
			}
		}
	};
	
}
