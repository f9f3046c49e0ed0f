/*
 * Keeps Wi-Fi names in the app's private shared preferences and queries or steers the system
 * WifiManager with them. Android reports connected SSIDs wrapped in double quotes, so names are
 * compared with the quotes stripped or matched in both bare and quoted forms.
 * saveLastWifiConnection records the SSID in use before the app switches networks, and
 * connectToLastWifiNetwork later re-enables the matching configured network, or disconnects if
 * nothing was saved.
 */
package com.garnenor.scanner.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.logger.Logger;

import java.util.List;

public class WifiUtil {

	public static String getWifiName(Context iContext){
		// Returns null when no scanner name was saved, and isConnectedToDesiredWifi then never
		// matches.
		return iContext.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).getString(Constants.EXTRA_WIFI_NAME, null);
	}
	public static void saveLastWifiConnection(Context iContext){
		SharedPreferences iPreferences = iContext.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor iEditor = iPreferences.edit();

		// The SSID is stored as reported, usually quoted; a null name makes putString remove the
		// key.
		String iWifiName = getCurrentWifiName(iContext);
		iEditor.putString(Constants.EXTRA_LAST_USED_WIFI_NAME, iWifiName);
		// commit writes synchronously, so the value is on disk before any later network switch.
		iEditor.commit();
	}

	public static String getCurrentWifiName(Context iContext){
		WifiManager iManager = (WifiManager) iContext.
				getSystemService(Context.WIFI_SERVICE);

		WifiInfo iWifiInfo = iManager.getConnectionInfo();  
		String iWifiNetworkName = null;
		if(iWifiInfo!=null){
			iWifiNetworkName = iWifiInfo.getSSID(); 
		}
		return iWifiNetworkName;

	}
	public static int getCurrentWifiId(Context iContext){
		WifiManager iManager = (WifiManager) iContext.
				getSystemService(Context.WIFI_SERVICE); 

		WifiInfo iWifiInfo = iManager.getConnectionInfo();  
		// Stays -1 when there is no connection info, the same value WifiInfo gives when no network
		// is connected.
		int iWifiNetworkId = -1;
		if(iWifiInfo!=null){
			iWifiNetworkId = iWifiInfo.getNetworkId(); 
		}

		return iWifiNetworkId;

	}

	public static void connectToLastWifiNetwork(Context iContext){
		String iWifiName = iContext.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).getString(Constants.EXTRA_LAST_USED_WIFI_NAME, null);
	
		Logger.writeLog("Wifi Name"+iWifiName, false);
		
		WifiManager iManager = (WifiManager) iContext.
				getSystemService(Context.WIFI_SERVICE);
		if(iWifiName!=null){
			List< WifiConfiguration> iResults = iManager.getConfiguredNetworks();
			// The list is null while Wi-Fi is off.
			if(iResults!=null)
			for(WifiConfiguration iResult:iResults){
				// Configured SSIDs are normally quoted, so both forms are tried; e.g. a saved Lab
				// matches a configuration named "Lab". Each match is enabled in turn, so with
				// several matches the last one wins.
				if(iResult.SSID.equals(iWifiName) || iResult.SSID.equals(Constants.DOUBLE_QUOTE+iWifiName+Constants.DOUBLE_QUOTE)){
					iManager.enableNetwork(iResult.networkId, true);
				}
			}
			
		}else{
			// With no saved network the phone simply leaves the current one.
			iManager.disconnect();
		}
		
	}
	
	
	public static boolean isConnectedToDesiredWifi(Context iContext){
		String iCurrWifiName = getCurrentWifiName(iContext);
		// Only the current SSID loses its quotes; the stored name is compared exactly as saved.
		return iCurrWifiName!=null && iCurrWifiName.replace(Constants.DOUBLE_QUOTE,"").equals(getWifiName(iContext));
	}
	public static String getScannerWifiConnectionName(Context iContext){
		// Unlike getWifiName, this falls back to the built-in default name.
		return iContext.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).getString(Constants.EXTRA_WIFI_NAME, Constants.CONNECTION_NAME);
	}
	public static String getScannerWifiConnectionNameWtQuotes(Context iContext){
		String iScannerWiFiName = getScannerWifiConnectionName(iContext);
		// A quote anywhere counts as already quoted; e.g. Scan becomes "Scan".
		if(!iScannerWiFiName.contains(Constants.DOUBLE_QUOTE)){
			iScannerWiFiName = Constants.DOUBLE_QUOTE+iScannerWiFiName+Constants.DOUBLE_QUOTE;
		}
		return iScannerWiFiName;
	}
	public static String getDefaultPassword(Context iContext){
		// Defaults to an empty string; onScanComplete wraps it in quotes as the pre-shared key.
		return iContext.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).getString(Constants.EXTRA_WIFI_PASSWORD, "");
	}

}
