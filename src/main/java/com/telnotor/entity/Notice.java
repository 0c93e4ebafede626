package com.telnotor.entity;

/**
 * A promotion page: its title and body. Both stay null until set.
 */
public class Notice {
	
	private String name;//标题
	private String content;//内容
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
