/*
 * Holds one page of products with its column count, the total number of products, the page count
 * and the current page. All four ints are 0 until set, and getProducts returns the list as given,
 * or null if it was never set.
 */
package com.telnotor.entity;

import java.util.List;

/**
 * One page of a product search or of the favourites.
 */
public class SearchResult {
	
	private List<Product> products;
	private int listCol;//列数
	private int totalNo;
	private int pageCount;
	private int currentPage;
	
	public List<Product> getProducts() {
		return products;
	}
	public void setProducts(List<Product> products) {
		this.products = products;
	}
	public int getListCol() {
		return listCol;
	}
	public void setListCol(int listCol) {
		this.listCol = listCol;
	}
	public int getTotalNo() {
		return totalNo;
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
