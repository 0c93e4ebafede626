/*
 * Holds one review or consultation as strings: title, score, author name, info, content and reply.
 * isuse can be set but has no getter. AccountTest checks that a list row bound to an Evaluate
 * whose reply is null shows an empty reply, even when that row last showed one with a reply.
 */
package com.telnotor.entity;

/**
 * One review or consultation of a product, or one of the user's own consultations.
 */
public class Evaluate {
	
	private String title;
	private String score;//评分,如 "80%"
	private String name;
	private String info;//含日期
	private String content;
	private String reply;//为空表示未回复
	private String isuse;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getReply() {
		return reply;
	}
	public void setReply(String reply) {
		this.reply = reply;
	}
	public void setIsuse(String isuse) {
		this.isuse = isuse;
	}
}
