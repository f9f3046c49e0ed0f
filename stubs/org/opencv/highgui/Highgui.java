/*
 * Stand-in for OpenCV 2.4's org.opencv.highgui.Highgui, which OpenCV 4 no longer has: the members
 * the app calls, handed on to OpenCV 4's Imgcodecs.
 */
package org.opencv.highgui;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class Highgui {

	public static final int CV_LOAD_IMAGE_COLOR = Imgcodecs.IMREAD_COLOR;

	public static Mat imread(String filename) {
		return Imgcodecs.imread(filename);
	}

	public static Mat imread(String filename, int flags) {
		return Imgcodecs.imread(filename, flags);
	}

	public static boolean imwrite(String filename, Mat img) {
		return Imgcodecs.imwrite(filename, img);
	}
}
