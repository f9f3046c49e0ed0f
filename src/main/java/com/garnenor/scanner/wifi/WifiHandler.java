/*
 * Connects the phone to the scanner's Wi-Fi in a loop. connectToScanner reads the quoted target
 * name and schedules a check one second later; onHandled reports success if already connected,
 * otherwise, for up to ten attempts, enables Wi-Fi and starts a scan whose results arrive in
 * onScanComplete. When the scan shows the scanner, its stored configuration is replaced by a
 * WPA-PSK one with the saved password and enabled, and ConnectionListener reports the outcome to
 * onConnectedListener. Every miss loops back through scanForScanner. The result goes to
 * OnWifiConnectionAttempted, and onDestroy must be called to unregister receivers and drop the
 * pending check.
 */
package com.garnenor.scanner.wifi;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.garnenor.scanner.ScannerActivity;
import com.garnenor.scanner.broadcastrecievers.ConnectionListener;
import com.garnenor.scanner.broadcastrecievers.WifiBrotcastReciever;
import com.garnenor.scanner.callback.HandleCallback;
import com.garnenor.scanner.callback.OnConnectedListener;
import com.garnenor.scanner.callback.OnWifiConnectionAttempted;
import com.garnenor.scanner.callback.OnWifiScanned;
import com.garnenor.scanner.callback.ScannerCallback;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.handlers.CustHandler;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.util.WifiUtil;

import java.util.List;

public class WifiHandler implements OnWifiScanned, HandleCallback, OnConnectedListener{

	private Activity mActivity;
	private WifiManager mManager;
	private CustHandler mCustHandler;
	/**
	 * Counts scans started by onHandled; it is never reset, so one object allows at most ten.
	 */
	private int mConnectionAttempts;
	private ScannerCallback mScannerCallback;
	/**
	 * Non-null only while registered; the unregister helpers and onHandled use that as a flag.
	 */
	private WifiBrotcastReciever mWifiScanBrotcastReciever;
	/**
	 * Target SSID in quoted form, set by connectToScanner, which must run before any callback
	 * because they call replace on it.
	 */
	private String mConnectionName;
	private ConnectionListener mConnectionListener;
	private OnWifiConnectionAttempted mWifiConnectionAttempted;

	public WifiHandler(Activity iActivity, ScannerCallback iScannerCallback,
			OnWifiConnectionAttempted iWifiConnectionAttempted) {
		mActivity = iActivity;
		mManager = (WifiManager) iActivity.getSystemService(Context.WIFI_SERVICE);
		mCustHandler = new CustHandler(this);
		mScannerCallback = iScannerCallback;
		mWifiConnectionAttempted = iWifiConnectionAttempted;

	}
	/**
	 * Begin connection establishment to scanner
	 * Dependents on: onScanComplete
	 */
	public void connectToScanner(){
		// The quoted form matches how configured networks store SSIDs; comparisons with scan
		// results strip the quotes.
		mConnectionName = WifiUtil.getScannerWifiConnectionNameWtQuotes(mActivity);
		Logger.writeLog("WifiName"+mConnectionName, false);
		
		mScannerCallback.onStartLoading(ScannerActivity.OPERATION_WIFI_CONNECT);
		// No scan starts yet; the delayed check may find the phone already connected.
		scanForScanner();
	}
	

	@Override
	public void onScanComplete(List<ScanResult> iResults) {

		// The receiver is dropped before processing, so each scan is handled once and later
		// broadcasts do not re-enter.
		unregisterWifiScanListener();
		for(ScanResult iScanResult:iResults){
			// Scan results carry bare SSIDs, so the quotes are removed from the target before
			// comparing.
			if(iScanResult.SSID!=null && iScanResult.SSID.equals(mConnectionName.replace(Constants.DOUBLE_QUOTE,""))){
				List<WifiConfiguration> iConfigurations = mManager.getConfiguredNetworks();
				int iDesiredNetworkId = -1;
				// If several configurations match, the id of the last one is removed.
				for(WifiConfiguration iConfiguration: iConfigurations){
					if(iConfiguration.SSID!=null &&iConfiguration.SSID.equals(mConnectionName)){
						iDesiredNetworkId = iConfiguration.networkId;
					}
				}
				if(iDesiredNetworkId!=-1){
					// Removing the old entry first makes sure the new settings and password are
					// the ones used.
					mManager.removeNetwork(iDesiredNetworkId);
				}
				String iPassword = WifiUtil.getDefaultPassword(mActivity);
			
				Logger.writeLog("Password loaded", false);

				WifiConfiguration iWifiConfiguration = new WifiConfiguration();
				iWifiConfiguration.SSID = mConnectionName;
				iWifiConfiguration.status = WifiConfiguration.Status.ENABLED;
				iWifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				iWifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				iWifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
				iWifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);

				iWifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

				iWifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
				iWifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

				iWifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
				iWifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
				// Quotes mark the key as a text passphrase; e.g. pass123 is stored as "pass123".
				iWifiConfiguration.preSharedKey=Constants.DOUBLE_QUOTE.concat(iPassword).concat(Constants.DOUBLE_QUOTE);
				
				// On -1 the loop moves on to further scan results and finally rescans.
				iDesiredNetworkId  = mManager.addNetwork(iWifiConfiguration);
				if(iDesiredNetworkId!=-1){
					if(mConnectionListener==null){
						// Registered only once; connection changes now reach onConnectedListener.
						mConnectionListener = new ConnectionListener(this, mManager);
						mActivity.registerReceiver(mConnectionListener, new IntentFilter(Constants.CONN_CHANGE_INTENT));
					}

					mManager.enableNetwork(iDesiredNetworkId, true);
					// Returning skips the rescan below; the connection listener decides what
					// happens next.
					return;
				}
				
				
			}
		}
		// Reached when the scanner was not in the results or could not be added.
		scanForScanner();
	}

	private void unregisterWifiScanListener(){
		if(mWifiScanBrotcastReciever !=null){
			mActivity.unregisterReceiver(mWifiScanBrotcastReciever);
			mWifiScanBrotcastReciever = null;
		}
	}
	/**
	 * Start scan for scanner after one second.
	 * The handler callback keeps checking until the scanner is found
	 * or the connection attempts are used up.
	 */
	public void scanForScanner(){

		if(mCustHandler!=null){
			// Message 0 is the one onDestroy removes; the check runs 1000 ms later.
			mCustHandler.sendMessageDelayed(mCustHandler.obtainMessage(0), 1000L);		
		}
	}
	/**
	 * Wifi connection scan onHandled
	 * Dependent on : isConnectedToScanner
	 * With : onWifiHandled
	 */
	@Override
	public void onHandled() {
		Logger.writeLog("on handled", false);
		// Checked first, so an existing connection ends the flow without any scan.
		if(isConnectedToScanner(mManager)){
			onWifiHandled(true);
		}else{
			Logger.writeLog("on handled not connected to correct scanner", false);
			// Attempts 0 to 9 each start a scan; the check after the tenth reports failure, as
			// does a null manager.
			if(mManager!=null && mConnectionAttempts<10){
				mConnectionAttempts++;
				if(!mManager.isWifiEnabled()){
					mManager.setWifiEnabled(true);
				}
				// Only one scan runs at a time; an existing receiver means results are still
				// awaited.
				if(mWifiScanBrotcastReciever ==null){
					mWifiScanBrotcastReciever = new WifiBrotcastReciever(this, mManager);
					mActivity.registerReceiver(mWifiScanBrotcastReciever,new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
					mManager.startScan();
				}
			}else{
				Toast.makeText(mActivity, Constants.ERROR_WIFI_CONNECTION_FAIL,Toast.LENGTH_LONG).show();
				onWifiHandled(false);
			}



		}
	}

	/**
	 * @param iManager
	 * @return boolean whether is connected to scanner or not
	 */
	private boolean isConnectedToScanner(WifiManager iManager){
		boolean iConnected = false;
		if(iManager!=null){
			WifiInfo iWifiInfo = iManager.getConnectionInfo();  

			if(iWifiInfo!=null){
				String iConnectedWIFISSID = iWifiInfo.getSSID(); 
				// Both sides are stripped, so quoted and bare SSIDs compare equal.
				if((iConnectedWIFISSID!=null && iConnectedWIFISSID.replace(Constants.DOUBLE_QUOTE,"").equals(mConnectionName.replace(Constants.DOUBLE_QUOTE,""))) ){
					Logger.writeLog("cnnected to corrct scanner", false);
					iConnected = true;
				}
			}
		}
		return iConnected;
	}
	/**
	 * Reports the connection result to the listener.
	 * @param iResult
	 */
	private void onWifiHandled(boolean iResult){
		if(mWifiConnectionAttempted!=null){
			mWifiConnectionAttempted.onWifiResult(iResult);
		}
	}
	@Override
	public void onConnectedListener(String iConnectedWIFISSID) {
		// The listener is dropped on the first event, whatever SSID it carries.
		unregisterConnectionLister();
		
		// The SSID must equal the quoted target exactly; anything else, null included, restarts
		// the scan cycle.
		if((iConnectedWIFISSID!=null) && (iConnectedWIFISSID==null ||iConnectedWIFISSID.equals(mConnectionName))){
			onWifiHandled(true);
		}else{
			scanForScanner();
		}
	}

	private void unregisterConnectionLister(){
		if(mConnectionListener!=null){
			mActivity.unregisterReceiver(mConnectionListener);
			mConnectionListener = null;
		}
	}

	public void onDestroy(){
		unregisterConnectionLister();
		unregisterWifiScanListener();
		if(mCustHandler!=null){
			// Drops the pending check so onHandled does not run after teardown.
			mCustHandler.removeMessages(0);
		}
	}





}
