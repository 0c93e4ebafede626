/*
 * Pairs a list of NameValue entries with a group name; ProductDetail uses it for colours, sizes
 * and product info.
 */
package com.telnotor.entity;

import java.util.List;

public class ListNameValue {
	
	private List<NameValue> collection;
	private String groupName;
	
	public void setCollection(List<NameValue> collection) {
		this.collection = collection;
	}
	public List<NameValue> getCollection() {
		return collection;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupName() {
		return groupName;
	}
}
