/*
 * Runs the camera path end to end under Robolectric with native graphics. A drawn JPEG of a skewed
 * light page is passed to CameraPicActivity.onPictureTaken, and the started intent opens
 * PaperEdgeDetectionActivity, whose loader finds the page corners. Its correct button cuts the
 * page out and opens ImageProcessingActivity, whose save leads to SaveAsActivity writing the file
 * into the folder. The helpers chain in that order, each building its screen from the intent the
 * previous one started. Back camera info must be registered with ShadowCamera before the camera
 * screen is built, or the screen finishes during setup.
 */
package com.garnenor.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.garnenor.scanner.application.CustApplication;
import com.garnenor.scanner.camera.CameraPicActivity;
import com.garnenor.scannerpaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

/** Jobs 16 and 17: the camera's picture goes to edge detection, which cuts the page out straight. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

	/** A photo of a light page, slightly skewed, on a dark ground. */
	static byte[] pagePhoto() {
		// The page's corners are (210, 110), (610, 100), (620, 500) and (200, 490) on an 800x600
		// ground, and the later size and corner checks are derived from these numbers.
		Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		canvas.drawColor(Color.rgb(30, 30, 30));
		Path page = new Path();
		page.moveTo(210, 110);
		page.lineTo(610, 100);
		page.lineTo(620, 500);
		page.lineTo(200, 490);
		page.close();
		Paint paint = new Paint();
		paint.setColor(Color.rgb(235, 235, 235));
		canvas.drawPath(page, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The photo is handed on as JPEG bytes, the form onPictureTaken receives from a camera.
		photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	/** The camera screen, opened from the checked folder's camera button, with the back camera turned by the degrees. */
	static CameraPicActivity openCamera(int orientation) {
		return cameraScreen(orientation).get();
	}

	private static ActivityController<CameraPicActivity> cameraScreen(int orientation) {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = orientation;
		// Camera id 0 is registered as back-facing with the given orientation; the test that omits
		// this expects the screen to close.
		ShadowCamera.addCameraInfo(0, back);
		ActivityController<CameraPicActivity> screen = Robolectric.buildActivity(CameraPicActivity.class, cameraButton()).setup();
		// Exactly one view must sit in the preview container once the camera is open.
		assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.camera_preview)).getChildCount());
		return screen;
	}

	/** What the checked folder's camera button starts. */
	private static Intent cameraButton() {
		FolderActivity folders = Host.startFromLauncher();
		folders.findViewById(R.id.Folder_Fragment_camera_button).performClick();
		// The folder screen's button is clicked and its started intent, with whatever extras it
		// carries, is replayed into a fresh CameraPicActivity.
		return shadowOf(folders).getNextStartedActivity();
	}

	@Test
	public void withoutABackCameraTheCameraScreenCloses() {
		// No camera info is registered, so setup alone must leave the screen finishing.
		CameraPicActivity camera = Robolectric.buildActivity(CameraPicActivity.class, cameraButton()).setup().get();
		assertTrue(camera.isFinishing());
	}

	@Test
	public void aCaptureAskedBeforeLeavingRunsWhenTheScreenComesBack() {
		ActivityController<CameraPicActivity> screen = cameraScreen(0);
		// Capture is clicked and the screen paused before the delayed focus can run; while paused,
		// the camera field must be null.
		screen.get().findViewById(R.id.button_capture).performClick();
		screen.pause();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(ReflectionHelpers.getField(screen.get(), "mCamera"));
		screen.resume();
		Camera device = ReflectionHelpers.getField(screen.get(), "mCamera");
		// After resume a camera is held again, but focus is requested only once the delay passes,
		// so the capture asked for before pausing runs late rather than at once or never.
		assertFalse(shadowOf(device).hasRequestedAutoFocus());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(shadowOf(device).hasRequestedAutoFocus());
	}

	/** The camera's photo on the edge detection screen, once the page's corners are shown. */
	static PaperEdgeDetectionActivity edges(int orientation, byte[] photo) {
		CameraPicActivity camera = openCamera(orientation);
		// The bytes are passed directly to onPictureTaken, as the camera would after a capture, so
		// no device is needed.
		camera.onPictureTaken(photo, null);
		Intent toEdges = shadowOf(camera).getNextStartedActivity();
		assertEquals(PaperEdgeDetectionActivity.class.getName(), toEdges.getComponent().getClassName());

		// visible() gives the views a layout pass, which the edge screen needs before its loader
		// runs.
		PaperEdgeDetectionActivity edges = Robolectric.buildActivity(PaperEdgeDetectionActivity.class, toEdges).setup().visible().get();
		ViewGroup overlay = (ViewGroup) edges.findViewById(R.id.Edge_customviewlayout);
		// Two children means the photo plus the CustomEdgeView with the corners, which the drag
		// test reaches at index 1.
		Host.waitFor(() -> overlay.getChildCount() == 2);
		return edges;
	}

	/** From the checked folder's camera button to the screen after edge detection. */
	static Intent captureAndCorrect() {
		PaperEdgeDetectionActivity edges = edges(0, pagePhoto());
		edges.findViewById(R.id.correct_btn).performClick();
		// The cut finishes after the click returns, so the test waits for a started intent; peek
		// leaves it in place for getNextStartedActivity.
		Host.waitFor(() -> shadowOf(edges).peekNextStartedActivity() != null);
		return shadowOf(edges).getNextStartedActivity();
	}

	@Test
	public void flashTogglesTheTorchCaptureFocusesFirstAndCloseLeaves() {
		CameraPicActivity camera = openCamera(0);
		Camera device = ReflectionHelpers.getField(camera, "mCamera");
		// Flash modes must be declared supported on the shadow's parameters; the two clicks then
		// switch between torch and off.
		shadowOf(device.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
		camera.findViewById(R.id.button_flash).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, device.getParameters().getFlashMode());
		camera.findViewById(R.id.button_flash).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, device.getParameters().getFlashMode());

		camera.findViewById(R.id.button_capture).performClick();
		// The capture shows the steady-hand toast first, and autofocus is requested only after the
		// delay that idling two seconds covers.
		assertEquals("Please hold your device steady for clear image quality.", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(shadowOf(device).hasRequestedAutoFocus());
		camera.findViewById(R.id.button_close).performClick();
		assertTrue(camera.isFinishing());
	}

	@Test
	public void aSidewaysPhotoWithAnExifTurnReachesEdgeDetectionUpright() throws Exception {
		java.io.File made = java.io.File.createTempFile("sideways", ".jpeg");
		made.deleteOnExit();
		java.nio.file.Files.write(made.toPath(), pagePhoto());
		android.media.ExifInterface exif = new android.media.ExifInterface(made.getPath());
		// EXIF orientation 6 marks the picture as needing a quarter clockwise turn; with camera
		// orientation 90 the saved camimg1.jpeg must be 600x800, not 800x600.
		exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		edges(90, java.nio.file.Files.readAllBytes(made.toPath()));
		BitmapFactory.Options size = Host.bounds(CustApplication.getOutputMediaFile() + "camimg1.jpeg");
		assertEquals("600x800", size.outWidth + "x" + size.outHeight);
		// A corner (x, y) of the 800x600 photo lands at (599 - y, x) after the turn, so (210, 110)
		// becomes (489, 210); the scale factors come from the rescaled copy's size over 600x800.
		size = Host.bounds(com.garnenor.scanner.loader.ImageProcLoader.mImgScaledDestPath);
		// The page's corners turned a quarter clockwise in 600x800, then scaled to the view.
		EdgeRulesTest.assertCorners(size.outWidth / 600.0, size.outHeight / 800.0, 489, 210, 499, 610, 99, 620, 109, 200);
	}

	@Test
	public void dragMovesTheNearestCornerAndBackLeavesEdgeDetection() {
		PaperEdgeDetectionActivity edges = edges(0, pagePhoto());
		CustomEdgeView view = (CustomEdgeView) ((ViewGroup) edges.findViewById(R.id.Edge_customviewlayout)).getChildAt(1);
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		// getPointList returns the view's Point objects, so the one for corner 0 is copied to
		// survive the drag unchanged.
		android.graphics.Point corner = view.getPointList()[2];
		android.graphics.Point other = new android.graphics.Point(view.getPointList()[0]);
		// Just inside the page from the corner, towards its middle.
		int x = corner.x + (other.x + view.getPointList()[1].x + view.getPointList()[3].x - 3 * corner.x) / 30;
		// Each offset is (sum of the other three corners minus three times corner 2) / 30, a tenth
		// of the way from corner 2 to the mean of the others, so the touch falls inside the page
		// and nearest corner 2.
		int y = corner.y + (other.y + view.getPointList()[1].y + view.getPointList()[3].y - 3 * corner.y) / 30;
		int startX = corner.x;
		int startY = corner.y;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - 8, y + 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x - 8, y + 5, 0));
		// A drag of (-8, +5) moves the corner by the same amount from where it was, not onto the
		// touch point, and corner 0 is untouched.
		assertEquals(new android.graphics.Point(startX - 8, startY + 5), view.getPointList()[2]);
		assertEquals(other, view.getPointList()[0]);

		edges.onBackPressed();
		assertTrue(edges.isFinishing());
		// Leaving by back must also remove the scaled copy camimgscale.jpeg.
		assertFalse(new java.io.File(CustApplication.getOutputMediaFile() + "camimgscale.jpeg").exists());
	}

	@Test
	public void aFailedCorrectionLeavesTheCornersAndCanBeTriedAgain() {
		PaperEdgeDetectionActivity edges = edges(0, pagePhoto());
		CustomEdgeView view = (CustomEdgeView) ((ViewGroup) edges.findViewById(R.id.Edge_customviewlayout)).getChildAt(1);
		android.graphics.Point corner = view.getPointList()[2];
		// corner is the view's own Point, so setting its y moves the view's corner with no touch,
		// and bottom keeps the value to put back for the retry.
		int bottom = corner.y;
		// Three corners above the middle: the page can't be cut.
		corner.y = 0;
		android.graphics.Point first = new android.graphics.Point(view.getPointList()[0]);
		edges.findViewById(R.id.correct_btn).performClick();
		Host.waitFor(() -> "Could not correct image perspective.".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure toast the button is enabled again and the other corners are as they
		// were, so the restored corner can be cut on a second click.
		assertTrue(edges.findViewById(R.id.correct_btn).isEnabled());
		assertEquals(first, view.getPointList()[0]);

		corner.y = bottom;
		edges.findViewById(R.id.correct_btn).performClick();
		Host.waitFor(() -> shadowOf(edges).peekNextStartedActivity() != null);
		BitmapFactory.Options size = Host.bounds(CustApplication.getOutputMediaFile() + "camimgpers.jpeg");
		assertTrue(size.outWidth + "x" + size.outHeight, Math.abs(size.outWidth - 400) < 30 && Math.abs(size.outHeight - 390) < 30);
	}

	@Test
	public void edgeDetectionWithoutAReadablePhotoShowsNoCorners() {
		new java.io.File(CustApplication.getOutputMediaFile() + "camimg1.jpeg").delete();
		Intent intent = new Intent().putExtra("degree", 0).putExtra("parentfol", Host.folders("Scans")[0].getPath());
		PaperEdgeDetectionActivity edges = Robolectric.buildActivity(PaperEdgeDetectionActivity.class, intent).setup().visible().get();
		// The loader, started at the first layout, is done once it is destroyed.
		Host.waitFor(() -> (Boolean) ReflectionHelpers.getField(edges, "isLoaded") && edges.getSupportLoaderManager().getLoader(301) == null);
		// With no readable photo only the image child is present and no corner view is added.
		assertEquals(1, ((ViewGroup) edges.findViewById(R.id.Edge_customviewlayout)).getChildCount());
	}

	@Test
	public void processingModesChangeThePictureAndRotateTurnsIt() {
		ImageProcessingActivity process = Robolectric.buildActivity(ImageProcessingActivity.class, captureAndCorrect()).setup().visible().get();
		android.widget.ImageView image = (android.widget.ImageView) process.findViewById(R.id.process_imageView);
		android.widget.SeekBar slider = (android.widget.SeekBar) process.findViewById(R.id.process_seekBar);
		Bitmap shown = shown(image);
		process.findViewById(R.id.process_BlackWhite_Btn).performClick();
		Bitmap blackWhite = shown(image);
		// Black-white must change the shown bitmap, and a slider stop at 5 must change it again.
		assertFalse(shown.sameAs(blackWhite));
		slider.setProgress(5);
		process.onStopTrackingTouch(slider);
		assertFalse(blackWhite.sameAs(shown(image)));

		process.findViewById(R.id.process_Grayscale_Btn).performClick();
		int pixel = shown(image).getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		// Grayscale is checked at the centre pixel, where red, green and blue must be equal.
		assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));

		process.findViewById(R.id.process_Color_Btn).performClick();
		Bitmap colour = shown(image);
		slider.setProgress(30);
		process.onStopTrackingTouch(slider);
		assertFalse(colour.sameAs(shown(image)));

		process.findViewById(R.id.process_Rotate_Btn).performClick();
		// Rotate swaps the shown width and height.
		assertEquals(colour.getWidth() + "x" + colour.getHeight(), shown(image).getHeight() + "x" + shown(image).getWidth());

		process.onBackPressed();
		Intent back = shadowOf(process).getNextStartedActivity();
		assertEquals(PaperEdgeDetectionActivity.class.getName(), back.getComponent().getClassName());
		// Back returns to edge detection carrying the degree the photo came with, here 0.
		assertEquals(0, back.getIntExtra("degree", -1));
	}

	private static Bitmap shown(android.widget.ImageView image) {
		return ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
	}

	@Test
	public void photoIsCutToThePage() {
		Intent next = captureAndCorrect();
		assertEquals(ImageProcessingActivity.class.getName(), next.getComponent().getClassName());
		// The top edge runs 210 to 610 and the bottom 200 to 620, and the sides are 380 and 400
		// tall, hence the expected size of about 400 by 390 with 30 pixels of slack.
		BitmapFactory.Options size = Host.bounds(CustApplication.getOutputMediaFile() + "camimgpers.jpeg");
		// The page is about 400 by 390 pixels in the photo.
		assertTrue(size.outWidth + "x" + size.outHeight, Math.abs(size.outWidth - 400) < 30 && Math.abs(size.outHeight - 390) < 30);
	}

	/** Picks the option with the text in the option dialog and confirms it. */
	static void choose(SaveAsActivity save, int button, String option) {
		save.findViewById(button).performClick();
		// The dialog titled "OPTION" is filled after it opens, so rows are awaited; every row
		// whose text matches is clicked before Done.
		android.app.Dialog dialog = Host.dialog(save, "OPTION");
		android.widget.ListView list = (android.widget.ListView) dialog.findViewById(R.id.Option_select_Fragment_ListView);
		Host.waitFor(() -> list.getChildCount() > 0);
		for (int i = 0; i < list.getChildCount(); i++) {
			android.widget.TextView text = (android.widget.TextView) list.getChildAt(i).findViewById(R.id.Option_select_item_text);
			if (text.getText().toString().equals(option)) {
				text.performClick();
			}
		}
		dialog.findViewById(R.id.Option_select_Fragment_DoneBtn).performClick();
		Host.waitFor(() -> true);
	}

	/** Processes the corrected page and saves it under the name, as the type, at Letter size. */
	private static void processAndSave(String name, String type, String file, String mime) {
		Intent next = captureAndCorrect();
		ImageProcessingActivity process = Robolectric.buildActivity(ImageProcessingActivity.class, next).setup().visible().get();
		process.findViewById(R.id.process_BlackWhite_Btn).performClick();
		process.findViewById(R.id.process_Rotate_Btn).performClick();
		// Black-white and a quarter turn are applied before saving, so the saved page is about 390
		// wide and 400 tall before scaling.
		process.findViewById(R.id.process_Save_Btn).performClick();
		Host.waitFor(() -> shadowOf(process).peekNextStartedActivity() != null);
		Intent toSave = shadowOf(process).getNextStartedActivity();
		assertEquals(SaveAsActivity.class.getName(), toSave.getComponent().getClassName());

		java.io.File folder = new java.io.File(toSave.getStringExtra("parentfol"));
		SaveAsActivity save = Robolectric.buildActivity(SaveAsActivity.class, toSave).setup().get();
		((android.widget.EditText) save.findViewById(R.id.save_camera_filename_editText)).setText(name);
		choose(save, R.id.save_camera_filetype_tView, type);
		save.findViewById(R.id.save_camera_save_btn).performClick();
		Host.waitFor(() -> save.isFinishing());
		BitmapFactory.Options size = Host.bounds(new java.io.File(folder, file).getAbsolutePath());
		assertEquals(mime, size.outMimeType);
		// Letter: 11 inches at 120 pixels an inch high, the width keeping the turned page's shape.
		assertEquals(1320, size.outHeight);
		// The width is checked against 1320 * 390 / 400 = 1287, within 60 pixels.
		assertTrue(String.valueOf(size.outWidth), Math.abs(size.outWidth - 1320 * 390 / 400) < 60);
	}

	@Test
	public void processedPageIsSavedAsPngAndJpgInTheFolder() {
		processAndSave("page", "PNG", "page.png", "image/png");
		// A blank name is saved under "default" with the type's extension.
		processAndSave(" ", "JPG", "default.jpg", "image/jpeg");
	}
}
