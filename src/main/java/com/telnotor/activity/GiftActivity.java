/*
 * Shows the title and body of one content item fetched in the background. On create it reads the
 * intent extras, then starts a progress task whose worker fetches the item and posts message 0 to
 * a handler on the UI thread. The handler checks the result code and either fills the two text
 * views or shows the error text in a dialog. Cancelling the task clears the handler, so no result
 * is posted.
 */
package com.telnotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.telnotor.entity.Notice;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.Utils;

import java.io.IOException;

/**
 * @Description: 活动详细页
 *
 *
 */
public class GiftActivity extends MenuActivity {
	private String cate,data,titleName;
	private TextView contentText;
	private TextView titleText;
	private TelnotorMessage message;
	private Notice notice;
	private ProgressableTask task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.gift_activity);
		super.onCreate(savedInstanceState);
		initView();			
		getData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	@Override
	protected void onResume() {
		super.onResume();
		setPressView(5);

	}

	private void initView() {
		Bundle bundle = this.getIntent().getExtras();
		// If the extras lack "cate", all three fields stay null and are still passed to the title
		// and fetch calls.
		if (bundle != null && bundle.containsKey("cate")) {
			data = bundle.getString("data");
			cate = bundle.getString("cate");
			titleName = bundle.getString("cateName");
		} 
		Utils.setTitle(this,titleName);
		titleText = (TextView) findViewById(R.id.gift_title_text);
		contentText = (TextView) findViewById(R.id.gift_detail_text);
	}
	
	private void getData() {
		
		ProgressableRunnable runnable = new ProgressableRunnable() {
			@Override
			public void run(ProgressableTask progressTask) throws IOException,
			Exception {
				// One message object is kept and reused across fetches, so its result code matches
				// the latest call.
				if (message == null) {
					message = new TelnotorMessage(GiftActivity.this);
				}
				notice = (Notice)message.getCms(data, cate, "", "");

				// A null handler here means the task was cancelled, so the result is dropped.
				if (mHandler != null) {
					mHandler.sendEmptyMessage(0);
				}
			}

			public void onCancel() {
				if (mHandler != null) {
					mHandler = null;
				}
			}
		};
		task = new ProgressableTask(this, runnable, R.string.app_name,
				R.string.connection_message, -1);
		task.start();		
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Code 0 means success; any other code shows that code's message text instead.
				if (message.getMessageCode().getMessageCode()==0) {
					updateData();			
				} else {
					Utils.showDialog(GiftActivity.this, message.getMessageCode().getMessage());
				}			
				break;
			default:
				break;
			}
		}
	};
	private void updateData(){
		titleText.setText(notice.getName());
		// Turns each literal backslash-n pair into a real line break, so "a\nb" as stored text
		// shows as two lines.
		String content = notice.getContent().replace("\\n", "\n");
		contentText.setText(content);
		
	}

	
}
