package com.garnenor.scanner.callback;

/**
 * Callback receiving one boolean result through its single method, onSendStatus.
 */
public interface SendCallback {
	void onSendStatus(boolean result);
}
