/*
 * Picks the folder to open at startup and delivers it as a File, or null. The folder saved in
 * shared preferences wins if it still exists. Otherwise, if the scanner folder on external storage
 * holds exactly one subfolder, that subfolder is chosen.
 */
package com.garnenor.scanner.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.content.AsyncTaskLoader;

import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.logger.Logger;

import java.io.File;

public class StartUpLoader extends AsyncTaskLoader<Object> {
    private String mLastSavedFolName;

    public StartUpLoader(Context context) {
        super(context);

        SharedPreferences iPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Read once at construction, so this loader instance does not see a later change to the
        // preference.
        mLastSavedFolName = iPreferences.getString(Constants.EXTRA_SAVED_FOLDER, null);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
        super.onStartLoading();
    }

    @Override
    public Object loadInBackground() {
        File iFolder = null;

        if (mLastSavedFolName != null) {

            iFolder = new File(mLastSavedFolName);
            if (iFolder != null && iFolder.exists()) {
                return iFolder;
            }
        }

        File iParentFolder = new File(Environment.getExternalStorageDirectory(), Constants.SCANNER_FOLDER_NAME);
        int folderCount = 0;
        // Null when MyScans is missing, is a file or cannot be read.
        File[] list = iParentFolder.listFiles();
        if (list != null) {

            Logger.writeLog("iFiles" + list.length, false);
            folderCount = 0;
            iFolder = null;
            // Plain files are skipped and only directories are counted, with iFolder ending as the
            // last one seen. For example, one subfolder next to some images still selects that
            // subfolder, while two subfolders give null.
            for (File filePath : list) {
                if (filePath.isDirectory()) {
                    Logger.writeLog("Folder Name" + filePath.getName(), false);
                    folderCount++;
                    iFolder = filePath;
                }
            }
            // only a single folder is picked automatically
            if (folderCount == 1) {
                return iFolder;
            }
        }

        return null;
    }
}
