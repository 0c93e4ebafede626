/*
 * Changes the account password. The fields are checked in order: current password non-empty, new
 * password non-empty, new password 3 to 25 characters, confirmation equal to the new password. The
 * first failed check shows a dialog and stops. Input that passes goes to
 * TelnotorMessage.updatePassword inside a ProgressableTask, which stores isSuccess and then
 * signals the handler. The handler either opens MyTelnotorActivity with a success toast and closes
 * this screen, or shows the server's message.
 */
package com.telnotor.activity;

import android.content.Intent;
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

public class ModifyPasswordActivity extends MenuActivity {

	private EditText originalPassEdit;
	private EditText newPassEdit;
	private EditText newPassConfirmEdit;
	private TextView submitText;
	private ProgressableTask task;
	private TelnotorMessage message;
	private ToastUtils toast;

	private boolean isSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.modify_password_activity);
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title comes from index 5 of the myletao_arrays resource, so that array needs at
		// least six entries or this throws on every resume.
		Utils.setTitle(this, getResources()
				.getStringArray(R.array.myletao_arrays)[5]);
		// Highlights the "My Telnotor" menu entry, the same one the login screen uses.
		setPressView(4);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == submitText) {
			Utils.hideInputMethod(this);
			modifyPassword();
		}
	}

	private void initView() {
		originalPassEdit = (EditText) findViewById(R.id.modifypassword_originalpass_edit);
		newPassEdit = (EditText) findViewById(R.id.modifypassword_newpass_edit);
		newPassConfirmEdit = (EditText) findViewById(R.id.modifypassword_newpassconfirm_edit);
		submitText = (TextView) findViewById(R.id.modifypassword_submit_text);
		submitText.setOnClickListener(this);
	}

	private void modifyPassword() {
		if (toast == null) {
			// The toast is created before any request starts, and the handler relies on this
			// because it calls toast without a null check.
			toast = new ToastUtils(this);
		}

		final String originalPassword = originalPassEdit.getText().toString();
		final String newPassword = newPassEdit.getText().toString();
		String newPasswordConfirm = newPassConfirmEdit.getText().toString();

		if (Utils.isEmpty(originalPassword)) {
			toast.showMessageDialog(R.string.hint_message,
					R.string.modifypassword_original_pass_empty_str,
					R.string.submit_message, null);
		} else if (Utils.isEmpty(newPassword)) {
			toast.showMessageDialog(R.string.hint_message,
					R.string.modifypassword_new_pass_empty_str,
					R.string.submit_message, null);
		} else if (newPassword.length() < 3 || newPassword.length() > 25) {
			toast.showMessageDialog(R.string.hint_message,
					R.string.register_passwordlength_str,
					R.string.submit_message, null);
		} else {
			// 两次输入新密码不一致
			if (newPasswordConfirm == null || !newPasswordConfirm.equals(newPassword)) {
				toast.showMessageDialog(R.string.hint_message,
						R.string.modifypassword_different_pass_str,
						R.string.submit_message, null);
			} else {
				submitPassword(originalPassword, newPassword);
			}
		}
	}

	private void submitPassword(final String originalPassword,
			final String newPassword) {
		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask progressTask) throws IOException,
					Exception {
				if (message == null) {
					message = new TelnotorMessage(ModifyPasswordActivity.this);
				}
				isSuccess = message.updatePassword(originalPassword,
						newPassword);
				// The handler runs only after isSuccess has been written, so it reads this
				// attempt's result. After a cancel, no success navigation or error dialog follows.
				if (!progressTask.isCancelled()) {
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancel() {
			}

		};
		task = new ProgressableTask(this, runnable, R.string.app_name,
				R.string.connection_message, -1);
		task.start();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (isSuccess) {
					Intent intent = new Intent();
					intent.setClass(ModifyPasswordActivity.this,
							MyTelnotorActivity.class);
					startActivity(intent);
					// finish() after startActivity leaves MyTelnotorActivity in place of this
					// screen. finish() only schedules the close, so the toast call that follows
					// still has this activity as its context.
					finish();
					toast.showToast(ModifyPasswordActivity.this, R.string.modify_success_message);
				} else {
					// message is non-null here, because run() creates it before sending message 0.
					toast.showMessageDialog(R.string.hint_message,
							message.getMessageCode().getMessage(),
							R.string.submit_message, null);
				}
				break;
			default:
				break;
			}
		}

	};
}
