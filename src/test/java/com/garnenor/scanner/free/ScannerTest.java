/*
 * Drives the free app's scanner screen end to end under Robolectric, against a ScannerDevice
 * serving a temporary DCIM folder of a.jpg and b.png. Each test starts with the phone on Home,
 * opens the folder screen from the launcher and clicks Connect. It then builds ScannerActivity
 * itself from the intent that click recorded, since Robolectric only records started activities.
 * The phone joins ScannerNet, the screen's WebView is expected to ask for PAGE, and the page
 * handed over fills the list that tick, download and delete work on. The device is stopped after
 * each test so that the next can bind the same port.
 */
package com.garnenor.scanner.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnenor.scanner.FolderActivity;
import com.garnenor.scanner.Host;
import com.garnenor.scanner.ScannerActivity;
import com.garnenor.scanner.WifiScreenActivity;
import com.garnenor.scanner.pojo.ScannerItem;
import com.garnenor.scannerpaid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import scannerdevice.ScannerDevice;

/** The scanner screen of the free app against the device stand-in: connect, list, download, delete. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private File images;
	private ScannerDevice device;
	private FolderActivity folderScreen;
	private ScannerActivity scanner;
	/**
	 * Kept from connect so that a test can pause and resume the scanner screen.
	 */
	private ActivityController<ScannerActivity> opened;

	@Before
	public void scannerWithImages() throws Exception {
		images = temp.newFolder("DCIM");
		Host.files(images, "a.jpg", "b.png");
		device = new ScannerDevice(images, Integer.getInteger("http.proxyPort"));
		Device.connectedTo("Home");
	}

	@After
	public void stopDevice() {
		device.stop();
	}

	/**
	 * Without a saved name the scanner screen opens the Wi-Fi settings first, as the test of that
	 * path shows; commit makes the values readable at once.
	 */
	private void saveScannerNetwork() {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		context.getSharedPreferences("garnenor_pref", Context.MODE_PRIVATE).edit()
				.putString("wifi_name", "ScannerNet").putString("extra_wifi_password", "secret").commit();
	}

	/** From the folder screen, connect with the checked folder, and the scanner screen that opens. */
	private void connect() {
		folderScreen = Host.startFromLauncher();
		folderScreen.findViewById(R.id.Folder_Fragment_Connect_layout).performClick();
		Intent next = shadowOf(folderScreen).getNextStartedActivityForResult().intent;
		// setup takes the activity through create, start and resume, so the test finds it in the
		// state a user would.
		opened = Robolectric.buildActivity(ScannerActivity.class, next).setup();
		scanner = opened.get();
	}

	/**
	 * The listing URL the screen should load; its path is the one the device answers with the form
	 * of links and checkboxes.
	 */
	private static final String PAGE = "http://http_phote.asp/:sda1/DCIM/Image";

	private void connectAndList() throws Exception {
		saveScannerNetwork();
		connect();
		Device.joinScanner("ScannerNet");
		// Waiting until the WebView has asked for PAGE makes sure the screen reached that step
		// before the page is handed to it.
		Host.waitFor(() -> PAGE.equals(shadowOf(Device.webView(scanner)).getLastLoadedUrl()));
		Device.loadPage(scanner, PAGE);
	}

	private List<String> listed() {
		ListView list = (ListView) scanner.findViewById(R.id.Scanner_ListView);
		List<String> names = new ArrayList<String>();
		// Reads the adapter, not the child views, so items that are not yet laid out still count.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((ScannerItem) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	@Test
	public void connectJoinsTheScannerNetworkAndListsItsImages() throws Exception {
		connectAndList();
		// The newest configured network is the one just joined.
		WifiConfiguration joined = Device.wifi().getConfiguredNetworks().get(
				Device.wifi().getConfiguredNetworks().size() - 1);
		assertEquals("\"ScannerNet\"", joined.SSID);
		assertTrue(shadowOf(Device.wifi()).isNetworkEnabled(joined.networkId));
		assertEquals(List.of("a.jpg", "b.png"), listed());
		assertEquals(View.GONE, scanner.findViewById(R.id.ScannerLoading).getVisibility());
		// Sync stays off until an image is ticked, which the download test checks the other way
		// round.
		assertFalse(scanner.findViewById(R.id.Scanner_Sync).isEnabled());
	}

	@Test
	public void connectWithoutSavedNetworkOpensTheWifiSettingsFirst() throws Exception {
		connect();
		ShadowActivity.IntentForResult settings = shadowOf(scanner).getNextStartedActivityForResult();
		assertEquals(WifiScreenActivity.class.getName(), settings.intent.getComponent().getClassName());
		// Cancelled with nothing saved: the screen asks for a network and closes.
		shadowOf(scanner).receiveResult(settings.intent, android.app.Activity.RESULT_CANCELED, null);
		assertEquals("Please choose a wifi network", ShadowToast.getTextOfLatestToast());
		assertTrue(scanner.isFinishing());

		// A network saved there: back on the scanner screen, it connects and lists.
		connect();
		settings = shadowOf(scanner).getNextStartedActivityForResult();
		saveScannerNetwork();
		// This result is also cancelled, but ScannerNet is now saved, so the screen goes on; it
		// reads the saved network, not the result code.
		shadowOf(scanner).receiveResult(settings.intent, android.app.Activity.RESULT_CANCELED, null);
		Device.joinScanner("ScannerNet");
		Host.waitFor(() -> PAGE.equals(shadowOf(Device.webView(scanner)).getLastLoadedUrl()));
	}

	/** Ticks the listed image's checkbox. */
	private void tick(String name) {
		ListView list = (ListView) scanner.findViewById(R.id.Scanner_ListView);
		// Checkboxes exist only on laid-out rows, so this waits until every item has one; a name
		// that is not listed ticks nothing, silently.
		Host.waitFor(() -> list.getChildCount() == list.getAdapter().getCount());
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.Scanner_Text)).getText().toString().equals(name)) {
				list.getChildAt(i).findViewById(R.id.Scanner_Check).performClick();
			}
		}
	}

	/** Ticks the images and syncs: the phone is still on the scanner network, so the download runs at once. */
	private void download(String... names) {
		for (String name : names) {
			tick(name);
		}
		scanner.findViewById(R.id.Scanner_Sync).performClick();
	}

	private File folder() {
		// The folder the folder screen chose, passed in the extra_file string extra.
		return new File(scanner.getIntent().getStringExtra("extra_file"));
	}

	private String content(String name) throws Exception {
		return new String(Files.readAllBytes(new File(folder(), name).toPath()));
	}

	@Test
	public void downloadPutsTheSelectedImagesInTheFolderAndGoesToIt() throws Exception {
		connectAndList();
		tick("b.png");
		assertTrue(scanner.findViewById(R.id.Scanner_Sync).isEnabled());
		download();
		AlertDialog done = (AlertDialog) Host.dialog(scanner, "Information");
		assertEquals("Files have successfully transferred.", Host.texts(done.getWindow().getDecorView()).get(1));
		assertEquals("b.png", content("b.png"));
		// Only the ticked image is fetched.
		assertFalse(new File(folder(), "a.jpg").exists());

		Host.confirm(scanner, "Information");
		assertTrue(scanner.isFinishing());
		Intent result = shadowOf(scanner).getResultIntent();
		// Robolectric hands no result between activities built apart, so the scanner's result is
		// given to the folder screen by hand; onPostResume is protected, hence the reflective call
		// that lets the folder screen act on that result.
		assertEquals(212, shadowOf(scanner).getResultCode());
		shadowOf(folderScreen).receiveResult(shadowOf(folderScreen).peekNextStartedActivity(), 212, result);
		ReflectionHelpers.callInstanceMethod(folderScreen, "onPostResume");
		// The grid shows one file, b.png, once the folder screen has opened the folder.
		Host.waitFor(() -> folderScreen.findViewById(R.id.File_Fragment_Grid) != null
				&& ((GridView) folderScreen.findViewById(R.id.File_Fragment_Grid)).getAdapter().getCount() == 1);
		// A later resume of the folder screen opens nothing more.
		ReflectionHelpers.callInstanceMethod(folderScreen, "onPostResume");
		Host.waitFor(() -> true);
		// One back stack entry means the second resume did not open the folder again.
		assertEquals(1, folderScreen.getSupportFragmentManager().getBackStackEntryCount());
	}

	private void closeInformation() {
		((AlertDialog) Host.dialog(scanner, "Information")).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.waitFor(() -> scanner.getSupportFragmentManager().findFragmentByTag("Information") == null);
	}

	@Test
	public void downloadOfImagesAlreadyThereAsksForEach() throws Exception {
		connectAndList();
		Files.write(new File(folder(), "a.jpg").toPath(), "old".getBytes());
		Files.write(new File(folder(), "b.png").toPath(), "old".getBytes());

		download("a.jpg", "b.png");
		// One Save As dialog comes per clash, a.jpg first: copy replaces a.jpg, and skip keeps the
		// old b.png.
		Host.press(scanner, "Save As", R.id.copy_replace_copyBtn);
		Host.press(scanner, "Save As", R.id.copy_replace_skipBtn);
		Host.waitFor(() -> content("a.jpg").equals("a.jpg"));
		closeInformation();
		assertEquals("old", content("b.png"));
		// No tmp file is left once each clash is answered.
		assertEquals(List.of("a.jpg", "b.png"), List.of(folder().list()).stream().sorted().toList());

		download("b.png");
		// Cancel keeps the old b.png and leaves no aside tmpb.png.
		Host.press(scanner, "Save As", R.id.copy_replace_cancelBtn);
		closeInformation();
		assertEquals("old", content("b.png"));
		assertFalse(new File(folder(), "tmpb.png").exists());

		Files.write(new File(folder(), "a.jpg").toPath(), "old".getBytes());
		download("a.jpg", "b.png");
		// A single copy-all press replaces both clashes; no second dialog is answered.
		Host.press(scanner, "Save As", R.id.copy_replace_copyAllBtn);
		Host.waitFor(() -> content("a.jpg").equals("a.jpg") && content("b.png").equals("b.png"));
		assertEquals(List.of("a.jpg", "b.png"), List.of(folder().list()).stream().sorted().toList());
	}

	@Test
	public void deleteRemovesTheSelectedImagesFromTheScanner() throws Exception {
		connectAndList();
		tick("b.png");
		scanner.findViewById(R.id.Scanner_Delete).performClick();
		Host.confirm(scanner, "Delete");
		// Runs the delete script for PAGE against the device; after that, both the device folder
		// and the screen's list must lack b.png.
		Device.runDeleteScript(scanner, PAGE);
		assertEquals(List.of("a.jpg"), List.of(images.list()));
		assertEquals(List.of("a.jpg"), listed());
	}

	/** The phone's configured networks, each as its SSID and id. */
	private static List<String> networks() {
		// Joining SSID and id makes the comparison catch an added network as well as a changed id.
		return Device.wifi().getConfiguredNetworks().stream().map(config -> config.SSID + config.networkId).toList();
	}

	@Test
	public void asksOnTheScannerNetworkNeedNoNewJoin() throws Exception {
		connectAndList();
		List<String> networks = networks();
		int enabled = shadowOf(Device.wifi()).getLastEnabledNetwork().first;
		// Repeated asks with nothing ticked each give the toast and delete nothing; idling a
		// second between them lets delayed main-thread work run before the next ask.
		for (int ask = 0; ask < 11; ask++) {
			scanner.findViewById(R.id.Scanner_Delete).performClick();
			Host.confirm(scanner, "Delete");
			assertEquals("Please select file(s)", ShadowToast.getTextOfLatestToast());
			assertEquals(List.of("a.jpg", "b.png"), List.of(images.list()).stream().sorted().toList());
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		tick("b.png");
		download();
		Host.dialog(scanner, "Information");
		assertEquals("b.png", content("b.png"));
		assertFalse(scanner.isFinishing());
		// Afterwards the download still works without finishing the screen, and the unchanged
		// networks, the same enabled network and the absent Wi-Fi receiver show that no new join
		// was made.
		assertEquals(networks, networks());
		assertEquals(enabled, (int) shadowOf(Device.wifi()).getLastEnabledNetwork().first);
		assertTrue(shadowOf(scanner.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(r -> r.broadcastReceiver instanceof com.garnenor.scanner.broadcastrecievers.WifiBrotcastReciever));
	}

	@Test
	public void openedOnTheScannerNetworkListsWithoutJoining() throws Exception {
		saveScannerNetwork();
		Device.connectedTo("ScannerNet");
		int networks = Device.wifi().getConfiguredNetworks().size();
		connect();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Host.waitFor(() -> PAGE.equals(shadowOf(Device.webView(scanner)).getLastLoadedUrl()));
		// Already on ScannerNet, connecting adds no network configuration.
		assertEquals(networks, Device.wifi().getConfiguredNetworks().size());
	}

	@Test
	public void leavingReconnectsTheLastWifiAndTheBackgroundShowsTheConnectedMessage() throws Exception {
		connectAndList();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) scanner.getSystemService(Context.ALARM_SERVICE));
		// Pausing schedules an alarm; firing it and delivering its saved intent to the manifest
		// receivers shows the connected message.
		opened.pause();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		alarms.fireAlarm(alarm);
		Device.deliverToManifestReceivers(shadowOf(alarm.operation).getSavedIntent());
		Host.waitFor(() -> true);
		assertEquals(scanner.getString(R.string.scanner_connected_msg), ShadowToast.getTextOfLatestToast());

		// Each resume cancels what the pause before it scheduled, so no alarm is left.
		opened.resume().pause().resume();
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		// The id of the Home configuration, or -1 if there is none.
		int home = -1;
		for (WifiConfiguration config : Device.wifi().getConfiguredNetworks()) {
			home = config.SSID.equals("\"Home\"") ? config.networkId : home;
		}
		scanner.onBackPressed();
		assertTrue(scanner.isFinishing());
		// Leaving with back re-enables Home.
		assertEquals(home, (int) shadowOf(Device.wifi()).getLastEnabledNetwork().first);
	}
}
