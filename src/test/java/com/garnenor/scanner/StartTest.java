/*
 * Runs the paid build's start: once through Host.startFromLauncher, and once through a splash
 * built directly and recreated during its wait.
 */
package com.garnenor.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.garnenor.scanner.pojo.CustomFile;
import com.garnenor.scannerpaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The paid app's start: launcher, splash (also when recreated), the folder screen with the camera button. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensFolderScreenWithCamera() {
		Host.mountStorage();
		FolderActivity activity = Host.startFromLauncher();
		ListView list = (ListView) activity.findViewById(R.id.Folder_Fragment_ListView);
		// On fresh storage the first listed folder is "Default Folder".
		assertEquals("Default Folder", ((CustomFile) list.getAdapter().getItem(0)).getmFile().getName());
		// The paid screen shows the camera button and hides the connect layout.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.Folder_Fragment_camera_button).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.Folder_Fragment_Connect_layout).getVisibility());
	}

	@Test
	public void splashRecreatedDuringItsWaitStillOpensTheFolderScreenOnce() {
		Host.mountStorage();
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		// One second into the splash's wait the activity is recreated; two more seconds then let
		// the wait run out.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		SplashScreenActivity again = splash.recreate().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(again.isFinishing());
		// getNextStartedActivity removes each start it returns, so a null on the next call proves
		// only one folder screen was started.
		assertEquals(FolderActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
