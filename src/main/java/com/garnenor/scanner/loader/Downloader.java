package com.garnenor.scanner.loader;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.AsyncTaskLoader;

import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.pojo.CustomFile;
import com.garnenor.scanner.pojo.ScannerItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Loader class, used to trigger loading process of folder or files as per
 * requirements based on flag check.This class load content on background thread
 * and download single and multiple files and folders from web server to device
 * 
 */

public class Downloader extends AsyncTaskLoader<Object> {

	private ArrayList<ScannerItem> mList;
	private File mDestFolder;
	public ArrayList<CustomFile> mFileNotCopiedList;
	private boolean isReplace = false;

	public Downloader(Context context, ArrayList<ScannerItem> iLists, File iFile, boolean isreplace) {
		super(context);
		mList = iLists;
		mDestFolder = iFile;
		isReplace = isreplace;
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
		super.onStartLoading();
	}

	@Override
	public Object loadInBackground() {
		if (mList != null && (mList == null || mList.size() != 0)) {
			for (int iCounter = 0; iCounter < mList.size(); iCounter++) {
				ScannerItem iItem = mList.get(iCounter);
				if (iItem.isSelected()) {
					boolean iResult = downloadFile(iItem.getName());
					if (!iResult) {
						return false;
					}
				}
			}
		} else {
			return null;
		}
		if (mFileNotCopiedList != null && mFileNotCopiedList.size() > 0) {
			return mFileNotCopiedList;
		} else {
			return true;
		}
	}

	private boolean downloadFile(String iName) {
		// check destination file already exist or not if not create new
		boolean isSuccess = false;
		File iFile = new File(mDestFolder, iName);
		if (!isInsideDestFolder(iFile) || !isInsideDestFolder(new File(mDestFolder, "tmp" + iName))) {
			Logger.writeLog("Downloader invalid file name : " + iName, false);
			return false;
		}
		if (!iFile.exists()) {
			isSuccess = downloadFileData(iFile, iName);
		} else {
			if (isReplace) {// check if user want to replace existing file
				Logger.writeLog("Downloader dest already exist : REPLACE" + iFile.getAbsolutePath(), false);
				iFile.delete();
				File deleteTmpFilename = new File(mDestFolder, "tmp" + iName);
				if (deleteTmpFilename.exists()) {
					Logger.writeLog("Downloader REPLACE delete temporary file : " + deleteTmpFilename.getAbsolutePath(), false);
					deleteTmpFilename.delete();
				}
				mFileNotCopiedList = null;
				if (!iFile.exists()) {
					isSuccess = downloadFileData(iFile, iName);
				}
			} else {// file already exists, download into a temporary file
				Logger.writeLog("Downloader dest already exist !!" + iFile.getAbsolutePath(), false);
				File tmpFile = new File(mDestFolder, "tmp" + iName);
				if (!tmpFile.exists()) {
					downloadFileData(tmpFile, iName);
				}
				if (mFileNotCopiedList == null) {
					mFileNotCopiedList = new ArrayList<CustomFile>();
					CustomFile iCustFile = new CustomFile();
					iCustFile.setmFile(tmpFile);
					mFileNotCopiedList.add(iCustFile);
				} else {
					CustomFile iCustFile = new CustomFile();
					iCustFile.setmFile(tmpFile);
					mFileNotCopiedList.add(iCustFile);
				}
				isSuccess = tmpFile.exists();
			}

		}
		return isSuccess;
	}

	// checks that the given file resolves to a location inside the destination folder
	private boolean isInsideDestFolder(File iFile) {
		try {
			File iBase = mDestFolder != null ? mDestFolder : new File("");
			String iBasePath = iBase.getCanonicalPath();
			if (!iBasePath.endsWith(File.separator)) {
				iBasePath = iBasePath + File.separator;
			}
			return iFile.getCanonicalPath().startsWith(iBasePath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private boolean downloadFileData(File iFile, String iName) {
		boolean isSuccess = true;
		try {
			URL url = new URL("http://www.scanner.example/sda1/DCIM/Image" + "/" + iName);
			// Open a connection to that URL.
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			// Define InputStreams to read from the URLConnection.
			// Read bytes to the Buffer until there is nothing more to read.
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			FileOutputStream fileOutput = new FileOutputStream(iFile);
			InputStream inputStream = urlConnection.getInputStream();
			byte[] buffer = new byte[1024];
			int bufferLength = 0;
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
			}
			fileOutput.close();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				iFile.setReadable(true);
				iFile.setWritable(true);
				iFile.setExecutable(true);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			isSuccess = false;
		} catch (IOException e) {
			e.printStackTrace();
			isSuccess = false;
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}
		// A failed or cut download leaves no file behind.
		if (!isSuccess)
			iFile.delete();
		return isSuccess;
	}

}
