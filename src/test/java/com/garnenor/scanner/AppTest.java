package com.garnenor.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garnenor.scanner.logger.Logger;
import com.garnenor.scannerpaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Jobs 14 and 15: the about screen, the list following the disk, the exception log. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void appIconOpensAboutScreen() {
		FolderActivity activity = Host.startFromLauncher();
		activity.findViewById(R.id.Folder_appicon).performClick();
		// The click is checked through the intent it started, and the about screen is then built
		// from that same intent.
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
		AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		// The paid image is expected, so the package name here must differ from
		// Constants.APP_PACKAGE_FREE and AboutUsActivity takes its else branch.
		assertEquals(R.drawable.about_us_bg_paid, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.about_us_img)).getDrawable()).getCreatedFromResId());
		assertEquals("[Version 1.0, " + screen.getString(R.string.about_us_copyright_paid) + "]",
				Host.texts(screen.findViewById(R.id.about_us_img).getRootView().findViewById(android.R.id.content)).toString());
	}

	@Test
	public void listFollowsFoldersMadeAndRemovedOnDisk() {
		FolderActivity activity = Host.startFromLauncher();
		File made = Host.folders("Made Outside")[0];
		// Two rows means the row present after launch plus the folder made outside the app;
		// deleting that folder must bring the count back to one with no action in the app.
		Host.waitFor(() -> Host.folderListCount(activity) == 2);
		made.delete();
		Host.waitFor(() -> Host.folderListCount(activity) == 1);
	}

	@Test
	public void exceptionsAreAppendedToTheLog() throws Exception {
		File log = new File(Host.mountStorage(), "GarnenorScanLog.txt");
		// Only the calls with true should reach the file, each written after "Exception: ".
		Logger.writeLog("first failure", true);
		Logger.writeLog("not an exception", false);
		Logger.writeLog("second failure", true);
		String text = new String(Files.readAllBytes(log.toPath()));
		assertTrue(text.contains("Exception: first failure") && text.contains("Exception: second failure"));
		assertTrue(!text.contains("not an exception"));
	}
}
