package com.telnotor.entity;

import java.util.List;

/**
 * One section of the "more" screen: a title and its entries.
 */
public class MyMore {
	
	private String name;
	private List<TelnotorCMS> cms;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<TelnotorCMS> getCms() {
		return cms;
	}
	public void setCms(List<TelnotorCMS> cms) {
		this.cms = cms;
	}
}
