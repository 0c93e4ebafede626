/*
 * Shows a full-screen splash, makes sure the device has a session, then opens the home screen
 * after a delay. The session singleton is set up with this context; when its id is null, "-1" or
 * empty, a registration request is sent from onCreate and its result code checked at once. If that
 * fails, mFailed blocks the delayed jump and the dialog's button finishes the splash. Otherwise
 * onStart schedules mDelay, and goHome starts TelnotorHomeActivity and finishes the splash.
 */
package com.telnotor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telnotor.http.TelnotorSession;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ToastUtils;

/**
 * 闪屏页
 */
public class SplashActivity extends Activity {
	/**
	 * Delay in milliseconds before goHome runs.
	 */
	private static int DELAY_TIME = 2000;
	private final Handler mHandler = new Handler();
	// Set when registration fails: the error dialog stays and the home screen is not opened.
	private boolean mFailed = false;
	private final Runnable mDelay = new Runnable() {
		public void run() {
			goHome();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash_activity);
		super.onCreate(savedInstanceState);
		boolean mustRegister = false;
		TelnotorSession.Instance(this);
		String sessionId = TelnotorSession.Instance().getSession_id();
		if (sessionId == null || "-1".equals(sessionId) || "".equals(sessionId)) { // 没有有效的会话，需要注册设备
			mustRegister = true;
		}
		if (mustRegister) {
			TelnotorMessage message = new TelnotorMessage(this);
			message.send2Telnotor(); // 发送注册设备的指令
			// 注册失败时弹出对话框提示用户重新启动软件
			if (message.getMessageCode().getMessageCode() != 0) {
				if (sessionId == null || "-1".equals(sessionId) || "".equals(sessionId)) {
					mFailed = true;
					ToastUtils toast = new ToastUtils(this);
					toast.showMessageDialog(R.string.hint_message, "网络错误，请重新启动软件", R.string.submit_message, new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mDelay);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This is posted on every onStart, and onStop clears it.
		if (!mFailed) {
			mHandler.postDelayed(mDelay, DELAY_TIME);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving within the 2000 ms drops the pending jump; coming back waits a full 2000 ms
		// again.
		mHandler.removeCallbacks(mDelay);
	}

	private void goHome() {
		startActivity(new Intent(this, TelnotorHomeActivity.class));
		finish();
	}
}
