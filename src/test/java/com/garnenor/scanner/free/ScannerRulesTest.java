/*
 * Checks, under Robolectric and with no screen, the rules that WebHandleLoader, Downloader and
 * WifiUtil apply by themselves. WebHandleLoader turns a semicolon-separated list of page links
 * into items through its callback, and it writes the delete script into a WebView. Downloader
 * fetches the selected names from a ScannerDevice on the http.proxyPort port into a folder.
 * WifiUtil reads the scanner network name from garnenor_pref and restores the phone's earlier
 * network. Only the download test starts the device.
 */
package com.garnenor.scanner.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import com.garnenor.scanner.callback.ListCallback;
import com.garnenor.scanner.loader.Downloader;
import com.garnenor.scanner.loader.WebHandleLoader;
import com.garnenor.scanner.pojo.CustomFile;
import com.garnenor.scanner.pojo.ScannerItem;
import com.garnenor.scanner.util.WifiUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import scannerdevice.ScannerDevice;

/** The rules the scanner jobs rest on: the page's names, the delete script, the download's clashes, the network names. */
@RunWith(RobolectricTestRunner.class)
public class ScannerRulesTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Never reset, so it still holds the two items when the second show runs; the null asserted
	 * then proves the callback was called with null.
	 */
	private ArrayList<ScannerItem> received;

	private static ScannerItem item(String name, boolean selected) {
		ScannerItem item = new ScannerItem();
		item.setName(name);
		item.setSelected(selected);
		return item;
	}

	@Test
	public void showNamesTheImagesAndRejectsAnotherDevice() {
		ListCallback callback = list -> received = list;
		WebHandleLoader loader = new WebHandleLoader(null, callback);
		// Only the two links under /sda1/DCIM/Image/ become items, named by their last path part
		// and kept in order; b.pdf shows that extensions are not filtered.
		loader.show("http://http_phote.asp/:sda1/DCIM;http://http_phote.asp/:sda1/DCIM/Image;"
				+ "http://http_phote.asp/sda1/DCIM/Image/a.jpg;http://http_phote.asp/sda1/DCIM/Image/b.pdf;");
		assertEquals(2, received.size());
		assertEquals("a.jpg", received.get(0).getName());
		assertEquals("b.pdf", received.get(1).getName());

		loader.show("http://http_phote.asp/:sda1/DCIM/Image;");
		assertNull(received);
	}

	@Test
	public void deleteScriptTicksOnlyTheSelectedNames() {
		WebView view = new WebView(RuntimeEnvironment.getApplication());
		WebHandleLoader loader = new WebHandleLoader(view, null);
		// An empty list succeeds and loads nothing, yet a list with nothing ticked returns false.
		assertTrue(loader.onDelete(new ArrayList<ScannerItem>()));
		assertNull(shadowOf(view).getLastLoadedUrl());
		assertFalse(loader.onDelete(new ArrayList<ScannerItem>(List.of(item("a.jpg", false)))));
		assertNull(shadowOf(view).getLastLoadedUrl());

		// The apostrophe must reach the script as \' or the JavaScript string would end early; the
		// unticked a.jpg must be absent.
		assertTrue(loader.onDelete(new ArrayList<ScannerItem>(List.of(item("a.jpg", false), item("it's.jpg", true)))));
		String script = shadowOf(view).getLastLoadedUrl();
		assertTrue(script.startsWith("javascript:"));
		assertTrue(script.contains("== 'it\\'s.jpg'"));
		assertFalse(script.contains("'a.jpg'"));
		assertTrue(script.contains("z[k].type == 'submit'"));
	}

	@Test
	public void downloaderRefusesNamesOutsideTheFolderAndKeepsClashesAside() throws Exception {
		File images = temp.newFolder("DCIM");
		com.garnenor.scanner.Host.files(images, "a.jpg", "b.jpg");
		// Integer.getInteger gives null if http.proxyPort is unset, and unboxing it into the int
		// port then throws.
		ScannerDevice device = new ScannerDevice(images, Integer.getInteger("http.proxyPort"));
		try {
			Context context = RuntimeEnvironment.getApplication();
			File folder = temp.newFolder("scans");
			Files.write(new File(folder, "a.jpg").toPath(), "old".getBytes());
			// The result's type is the outcome: null for an empty selection, false for a failure,
			// true for a finished run, and a CustomFile list for clashes left open.
			assertNull(new Downloader(context, new ArrayList<ScannerItem>(), folder, false).loadInBackground());
			assertEquals(false, new Downloader(context, new ArrayList<ScannerItem>(List.of(item("../b.jpg", true))), folder, false).loadInBackground());
			assertFalse(new File(folder.getParentFile(), "b.jpg").exists());

			// By the asserts, each served file holds its own name as bytes: the clashing a.jpg
			// goes aside to tmpa.jpg and is returned, while b.jpg lands directly.
			Object clashes = new Downloader(context, new ArrayList<ScannerItem>(List.of(item("a.jpg", true), item("b.jpg", true))), folder, false).loadInBackground();
			@SuppressWarnings("unchecked")
			List<CustomFile> kept = (List<CustomFile>) clashes;
			assertEquals(1, kept.size());
			assertEquals(new File(folder, "tmpa.jpg"), kept.get(0).getmFile());
			assertEquals("a.jpg", new String(Files.readAllBytes(new File(folder, "tmpa.jpg").toPath())));
			assertEquals("old", new String(Files.readAllBytes(new File(folder, "a.jpg").toPath())));
			assertEquals("b.jpg", new String(Files.readAllBytes(new File(folder, "b.jpg").toPath())));

			// With the last argument true the clash is settled: a.jpg gets the new bytes and the
			// tmpa.jpg from the previous call is gone.
			assertEquals(true, new Downloader(context, new ArrayList<ScannerItem>(List.of(item("a.jpg", true))), folder, true).loadInBackground());
			assertEquals("a.jpg", new String(Files.readAllBytes(new File(folder, "a.jpg").toPath())));
			assertFalse(new File(folder, "tmpa.jpg").exists());
			assertEquals(false, new Downloader(context, new ArrayList<ScannerItem>(List.of(item("c.jpg", true))), folder, false).loadInBackground());
			assertFalse(new File(folder, "c.jpg").exists());
			// A clash whose download into the aside file fails is a failure, with nothing aside.
			Files.write(new File(folder, "c.jpg").toPath(), "old".getBytes());
			assertEquals(false, new Downloader(context, new ArrayList<ScannerItem>(List.of(item("c.jpg", true))), folder, false).loadInBackground());
			assertFalse(new File(folder, "tmpc.jpg").exists());
		} finally {
			// Frees the port so that the next test's device can bind the same one.
			device.stop();
		}
	}

	@Test
	public void scannerNetworkNamesAndThePhonesNetwork() {
		Context context = RuntimeEnvironment.getApplication();
		// With nothing saved, the name is a built-in default in double quotes, the form Wi-Fi
		// configurations hold SSIDs in.
		assertEquals("\"WiFly2012-4c8196c1\"", WifiUtil.getScannerWifiConnectionNameWtQuotes(context));
		assertNull(WifiUtil.getWifiName(context));
		assertEquals("", WifiUtil.getDefaultPassword(context));
		context.getSharedPreferences("garnenor_pref", Context.MODE_PRIVATE).edit().putString("wifi_name", "ScannerNet").commit();
		assertEquals("\"ScannerNet\"", WifiUtil.getScannerWifiConnectionNameWtQuotes(context));

		// Home is recorded while the phone is connected to it; after the move to ScannerNet,
		// restoring must enable the configuration whose SSID is Home.
		Device.connectedTo("Home");
		WifiUtil.saveLastWifiConnection(context);
		Device.connectedTo("ScannerNet");
		WifiUtil.connectToLastWifiNetwork(context);
		int enabled = shadowOf(Device.wifi()).getLastEnabledNetwork().first;
		assertEquals("\"Home\"", shadowOf(Device.wifi()).getWifiConfiguration(enabled).SSID);
	}
}
