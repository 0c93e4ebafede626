/*
 * Carries one brand's id, name and logo URL, plus the logo Bitmap. The Bitmap stays null until
 * set, and BrandAdapter shows it in place of its placeholder once it is present.
 */
package com.telnotor.entity;

import android.graphics.Bitmap;

/**
 * One brand with its logo.
 */
public class Brand {
	
	private String id;
	private String name;
	private String imageURL;
	private Bitmap map;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImageURL() {
		return imageURL;
	}
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	public Bitmap getMap() {
		return map;
	}
	public void setMap(Bitmap map) {
		this.map = map;
	}
}
