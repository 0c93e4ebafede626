/*
 * Holds one page of consultation entries, each stored as an Evaluate, together with the total
 * count, the page count and the current page. The int fields start at 0 until set.
 */
package com.telnotor.entity;

import java.util.List;

/**
 * One page of consultations.
 */
public class Consults {
	
	private int total;
	private int page;//总页数
	private int curPage;
	private List<Evaluate> consults;
	
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}
	public List<Evaluate> getConsults() {
		return consults;
	}
	public void setConsults(List<Evaluate> consults) {
		this.consults = consults;
	}
}
