/*
 * Shows the user's consults in three lists, switched by three tabs: replied, not replied and sent
 * back. onCreate binds the views, then getData loads a MyEvluate through TelnotorMessage inside a
 * ProgressableTask and posts message 0 to mHandler. The handler checks the response code and
 * either fills all three lists through setAdapter or shows the error text in a dialog. Tab clicks
 * only change which list is visible and how the tabs look; they read the shared me field and fall
 * back to an empty-state message when the chosen list is null or empty.
 */
package com.telnotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnotor.adapter.MyConsultAdapter;
import com.telnotor.entity.MyEvluate;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.Utils;

/**
 * @ 我的咨询
 * 
 */
public class MyConsultActivity extends MenuActivity {
	// 滑动条
	private LinearLayout tabLay;
	/**
	 * Empty-state view from the layout; a tab click hides it only when that tab's list has at
	 * least one entry.
	 */
	private View view;
	private TextView leftTab;
	private TextView centerTab;
	private TextView rightTab;
	// 已回复
	private ListView haveReplyList;
	private MyConsultAdapter haveReplyAdapter;
	// 未回复
	private ListView notReplyList;
	private MyConsultAdapter notReplyAdapter;
	// 退回
	private ListView sendBackReplyList;
	private MyConsultAdapter sendBackReplyAdapter;

	/**
	 * Result of the last load, holding the replied, unreplied and sent-back lists; it stays null
	 * until the task has run, so every read in onClick checks it first.
	 */
	private MyEvluate me;

	// 后台服务
	private TelnotorMessage message;
	private ProgressableTask mProgressableTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place while MenuActivity's
		// onCreate runs.
		setContentView(R.layout.my_consult_activity);
		super.onCreate(savedInstanceState);

		// initView must come first, because setAdapter and the tab clicks use the views it looks
		// up.
		initView();
		getData();
	}

	/**
	 * Created while the activity is constructed, so this Handler is bound to the main thread's
	 * looper and handleMessage may touch views; message 0 is the only one handled.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A code of 0 counts as success and fills the lists; any other code shows the
				// message text from the same response in a dialog and leaves the lists without
				// adapters.
				if (message.getMessageCode().getMessageCode() == 0) {
					setAdapter();
				} else {
					Utils.showDialog(MyConsultActivity.this, message.getMessageCode().getMessage());
				}
				break;
			}
		}
	};

	/**
	 * Fetches the consult lists through a progress task. The TelnotorMessage is created once and
	 * reused on later calls. me is set on the task's side and read by the handler only after
	 * message 0 is posted.
	 */
	private void getData() {
		ProgressableRunnable mProgressableRunnable = new ProgressableRunnable() {
			@Override
			public void run(ProgressableTask task) {
				if (message == null) {
					message = new TelnotorMessage(MyConsultActivity.this);
				}

				me = message.getMyEvluate();

				if (mHandler != null) {
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancel() {
				if (mHandler != null) {
					// run checks mHandler before posting, so once it is cleared here that check
					// skips message 0 and setAdapter is not called.
					mHandler = null;
				}
			}
		};

		mProgressableTask = new ProgressableTask(this, mProgressableRunnable, R.string.app_name,
				R.string.connection_message, -1);
		mProgressableTask.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Entry 4 of myletao_arrays becomes the title, and the same index goes to setPressView on
		// every resume.
		Utils.setTitle(this, this.getResources().getStringArray(R.array.myletao_arrays)[4]);
		setPressView(4);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each branch follows one pattern: hide the other two lists, swap tabLay's background
		// drawable, give the chosen tab a transparent background with list_text_color text and the
		// other two list_children_text_color with white text, then show the chosen list only if it
		// has entries.
		if (v == leftTab) {
			notReplyList.setVisibility(View.GONE);
			sendBackReplyList.setVisibility(View.GONE);
			tabLay.setBackgroundResource(R.drawable.left_tab);
			leftTab.setTextColor(this.getResources().getColor(R.color.list_text_color));
			rightTab.setBackgroundColor(this.getResources().getColor(R.color.list_children_text_color));
			rightTab.setTextColor(this.getResources().getColor(R.color.white));
			centerTab.setBackgroundColor(this.getResources().getColor(R.color.list_children_text_color));
			centerTab.setTextColor(this.getResources().getColor(R.color.white));
			leftTab.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
			// Before the first successful load me is null, so clicking a tab then shows the
			// empty-state text instead of a list.
			if (me != null && me.getReplied() != null && me.getReplied().size() > 0) {
				view.setVisibility(View.GONE);
				haveReplyList.setVisibility(View.VISIBLE);
			} else {
				// The empty-state text is handed to Utils.setNull along with the activity, and the
				// list itself is hidden.
				Utils.setNull(MyConsultActivity.this, "暂无咨询", null, null, null, 1);
				haveReplyList.setVisibility(View.GONE);
			}
		} else if (v == centerTab) {
			sendBackReplyList.setVisibility(View.GONE);
			haveReplyList.setVisibility(View.GONE);
			tabLay.setBackgroundResource(R.drawable.center_tab);
			leftTab.setBackgroundColor(this.getResources().getColor(R.color.list_children_text_color));
			leftTab.setTextColor(this.getResources().getColor(R.color.white));
			rightTab.setBackgroundColor(this.getResources().getColor(R.color.list_children_text_color));
			rightTab.setTextColor(this.getResources().getColor(R.color.white));
			centerTab.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
			centerTab.setTextColor(this.getResources().getColor(R.color.list_text_color));
			if (me != null && me.getUnReply() != null && me.getUnReply().size() > 0) {
				view.setVisibility(View.GONE);
				notReplyList.setVisibility(View.VISIBLE);
			} else {
				Utils.setNull(MyConsultActivity.this, "暂无未回复咨询", null, null, null, 1);
				notReplyList.setVisibility(View.GONE);
			}
		} else if (v == rightTab) {
			haveReplyList.setVisibility(View.GONE);
			notReplyList.setVisibility(View.GONE);
			tabLay.setBackgroundResource(R.drawable.right_tab);
			leftTab.setBackgroundColor(this.getResources().getColor(R.color.list_children_text_color));
			leftTab.setTextColor(this.getResources().getColor(R.color.white));
			centerTab.setBackgroundColor(this.getResources().getColor(R.color.list_children_text_color));
			centerTab.setTextColor(this.getResources().getColor(R.color.white));
			rightTab.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
			rightTab.setTextColor(this.getResources().getColor(R.color.list_text_color));
			if (me != null && me.getBackReply() != null && me.getBackReply().size() > 0) {
				view.setVisibility(View.GONE);
				sendBackReplyList.setVisibility(View.VISIBLE);
			} else {
				Utils.setNull(MyConsultActivity.this, "暂无退回咨询", null, null, null, 1);
				sendBackReplyList.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Clicks on the three tabs route to onClick above, which tells them apart by comparing the
	 * clicked view with these fields.
	 */
	private void initView() {
		tabLay = (LinearLayout) findViewById(R.id.my_consult_tab_layout);
		view = findViewById(R.id.null_message);
		leftTab = (TextView) findViewById(R.id.my_consult_left_tab_text);
		leftTab.setOnClickListener(this);
		centerTab = (TextView) findViewById(R.id.my_consult_center_tab_text);
		centerTab.setOnClickListener(this);
		rightTab = (TextView) findViewById(R.id.my_consult_right_tab_text);
		rightTab.setOnClickListener(this);
		haveReplyList = (ListView) findViewById(R.id.my_consult_have_reply);
		notReplyList = (ListView) findViewById(R.id.my_consult_not_reply);
		sendBackReplyList = (ListView) findViewById(R.id.my_consult_send_back);
	}

	/**
	 * Runs only from the handler after a successful response. It resets the tab styling toward the
	 * left tab, gives each list a fresh MyConsultAdapter over its part of me, and then decides
	 * what shows first from the replied list alone; the other two lists are left as they are until
	 * their tab is clicked.
	 */
	private void setAdapter() {
		tabLay.setBackgroundResource(R.drawable.left_tab);
		leftTab.setTextColor(this.getResources().getColor(R.color.list_text_color));
		rightTab.setBackgroundColor(this.getResources().getColor(R.color.list_children_text_color));
		rightTab.setTextColor(this.getResources().getColor(R.color.white));
		centerTab.setBackgroundColor(this.getResources().getColor(R.color.list_children_text_color));
		centerTab.setTextColor(this.getResources().getColor(R.color.white));
		haveReplyList.setVisibility(View.VISIBLE);

		haveReplyAdapter = new MyConsultAdapter(me.getReplied(), this);
		haveReplyList.setAdapter(haveReplyAdapter);
		notReplyAdapter = new MyConsultAdapter(me.getUnReply(), this);
		notReplyList.setAdapter(notReplyAdapter);
		sendBackReplyAdapter = new MyConsultAdapter(me.getBackReply(), this);
		sendBackReplyList.setAdapter(sendBackReplyAdapter);

		// Same test as the left tab in onClick: a replied list of size 0, for example, hides the
		// list and passes "暂无咨询" to Utils.setNull.
		if (me != null && me.getReplied() != null && me.getReplied().size() > 0) {
			haveReplyList.setVisibility(View.VISIBLE);
		} else {
			Utils.setNull(MyConsultActivity.this, "暂无咨询", null, null, null, 1);
			haveReplyList.setVisibility(View.GONE);
		}
	}
}
