/*
 * Holds one category entry: its name, image URL and the Bitmap loaded from it, plus type, data and
 * product-number strings kept as given. CategoryAdapter reads only the name and the Bitmap,
 * showing a loading icon while the Bitmap is null.
 */
package com.telnotor.entity;

import android.graphics.Bitmap;

/**
 * One category row: name, picture and the data used to open it.
 */
public class Category {
	
	private String id;
	private String name;
	private String imageUrl;
	private String data;
	private String type;//cate
	private String productNO;
	private Bitmap bitmap;
	
	/**
	 * id and productNO can be set but are not read back by any getter here.
	 */
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setProductNO(String productNO) {
		this.productNO = productNO;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
