/*
 * Callback receiving a CustomFile list plus a boolean passed as isnotify.
 */
package com.garnenor.scanner.callback;

import com.garnenor.scanner.pojo.CustomFile;

import java.util.ArrayList;

public interface DataReciever {
	void swapData(ArrayList<CustomFile> iList,boolean isnotify);
}
