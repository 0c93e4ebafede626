/*
 * Shows app-styled messages: centered custom toasts, and dialogs with one or two buttons built
 * from layouts. Each instance owns a single AlertDialog created in the constructor and reused by
 * every show method. Each show method first shows that dialog and then replaces its window content
 * with a freshly inflated layout, so a later call overwrites the previous message. Buttons without
 * a listener close the dialog, and back() can make the back key also finish the activity.
 */
package com.telnotor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telnotor.activity.R;

/**
 * 提示信息的工具类 
 */
public class ToastUtils {

	/**
	 * One dialog per instance; showing a second message while the first is open reuses the same
	 * window.
	 */
	private AlertDialog dialog;
	private Context context;
	private LayoutInflater inflater;

	public ToastUtils(Context context) {
		this.context = context;
		// Always true for a new instance, since the field starts null; inflater is set here and
		// used by every init method.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(context).create();
			inflater = LayoutInflater.from(context);
		}
	}

	/**
	 * 关闭dialog
	 */
	public void closeDialog() {
		// Does nothing when the dialog is not showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 让Dialog响应返回事件
	 * 
	 * @param activity
	 *            用于关闭页面
	 */
	public void back(final Activity activity) {
		// Only attaches the listener while the dialog is showing, so call it after a show method;
		// on back the dialog closes and the given activity finishes.
		if (dialog != null && dialog.isShowing()) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					activity.finish();
				}
			});
		}
	}

	public void showMessageDialog(int title, int message, int btnName,
			View.OnClickListener btnListener) {
		// show() comes first so the dialog builds its window; setting content afterwards replaces
		// the default alert layout with the custom one.
		dialog.show();
		initDialogView(title, message, btnName, btnListener);
	}

	public void showMessageDialog(int title, String message, int btnName,
			View.OnClickListener btnListener) {
		dialog.show();
		initDialogView(title, message, btnName, btnListener);
	}

	public void showMessageDoubleBtnDialog(int title, int message,
			int leftBtnName, int rightBtnName,
			View.OnClickListener leftBtnListener,
			View.OnClickListener rightBtnListener) {
		dialog.show();
		initDoubleBtnDialogView(title, message, leftBtnName, rightBtnName,
				leftBtnListener, rightBtnListener);
	}

	public void showMessageDoubleBtnDialog(int title, String message,
			int leftBtnName, int rightBtnName,
			View.OnClickListener leftBtnListener,
			View.OnClickListener rightBtnListener) {
		dialog.show();
		initDoubleBtnDialogView(title, message, leftBtnName, rightBtnName,
				leftBtnListener, rightBtnListener);
	}

	public void showToast(Activity context, int content) {
		// content is a string resource id. A plain TextView with the toast background, 20 px side
		// padding and white text becomes the toast view, centered on screen with zero offset and
		// shown for the default short duration.
		Toast toast = new Toast(context);
		TextView tv = new TextView(context);
		tv.setBackgroundResource(R.drawable.toast_background);
		tv.setText(content);
		tv.setPadding(20, 5, 20, 10);
		tv.setTextColor(context.getResources().getColor(R.color.white));
		tv.setGravity(Gravity.CENTER);
		toast.setView(tv);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}

	public void showToast(Activity context, String content) {
		Toast toast = new Toast(context);
		TextView tv = new TextView(context);
		tv.setBackgroundResource(R.drawable.toast_background);
		tv.setText(content);
		tv.setPadding(20, 5, 20, 10);
		tv.setTextColor(context.getResources().getColor(R.color.white));
		tv.setGravity(Gravity.CENTER);
		toast.setView(tv);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private void initDialogView(int title, int message, int btnName,
			View.OnClickListener btnListener) {
		View mView = inflater.inflate(R.layout.dialog_activity, null);
		TextView titleText = (TextView) mView
				.findViewById(R.id.dialog_title_text);
		// Title, message and button name are resource ids resolved through context; an id that
		// does not exist throws Resources.NotFoundException.
		titleText.setText(context.getString(title));
		TextView messageText = (TextView) mView
				.findViewById(R.id.dialog_message_text);
		messageText.setText(context.getString(message));
		Button btn = (Button) mView.findViewById(R.id.dialog_btn);
		btn.setText(context.getString(btnName));
		// A null listener means the button just closes the dialog through closeDialog().
		if (btnListener != null) {
			btn.setOnClickListener(btnListener);
		} else {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeDialog();
				}
			});
		}
		// Content goes on the window rather than through setView, so no default alert frame or
		// buttons remain around the custom layout.
		dialog.getWindow().setContentView(mView);
	}

	private void initDialogView(int title, String message, int btnName,
			View.OnClickListener btnListener) {
		View mView = inflater.inflate(R.layout.dialog_activity, null);
		TextView titleText = (TextView) mView
				.findViewById(R.id.dialog_title_text);
		titleText.setText(context.getString(title));
		TextView messageText = (TextView) mView
				.findViewById(R.id.dialog_message_text);
		// Same layout as the id-based version; only the message text is taken as given.
		messageText.setText(message);
		Button btn = (Button) mView.findViewById(R.id.dialog_btn);
		btn.setText(context.getString(btnName));
		if (btnListener != null) {
			btn.setOnClickListener(btnListener);
		} else {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeDialog();
				}
			});
		}
		dialog.getWindow().setContentView(mView);
	}

	private void initDoubleBtnDialogView(int title, int message,
			int leftBtnName, int rightBtnName,
			View.OnClickListener leftBtnListener,
			View.OnClickListener rightBtnListener) {
		View mView = inflater.inflate(R.layout.dialog_double_btn_activity,
				null);
		TextView titleText = (TextView) mView
				.findViewById(R.id.dialogdoublebtn_title_text);
		titleText.setText(context.getString(title));
		TextView messageText = (TextView) mView
				.findViewById(R.id.dialogdoublebtn_message_text);
		messageText.setText(context.getString(message));
		Button btnLeft = (Button) mView.findViewById(R.id.dialogdoublebtn_left_btn);
		Button btnRight = (Button) mView.findViewById(R.id.dialogdoublebtn_right_btn);
		btnLeft.setText(context.getString(leftBtnName));
		// The left listener is set as given, so a null one leaves the left button with no action,
		// while the right button falls back to closing the dialog.
		btnLeft.setOnClickListener(leftBtnListener);
		btnRight.setText(context.getString(rightBtnName));
		if (rightBtnListener != null) {
			btnRight.setOnClickListener(rightBtnListener);
		} else {
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeDialog();
				}
			});
		}
		
		dialog.getWindow().setContentView(mView);
	}

	private void initDoubleBtnDialogView(int title, String message,
			int leftBtnName, int rightBtnName,
			View.OnClickListener leftBtnListener,
			View.OnClickListener rightBtnListener) {
		View mView = inflater.inflate(R.layout.dialog_double_btn_activity,
				null);
		TextView titleText = (TextView) mView
				.findViewById(R.id.dialogdoublebtn_title_text);
		titleText.setText(context.getString(title));
		TextView messageText = (TextView) mView
				.findViewById(R.id.dialogdoublebtn_message_text);
		// Identical to the id-based two-button version except that the message is used directly.
		messageText.setText(message);
		Button btnLeft = (Button) mView.findViewById(R.id.dialogdoublebtn_left_btn);
		Button btnRight = (Button) mView.findViewById(R.id.dialogdoublebtn_right_btn);
		btnLeft.setText(context.getString(leftBtnName));
		btnLeft.setOnClickListener(leftBtnListener);
		btnRight.setText(context.getString(rightBtnName));
		if (rightBtnListener != null) {
			btnRight.setOnClickListener(rightBtnListener);
		} else {
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeDialog();
				}
			});
		}
		
		dialog.getWindow().setContentView(mView);
	}
}
