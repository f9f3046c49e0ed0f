/*
 * Forwards every broadcast it receives to the callback without reading the intent, so the
 * registered filter alone decides which storage events arrive.
 */
package com.garnenor.scanner.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnenor.scanner.callback.SDCardChangeCallback;

public class SDCardObserver extends BroadcastReceiver {

	private SDCardChangeCallback mCallback = null;
	
	public SDCardObserver(SDCardChangeCallback iCallback) {
		mCallback = iCallback;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(mCallback != null)
			mCallback.onSDCardChange();
	}
}
