package com.garnenor.scanner.callback;

import android.os.Message;

import com.garnenor.scanner.pojo.CustomFile;

/**
 * Three-method callback: a Message, an argument-less info request, and a CustomFile with a String.
 */
public interface HandleFolderSelectionCallback {
	void onHandledFolder(Message message);
	void onShowInfo();
	void showCopyReplaceDialog(CustomFile iCustomFile, String string);
}
