package com.garnenor.scanner;

import static org.junit.Assert.assertEquals;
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
import android.view.ViewGroup;

import com.garnenor.scanner.application.CustApplication;
import com.garnenor.scanner.camera.CameraPicActivity;
import com.garnenor.scannerpaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/** Jobs 16 and 17: the camera's picture goes to edge detection, which cuts the page out straight. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

	/** A photo of a light page, slightly skewed, on a dark ground. */
	static byte[] pagePhoto() {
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
		photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	/** From the checked folder's camera button to the screen after edge detection. */
	static Intent captureAndCorrect() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		FolderActivity folders = Host.startFromLauncher();
		folders.findViewById(R.id.Folder_Fragment_camera_button).performClick();
		Intent toCamera = shadowOf(folders).getNextStartedActivity();
		CameraPicActivity camera = Robolectric.buildActivity(CameraPicActivity.class, toCamera).setup().get();
		assertEquals(1, ((ViewGroup) camera.findViewById(R.id.camera_preview)).getChildCount());
		camera.onPictureTaken(pagePhoto(), null);
		Intent toEdges = shadowOf(camera).getNextStartedActivity();
		assertEquals(PaperEdgeDetectionActivity.class.getName(), toEdges.getComponent().getClassName());

		PaperEdgeDetectionActivity edges = Robolectric.buildActivity(PaperEdgeDetectionActivity.class, toEdges).setup().visible().get();
		ViewGroup overlay = (ViewGroup) edges.findViewById(R.id.Edge_customviewlayout);
		Host.waitFor(() -> overlay.getChildCount() == 2);
		edges.findViewById(R.id.correct_btn).performClick();
		Host.waitFor(() -> shadowOf(edges).peekNextStartedActivity() != null);
		return shadowOf(edges).getNextStartedActivity();
	}

	@Test
	public void photoIsCutToThePage() {
		Intent next = captureAndCorrect();
		assertEquals(ImageProcessingActivity.class.getName(), next.getComponent().getClassName());
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(CustApplication.getOutputMediaFile() + "camimgpers.jpeg", size);
		// The page is about 400 by 390 pixels in the photo.
		assertTrue(size.outWidth + "x" + size.outHeight, Math.abs(size.outWidth - 400) < 30 && Math.abs(size.outHeight - 390) < 30);
	}

	/** Picks the option with the text in the option dialog and confirms it. */
	private static void choose(SaveAsActivity save, int button, String option) {
		save.findViewById(button).performClick();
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
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(new java.io.File(folder, file).getAbsolutePath(), size);
		assertEquals(mime, size.outMimeType);
		// Letter: 11 inches at 120 pixels an inch high, the width keeping the turned page's shape.
		assertEquals(1320, size.outHeight);
		assertTrue(String.valueOf(size.outWidth), Math.abs(size.outWidth - 1320 * 390 / 400) < 60);
	}

	@Test
	public void processedPageIsSavedAsPngAndJpgInTheFolder() {
		processAndSave("page", "PNG", "page.png", "image/png");
		processAndSave(" ", "JPG", "default.jpg", "image/jpeg");
	}
}
