/*
 * Lists the subfolders of the scanner folder in external storage on its own worker thread and
 * hands the result to callbacks. The constructor starts the thread at once, run calls
 * getFolderList, and the worker posts mUpdate through a Handler so the callbacks run on the thread
 * that built this object. The worker writes isError and mFolders before the post, and mUpdate
 * reads them afterwards.
 */
package com.garnenor.scanner.loader;

import android.os.Environment;
import android.os.Handler;

import com.garnenor.scanner.callback.ErrorCallback;
import com.garnenor.scanner.callback.FolderListCallback;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.pojo.CustomFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class GetFoldersLoader implements Runnable{

	private Thread mThread = null;
	protected File mParentFolder;
	protected ArrayList<CustomFile> mFolders = null;
	/**
	 * Bound to the Looper of the constructing thread, so the object must be built on a thread that
	 * has one, such as the main thread.
	 */
	private Handler mHandler = new Handler();
	private ErrorCallback mErrorCallback = null;
	private FolderListCallback mFolderListCallback = null;
	private boolean isError;


	public GetFoldersLoader(FolderListCallback iFolderListCallback,ErrorCallback iError) {
		isError = false;
		mErrorCallback = iError;
		mFolderListCallback = iFolderListCallback;
		Logger.writeLog("GetFoldersLoader Constructor", false);
		Logger.writeLog("GetFoldersLoader mParentFolder : "+mParentFolder, false);
		// Both callbacks are assigned before the thread starts, because the worker may post its
		// result as soon as it runs.
		mThread = new Thread(this);
		mThread.start();
	}

	final Runnable mUpdate = new Runnable() {
		@Override
		public void run() {
			// An unmounted card and an unlistable folder both report ERROR_SDCARD; otherwise the
			// list is passed on, even when it is empty.
			if(isError){
				Logger.writeLog("GetFoldersLoader handler mUpdate isError : "+isError+""+10, true);
				mErrorCallback.onError(Constants.ERROR_SDCARD);
			}else{
				Logger.writeLog("GetFoldersLoader handler mUpdate isError : "+isError, false);
				mFolderListCallback.onListReceived(mFolders);
			}
		}
	};

	//populate mFolder arraylist
	private void getFolderList(){
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			isError = true;
			mHandler.post(mUpdate);
			return;
		}
		// The folder is not created here; if it does not exist, list returns null and the error
		// path is taken.
		mParentFolder = new File(Environment.getExternalStorageDirectory(), Constants.SCANNER_FOLDER_NAME);
		Logger.writeLog("entered parent folder", false);
		String[] iFileList = mParentFolder.list();
		Logger.writeLog("entered folder" + Arrays.toString(iFileList), false);
		if (iFileList != null) {
			if (mFolders == null) {
				mFolders = new ArrayList<CustomFile>();
			}
			mFolders.clear();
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
			isError = false;
			mHandler.post(mUpdate);
		} else {
			isError = true;
			mHandler.post(mUpdate);
		}
	}

	@Override
	public void run() {
		Logger.writeLog("GetFoldersLoader run()", false);
		getFolderList();
	}

}
