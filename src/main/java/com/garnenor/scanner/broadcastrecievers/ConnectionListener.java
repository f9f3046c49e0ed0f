/*
 * Broadcast receiver that, on each broadcast, reads the current Wi-Fi network name through
 * WifiUtil and passes it to the OnConnectedListener given at construction. The callback fires only
 * when both constructor arguments are non-null. The WifiManager is used here only in that null
 * check.
 */
package com.garnenor.scanner.broadcastrecievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.garnenor.scanner.callback.OnConnectedListener;
import com.garnenor.scanner.util.WifiUtil;

public class ConnectionListener extends BroadcastReceiver{
	private OnConnectedListener mConnectedListener;
	private WifiManager mManager;
	
	public ConnectionListener(OnConnectedListener iConnectedListener,WifiManager iManager) {
		mConnectedListener=iConnectedListener;
		mManager=iManager;
	}

	@Override
	public void onReceive(Context iContext, Intent iIntent) {
		if (mManager != null && mConnectedListener!=null) {
			String iWifiName = WifiUtil.getCurrentWifiName(iContext);
			mConnectedListener.onConnectedListener(iWifiName);
		}
	}

}
