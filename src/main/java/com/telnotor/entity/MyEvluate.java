/*
 * Carries three separate lists of Evaluate objects named replied, unReply and backReply; each
 * accessor only reads or writes its list, which stays null until set.
 */
package com.telnotor.entity;

import java.util.List;

public class MyEvluate {
	
	private List<Evaluate> replied;
	
	private List<Evaluate> unReply;
	
	private List<Evaluate> backReply;

	public List<Evaluate> getReplied() {
		return replied;
	}

	public void setReplied(List<Evaluate> replied) {
		this.replied = replied;
	}

	public List<Evaluate> getUnReply() {
		return unReply;
	}

	public void setUnReply(List<Evaluate> unReply) {
		this.unReply = unReply;
	}

	public List<Evaluate> getBackReply() {
		return backReply;
	}

	public void setBackReply(List<Evaluate> backReply) {
		this.backReply = backReply;
	}
	
}
