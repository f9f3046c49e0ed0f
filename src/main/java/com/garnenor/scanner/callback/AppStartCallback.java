/*
 * Single-method callback that hands its implementer one File through onAppStart.
 */
package com.garnenor.scanner.callback;

import java.io.File;

public interface AppStartCallback {
	void onAppStart(File iFile);
}
