/*
 * Callback reporting one boolean result through onDeleteStatus.
 */
package com.garnenor.scanner.callback;

public interface DeleteCallback {
	void onDeleteStatus(boolean iResult);
}
