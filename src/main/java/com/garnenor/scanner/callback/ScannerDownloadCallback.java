package com.garnenor.scanner.callback;

/**
 * Callback receiving a boxed Boolean result, which callers may pass as null.
 */
public interface ScannerDownloadCallback {
	void onresult(Boolean result);

}
