/*
 * Stand-in for the UnionPay payment plug-in, which cannot be had here. It never pays: it sends
 * the "com.unionpay.uppay.payResult" broadcast with a failed result, unless a test has set paid.
 */
package com.telnotor.uppay;

import android.app.Activity;
import android.content.Intent;

public class UPayUtil {

	/** only a test sets this */
	public static boolean paid;

	private Activity activity;

	public UPayUtil(Activity activity, String orderTime, String orderId, String orderDesc,
			String amount, String code, String merchantName, String currency, String merchantId,
			String signature) {
		this.activity = activity;
	}

	public void goToPay() {
		Intent intent = new Intent("com.unionpay.uppay.payResult");
		intent.putExtra("pay_result", paid ? "success" : "fail");
		activity.sendBroadcast(intent);
	}
}
