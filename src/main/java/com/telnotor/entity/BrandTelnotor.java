/*
 * Holds the data for one brand display: background image URL and colour, a link, two Bitmap
 * fields, a font colour, and two lists of TelnotorCMS entries. Every accessor only reads or writes
 * its field, so lists passed to setPromotion and setBrand are kept by reference, and any field
 * stays null until set.
 */
package com.telnotor.entity;

import android.graphics.Bitmap;

import java.util.List;

public class BrandTelnotor {
	/**
	 * Kept apart from bgImg: nothing here fills one from the other, so code that decodes bgImg
	 * must store the result through setBgBitmap itself.
	 */
	private Bitmap bgBitmap;
	private String bgImg;//品牌大图; 
	private String bgColor;//大图背景色; 
	private String itemUrl;//品牌链接; 
	private Bitmap itemImg;//品牌图标;
	private String frontColor;//字体色; 
	private List<TelnotorCMS> promotion;//优惠活动; 
	private List<TelnotorCMS> brand;//品牌馆; 
	
	public Bitmap getBgBitmap() {
		return bgBitmap;
	}
	public void setBgBitmap(Bitmap bgBitmap) {
		this.bgBitmap = bgBitmap;
	}
	public String getBgImg() {
		return bgImg;
	}
	public void setBgImg(String bgImg) {
		this.bgImg = bgImg;
	}
	public String getBgColor() {
		return bgColor;
	}
	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}
	public String getItemUrl() {
		return itemUrl;
	}
	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}
	public Bitmap getItemImg() {
		return itemImg;
	}
	public void setItemImg(Bitmap itemImg) {
		this.itemImg = itemImg;
	}
	public String getFrontColor() {
		return frontColor;
	}
	public void setFrontColor(String frontColor) {
		this.frontColor = frontColor;
	}
	public List<TelnotorCMS> getPromotion() {
		return promotion;
	}
	public void setPromotion(List<TelnotorCMS> promotion) {
		this.promotion = promotion;
	}
	public List<TelnotorCMS> getBrand() {
		return brand;
	}
	public void setBrand(List<TelnotorCMS> brand) {
		this.brand = brand;
	}
	
}
