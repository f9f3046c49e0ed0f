package com.garnenor.scanner.callback;

/**
 * Callback with a single method, onHandled, that takes no arguments.
 */
public interface HandleCallback {
	
	void onHandled();
}
