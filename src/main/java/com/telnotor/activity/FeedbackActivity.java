/*
 * Sends free-text feedback with an optional phone number through TelnotorMessage on a
 * ProgressableTask. submit validates on the UI thread; the background run stores the result in
 * isSuccess and posts message 0; the handler then clears the form or shows the server's message.
 */
package com.telnotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.ToastUtils;
import com.telnotor.util.Utils;

import java.io.IOException;

public class FeedbackActivity extends MenuActivity{

	private EditText contentEdit;
	
	private EditText phoneEdit;
	
	private Button submitBtn;
	
	private ProgressableTask mProgressableTask;
	
	private TelnotorMessage message;
	
	private ToastUtils toast;
	
	private boolean isSuccess=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.feedback_activity);
		super.onCreate(savedInstanceState);
		initView();
	}
	
	protected void onResume() {
		super.onResume();
		// Each time the screen returns, index 5 is passed to the inherited setPressView.
		setPressView(5);
	}
	
	public void onClick(View v) {
		super.onClick(v);
		if(v==submitBtn){
			Utils.hideInputMethod(this);
			submit();
		}
	}

	private void initView(){
		Utils.setTitle(this, getResources().getStringArray(R.array.more_arrays)[3]);
		contentEdit=(EditText)findViewById(R.id.feedback_content_edit);
		phoneEdit=(EditText)findViewById(R.id.feedback_phone_edit);
		submitBtn=(Button)findViewById(R.id.feedback_submit_btn);
		submitBtn.setOnClickListener(this);
	}
	
	private void submit(){
		// The handler uses this helper too, but it only runs after a submit, so the helper exists
		// by then.
		if(toast==null){
			toast=new ToastUtils(this);
		}
		final String content=contentEdit.getText().toString();
		final String phoneNumber=phoneEdit.getText().toString();
		// Content is required. The phone is optional, but when given it must pass Utils.isMobile;
		// an empty phone is sent as an empty string.
		if(Utils.isEmpty(content)){
			toast.showMessageDialog(R.string.hint_message, R.string.feedback_null_input_str, R.string.submit_message, null);
		}else{
			if(!Utils.isEmpty(phoneNumber)){
				if(!Utils.isMobile(phoneNumber)){
					toast.showMessageDialog(R.string.hint_message, R.string.address_mobile_error_str, R.string.submit_message, null);
				}else{
					submitValidContent(content, phoneNumber);
				}
			}else{
				submitValidContent(content, phoneNumber);
			}
		}
	}
	
	private void submitValidContent(final String content,final String phoneNumber){
		ProgressableRunnable runnable=new ProgressableRunnable() {
			
			public void run(ProgressableTask progressTask)
					throws IOException, Exception {
				// The TelnotorMessage is created once and reused, so later submits and the handler
				// share it.
				if(message == null){
					message=new TelnotorMessage(FeedbackActivity.this);
				}
				isSuccess=message.submitIdea(phoneNumber, content);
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

	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				if(isSuccess){
					toast.showToast(FeedbackActivity.this, R.string.submit_success_message);
					// Both fields are cleared only on success, so a failed send keeps the text for
					// another try.
					contentEdit.setText("");
					phoneEdit.setText("");
				}else{
					toast.showMessageDialog(R.string.hint_message, message.getMessageCode().getMessage(), R.string.submit_message, null);
				}
				break;
			}
		}
	};
	
}
