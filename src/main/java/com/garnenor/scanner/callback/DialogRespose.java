package com.garnenor.scanner.callback;

/**
 * Callback receiving an int which, a String tag and an int request code.
 */
public interface DialogRespose {
	void onResult(int which,String iTag,int iRequestCode);
}
