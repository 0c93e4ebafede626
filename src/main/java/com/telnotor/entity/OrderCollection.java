/*
 * Holds one page of orders with the page count and the current page number, both 0 until set.
 * totalNo can be stored but has no getter here.
 */
package com.telnotor.entity;

import java.util.List;

/**
 * One page of the order list.
 */
public class OrderCollection {
	
	private List<Order> orders;
	private int totalNo;
	private int pageCount;
	private int currentPage;
	
	public List<Order> getOrders() {
		return orders;
	}
	public void setOrders(List<Order> orders) {
		this.orders = orders;
	}
	public void setTotalNo(int totalNo) {
		this.totalNo = totalNo;
	}
	public int getPageCount() {
		return pageCount;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
