package com.telnotor.entity;

import java.util.List;

/**
 * One option group of the checkout: payment way, delivery way or delivery time.
 */
public class PayWay {
	
	private List<NameValue> intent;
	private String isRefresh;//"true": 选择改变时重新计算
	
	public List<NameValue> getIntent() {
		return intent;
	}
	public void setIntent(List<NameValue> intent) {
		this.intent = intent;
	}
	public String getIsRefresh() {
		return isRefresh;
	}
	public void setIsRefresh(String isRefresh) {
		this.isRefresh = isRefresh;
	}
}
