/*
 * Registration screen: tapping the register text hides the keyboard and validates the
 * phone-or-email, password and confirmation fields, showing a dialog for the first check that
 * fails. When all checks pass, the request runs on a ProgressableTask worker. The worker stores
 * the outcome in isSuccess, keeps the TelnotorMessage in a field, and then posts message 0 to
 * mHandler. The handler either opens MyTelnotorActivity or shows the text of the message code. It
 * reads both fields, so the worker must set them before posting.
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

public class RegisterActivity extends MenuActivity{

	private TextView registerText;
	private EditText phoneEdit;
	private EditText passwordEdit;
	private EditText passwordConfirmEdit;
	private ToastUtils toast;
	private ProgressableTask mProgressableTask;
	private TelnotorMessage message;
	private boolean isSuccess = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.register_activity);
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.setTitle(this,R.string.register_str);
		setPressView(4);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == registerText)
		{
			// The keyboard is hidden first, so it is already gone when a hint dialog or the
			// progress display appears.
			Utils.hideInputMethod(this);
			register();
		}
	}
	
	private void initView()
	{
		phoneEdit = (EditText)findViewById(R.id.register_phone_edit);
		passwordEdit = (EditText)findViewById(R.id.register_password_edit);
		passwordConfirmEdit = (EditText)findViewById(R.id.register_password_confirm_edit);
		registerText = (TextView)findViewById(R.id.register_text);
		registerText.setOnClickListener(this);
	}
	
	/**
	 * Checks run in a fixed order and only the first failure is reported: an empty password with a
	 * valid phone number gives the password hint even when the confirmation is also empty. Length
	 * is checked on the raw text, so 3 to 25 characters pass: "ab" fails and a 25-character
	 * password passes.
	 */
	private void register()
	{
		if (toast == null) {
			toast = new ToastUtils(this);
		}
		String userName = phoneEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		String passwordConfirm = passwordConfirmEdit.getText().toString();
		if(Utils.isEmpty(userName))
		{
			toast.showMessageDialog(R.string.hint_message,R.string.username_str, R.string.submit_message, null);
		}
		else if(Utils.isValidEmail(userName) != true && Utils.isValidMobiNumber(userName) != true)
		{
			toast.showMessageDialog(R.string.hint_message,R.string.find_password_wrong_str, R.string.submit_message, null);
		}
		else if(Utils.isEmpty(password))
		{
			toast.showMessageDialog(R.string.hint_message,R.string.password_str, R.string.submit_message, null);
		}
		else if(password.length() < 3 || password.length() > 25)
		{
			toast.showMessageDialog(R.string.hint_message,R.string.register_passwordlength_str, R.string.submit_message, null);
		}
		else if(Utils.isEmpty(passwordConfirm))
		{
			toast.showMessageDialog(R.string.hint_message,R.string.confirmpassword_str, R.string.submit_message, null);
		}
		else if(passwordConfirm.equals(password) != true)
		{
			toast.showMessageDialog(R.string.hint_message,R.string.modifypassword_different_pass_str, R.string.submit_message, null);
		}
		else
		{
			toRegister(userName,password);
		}
	}
	
	private void toRegister(final String userName,final String password)
	{
		ProgressableRunnable runnable = new ProgressableRunnable() {
			@Override
			public void run(ProgressableTask progressTask) throws IOException, Exception {
				// Created once on the worker thread and kept, so the handler reads the message
				// code of the latest request.
				if(message == null)
				{
					message = new TelnotorMessage(RegisterActivity.this);
				}
				isSuccess = message.register(userName, password);
				// A cancelled request's late result never reaches the screen.
				if(!progressTask.isCancelled())
				{
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancel() {
			}
		};
		mProgressableTask = new ProgressableTask(RegisterActivity.this,runnable,R.string.app_name,R.string.connection_message,-1);
		mProgressableTask.start();
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
				case 0:
				{
					if(isSuccess)
					{
						Utils.startActivity(RegisterActivity.this, MyTelnotorActivity.class, true);
					}
					else
					{
						Utils.showDialog(RegisterActivity.this, message.getMessageCode().getMessage());
					}
					break;
				}
			}
		}
	};
}
