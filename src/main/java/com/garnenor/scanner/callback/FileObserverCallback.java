package com.garnenor.scanner.callback;

/**
 * Callback receiving a single int value through its one method, onChange.
 */
public interface FileObserverCallback {
	void onChange(int i);
}
