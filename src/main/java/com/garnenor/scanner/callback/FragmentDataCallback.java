package com.garnenor.scanner.callback;

import java.io.File;

/**
 * Callback receiving one File through its single method, onRecieveFile.
 */
public interface FragmentDataCallback {
	void onRecieveFile(File iFile);
}
