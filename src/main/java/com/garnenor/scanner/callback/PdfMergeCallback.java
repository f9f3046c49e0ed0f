package com.garnenor.scanner.callback;

/**
 * Callback receiving one boolean result through its single method, onPdfMergingCompleted.
 */
public interface PdfMergeCallback {
	void onPdfMergingCompleted(boolean iResult);
}
