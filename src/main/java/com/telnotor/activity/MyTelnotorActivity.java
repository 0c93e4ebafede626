/*
 * Shows the user's account page: the login name and last login time from TelnotorSession at once,
 * then a six-entry menu and account details fetched in the background. getData loads ml through
 * TelnotorMessage and posts message 1. The handler then rebuilds the menu with ml, fills in the
 * level, name and last login, and posts message 2, which fetches the user photo in another task
 * whose message 3 sets the image. Tapping a row opens the screen for that position. Logout runs a
 * background request, and on success returns to the home screen and finishes. mHandler, ml and
 * isSuccess are shared between the background runs and the UI thread.
 */
package com.telnotor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnotor.adapter.MyTelnotorAdapter;
import com.telnotor.entity.MyTelnotor;
import com.telnotor.http.TelnotorSession;
import com.telnotor.message.TelnotorImage;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.ToastUtils;
import com.telnotor.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的乐淘
 *
 */
public class MyTelnotorActivity extends MenuActivity implements
		AdapterView.OnItemClickListener {
	private TextView loginNameText, lastLoginTimeText, vipText;
	private Button logoutBtn;
	private ListView list;
	private MyTelnotorAdapter adapter;
	/**
	 * Screen density from Utils, set in onCreate before setList uses it to size the list.
	 */
	private float density = 0;
	private TelnotorMessage message;
	/**
	 * isClick blocks repeated logout taps while a request is running. It is set back to true only
	 * when logout fails or its progress is cancelled.
	 */
	private boolean isSuccess = false, isClick = true;
	private MyTelnotor ml;
	private ProgressableTask mProgressableTask;
	private ImageView userImg;
	private ToastUtils toast;
	private String[] titleData;
	private List<Integer> imageidData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_telnotor_activity);
		super.onCreate(savedInstanceState);
		density = Utils.getDensity(this);
		initView();
		initData();
		// The menu is built once with ml still null, so it appears before the account details
		// arrive; message 1 builds it again with ml.
		setList();
		getData();
	}

	private void getData() {
		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {
				if (message == null) {
					message = new TelnotorMessage(MyTelnotorActivity.this);
				}

				ml = message.getMyTelnotor();
				// After a cancel, onCancel has cleared mHandler, so a finished load posts nothing.
				if (mHandler != null)
					mHandler.sendEmptyMessage(1);
			}

			@Override
			public void onCancel() {
				if (mHandler != null) {
					mHandler = null;
				}
			}
		};
		mProgressableTask = new ProgressableTask(this, runnable,
				R.string.app_name, -1, -1);
		mProgressableTask.start();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.setTitle(this, R.string.myletao_str);
		setPressView(4);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == logoutBtn) {
			if (isClick) {
				logout();
			}
		}
	}

	private void initView() {

		userImg = (ImageView) findViewById(R.id.myletao_user_image);
		userImg.setImageResource(R.drawable.my_telnotor_user_bg);
		loginNameText = (TextView) findViewById(R.id.myletao_loginname_text);
		loginNameText.setFocusable(true);
		loginNameText.setFocusableInTouchMode(true);
		loginNameText.requestFocus();
		loginNameText.setText(TelnotorSession.Instance().getLoginName());
		lastLoginTimeText = (TextView) findViewById(R.id.myletao_lastlogintime_text);
		lastLoginTimeText.setText(TelnotorSession.Instance().getLastLoginTime());
		vipText = (TextView) findViewById(R.id.myletao_vip_text);
		list = (ListView) findViewById(R.id.myletao_list);
		list.setOnItemClickListener(this);
		logoutBtn = (Button) findViewById(R.id.myletao_logout_btn);
		logoutBtn.setOnClickListener(this);
	}

	private void initData() {
		titleData = getResources().getStringArray(R.array.myletao_arrays);
		imageidData = new ArrayList<Integer>();
		imageidData.add(R.drawable.myletao_myorder_icon);
		imageidData.add(R.drawable.myletao_myfavorite_icon);
		imageidData.add(R.drawable.myletao_mycoupon_icon);
		imageidData.add(R.drawable.myletao_myaddress_icon);
		imageidData.add(R.drawable.myletao_myconsult_icon);
		// The order of these icons must match the order of the myletao_arrays titles and the
		// positions handled in onItemClick.
		imageidData.add(R.drawable.myletao_updatepassword_icon);
	}

	private void setList() {
		adapter = new MyTelnotorAdapter(this, titleData, imageidData, ml);
		list.setAdapter(adapter);
		// Gives the list a fixed height of 57 dp per title, for example 6 × 57 × 1.5 = 513 pixels
		// at density 1.5.
		list.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (titleData.length
						* 57 * density)));
	}

	// 注销
	private void logout() {
		// Cleared before the request starts, so onClick ignores further taps until the result or a
		// cancel sets it back.
		isClick = false;
		if (toast == null) {
			toast = new ToastUtils(MyTelnotorActivity.this);
		}
		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask progressTask) throws IOException,
					Exception {
				if (message == null) {
					message = new TelnotorMessage(MyTelnotorActivity.this);
				}
				isSuccess = message.logout();
				// A cancelled logout posts no result; onCancel has already re-enabled the button.
				if (!progressTask.isCancelled()) {
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancel() {
				isClick = true;
			}
		};
		mProgressableTask = new ProgressableTask(this, runnable,
				R.string.app_name, R.string.connection_message, -1);
		mProgressableTask.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (isSuccess) {
					// On success, the app goes to the home screen, and finish removes this page
					// from the back stack.
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(MyTelnotorActivity.this, TelnotorHomeActivity.class);
					startActivity(intent);
					finish();
					toast.showToast(MyTelnotorActivity.this, R.string.logout_success_message);
				} else {
					Utils.showDialog(MyTelnotorActivity.this, message.getMessageCode().getMessage());
					isClick = true;
				}
				break;
			case 1:
				// The list and details are refreshed only when the request succeeded and returned
				// account data.
				if (message.getMessageCode().getMessageCode() == 0) {
					if (ml != null) {
						setList();
						updateMyTelnotor();
					}

				} else {
					Utils.showDialog(MyTelnotorActivity.this, message.getMessageCode().getMessage());
				}
				break;
			case 2:
				requestPicture();
				break;
			case 3:
				updateUserPhoto();
				break;
			}

		}
	};

	// 获取用户图片
	private void requestPicture() {
		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {
				// Runs only after message 1 has confirmed that ml is set.
				String pictureUrl = ml.getPhoto();

				Bitmap picture = TelnotorImage.getImage(pictureUrl);
				if (picture != null) {
					ml.setUserImg(picture);
				}
				if (mHandler != null) {
					mHandler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onCancel() {
				if (mHandler != null) {
					mHandler = null;
				}

			}

		};
		mProgressableTask = new ProgressableTask(this, runnable,
				R.string.app_name, -1, -1);
		mProgressableTask.start();
	}

	// 更新用户图片
	private void updateUserPhoto() {

		// If the fetch returned no bitmap, the default background image set in initView stays.
		if (ml.getUserImg() != null) {
			userImg.setImageBitmap(ml.getUserImg());
		}
	}

	// 更新我的乐淘
	private void updateMyTelnotor() {

		// The level text is set only when the server sent a level; otherwise the layout's text
		// stays.
		if (ml != null && ml.getLevel() != null) {
			vipText.setText(ml.getLevel());
		}
		loginNameText.setText(ml.getUserName());
		lastLoginTimeText.setText(ml.getLastLogin());
		// Starts the photo fetch only after the text fields are filled from ml.
		mHandler.sendEmptyMessage(2);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Positions 0 to 5 follow the order of the titles and icons set up in initData.
		switch (position) {
		case 0:
			startActivity(new Intent(this, MyOrderActivity.class));
			break;
		case 1:
			startActivity(new Intent(this, MyFavoriteActivity.class));
			break;
		case 2:
			startActivity(new Intent(this, CouponActivity.class));
			break;
		case 3:
			startActivity(new Intent(this,MyAddressActivity.class));
			break;
		case 4:
			startActivity(new Intent(this,MyConsultActivity.class));
			break;
		case 5:
			startActivity(new Intent(this,ModifyPasswordActivity.class));
			break;
		}
	}

}
