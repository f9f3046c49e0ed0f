package com.garnenor.scanner.callback;

/**
 * Callback receiving a single integer error code through onError.
 */
public interface ErrorCallback {
	void onError(int iErrorCode);
}
