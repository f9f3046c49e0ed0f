package com.garnenor.scanner.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.pojo.CustomFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * The FolderLoader extends AbstractFolderLoader class works to populate the
 * sorted folder list of the parent folder
 */
@SuppressLint("DefaultLocale")
public class FolderLoader extends AbstractFolderLoader {

	public FolderLoader(Context context) {
		super(context);
	}

	@Override
	public ArrayList<CustomFile> loadInBackground() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Logger.writeLog("entered folder", false);
			createParentInNtExist();
			String[] iFileList = mParentFolder.list();
			Logger.writeLog("entered folder" + Arrays.toString(iFileList), false);
			if (iFileList != null) {
				// A new list each load: the loader manager hands on only a result that differs
				// from the last one.
				mFolders = new ArrayList<CustomFile>();
				for (String iFileName : iFileList) {
					File iFile = new File(mParentFolder, iFileName);
					if (iFile.isDirectory()) {
						 CustomFile tmpFile = new CustomFile();
						 tmpFile.setmFile(iFile);
						 tmpFile.setmState(false);
						 mFolders.add(tmpFile);
						Logger.writeLog("entered folder file" + iFile.getName(), false);
					}
				}
				Collections.sort(mFolders, new Comparator<CustomFile>() {

					@Override
					public int compare(CustomFile object1, CustomFile object2) {
						return object1.getmFile().getName().toLowerCase(Locale.US)
								.compareTo(object2.getmFile().getName().toLowerCase(Locale.US));
					}
				});
				return mFolders;
			}
		}
		return null;
	}
}
