/*
 * Holds one shipping record: an id, a log string, the express company and its phone field. It
 * implements Serializable without declaring serialVersionUID, so the JVM derives one from the
 * class shape, and adding or renaming fields changes it.
 */
package com.telnotor.entity;

import java.io.Serializable;

public class Transfer implements Serializable{
	private String id;
	private String log;
	private String expressCompany;
	private String expressTel;
	
	
	
	public String getExpressTel() {
		return expressTel;
	}
	public void setExpressTel(String expressTel) {
		this.expressTel = expressTel;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setLog(String log) {
		this.log = log;
	}
	public String getLog() {
		return log;
	}
	public void setExpressCompany(String expressCompany) {
		this.expressCompany = expressCompany;
	}
	public String getExpressCompany() {
		return expressCompany;
	}
}
