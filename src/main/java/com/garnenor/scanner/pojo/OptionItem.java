/*
 * Pairs a display text and an id, both set at construction, with a selection flag that starts
 * false.
 */
package com.garnenor.scanner.pojo;

public class OptionItem {
	
	private String mText = null;
	private boolean mState = false;
	private int id = 0;
	
	public OptionItem(String txt, int i) {
		this.mText = txt;
		this.id = i;
	}
	public String getmText() {
		return mText;
	}
	public void setmText(String mText) {
		this.mText = mText;
	}
	public boolean ismState() {
		return mState;
	}
	public void setmState(boolean mState) {
		this.mState = mState;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
}
