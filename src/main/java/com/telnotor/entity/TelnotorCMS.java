/*
 * Describes one content entry: id, name, a data string passed on to a detail page per its field
 * comment, image URL, Bitmap, method, category and count strings, and two flags with a wap URL.
 * Accessors only read or write fields.
 */
package com.telnotor.entity;

import android.graphics.Bitmap;

public class TelnotorCMS {
	private String id;	//编号
	private String name;//名称
	private String data;// 数据: 到详情页,需要的数据 
	private String img;//商品图片; 
	private Bitmap pirture;
	private String method;//跳转方法; 
	private String cate;//分类名; 
	/**
	 * num is a string, not a number, so counts must be parsed by the caller.
	 */
	private String num;//次数;
	
	private boolean ismiao;//是否秒杀
	
	/**
	 * iswap and wapUrl are set separately; nothing here keeps wapUrl non-null when iswap is true.
	 */
	private boolean iswap;//是否有wap数据
	private String wapUrl;//wap数据URL 
	
	public String getWapUrl() {
		return wapUrl;
	}
	public void setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
	}
	public boolean isIswap() {
		return iswap;
	}
	public void setIswap(boolean iswap) {
		this.iswap = iswap;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getData() {
		return data;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getImg() {
		return img;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getMethod() {
		return method;
	}
	public void setIsmiao(boolean ismiao) {
		this.ismiao = ismiao;
	}
	public boolean isIsmiao() {
		return ismiao;
	}
	public void setPirture(Bitmap pirture) {
		this.pirture = pirture;
	}
	public Bitmap getPirture() {
		return pirture;
	}
	public void setCate(String cate) {
		this.cate = cate;
	}
	public String getCate() {
		return cate;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getNum() {
		return num;
	}
}
