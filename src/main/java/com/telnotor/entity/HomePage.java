/*
 * Groups home screen content into four lists of TelnotorCMS entries: promotions, categories,
 * category ads and brand guides, per the field comments. Each setter keeps the list reference it
 * is given, and any list stays null until set.
 */
package com.telnotor.entity;

import java.util.List;

public class HomePage {
	private List<TelnotorCMS> promotions;		//首页广告
	private List<TelnotorCMS> categorys;	//首页分类
	private List<TelnotorCMS> cateAds;	//首页产品分类广告
	private List<TelnotorCMS> brandLetaos;	//首页品牌导购
	
	public List<TelnotorCMS> getPromotions() {
		return promotions;
	}
	public void setPromotions(List<TelnotorCMS> promotions) {
		this.promotions = promotions;
	}
	public List<TelnotorCMS> getCategorys() {
		return categorys;
	}
	public void setCategorys(List<TelnotorCMS> categorys) {
		this.categorys = categorys;
	}
	public List<TelnotorCMS> getCateAds() {
		return cateAds;
	}
	public void setCateAds(List<TelnotorCMS> cateAds) {
		this.cateAds = cateAds;
	}
	public List<TelnotorCMS> getBrandLetaos() {
		return brandLetaos;
	}
	public void setBrandLetaos(List<TelnotorCMS> brandLetaos) {
		this.brandLetaos = brandLetaos;
	}
	

}
