/*
 * Edit shows the network panel and starts a scan, and the WifiBrotcastReciever registered for
 * SCAN_RESULTS_AVAILABLE_ACTION reports back through onScanComplete, which unregisters it and
 * fills the WifiAdapter. Tapping a row records its SSID, and the steps after that are driven by
 * onResult: the PASSWORD_DIALOG result keeps the typed text and opens the confirm dialog, and the
 * alert result saves both values and returns to the name view. mDefaultWifi and
 * mDefaultWifiPassword carry state between these dialog steps. The receiver field also serves as
 * the marker that a scan is in flight.
 */
package com.garnenor.scanner;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnenor.scanner.adapter.WifiAdapter;
import com.garnenor.scanner.application.CustApplication;
import com.garnenor.scanner.broadcastrecievers.WifiBrotcastReciever;
import com.garnenor.scanner.callback.DialogRespose;
import com.garnenor.scanner.callback.OnWifiScanned;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.util.DialogUtil;
import com.garnenor.scanner.util.WifiUtil;
import com.garnenor.scannerpaid.R;

import java.util.List;

/**
 * Lets the user pick the scanner's default Wi-Fi network. Edit opens a scan list, a row asks for a
 * password and then a confirmation, and both values are stored in "garnenor_pref".
 */
public class WifiScreenActivity extends FragmentActivity implements
		View.OnClickListener, OnWifiScanned, AdapterView.OnItemClickListener, DialogRespose {
	private TextView mWifiName;
	private Button mEdit, mRefresh, mBack;
	private WifiAdapter mAdapter;
	private WifiManager mManager;
	private RelativeLayout mWifiNetworkLayout;
	private LinearLayout mWifiNameLayout;
	private WifiBrotcastReciever mWifiScanBrotcastReciever;
	private ProgressBar mProgressBar;
	private ListView mListView;

	// General dialog
	private static final int PASSWORD_DIALOG = 0x78;
	/**
	 * Set only in onItemClick and read by the confirm dialog and setDefaultWifiScreen; it stays
	 * null until a row has been tapped.
	 */
	private String mDefaultWifi;
	private String mDefaultWifiPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wifi_screen);
		initialize();
		// assignValue also hides the network panel, so the screen always opens in the name view.
		assignValue();
		setClickListener();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CustApplication myApp = (CustApplication) getApplication();
		myApp.stopActivityTransitionTimer();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void setClickListener() {
		mEdit.setOnClickListener(this);
		mRefresh.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	private void assignValue() {
		String iWifiName = WifiUtil.getScannerWifiConnectionName(this);
		mWifiName.setText(iWifiName);
		removeNetworkList();
	}

	private void initialize() {
		mWifiName = (TextView) findViewById(R.id.Wifi_Screen_Wifi_Name);
		mEdit = (Button) findViewById(R.id.Wifi_Screen_Wifi_Edit);
		mRefresh = (Button) findViewById(R.id.Wifi_Screen_Refresh);
		mWifiNetworkLayout = (RelativeLayout) findViewById(R.id.Wifi_Screen_Net_Layout);
		mWifiNameLayout = (LinearLayout) findViewById(R.id.Wifi_Screen_Wifi_Name_Layout);
		mBack = (Button) findViewById(R.id.Wifi_Screen_Back);
		mProgressBar = (ProgressBar) findViewById(R.id.Wifi_Screen_Wifi_Progress);
		mManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mAdapter = new WifiAdapter(this);
		mListView = (ListView) findViewById(R.id.Wifi_screen_ListView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	private void showNetworkList() {
		// The panel is shown and the Edit button hidden only when both the layout and the
		// WifiManager were obtained; otherwise Edit does nothing.
		if (mWifiNetworkLayout != null && mManager != null) {
			mWifiNetworkLayout.setVisibility(View.VISIBLE);
			mEdit.setVisibility(View.GONE);
			mWifiNameLayout.setVisibility(View.GONE);
			retrieveWifiList();
		}
	}

	private void retrieveWifiList() {
		// Progress is shown first, so if a receiver is already registered it stays visible until
		// that pending scan reports through onScanComplete, and no second scan is started.
		displayProgress();
		if (!mManager.isWifiEnabled()) {
			// This only asks for Wi-Fi to be turned on; the scan below is requested straight
			// after, without waiting for the radio.
			mManager.setWifiEnabled(true);
		}
		// in case if already broadcast reciever registered
		if (mWifiScanBrotcastReciever == null) {
			mWifiScanBrotcastReciever = new WifiBrotcastReciever(this, mManager);
			registerReceiver(mWifiScanBrotcastReciever, new IntentFilter(
					WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			mManager.startScan();
		}
	}

	private void removeNetworkList() {
		mWifiNetworkLayout.setVisibility(View.GONE);
		mEdit.setVisibility(View.VISIBLE);
		mWifiNameLayout.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		if (v == mEdit) {
			showNetworkList();
		} else if (v == mRefresh) {
			retrieveWifiList();
		} else if (v == mBack) {
			removeNetworkList();
		}
	}

	@Override
	public void onScanComplete(List<ScanResult> iResults) {
		// The receiver is unregistered before the adapter is filled, so it does not stay
		// registered after this scan has been handled.
		removeProgress();
		unregisterWifiScanListener();
		mAdapter.swapData(iResults);
	}

	private void displayProgress() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
			// While a scan runs, Back, Refresh and the list are disabled, so the user cannot leave
			// the panel or pick a stale row before results arrive.
			mWifiNetworkLayout.setEnabled(false);
			mBack.setEnabled(false);
			mRefresh.setEnabled(false);
			mListView.setEnabled(false);
		}
	}

	private void removeProgress() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
			mWifiNetworkLayout.setEnabled(true);
			mBack.setEnabled(true);
			mRefresh.setEnabled(true);
			mListView.setEnabled(true);
		}
	}

	private void unregisterWifiScanListener() {
		if (mWifiScanBrotcastReciever != null) {
			unregisterReceiver(mWifiScanBrotcastReciever);
			// Nulling the field lets the next retrieveWifiList register a fresh receiver and start
			// a new scan. It also turns the call in onDestroy into a no-op once a scan has
			// completed, so the receiver is never unregistered twice.
			mWifiScanBrotcastReciever = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter's items are ScanResult objects, so the cast takes the SSID from the row the
		// user tapped.
		ScanResult iResult = (ScanResult) mAdapter.getItem(position);
		mDefaultWifi = iResult.SSID;
		displayPasswordDialog(null);
	}

	private void displayPasswordDialog(String iErrorMsgPassword) {
		DialogUtil.displayInputDialog(this, Constants.PASSDIALOG, "Password",
				"Please enter the password", this, PASSWORD_DIALOG, "Done",
				"Cancel", null);
	}

	private void displayConfirmDialog() {
		DialogUtil
				.displayAlertDialog(
						this,
						this,
						"Confirm wifi network name",
						Constants.DIALOG_WIFI_TAG,
						Constants.DIALOG_WIFI_MSG.replace(Constants.MARKER,
								mDefaultWifi), "Confirm");
	}

	@Override
	protected void onDestroy() {
		// Unregistering here removes a receiver whose scan is still pending when the activity is
		// destroyed.
		unregisterWifiScanListener();
		super.onDestroy();
	}

	private void setDefaultWifiScreen() {
		SharedPreferences iPreferences = getSharedPreferences(
				Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor iEditor = iPreferences.edit();
		// Only the network name is written here; savePassword writes the password under its own
		// key in the same preference file, and both use commit, which writes synchronously.
		iEditor.putString(Constants.EXTRA_WIFI_NAME, mDefaultWifi);
		iEditor.commit();
	}

	@Override
	public void onResult(int iResponseCode, String iInputText, int iResultCode) {
		// Example flow: a row tap opens the password dialog, its OK result keeps the text and
		// opens the confirm dialog, and that OK result saves. Cancelling at either step returns
		// without saving anything, but mDefaultWifi keeps the tapped SSID.
		if (iResultCode == Constants.RESULT_ALERT_DIALOG) {
			if (iResponseCode == RESULT_OK) {
				Logger.writeLog("save password", false);
				savePassword(mDefaultWifiPassword);
				setDefaultWifiScreen();
				assignValue();
			}
		} else if (iResultCode == PASSWORD_DIALOG) {
			if (iResponseCode == RESULT_OK) {
				mDefaultWifiPassword = iInputText;
				displayConfirmDialog();
			}
		} else if (iResultCode == Constants.RESULT_INPUT_EMPTY_FILENAME) {
			Toast.makeText(this, "Please enter correct password.",
					Toast.LENGTH_LONG).show();
		}
	}

	private void savePassword(String iInputText) {
		SharedPreferences iPreferences = getSharedPreferences(
				Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor iEditor = iPreferences.edit();
		// A null password is stored as an empty string, so the preference key always holds a
		// string after a confirmed choice.
		if (iInputText == null) {
			iInputText = "";
		}
		Logger.writeLog("Passwod on sghred", false);
		iEditor.putString(Constants.EXTRA_WIFI_PASSWORD, iInputText);
		iEditor.commit();
	}
}
