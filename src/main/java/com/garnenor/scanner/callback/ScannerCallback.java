package com.garnenor.scanner.callback;

/**
 * Two-method callback: onStartLoading takes an int message value, onEndLoading takes nothing.
 */
public interface ScannerCallback {
	void onStartLoading(int msg);
	void onEndLoading();
}
