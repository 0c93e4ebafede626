package com.telnotor.entity;

import android.graphics.Bitmap;

/**
 * A picture URL and, once loaded, its Bitmap. The Bitmap is null until loaded.
 */
public class TelnotorPicture {
	
	private String url;
	private Bitmap img;
	private String id;//颜色对应的商品ID
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Bitmap getImg() {
		return img;
	}
	public void setImg(Bitmap img) {
		this.img = img;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
