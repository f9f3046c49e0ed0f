package com.garnenor.scanner.callback;

/**
 * Callback with a single method, onSDCardChange, that takes no arguments.
 */
public interface SDCardChangeCallback {
	void onSDCardChange();
}
