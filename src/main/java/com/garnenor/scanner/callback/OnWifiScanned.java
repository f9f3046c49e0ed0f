package com.garnenor.scanner.callback;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * Scan-result callback; WifiBrotcastReciever passes a list, or null when it has no manager.
 */
public interface OnWifiScanned {
	void onScanComplete(List<ScanResult> iList);
}
