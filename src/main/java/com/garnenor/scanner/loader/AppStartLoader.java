package com.garnenor.scanner.loader;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.util.FileUtil;

import java.io.File;

/**
 * Prepares the folder structure on app start and
 * records whether the app is started for the first time
 *
 */
public class AppStartLoader {

	private Context mContext;
	protected boolean mIsAppInstalled;
	
	public AppStartLoader(Context iContext){
		mContext = iContext;
		onStarting();
	}
	
	// creates a default folder on start up if not created
	public void onStarting() {
		mIsAppInstalled = getAppInstallStatus(mContext);
		// query the SDCARD path and create a default folder if it doesn't exist 
		File mParentFile = FileUtil.createParentInNtExist(null);
		// null if the parent folder cannot be listed
		File[] iFiles = mParentFile.listFiles();
		if (iFiles != null) {
			boolean iFolderExists = false;
			for (File iChildFild : iFiles) {
				if (iChildFild.isDirectory()) {
					if (!iFolderExists) {
						iFolderExists = true;
					}
				}
			}
			if (!iFolderExists) {
				File iFile = new File(mParentFile, Constants.DEFAULT_FOLDER_NAME);
				iFile.mkdir();
			}

			if (mIsAppInstalled) {
				changeAppInstalledStatus(mContext);
			}
		}
	}
	
	// Method use to change the app install status from true to false
	private void changeAppInstalledStatus(Context iContext) {
		SharedPreferences iPreferences = iContext.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor iEditor = iPreferences.edit();
		iEditor.putBoolean(Constants.EXTRA_APP_START_FIRST, false);
		iEditor.commit();
	}
	
	// method to record whether app starts for first time or not
	private boolean getAppInstallStatus(Context context) {
		SharedPreferences iPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return iPreferences.getBoolean(Constants.EXTRA_APP_START_FIRST, true);
	}
}
