package com.garnenor.scanner.callback;

import com.garnenor.scanner.pojo.CustomFile;

import java.util.ArrayList;

/**
 * Callback receiving a CustomFile list through its single method, swapFileData.
 */
public interface FileDataReciever {
	void swapFileData(ArrayList<CustomFile> customFiles);
}
