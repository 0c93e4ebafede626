/*
 * Holds one order: its id and status, the order and coupon prices as floats, the product count and
 * product list, payment fields and a content message. No field is required: unset strings read as
 * null and unset numbers as 0.
 */
package com.telnotor.entity;

import java.util.List;

/**
 * One order of the order list, or the reply to submitting an order.
 */
public class Order {
	
	private String orderId;
	private String status;
	/**
	 * A float keeps about seven significant digits, so 12345.67 is stored as 12345.669921875,
	 * although Float.toString still prints 12345.67.
	 */
	private float orderPrice;
	private float coupanPrice;
	private int prodNum;
	private List<Product> products;
	private String paymentId;
	private String payUrl;
	private String content;//提示信息
	private String notify_url;
	private String proName;
	private String proBody;
	private String signature;
	private String time;
	
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public float getOrderPrice() {
		return orderPrice;
	}
	public void setOrderPrice(float orderPrice) {
		this.orderPrice = orderPrice;
	}
	/**
	 * coupanPrice, paymentId and payUrl have setters but no getters in this class.
	 */
	public void setCoupanPrice(float coupanPrice) {
		this.coupanPrice = coupanPrice;
	}
	public int getProdNum() {
		return prodNum;
	}
	public void setProdNum(int prodNum) {
		this.prodNum = prodNum;
	}
	public List<Product> getProducts() {
		return products;
	}
	public void setProducts(List<Product> products) {
		this.products = products;
	}
	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}
	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getNotify_url() {
		return notify_url;
	}
	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}
	public String getProName() {
		return proName;
	}
	public void setProName(String proName) {
		this.proName = proName;
	}
	public String getProBody() {
		return proBody;
	}
	public void setProBody(String proBody) {
		this.proBody = proBody;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
