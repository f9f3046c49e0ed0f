/*
 * Saves a white 400 by 500 page through the save-as screen and reads back the JPG header for its
 * size. open() writes the page as JPEG where the screen reads it, then starts the screen with the
 * target folder and mattype 0. save() types a name, picks a page size, presses save, waits for the
 * screen to finish and returns size(), which reports width by height.
 */
package com.garnenor.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;

import com.garnenor.scanner.application.CustApplication;
import com.garnenor.scanner.pojo.OptionItem;
import com.garnenor.scanner.util.DialogUtil;
import com.garnenor.scannerpaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Save as on a corrected page of 400 by 500 pixels: the page sizes, a taken name, back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAsTest {

	/**
	 * JUnit makes a new instance for each test, so each test starts with MyScans/Scans made afresh
	 * on mounted storage.
	 */
	private final File folder = Host.folders("Scans")[0];

	/** The save-as screen over a corrected page, as image processing opens it. */
	private SaveAsActivity open() throws Exception {
		// Edge detection, always before this screen, has loaded OpenCV into the process.
		org.opencv.android.OpenCVLoader.initDebug();
		// The 4:5 shape fixes the width each page size gives from its height.
		Bitmap page = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
		page.eraseColor(Color.WHITE);
		// The path is the media file path joined directly with the name, with no separator added.
		try (FileOutputStream out = new FileOutputStream(CustApplication.getOutputMediaFile() + "camimgpers.jpeg")) {
			page.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent intent = new Intent().putExtra("parentfol", folder.getPath()).putExtra("mattype", 0);
		return Robolectric.buildActivity(SaveAsActivity.class, intent).setup().get();
	}

	/** The size of the JPG saved under the name at the page size. */
	private String save(String name, String size) throws Exception {
		SaveAsActivity save = open();
		((EditText) save.findViewById(R.id.save_camera_filename_editText)).setText(name);
		// The size text must match the option's label exactly as listed, stray characters
		// included.
		CameraTest.choose(save, R.id.save_camera_filesize_tView, size);
		save.findViewById(R.id.save_camera_save_btn).performClick();
		// Saving finishes the screen, so finishing marks the write as done.
		Host.waitFor(() -> save.isFinishing());
		return size(name);
	}

	private String size(String name) {
		// Decodes only the header bounds, so no pixels are loaded.
		BitmapFactory.Options size = Host.bounds(new File(folder, name + ".jpg").getAbsolutePath());
		return size.outWidth + "x" + size.outHeight;
	}

	@Test
	public void eachPageSizeGivesItsHeightAt120PixelsAnInch() throws Exception {
		// Height is the page height in inches times 120 and width is height times 400/500, cut
		// down to whole pixels: Legal gives 14 × 120 = 1680 and 1680 × 0.8 = 1344; the card gives
		// 2.2 × 120 = 264 and 211.2 becomes 211.
		assertEquals("1055x1320", save("letter", "Letter (8.5\u201d x 11\u201d)"));
		assertEquals("1122x1403", save("a4", "A4 (21cm x 29.7cm)"));
		assertEquals("377x472", save("receipt", "Receipt (8cm wide)"));
		assertEquals("211x264", save("card", "Business card (3.5\u201dx 2.2\u201d)"));
		assertEquals("1344x1680", save("legal", "Legal (8.5\u201d x 14"));
	}

	@Test
	public void aTakenNameAsksToReplaceOrCancel() throws Exception {
		// A Letter page first takes the name "page", at 1055 by 1320.
		save("page", "Letter (8.5\u201d x 11\u201d)");
		SaveAsActivity again = open();
		((EditText) again.findViewById(R.id.save_camera_filename_editText)).setText("page");
		CameraTest.choose(again, R.id.save_camera_filesize_tView, "A4 (21cm x 29.7cm)");
		again.findViewById(R.id.save_camera_save_btn).performClick();
		// Cancel keeps the first file, so the size is still Letter.
		Host.press(again, "Save", R.id.single_file_replace_cancelBtn);
		assertEquals("1055x1320", size("page"));

		// Saving again brings the "Save" dialog back; replacing overwrites the file with the A4
		// size.
		again.findViewById(R.id.save_camera_save_btn).performClick();
		Host.press(again, "Save", R.id.single_file_replace_single_fileBtn);
		Host.waitFor(() -> again.isFinishing());
		assertEquals("1122x1403", size("page"));
	}

	@Test
	public void aSaveThatCannotWriteSaysSoAndStays() throws Exception {
		SaveAsActivity save = open();
		// File.delete removes a directory only when it is empty; this one is new, so the save has
		// nowhere to write.
		folder.delete();
		save.findViewById(R.id.save_camera_save_btn).performClick();
		// Waits for the failure toast; the screen must then stay open.
		Host.waitFor(() -> "Could not save image.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(save.isFinishing());
	}

	@Test
	public void anOptionChosenIsReportedOnce() throws Exception {
		SaveAsActivity save = open();
		List<String> results = new ArrayList<String>();
		ArrayList<OptionItem> options = new ArrayList<OptionItem>(List.of(new OptionItem("PNG", 901)));
		// The listener records its first two arguments, which shows what the dialog passes back.
		DialogUtil.displayOptionSelectDialog(options, save, (which, text, code) -> results.add(which + " " + text), 90);
		Host.waitFor(() -> true);
		Host.dialog(save, "OPTION").findViewById(R.id.Option_select_Fragment_DoneBtn).performClick();
		Host.waitFor(() -> true);
		// One entry means Done reported once, with -1 first and the option's code 901 second.
		assertEquals(List.of("-1 901"), results);
	}

	@Test
	public void backGoesToImageProcessingOfTheSameFolder() throws Exception {
		SaveAsActivity save = open();
		// Back starts image processing with the same parentfol and finishes this screen.
		save.onBackPressed();
		Intent next = shadowOf(save).getNextStartedActivity();
		assertEquals(ImageProcessingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(folder.getPath(), next.getStringExtra("parentfol"));
		assertTrue(save.isFinishing());
	}
}
