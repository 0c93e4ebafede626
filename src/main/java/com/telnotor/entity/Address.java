/*
 * Holds one delivery address as plain strings, with the names and their ids side by side for
 * province, city and area. Because it is Serializable, a whole instance can travel in an Intent
 * extra or a Bundle. No field is checked or given a default, so each stays null until its setter
 * is called.
 */
package com.telnotor.entity;

import java.io.Serializable;

/**
 * One delivery address.
 */
public class Address implements Serializable {
	
	private String id;
	private String name;
	private String mobile;
	private String province;
	private String city;
	private String area;
	/**
	 * Each id runs beside its name above, one pair per level: province, city and area. Setting one
	 * does not change the other.
	 */
	private String provinceId;
	private String cityId;
	private String areaId;
	private String address;//街道地址
	private String postal;
	private String email;
	private String isReflash;//"true": 地址改变时重新计算
	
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
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * postal and email have setters but no getters in this class.
	 */
	public void setPostal(String postal) {
		this.postal = postal;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getIsReflash() {
		return isReflash;
	}
	public void setIsReflash(String isReflash) {
		this.isReflash = isReflash;
	}
}
