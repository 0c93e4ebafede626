/*
 * Collects a phone number and password, checks that neither is empty, then runs
 * TelnotorMessage.login inside a ProgressableTask and reports the outcome through mHandler. The
 * request stores its answer in isSuccess and then sends message 0, so the handler reads the result
 * of the attempt that just finished. On success, the screen either returns RESULT_OK to its
 * caller, when opened with a "favorite" or "consult" extra, or moves on to MyTelnotorActivity. On
 * failure it shows the server's message and allows another submit. The find-password and register
 * links open their own screens.
 */
package com.telnotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.ToastUtils;
import com.telnotor.util.Utils;

import java.io.IOException;

public class LoginActivity extends MenuActivity {

	private EditText phoneEdit;
	private EditText passwordEdit;
	private Button loginBtn;
	private TextView findPasswordBtn;
	private TextView registerBtn;
	private TelnotorMessage message;
	private ProgressableTask mProgressableTask;
	private ToastUtils toast;
	private boolean isSuccess = false;
	/**
	 * Guards against repeated submits. login() clears it, and it is set back only when validation
	 * fails, the login is rejected or its progress is cancelled.
	 */
	private boolean isClick = true;

	private boolean isFavorite;
	private boolean isConsult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before super.onCreate, because MenuActivity.onCreate looks up
		// the bottom-menu views at once and would find none without a layout.
		setContentView(R.layout.login_activity);
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.setTitle(this, R.string.login_str);
		// Highlights the "My Telnotor" entry in the bottom menu (index 4 in setPressView).
		setPressView(4);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// super.onClick has already handled any bottom-menu tap, so these comparisons only match
		// this screen's own views.
		if (v == loginBtn) {
			Utils.hideInputMethod(this);
			// The keyboard hides even when the tap is ignored because a login is already running.
			if(isClick)
				login();
		} else if (v == findPasswordBtn) {
			Utils.startActivity(this, FindPasswordActivity.class, false);
		} else if (v == registerBtn) {
			Utils.startActivity(this, RegisterActivity.class, false);
		}
	}

	private void initView() {
		Bundle bundle = getIntent().getExtras();
		// Only the presence of the key matters, not its value. If both keys are present,
		// "favorite" wins, though both lead to the same RESULT_OK return.
		if (bundle != null && bundle.containsKey("favorite")) {
			isFavorite = true;
		} else if (bundle != null && bundle.containsKey("consult")) {
			isConsult = true;
		}

		phoneEdit = (EditText) findViewById(R.id.login_phone_edit);
		passwordEdit = (EditText) findViewById(R.id.login_password_edit);
		loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		findPasswordBtn = (TextView) findViewById(R.id.login_find_password_btn);
		findPasswordBtn.setOnClickListener(this);
		registerBtn = (TextView) findViewById(R.id.login_register_btn);
		registerBtn.setOnClickListener(this);

	}

	private void login() {
		isClick = false;
		if (toast == null) {
			toast = new ToastUtils(this);
		}
		String name = phoneEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		if (Utils.isEmpty(name)) {
			toast.showMessageDialog(R.string.hint_message,
					R.string.login_name_empty_str, R.string.submit_message,
					null);
			isClick = true;
		} else if (Utils.isEmpty(password)) {
			toast.showMessageDialog(R.string.hint_message,
					R.string.login_password_empty_str, R.string.submit_message,
					null);
			isClick = true;
		} else {
			toLogin(name, password);
		}
	}

	private void toLogin(final String name, final String password) {
		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask progressTask) throws IOException,
					Exception {
				// The TelnotorMessage is created once and reused, so the failure branch of the
				// handler reads its message code from the same object that made the request.
				if (message == null) {
					message = new TelnotorMessage(LoginActivity.this);
				}
				isSuccess = message.login(name, password);
				// A cancelled task never delivers its result to the screen.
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
					if (isFavorite) {
						// RESULT_OK tells the caller that opened this screen
						// for a favorite or consult action that login succeeded.
						setResult(RESULT_OK, new Intent());
						finish();
					} else if (isConsult) {
						setResult(RESULT_OK, new Intent());
						finish();
					} else {
						// REORDER_TO_FRONT brings an existing MyTelnotorActivity forward instead
						// of stacking a new copy.
						Utils.startActivityWithParams(LoginActivity.this,
								Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, null,
								MyTelnotorActivity.class, true);
					}
				} else {
					// Shows the message code from the last request and reopens the login button,
					// so the user can correct the input and retry.
					Utils.showDialog(LoginActivity.this, message
							.getMessageCode().getMessage());
					isClick = true;
				}
				break;
			default:
				break;
			}
		}

	};
}
