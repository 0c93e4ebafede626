/*
 * Holds one page of reviews: the Evaluate entries, with the page count and current page as ints.
 * The review count and the good, middle and bad shares are strings, so a share such as "80%" keeps
 * its percent sign. total and curPage can be set but are not read back here.
 */
package com.telnotor.entity;

import java.util.List;

/**
 * One page of reviews with the share of good, middle and bad ones (e.g. "80%").
 */
public class Evaluates {
	
	private String count;
	private String good;
	private String middle;
	private String bad;
	private int total;
	private int page;//总页数
	private int curPage;
	private List<Evaluate> evaluates;
	
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getGood() {
		return good;
	}
	public void setGood(String good) {
		this.good = good;
	}
	public String getMiddle() {
		return middle;
	}
	public void setMiddle(String middle) {
		this.middle = middle;
	}
	public String getBad() {
		return bad;
	}
	public void setBad(String bad) {
		this.bad = bad;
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
	public List<Evaluate> getEvaluates() {
		return evaluates;
	}
	public void setEvaluates(List<Evaluate> evaluates) {
		this.evaluates = evaluates;
	}
}
