package com.garnenor.scanner.callback;

/**
 * Callback receiving one boolean result through its single method, htmlAvailable.
 */
public interface OnHtmlAvailable {
	void htmlAvailable(boolean result);
}
