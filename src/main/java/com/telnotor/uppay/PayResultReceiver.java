/*
 * Handles the payment result broadcast. A success result calls a static setPayBack on one of two
 * activities, chosen by whether this receiver is the shared instance. Any other result shows a
 * short toast.
 */
package com.telnotor.uppay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.telnotor.activity.ConfirmOrderActivity;
import com.telnotor.activity.OrderDetailActivity;

/**
 * 接收银联支付结果("com.unionpay.uppay.payResult")。ConfirmOrderActivity 注册共用的 Instance(),
 * OrderDetailActivity 注册自己 new 的实例,支付成功(extra "pay_result" 为 "success")时通知注册它的页面
 */
public class PayResultReceiver extends BroadcastReceiver {

	private static PayResultReceiver instance;

	public static PayResultReceiver Instance() {
		if (instance == null) {
			instance = new PayResultReceiver();
		}
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("success".equals(intent.getStringExtra("pay_result"))) {
			// Identity, not type, picks the target: only the object returned by Instance() reaches
			// ConfirmOrderActivity.
			if (this == instance) {
				ConfirmOrderActivity.setPayBack();
			} else {
				OrderDetailActivity.setPayBack();
			}
		} else {
			Toast.makeText(context, "支付未完成", Toast.LENGTH_SHORT).show();
		}
	}
}
