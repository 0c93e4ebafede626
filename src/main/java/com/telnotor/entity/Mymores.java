/*
 * Holds four MyMore objects in independent fields, ourNow, ourOther, ourPro and ourdeply, each
 * with a plain getter and setter; nothing links them and any of them may be null.
 */
package com.telnotor.entity;

public class Mymores {
	
	private MyMore ourNow;
	private MyMore ourOther;
	private MyMore ourPro;
	private MyMore ourdeply;
	
	public MyMore getOurdeply() {
		return ourdeply;
	}
	public void setOurdeply(MyMore ourdeply) {
		this.ourdeply = ourdeply;
	}
	public MyMore getOurPro() {
		return ourPro;
	}
	public void setOurPro(MyMore ourPro) {
		this.ourPro = ourPro;
	}
	public MyMore getOurOther() {
		return ourOther;
	}
	public void setOurOther(MyMore ourOther) {
		this.ourOther = ourOther;
	}
	public MyMore getOurNow() {
		return ourNow;
	}
	public void setOurNow(MyMore ourNow) {
		this.ourNow = ourNow;
	}

}
