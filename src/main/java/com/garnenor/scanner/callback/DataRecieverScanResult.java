/*
 * Callback receiving a list of Wi-Fi ScanResult entries through swapData.
 */
package com.garnenor.scanner.callback;

import android.net.wifi.ScanResult;

import java.util.List;

public interface DataRecieverScanResult {
	void swapData(List<ScanResult> iList);
}
