/*
 * Bundles a product detail page: the core Product, a NameValue price list, three grouped NameValue
 * lists for colours, sizes and product info, two TelnotorPicture lists and recommended products.
 * Fields start null and setters keep the references they receive.
 */
package com.telnotor.entity;

import java.util.List;

public class  ProductDetail {
	
	private Product product;
	
	private List<NameValue> prices;
	
	private ListNameValue colors;
	
	private ListNameValue sizes;
	
	private ListNameValue productInfo;
	
	/**
	 * images and simages are separate lists of the same type; the class does not tie their lengths
	 * or order together, so index i in one need not match index i in the other.
	 */
	private List<TelnotorPicture> images;
	
	private List<TelnotorPicture> simages;
	
	private List<Product> recommend;

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public List<NameValue> getPrices() {
		return prices;
	}

	public void setPrices(List<NameValue> prices) {
		this.prices = prices;
	}

	public ListNameValue getColors() {
		return colors;
	}

	public void setColors(ListNameValue colors) {
		this.colors = colors;
	}

	public ListNameValue getSizes() {
		return sizes;
	}

	public void setSizes(ListNameValue sizes) {
		this.sizes = sizes;
	}

	public ListNameValue getProductInfo() {
		return productInfo;
	}

	public void setProductInfo(ListNameValue productInfo) {
		this.productInfo = productInfo;
	}

	public List<TelnotorPicture> getImages() {
		return images;
	}

	public void setImages(List<TelnotorPicture> images) {
		this.images = images;
	}

	public List<TelnotorPicture> getSimages() {
		return simages;
	}

	public void setSimages(List<TelnotorPicture> simages) {
		this.simages = simages;
	}

	public List<Product> getRecommend() {
		return recommend;
	}

	public void setRecommend(List<Product> recommend) {
		this.recommend = recommend;
	}
	
	
}
