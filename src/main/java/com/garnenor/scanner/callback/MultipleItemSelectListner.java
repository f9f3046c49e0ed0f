package com.garnenor.scanner.callback;

/**
 * Callback receiving one boolean status through its single method, onAnyItemSelect.
 */
public interface MultipleItemSelectListner {
	void onAnyItemSelect(boolean iStatus);
}
