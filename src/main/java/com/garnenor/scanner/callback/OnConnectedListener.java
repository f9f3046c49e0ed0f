package com.garnenor.scanner.callback;

/**
 * Callback receiving a Wi-Fi network name; ConnectionListener calls it on each broadcast.
 */
public interface OnConnectedListener {
	void onConnectedListener(String iWifiName);
}
