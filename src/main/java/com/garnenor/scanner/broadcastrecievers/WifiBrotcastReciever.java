/*
 * Broadcast receiver that hands Wi-Fi scan results to an OnWifiScanned listener on each broadcast.
 * It passes the manager's getScanResults() list, or null when it was built without a manager.
 */
package com.garnenor.scanner.broadcastrecievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.garnenor.scanner.callback.OnWifiScanned;

public class WifiBrotcastReciever extends BroadcastReceiver {
	private OnWifiScanned mOnWifiScanned;
	private WifiManager mWifiManager;

	public WifiBrotcastReciever(OnWifiScanned iOnWifiScanned,
			WifiManager iWifiManager) {
		mOnWifiScanned = iOnWifiScanned;
		mWifiManager = iWifiManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The listener itself is not null-checked, so one must be supplied to the constructor.
		if (mWifiManager != null) {
			mOnWifiScanned.onScanComplete(mWifiManager.getScanResults());
		} else {
			mOnWifiScanned.onScanComplete(null);
		}

	}
}
