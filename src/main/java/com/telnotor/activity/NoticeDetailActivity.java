/*
 * Shows one notice. The string passed as the "data" extra is sent to TelnotorMessage.getNoticeInfo
 * on a worker thread. Message 0 on mHandler then fills the title, body and time views, or shows an
 * error dialog.
 */
package com.telnotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnotor.entity.NameValue;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.Utils;

public class NoticeDetailActivity extends MenuActivity {
	
	private ScrollView scroll;
	private TextView titleText;
	private TextView detailText;
	private TextView timeText;
	
	private ProgressableTask mRequestTask;
	
	/**
	 * This default is kept when the intent carries no "data" extra, and the request is sent either
	 * way.
	 */
	private String data = "";
	private TelnotorMessage message;
	private NameValue value = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.noticedetail_activity);
		super.onCreate(savedInstanceState);
		
		initView();
		getData();
	}

	private void initView() {
		Utils.setTitle(this, R.string.notice_title);
		if (getIntent() != null && getIntent().getStringExtra("data") != null) {
			data = getIntent().getStringExtra("data");
		}
		scroll = (ScrollView) findViewById(R.id.noticedetail_scroll);
		titleText = (TextView) findViewById(R.id.noticedetail_title_text);
		detailText = (TextView) findViewById(R.id.noticedetail_detail_text);
		timeText = (TextView) findViewById(R.id.noticedetail_time_text);
	}
	
	private void getData() {
		ProgressableRunnable runnable = new ProgressableRunnable() {
			@Override
			public void run(ProgressableTask task) {
				message = new TelnotorMessage(NoticeDetailActivity.this);
				value = message.getNoticeInfo(data);
				// Posted after every load; the handler decides from value what to show.
				mHandler.sendEmptyMessage(0);
			}
			
			@Override
			public void onCancel() {
			}
		};
		mRequestTask = new ProgressableTask(this, runnable, R.string.app_name, R.string.connection_message, -1);
		mRequestTask.start();
	}
	
	private void updateView() {
		// The NameValue fields map crosswise: value is the title, type is the body and name is the
		// time. Each "|" in the body becomes a line break, so "a|b" shows as two lines.
		titleText.setText(value.getValue());
		String body = value.getType().replace("|", "\n");
		detailText.setText(body);
		timeText.setText(value.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		setPressView(5);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A null result shows the message held by TelnotorMessage instead of the notice.
				if (value != null) {
					// The scroll view stays hidden until a notice arrives.
					scroll.setVisibility(View.VISIBLE);
					updateView();
				} else {
					Utils.showDialog(NoticeDetailActivity.this, message.getMessageCode().getMessage());
				}
				break;
			}
		}
	};
}
