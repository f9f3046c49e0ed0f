/*
 * Registers an SDCardObserver for the five storage-state broadcast actions declared below.
 */
package com.garnenor.scanner.util;

import android.content.Context;
import android.content.IntentFilter;

import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.observer.SDCardObserver;

public class BrodcastUtil {
	static final String MEDIA_MOUNTED = "android.intent.action.MEDIA_MOUNTED"; 
	static final String MEDIA_BAD_REMOVAL = "android.intent.action.MEDIA_BAD_REMOVAL"; 
	static final String MEDIA_SCANNER_FINISHED = "android.intent.action.MEDIA_SCANNER_FINISHED"; 
	static final String MEDIA_REMOVED = "android.intent.action.MEDIA_REMOVED"; 
	static final String MEDIA_UNMOUNTED = "android.intent.action.MEDIA_UNMOUNTED"; 
	
	public static void registerSDCardListener(Context iContext , SDCardObserver iCardObserver){
		IntentFilter iIntentFilter = new IntentFilter();
		iIntentFilter.addAction(MEDIA_MOUNTED);
		iIntentFilter.addAction(MEDIA_BAD_REMOVAL);
		iIntentFilter.addAction(MEDIA_SCANNER_FINISHED);
		iIntentFilter.addAction(MEDIA_REMOVED);
		iIntentFilter.addAction(MEDIA_UNMOUNTED);
		// Once a data scheme is set, the filter matches only intents whose data URI uses that
		// scheme. Media broadcasts carry such a URI, so a filter with no matching scheme would
		// receive none of them.
		iIntentFilter.addDataScheme(Constants.SDCARD_INTENT_SCHEME);
		// Nothing here unregisters the receiver; the caller must do that with the same Context.
		iContext.registerReceiver(iCardObserver , iIntentFilter);
	}
}
