/*
 * Holds what is shown for one order: address and phone, prices and amounts, payment fields, status
 * and times, the products bought and the transfer entries. Money values are stored as strings, not
 * numbers, so any arithmetic needs the caller to parse them first. Lists are kept by the reference
 * passed to their setters.
 */
package com.telnotor.entity;

import java.util.List;

public class OrderDetail {

	/**
	 * 订单详情
	 */
	private String addressInfo;
	private String addressName;
	/**
	 * canCancel and needPay are held as strings, not booleans; the class does no parsing, so their
	 * text format is whatever the caller stores.
	 */
	private String canCancel;
	private String couponAmount;//优惠券金额
	private String needPay;
	private String notify_url;
	private String orderId;
	private String orderPrice;
	/**
	 * payUrl, payamount, payment, paymentid, signature and notify_url are stored separately; the
	 * class keeps no link between them, so each must be set on its own.
	 */
	private String payUrl;
	private String payamount;
	private String payment; //支付方式
	private String paymentid;
	private String phone;
	/**
	 * products uses the same Product type as ShoppingCart and ProductDetail, so each entry here
	 * also carries the cart, size and review fields of Product.
	 */
	private List<Product> products;
	private String shippingTime;
	private String signature;//账单系列号
	private String status;
	private String time;
	/**
	 * transfer holds Transfer entries, which are Serializable; OrderDetail itself is not.
	 */
	private List<Transfer> transfer;
	
	public String getPaymentid() {
		return paymentid;
	}
	public void setPaymentid(String paymentid) {
		this.paymentid = paymentid;
	}
	public String getPayamount() {
		return payamount;
	}
	public void setPayamount(String payamount) {
		this.payamount = payamount;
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
	public String getNotify_url() {
		return notify_url;
	}
	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setPayment(String payment) {
		this.payment = payment;
	}
	public String getPayment() {
		return payment;
	}
	public void setCanCancel(String canCancel) {
		this.canCancel = canCancel;
	}
	public String getCanCancel() {
		return canCancel;
	}
	public void setNeedPay(String needPay) {
		this.needPay = needPay;
	}
	public String getNeedPay() {
		return needPay;
	}
	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
	public String getPayUrl() {
		return payUrl;
	}
	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}
	public String getAddressName() {
		return addressName;
	}
	public void setAddressInfo(String addressInfo) {
		this.addressInfo = addressInfo;
	}
	public String getAddressInfo() {
		return addressInfo;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhone() {
		return phone;
	}
	public void setShippingTime(String shippingTime) {
		this.shippingTime = shippingTime;
	}
	public String getShippingTime() {
		return shippingTime;
	}
	public void setProducts(List<Product> products) {
		this.products = products;
	}
	public List<Product> getProducts() {
		return products;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatus() {
		return status;
	}
	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}
	public String getOrderPrice() {
		return orderPrice;
	}
	public void setTransfer(List<Transfer> transfer) {
		this.transfer = transfer;
	}
	public List<Transfer> getTransfer() {
		return transfer;
	}
	public void setCouponAmount(String couponAmount) {
		this.couponAmount = couponAmount;
	}
	public String getCouponAmount() {
		return couponAmount;
	}
	
	
}
