package com.garnenor.scanner.callback;

/**
 * Callback receiving one boolean result through its single method, onWifiResult.
 */
public interface OnWifiConnectionAttempted {
	void onWifiResult(boolean iResult);
}
