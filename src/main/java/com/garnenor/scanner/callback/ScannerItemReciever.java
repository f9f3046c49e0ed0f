package com.garnenor.scanner.callback;

import com.garnenor.scanner.pojo.ScannerItem;

import java.util.ArrayList;

/**
 * Callback receiving a ScannerItem list through its single method, swapData.
 */
public interface ScannerItemReciever {
	void swapData(ArrayList<ScannerItem> list);
}
