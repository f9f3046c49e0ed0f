/*
 * Stand-in for OpenCV's Android-only org.opencv.android.OpenCVLoader: initDebug loads the native
 * library that org.openpnp:opencv carries for this machine.
 */
package org.opencv.android;

import nu.pattern.OpenCV;

public class OpenCVLoader {

	public static boolean initDebug() {
		try {
			OpenCV.loadLocally();
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}
}
