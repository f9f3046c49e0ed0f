package com.garnenor.scanner;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.garnenor.scanner.pojo.CustomFile;
import com.garnenor.scannerpaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The paid app's start: launcher, splash, the folder screen with the camera button. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensFolderScreenWithCamera() {
		Host.mountStorage();
		FolderActivity activity = Host.startFromLauncher();
		ListView list = (ListView) activity.findViewById(R.id.Folder_Fragment_ListView);
		assertEquals("Default Folder", ((CustomFile) list.getAdapter().getItem(0)).getmFile().getName());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.Folder_Fragment_camera_button).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.Folder_Fragment_Connect_layout).getVisibility());
	}
}
