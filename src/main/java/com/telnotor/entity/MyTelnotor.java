/*
 * Holds the account screen's data: user name, level, last login time, the photo URL and its loaded
 * Bitmap, and five counters for orders, favourites, coupons, addresses and consultations.
 * AccountTest checks that the counts in the first five rows of the account list come from the
 * server in that order. levelImg has a setter but no getter here.
 */
package com.telnotor.entity;

import android.graphics.Bitmap;

/**
 * The "my account" header and its counters. The counters are Strings, shown as text.
 */
public class MyTelnotor {
	
	private String userName;
	private String photo;//头像URL
	/**
	 * Null until a Bitmap is set. photo is a separate string, and setting one does not fill the
	 * other.
	 */
	private Bitmap userImg;
	private String level;
	private String levelImg;
	private String lastLogin;
	private String orderNum;
	private String favoriteNum;
	private String coupanNum;
	private String addressNum;
	private String consultNum;
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public Bitmap getUserImg() {
		return userImg;
	}
	public void setUserImg(Bitmap userImg) {
		this.userImg = userImg;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setLevelImg(String levelImg) {
		this.levelImg = levelImg;
	}
	public String getLastLogin() {
		return lastLogin;
	}
	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getFavoriteNum() {
		return favoriteNum;
	}
	public void setFavoriteNum(String favoriteNum) {
		this.favoriteNum = favoriteNum;
	}
	public String getCoupanNum() {
		return coupanNum;
	}
	public void setCoupanNum(String coupanNum) {
		this.coupanNum = coupanNum;
	}
	public String getAddressNum() {
		return addressNum;
	}
	public void setAddressNum(String addressNum) {
		this.addressNum = addressNum;
	}
	public String getConsultNum() {
		return consultNum;
	}
	public void setConsultNum(String consultNum) {
		this.consultNum = consultNum;
	}
}
