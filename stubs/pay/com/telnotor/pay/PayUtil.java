/*
 * Stand-in for the online payment service's wallet client, which cannot be had here. It never
 * pays: it tells the user the payment was not completed and does not call SuccessCallBack, unless
 * a test has set paid.
 */
package com.telnotor.pay;

import android.app.Activity;
import android.widget.Toast;

public class PayUtil {

	/** only a test sets this */
	public static boolean paid;

	private Activity activity;
	private SuccessCallBack callBack;

	public PayUtil(Activity activity, double price, String orderId, String subject, String body,
			String notifyUrl, SuccessCallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;
	}

	public void goToPay() {
		if (paid) {
			callBack.doSomething();
		} else {
			Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
		}
	}

	public interface SuccessCallBack {
		void doSomething();
	}
}
