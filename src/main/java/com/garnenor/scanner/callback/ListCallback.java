package com.garnenor.scanner.callback;

import com.garnenor.scanner.pojo.ScannerItem;

import java.util.ArrayList;

/**
 * Callback receiving a ScannerItem list through its single method, onListRecieve.
 */
public interface ListCallback {
	void onListRecieve(ArrayList<ScannerItem> list);
}
