/*
 * Holds a request's numeric result code, its message text and a URL string. The code is 0 before
 * setMessageCode is called, the same value the class comment gives for success.
 */
package com.telnotor.entity;

/**
 * The result of the last request: 0 is success.
 */
public class MessageCode {
	
	private int messageCode;
	private String message;
	private String urlInfo;//升级地址
	
	public int getMessageCode() {
		return messageCode;
	}
	public void setMessageCode(int messageCode) {
		this.messageCode = messageCode;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getUrlInfo() {
		return urlInfo;
	}
	public void setUrlInfo(String urlInfo) {
		this.urlInfo = urlInfo;
	}
}
