/*
 * Holds a slider's maximum, current and minimum values, all zero until set. The setters do not
 * check that the current value lies between the other two.
 */
package com.garnenor.scanner.pojo;

public class SliderDetails {


	private int max_value = 0;
	private int current_value = 0;
	private int min_value = 0;

	public int getMax_value() {
		return max_value;
	}

	public void setMax_value(int max_value) {
		this.max_value = max_value;
	}

	public int getCurrent_value() {
		return current_value;
	}

	public void setCurrent_value(int current_value) {
		this.current_value = current_value;
	}

	public int getMin_value() {
		return min_value;
	}

	public void setMin_value(int min_value) {
		this.min_value = min_value;
	}

}
