/*
 * Broadcast receiver that logs every broadcast it receives. It shows a long toast with the
 * scanner-connected message only when the action is com.garnenor.scanner.APPINBG.
 */
package com.garnenor.scanner.broadcastrecievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.garnenor.scanner.logger.Logger;
import com.garnenor.scannerpaid.R;

public class AppMinimizeReceiver extends BroadcastReceiver {
	private static final String APP_SEND_BACKGROUND ="com.garnenor.scanner.APPINBG";
	

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.writeLog("AppMinimizeReceiver onReceive() : "
						,false);
		// Comparing from the constant's side means an intent with a null action does not throw;
		// that intent, like any other action, is only logged.
		if (APP_SEND_BACKGROUND.equals(intent.getAction())) {
			Toast.makeText(context, R.string.scanner_connected_msg, Toast.LENGTH_LONG).show();
		}
	}

}
