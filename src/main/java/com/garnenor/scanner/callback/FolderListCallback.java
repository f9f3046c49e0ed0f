package com.garnenor.scanner.callback;

import com.garnenor.scanner.pojo.CustomFile;

import java.util.ArrayList;

/**
 * Callback receiving a CustomFile list through its single method, onListReceived.
 */
public interface FolderListCallback {
	void onListReceived(ArrayList<CustomFile> customFile);
}
