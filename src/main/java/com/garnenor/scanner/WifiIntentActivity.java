/*
 * Base activity that opens the Wifi screen for a result and, when that screen returns, passes the
 * name of the currently connected Wifi network to the subclass through onWifiConnection.
 */
package com.garnenor.scanner;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;

import com.garnenor.scanner.application.CustApplication;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.util.WifiUtil;

public abstract class WifiIntentActivity extends FragmentActivity {

	public void displayWifiScreen() {
		Intent intent = new Intent(this,WifiScreenActivity.class);
		// onActivityResult matches this request code to recognise the Wifi screen's return.
		startActivityForResult(intent, Constants.INTENT_RESULT_WIFI);
	}
	@Override 
	protected void onResume() {
		super.onResume();
		CustApplication myApp = (CustApplication) this.getApplication();
		myApp.stopActivityTransitionTimer();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==Constants.INTENT_RESULT_WIFI){
			// The result code is not checked, so the network connected at return time decides the
			// outcome, even if the screen was cancelled.
			String wifi = WifiUtil.getWifiName(this);
			onWifiConnection(wifi);
		}
	}
	
	protected abstract void onWifiConnection(String wifi);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
