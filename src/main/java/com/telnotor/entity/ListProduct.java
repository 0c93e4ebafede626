package com.telnotor.entity;

import java.util.List;

/**
 * A list of products with its column count.
 */
public class ListProduct {
	
	private List<Product> products;
	private int listCol;//列数
	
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
}
