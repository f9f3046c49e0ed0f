/*
 * Creates one folder with the given name inside the scanner folder on external storage and
 * delivers it as a File, or null when storage is not mounted.
 */
package com.garnenor.scanner.loader;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.AsyncTaskLoader;

import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.util.Utils;

import java.io.File;

public class NewFileLoader extends AsyncTaskLoader<Object> {

    private String mFileName;

    public NewFileLoader(Context context, String iFileName) {
        super(context);
        mFileName = iFileName;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
        super.onStartLoading();
    }

    @Override
    public Object loadInBackground() {
        File iDestFile = null;
        boolean iIsStorageExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        if (iIsStorageExist == false) return null;

        // The name goes through Utils.checkAndReturnDate before use, and the processed name is
        // stored back in the field.
        mFileName = Utils.checkAndReturnDate(mFileName);

        // Creating a folder in MyScans folder
        File iParent = new File(Environment.getExternalStorageDirectory(), Constants.SCANNER_FOLDER_NAME);
        iDestFile = new File(iParent, mFileName);
        // mkdir creates only the last level and its result is ignored, so the File is returned
        // even if the folder already existed or could not be made.
        iDestFile.mkdir();

        return iDestFile;
    }
}
