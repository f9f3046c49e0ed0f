/*
 * Runs the free build's start through Host.startFromLauncher and checks its folder screen.
 */
package com.garnenor.scanner.free;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.garnenor.scanner.FolderActivity;
import com.garnenor.scanner.Host;
import com.garnenor.scanner.pojo.CustomFile;
import com.garnenor.scannerpaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The free app's start: launcher, splash, the folder screen with connect and settings. */
@RunWith(RobolectricTestRunner.class)
public class FreeStartTest {

	@Test
	public void launcherOpensFolderScreenWithConnect() {
		Host.mountStorage();
		FolderActivity activity = Host.startFromLauncher();
		// The package name tells the free build apart from the paid one.
		assertEquals("com.garnenor.scanner", activity.getPackageName());
		ListView list = (ListView) activity.findViewById(R.id.Folder_Fragment_ListView);
		assertEquals("Default Folder", ((CustomFile) list.getAdapter().getItem(0)).getmFile().getName());
		// The reverse of the paid screen: connect and settings are shown, the camera button is
		// hidden.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.Folder_Fragment_Connect_layout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.Folder_fragment_settings).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.Folder_Fragment_camera_button).getVisibility());
	}
}
