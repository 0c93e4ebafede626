/*
 * Gathers the inputs for paying: a NameValue list, an Address and three PayWay choices for
 * delivery, time and payment method. Each accessor only stores or returns its field, so nothing
 * checks that all choices are set before use.
 */
package com.telnotor.entity;

import java.util.List;

public class PayData {
	
	
	
	private List<NameValue> shoppingIndent;
	private Address address;
	private PayWay diliverWay;
	private PayWay timeWay;
	private PayWay payway;
	
	public List<NameValue> getShoppingIndent() {
		return shoppingIndent;
	}
	public void setShoppingIndent(List<NameValue> shoppingIndent) {
		this.shoppingIndent = shoppingIndent;
	}
	public Address getAddress() {
		return address;
	}
	public void setAddress(Address address) {
		this.address = address;
	}
	public PayWay getDiliverWay() {
		return diliverWay;
	}
	public void setDiliverWay(PayWay diliverWay) {
		this.diliverWay = diliverWay;
	}
	public PayWay getTimeWay() {
		return timeWay;
	}
	public void setTimeWay(PayWay timeWay) {
		this.timeWay = timeWay;
	}
	public PayWay getPayway() {
		return payway;
	}
	public void setPayway(PayWay payway) {
		this.payway = payway;
	}	
}
