/*
 * Loader that lists, in the background, the files in one given folder whose names end in a
 * supported image or PDF extension, and wraps each as an unselected CustomFile. It reuses the
 * parent loader's start logic, folder observer and card listener, but forces a load on every
 * start. It returns null when external storage is not mounted or when the folder is missing or
 * can't be listed.
 */
package com.garnenor.scanner.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.pojo.CustomFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The FileLoader extends AbstractFolderLoader class works to populate the list
 * of supported image and PDF files in a folder
 */
@SuppressLint("DefaultLocale")
public class FileLoader extends AbstractFolderLoader {

	/**
	 * The folder whose files are listed, set once by the constructor; the parent's mParentFolder
	 * is still what the folder observer watches.
	 */
	private File mFile;

	public FileLoader(Context context, File iDestFolder) {
		super(context);
		mFile = iDestFolder;
	}

	@Override
	protected void onStartLoading() {
		// Forcing a load here means a cached list is still delivered by the parent but is always
		// reloaded afterwards.
		forceLoad();
		super.onStartLoading();
	}

	@Override
	public ArrayList<CustomFile> loadInBackground() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Logger.writeLog("mFile" + mFile, false);
			if (mFile != null && mFile.exists()) {
				String[] iFileList = mFile.list();
				Logger.writeLog("iFileList" + Arrays.toString(iFileList), false);
				if (iFileList != null) {
					// A new list each load: the loader manager hands on only a result that differs
					// from the last one.
					mFolders = new ArrayList<CustomFile>();
					for (String iFileName : iFileList) {
						File iFile = new File(mFile, iFileName);
						// Subfolders are skipped, so only plain entries reach the extension check.
						if (!iFile.isDirectory()) {
							boolean requiredExtension = hasRequiredExtension(iFileName);
							if (requiredExtension) {
								CustomFile tmpFile = new CustomFile();
								tmpFile.setmFile(iFile);
								tmpFile.setmState(false);
								mFolders.add(tmpFile);
							}
						}

					}
					Logger.writeLog("File list" + mFolders, false);
					return mFolders;
				}
			}
		}
		return null;
	}

	private boolean hasRequiredExtension(String iFileName) {
		boolean isRequiredExt = false;
		int iIndex = iFileName.lastIndexOf(".");
		String s = iFileName.toUpperCase();

		// iIndex > 0 rejects names with no dot and names whose only dot is the first character,
		// such as a hidden file.
		if (iIndex > 0) {
			boolean hasBmpExtension = false;
			boolean hasJpgExtension = false;
			boolean hasJpegExtension = false;
			boolean hasPngExtension = false;
			boolean hasPdfExtension = false;
			// With n the name length and k the constant's length, n - 1 == iIndex + k means
			// exactly k characters follow the last dot, so the extension must start right after
			// that dot.
			hasJpgExtension = s.endsWith(Constants.JPG) && (s.length() - 1 == iIndex + Constants.JPG.length());
			hasJpegExtension = s.endsWith(Constants.JPEG) && (s.length() - 1 == iIndex + Constants.JPEG.length());
			hasPngExtension = s.endsWith(Constants.PNG) && (s.length() - 1 == iIndex + Constants.PNG.length());
			hasPdfExtension = s.endsWith(Constants.PDF) && (s.length() - 1 == iIndex + Constants.PDF.length());
			hasBmpExtension = s.endsWith(Constants.BMP) && (s.length() - 1 == iIndex + Constants.BMP.length());
			if (hasJpegExtension || hasJpgExtension || hasPdfExtension || hasPngExtension || hasBmpExtension) {
				isRequiredExt = true;
			}
		}
		return isRequiredExt;
	}

}
