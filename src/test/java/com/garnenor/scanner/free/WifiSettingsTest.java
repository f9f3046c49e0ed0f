/*
 * Checks that the Wi-Fi settings screen opens the same way from the folder screen's settings popup
 * and from its options menu. It also checks that a network picked from a scan is saved with its
 * password. The screen is built from the recorded intent, shows the quoted default name and lists
 * the scanned networks after Edit. It refuses a blank password and, once confirmed, shows
 * ScannerNet and keeps it in garnenor_pref.
 */
package com.garnenor.scanner.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnenor.scanner.FolderActivity;
import com.garnenor.scanner.Host;
import com.garnenor.scanner.WifiScreenActivity;
import com.garnenor.scannerpaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The free app's Wi-Fi settings, opened from the settings popup and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class WifiSettingsTest {

	@Test
	public void pickedNetworkAndPasswordAreSavedAndShown() {
		FolderActivity folder = Host.startFromLauncher();
		folder.findViewById(R.id.Folder_fragment_settings).performClick();
		shadowOf(folder.getApplication()).getLatestPopupWindow().getContentView().performClick();
		Intent settings = shadowOf(folder).getNextStartedActivityForResult().intent;
		assertEquals(WifiScreenActivity.class.getName(), settings.getComponent().getClassName());
		shadowOf(folder).clickMenuItem(R.id.action_settings);
		// The menu must start the same component as the popup.
		assertEquals(settings.getComponent(), shadowOf(folder).getNextStartedActivityForResult().intent.getComponent());

		WifiScreenActivity screen = Robolectric.buildActivity(WifiScreenActivity.class, settings).setup().get();
		TextView name = (TextView) screen.findViewById(R.id.Wifi_Screen_Wifi_Name);
		// Before anything is saved the default name is shown with its quotes; the saved name below
		// shows without them.
		assertEquals("\"WiFly2012-4c8196c1\"", name.getText().toString());

		screen.findViewById(R.id.Wifi_Screen_Wifi_Edit).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.Wifi_Screen_Net_Layout).getVisibility());
		Device.scanFinds("Home", "ScannerNet");
		ListView list = (ListView) screen.findViewById(R.id.Wifi_screen_ListView);
		Host.waitFor(() -> list.getChildCount() == 2);
		assertEquals("ScannerNet", Host.texts(list.getChildAt(1)).get(0));

		list.performItemClick(list.getChildAt(1), 1, 1);
		// A single space is refused as a password.
		Host.answerInput(screen, "Passdialog", " ");
		assertEquals("Please enter correct password.", ShadowToast.getTextOfLatestToast());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Host.answerInput(screen, "Passdialog", "secret");
		Host.confirm(screen, "wifi_tag");

		assertEquals("ScannerNet", name.getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.Wifi_Screen_Net_Layout).getVisibility());
		android.content.SharedPreferences saved = screen.getSharedPreferences("garnenor_pref", Context.MODE_PRIVATE);
		assertEquals("ScannerNet", saved.getString("wifi_name", null));
		assertEquals("secret", saved.getString("extra_wifi_password", null));
		// A fresh screen built from the same intent shows the name too, so the name comes from the
		// preferences, not from the first screen.
		WifiScreenActivity again = Robolectric.buildActivity(WifiScreenActivity.class, settings).setup().get();
		assertEquals("ScannerNet", ((TextView) again.findViewById(R.id.Wifi_Screen_Wifi_Name)).getText().toString());
	}
}
