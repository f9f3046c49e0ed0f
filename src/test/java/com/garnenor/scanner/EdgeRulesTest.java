/*
 * Checks the pieces edge detection relies on without going through the camera screens.
 * ImageProcLoader runs synchronously on a written photo, its private findLargestSquareInImage is
 * called by reflection on hand-made squares, and PaperEdgeDetectionActivity's private sortCorners
 * is called with its scale fields set by reflection. assertCorners, shared with CameraTest, reads
 * the static sLargestSquarePointList, so it only means something right after a loader run.
 */
package com.garnenor.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.garnenor.scanner.application.CustApplication;
import com.garnenor.scanner.loader.ImageProcLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The rules edge detection rests on: the turn and rescale, the square search, the corner order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeRulesTest {

	@Test
	public void loaderTurnsByTheDegreesRescalesToTheViewAndFindsThePageCorners() throws Exception {
		Host.mountStorage();
		// OpenCV's native library must be loaded before the loader builds any Mat.
		OpenCVLoader.initDebug();
		File photo = new File(CustApplication.getOutputMediaFile(), "photo.jpeg");
		Files.write(photo.toPath(), CameraTest.pagePhoto());
		ImageProcLoader loader = new ImageProcLoader(RuntimeEnvironment.getApplication(), photo.getPath(), 300, 400, 90);
		// loadInBackground is called on the test thread, so its result and files are ready at
		// once.
		assertTrue(loader.loadInBackground());

		BitmapFactory.Options size = Host.bounds(photo.getPath());
		// The loader rewrites the photo file itself, turned by 90 degrees to 600x800.
		assertEquals("600x800", size.outWidth + "x" + size.outHeight);
		size = Host.bounds(ImageProcLoader.mImgScaledDestPath);
		// The scaled copy is 300x400, half the turned photo on each side, hence the 0.5 factors
		// below.
		assertEquals("300x400", size.outWidth + "x" + size.outHeight);
		// The page's corners turned a quarter clockwise in 600x800, then halved.
		assertCorners(0.5, 0.5, 489, 210, 499, 610, 99, 620, 109, 200);
	}

	/** The loader found a corner within 8 px of each given corner (x, y pairs), scaled. */
	static void assertCorners(double scaleX, double scaleY, int... xy) {
		for (int i = 0; i < xy.length; i += 2) {
			// The scale is applied before truncation to int; at 0.5, (489, 210) becomes (244,
			// 105).
			Point corner = new Point((int) (xy[i] * scaleX), (int) (xy[i + 1] * scaleY));
			boolean found = false;
			for (Point point : ImageProcLoader.sLargestSquarePointList) {
				// A corner counts as found when some loader point is within 8 pixels on both axes;
				// the order of the points is not checked.
				found |= Math.abs(point.x - corner.x) <= 8 && Math.abs(point.y - corner.y) <= 8;
			}
			assertTrue(corner + " in " + java.util.Arrays.toString(ImageProcLoader.sLargestSquarePointList), found);
		}
	}

	private static MatOfPoint square(int x, int y, int side) {
		return new MatOfPoint(new org.opencv.core.Point(x, y), new org.opencv.core.Point(x + side, y),
				new org.opencv.core.Point(x + side, y + side), new org.opencv.core.Point(x, y + side));
	}

	@Test
	public void squareSearchKeepsTheLargestAndFailsOnNone() {
		OpenCVLoader.initDebug();
		ImageProcLoader loader = new ImageProcLoader(RuntimeEnvironment.getApplication(), "", 0, 0, 0);
		// The squares' areas are 1600, 8100 and 3600, so the one at (10, 20) with side 90 must
		// win.
		List<MatOfPoint> squares = new ArrayList<MatOfPoint>(List.of(square(5, 5, 40), square(10, 20, 90), square(0, 0, 60)));
		assertTrue(ReflectionHelpers.<Boolean>callInstanceMethod(loader, "findLargestSquareInImage",
				ClassParameter.from(List.class, squares), ClassParameter.from(Mat.class, new Mat())));
		assertEquals(new Point(10, 20), ImageProcLoader.sLargestSquarePointList[0]);
		// Point 0 is that square's first vertex and point 2 the opposite one, (10 + 90, 20 + 90).
		assertEquals(new Point(100, 110), ImageProcLoader.sLargestSquarePointList[2]);
		// An empty list of candidates must return false.
		assertFalse(ReflectionHelpers.<Boolean>callInstanceMethod(loader, "findLargestSquareInImage",
				ClassParameter.from(List.class, new ArrayList<MatOfPoint>()), ClassParameter.from(Mat.class, new Mat())));
	}

	@Test
	public void cornersAreScaledAndOrderedClockwiseFromTopLeft() {
		PaperEdgeDetectionActivity edges = new PaperEdgeDetectionActivity();
		ReflectionHelpers.setField(edges, "scalex", 2.0);
		ReflectionHelpers.setField(edges, "scaley", 3.0);
		Point[] corners = { new Point(90, 80), new Point(10, 12), new Point(8, 85), new Point(95, 10) };
		Point[] sorted = ReflectionHelpers.callInstanceMethod(edges, "sortCorners", ClassParameter.from(Point[].class, corners));
		// With scale 2 and 3, (10, 12) becomes the top left (20, 36), then (95, 10) to (190, 30),
		// (90, 80) to (180, 240) and (8, 85) to (16, 255), clockwise.
		assertArrayEquals(new Point[] { new Point(20, 36), new Point(190, 30), new Point(180, 240), new Point(16, 255) }, sorted);

		// Three corners above the middle: no order, the cut fails.
		Point[] skewed = { new Point(0, 0), new Point(50, 1), new Point(100, 2), new Point(50, 100) };
		try {
			ReflectionHelpers.callInstanceMethod(edges, "sortCorners", ClassParameter.from(Point[].class, skewed));
			throw new AssertionError("sorted a quadrilateral with three top corners");
		} catch (IndexOutOfBoundsException expected) {
		}
	}
}
