/*
 * Holds one coupon with its amounts as strings, so any arithmetic needs them parsed first.
 * startTime has a setter but no getter, while endTime can be read back. Because it is
 * Serializable, a coupon can be passed whole in an Intent extra.
 */
package com.telnotor.entity;

import java.io.Serializable;

/**
 * One coupon: limit is the minimum spend, value the discount.
 */
public class Coupon implements Serializable {
	
	private String id;
	private String value;//优惠金额
	private String limit;//最低消费
	private String startTime;
	private String endTime;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getLimit() {
		return limit;
	}
	public void setLimit(String limit) {
		this.limit = limit;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
