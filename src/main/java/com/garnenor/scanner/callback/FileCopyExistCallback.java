package com.garnenor.scanner.callback;

import com.garnenor.scanner.pojo.CustomFile;

import java.util.ArrayList;

/**
 * Two-method callback: onFileExist takes a CustomFile list; onDoneFileCopy takes nothing.
 */
public interface FileCopyExistCallback {
	void onFileExist(ArrayList<CustomFile> fileIfExist);
	void onDoneFileCopy();
}
