/*
 * Stand-in for OpenCV 2.4's org.opencv.highgui.Highgui, which OpenCV 4 no longer has: the members
 * the app calls, handed on to OpenCV 4's Imgcodecs. Pictures are read as stored, as 2.4 read them:
 * OpenCV 4 would turn them by their EXIF orientation, which the app already does itself.
 */
package org.opencv.highgui;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class Highgui {

	public static final int CV_LOAD_IMAGE_COLOR = Imgcodecs.IMREAD_COLOR;

	public static Mat imread(String filename) {
		return imread(filename, CV_LOAD_IMAGE_COLOR);
	}

	public static Mat imread(String filename, int flags) {
		return Imgcodecs.imread(filename, flags | Imgcodecs.IMREAD_IGNORE_ORIENTATION);
	}

	public static boolean imwrite(String filename, Mat img) {
		return Imgcodecs.imwrite(filename, img);
	}
}
