/*
 * Android Handler that calls the HandleCallback's onHandled for messages whose what is 0; other
 * codes, or a null callback, do nothing.
 */
package com.garnenor.scanner.handlers;

import android.os.Handler;
import android.os.Message;

import com.garnenor.scanner.callback.HandleCallback;

public class CustHandler extends Handler{

	public HandleCallback mCallback;

	public CustHandler(HandleCallback iCallback){
		mCallback = iCallback;
	}

	@Override
	public void handleMessage(Message iMsg) {
		if(iMsg.what == 0 && mCallback != null){
			mCallback.onHandled();
		}
		super.handleMessage(iMsg);
	}

}
