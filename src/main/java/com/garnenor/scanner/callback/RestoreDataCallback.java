package com.garnenor.scanner.callback;

/**
 * Callback with a single method, onRestoreData, that takes no arguments.
 */
public interface RestoreDataCallback {
	void onRestoreData();
}
