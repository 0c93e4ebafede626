/*
 * Holds a cart's Product list plus two NameValue lists, shoppingIntent and gifts; all three are
 * stored by the reference the setters receive and stay null until set.
 */
package com.telnotor.entity;

import java.util.List;

public class ShoppingCart {
	
	private List<Product> products;
	
	private List<NameValue> shoppingIntent;
	
	private List<NameValue> gifts;

	public List<NameValue> getGifts() {
		return gifts;
	}

	public void setGifts(List<NameValue> gifts) {
		this.gifts = gifts;
	}

	public List<NameValue> getShoppingIntent() {
		return shoppingIntent;
	}

	public void setShoppingIntent(List<NameValue> shoppingIntent) {
		this.shoppingIntent = shoppingIntent;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	public List<Product> getProducts() {
		return products;
	}
	
	

}
