/*
 * Groups brands under one type name. getBrands returns the same list reference given to setBrands,
 * or null if it was never set.
 */
package com.telnotor.entity;

import java.util.List;

/**
 * One brand category and its brands.
 */
public class BrandCollection {
	
	private String brandTypeName;
	private List<Brand> brands;
	
	public String getBrandTypeName() {
		return brandTypeName;
	}
	public void setBrandTypeName(String brandTypeName) {
		this.brandTypeName = brandTypeName;
	}
	public List<Brand> getBrands() {
		return brands;
	}
	public void setBrands(List<Brand> brands) {
		this.brands = brands;
	}
}
