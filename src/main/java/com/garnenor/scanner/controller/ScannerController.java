/*
 * Runs downloads of scanner items and an HTML availability check as support loaders and forwards
 * their results to callbacks. download stores its arguments in fields that onCreateLoader reads
 * when the loader is built. initLoader reuses an existing loader with the same id, so each loader
 * is destroyed after its result is handled to let the next call build a new one; onDestroy removes
 * both.
 */
package com.garnenor.scanner.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.garnenor.scanner.callback.FileCopyExistCallback;
import com.garnenor.scanner.callback.OnHtmlAvailable;
import com.garnenor.scanner.callback.ScannerDownloadCallback;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.loader.Downloader;
import com.garnenor.scanner.loader.HTMLConnectLoader;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.pojo.CustomFile;
import com.garnenor.scanner.pojo.ScannerItem;

import java.io.File;
import java.util.ArrayList;

public class ScannerController implements LoaderManager.LoaderCallbacks<Object>{
	private FragmentActivity mActivity;
	private ScannerDownloadCallback mCallback;
	private ArrayList<ScannerItem> mScannerFileList;
	private File mDestFolder;
	/**
	 * Passed to the download loader; reset to false once a download returns an empty list of
	 * skipped files.
	 */
	private boolean mIsReplaceFiles = false;
	private OnHtmlAvailable mOnHtmlAvailable;
	private FileCopyExistCallback mFileCopyExistCallback;

	public ScannerController(FragmentActivity iActivity, ScannerDownloadCallback iCallback,
			OnHtmlAvailable iOnHtmlAvailable, FileCopyExistCallback iFileCopyExistCallback) {
		mActivity = iActivity;
		mCallback = iCallback;
		mOnHtmlAvailable = iOnHtmlAvailable;
		mFileCopyExistCallback = iFileCopyExistCallback;
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		AsyncTaskLoader<Object> loader = null;
		switch (id) {
		case Constants.LOADER_DOWNLOAD:
			loader = new Downloader(mActivity, mScannerFileList, mDestFolder, mIsReplaceFiles);
			break;
		case Constants.LOADER_CONNECT:
			loader = new HTMLConnectLoader(mActivity);
			break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object result) {
		// Null and Boolean results go to onresult; a list holds files that were not copied, and a
		// non-empty one goes to the file-exist callback. Nothing is forwarded when mCallback is
		// null, but the loader is still destroyed.
		if (loader instanceof Downloader) {
			if(mCallback != null) {
				if(result == null) {
					mCallback.onresult(null);
				} else if(result instanceof Boolean) {
					mCallback.onresult((Boolean)result);
				} else if(result instanceof ArrayList) {
					@SuppressWarnings("unchecked")
					ArrayList<CustomFile> iFileList = (ArrayList<CustomFile>) result;
					if (iFileList != null && iFileList.size() > 0) {
						Logger.writeLog("Files not copied : " + iFileList, false);
						if (mFileCopyExistCallback != null) {
							mFileCopyExistCallback.onFileExist(iFileList);
						}
					} else {
						mIsReplaceFiles = false;
					}
				}
			}
			destroyLoaderDownload();
		} else if (loader instanceof HTMLConnectLoader) {
			// The connect loader is destroyed only when mOnHtmlAvailable is set; otherwise it
			// stays registered until onDestroy.
			if (mOnHtmlAvailable != null) {
				if (result instanceof Boolean) {
					mOnHtmlAvailable.htmlAvailable((Boolean) result);
				}
				destroyHTMLConnectLoader();
			}
		}
	}
	
	private void destroyLoaderDownload() {
		mActivity.getSupportLoaderManager().destroyLoader(Constants.LOADER_DOWNLOAD);
	}

	private void destroyHTMLConnectLoader() {
		if (mActivity != null) {
			mActivity.getSupportLoaderManager().destroyLoader(
					Constants.LOADER_CONNECT);
		}
	}
	public void startHTMLLoading() {
		if (mActivity != null) {
			mActivity.getSupportLoaderManager().initLoader(
					Constants.LOADER_CONNECT, null, this);
		}
	}
	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}
	
	/**
	 * If a download loader still exists, initLoader keeps it, so the new arguments are only used
	 * once the previous one has been destroyed.
	 */
	public void download(File iDestFolder, ArrayList<ScannerItem> iScannerFileList, boolean isReplaceFiles) {
		mDestFolder = iDestFolder;
		mScannerFileList = iScannerFileList;
		mIsReplaceFiles = isReplaceFiles;
		mActivity.getSupportLoaderManager().initLoader(Constants.LOADER_DOWNLOAD, null, this);
	}
	public void onDestroy() {
		destroyHTMLConnectLoader();
		destroyLoaderDownload();
	}
}
