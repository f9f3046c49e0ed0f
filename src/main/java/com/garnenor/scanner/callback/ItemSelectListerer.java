package com.garnenor.scanner.callback;

/**
 * Callback receiving one int position through its single method, onSelect.
 */
public interface ItemSelectListerer {
	void onSelect(int iPositon);
}
