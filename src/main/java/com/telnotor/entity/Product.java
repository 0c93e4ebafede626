/*
 * Describes one product as used in lists, carts, orders and details: identity, several integer
 * prices, stock and status text, size fields, promotion ids, review fields and an in-memory
 * Bitmap. All accessors are plain field reads and writes except setPromotionPrice, which takes a
 * Float and narrows it to int.
 */
package com.telnotor.entity;

import android.graphics.Bitmap;

public class Product {
	
	private String id;
	private String name;
	/**
	 * These price fields are int, so any fractional amount must be dealt with before it is stored.
	 */
	private int telnotorPrice;//活动
	private int marketPrice;//原价
	private int discountType;//优惠
	private int discountPrice;//优惠
	private String imgUrl;
	/**
	 * num is an Integer, not int, so it is null until set, and unboxing it into an int then throws
	 * NullPointerException.
	 */
	private Integer num;//购买数量
	private String size;//尺码
	/**
	 * hasStock, status, hasdes and cancomment are strings, not booleans; the class does not parse
	 * them.
	 */
	private String hasStock;//库存
	private String status;//状态
	private String parentId;//父ID号
	private String priceName;//价格类别
	private String promId;//活动ID
	private String parentSize;//对应大小
	private int promotionPrice;//活动
	private int promotionType;//优惠
	private String score;//orderpro 评分
	private String assess;//评论
	private String hasdes;//是否有评论
	private String cancomment;
	
	/**
	 * pirture holds a decoded Bitmap beside the imgUrl string; neither is filled from the other
	 * here.
	 */
	private Bitmap pirture;
	
	/**
	 * sizeA, sizetable and sizename are three independent strings, separate from size and
	 * parentSize above.
	 */
	private String sizeA;	
	private String sizetable;	
	private String sizename;
	
	
	
	public String getCancomment() {
		return cancomment;
	}
	public void setCancomment(String cancomment) {
		this.cancomment = cancomment;
	}
	public String getSizename() {
		return sizename;
	}
	public void setSizename(String sizename) {
		this.sizename = sizename;
	}
	public String getPriceName() {
		return priceName;
	}
	public void setPriceName(String priceName) {
		this.priceName = priceName;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getPromId() {
		return promId;
	}
	public void setPromId(String promId) {
		this.promId = promId;
	}
	public String getParentSize() {
		return parentSize;
	}
	public void setParentSize(String parentSize) {
		this.parentSize = parentSize;
	}
	public String getSizeA() {
		return sizeA;
	}
	
	public String getSizetable() {
		return sizetable;
	}
	public void setSizetable(String sizetable) {
		this.sizetable = sizetable;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getAssess() {
		return assess;
	}
	public void setAssess(String assess) {
		this.assess = assess;
	}
	public String getHasdes() {
		return hasdes;
	}
	public void setHasdes(String hasdes) {
		this.hasdes = hasdes;
	}
	public void setSizeA(String sizeA) {
		this.sizeA = sizeA;
	}
	public Bitmap getPirture() {
		return pirture;
	}
	public void setPirture(Bitmap pirture) {
		this.pirture = pirture;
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
	public void setTelnotorPrice(int telnotorPrice) {
		this.telnotorPrice = telnotorPrice;
	}
	public int getTelnotorPrice() {
		return telnotorPrice;
	}
	public void setMarketPrice(int marketPrice) {
		this.marketPrice = marketPrice;
	}
	public int getMarketPrice() {
		return marketPrice;
	}
	public void setDiscountType(int discountType) {
		this.discountType = discountType;
	}
	public int getDiscountType() {
		return discountType;
	}
	public void setDiscountPrice(int discountPrice) {
		this.discountPrice = discountPrice;
	}
	public int getDiscountPrice() {
		return discountPrice;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setNum(Integer num) {
		this.num = num;
	}
	public Integer getNum() {
		return num;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getSize() {
		return size;
	}
	public void setHasStock(String hasStock) {
		this.hasStock = hasStock;
	}
	public String getHasStock() {
		return hasStock;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatus() {
		return status;
	}
	public void setPromotionType(int promotionType) {
		this.promotionType = promotionType;
	}
	public int getPromotionType() {
		return promotionType;
	}
	/**
	 * intValue truncates toward zero, so 19.9f is stored as 19 and -2.5f as -2; passing null
	 * throws NullPointerException. The getter returns int, so the fraction cannot be recovered.
	 */
	public void setPromotionPrice(Float promotionPrice) {
		this.promotionPrice = promotionPrice.intValue();
	}
	public int getPromotionPrice() {
		return promotionPrice;
	}
	
	
}
