package com.garnenor.scanner.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.garnenor.scanner.callback.FileObserverCallback;
import com.garnenor.scanner.callback.SDCardChangeCallback;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.observer.FolderObserver;
import com.garnenor.scanner.observer.SDCardObserver;
import com.garnenor.scanner.pojo.CustomFile;
import com.garnenor.scanner.util.BrodcastUtil;
import com.garnenor.scanner.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

public abstract class AbstractFolderLoader extends AsyncTaskLoader<Object> implements FileObserverCallback, SDCardChangeCallback{
	
	protected File mParentFolder;
	protected ArrayList<CustomFile> mFolders;
	private FolderObserver mFolderObserver;
	private SDCardObserver mCardObserver;

	public AbstractFolderLoader(Context context) {
		super(context);
	}

	// method to create default folder MyScans folder if it doesn't exist
	protected File createParentInNtExist() {
		    Logger.writeLog("!!!!!!!!!!!createParentInNtExist!!!!!!!1", false);
			mParentFolder = FileUtil.createParentInNtExist(mParentFolder);
			return mParentFolder;
	}

	@Override
	protected void onStartLoading() {

		if (mFolders != null) {
			deliverResult(mFolders);
		}
		// method to create default folder MyScans folder if it doesn't exist
		createParentInNtExist();
		// user defined callback to be notified of changes in folder structure
		if (mFolderObserver == null) {
			mFolderObserver = new FolderObserver(mParentFolder.getAbsolutePath(), this);
		}
		mFolderObserver.startWatching();
		
		//user defined callback to monitor changes on sdcard contents added removed
		if(mCardObserver == null){
			mCardObserver = new SDCardObserver(this);
		}
		BrodcastUtil.registerSDCardListener(getContext(), mCardObserver);
		
		// load the data 
		if (mFolders == null || takeContentChanged()) {
			forceLoad();
		}		
		
		super.onStartLoading();
	}
	
	// method is invoked by the folder observer when the folder structure changes
		@Override
		public void onChange(int event) {
				if(event == Constants.FOLDER_DEL){
				if(mFolderObserver != null){
					mFolderObserver.stopWatching();
				}
				if(mParentFolder != null){
					mParentFolder.mkdir();
				}
			}
			onContentChanged();
		}
	
    // method used to stop loading
	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	// method used to release mFolder array list
	private void onReleaseResource() {
		if (mFolders != null) {
			mFolders.clear();
		}
		mFolders = null;

		if (mFolderObserver != null) {
			mFolderObserver.stopWatching();
		}
	}

	// method to release resources on reset
	@Override
	protected void onReset() {
		onStopLoading();

		onReleaseResource();

		if(mCardObserver != null){
			getContext().unregisterReceiver(mCardObserver);
		}
		super.onReset();
	}
	
	// method for data population manually it can be triggered by user
	@Override
	public abstract ArrayList<CustomFile> loadInBackground();

	// method to notifies the presence or absence of the SD card 
	@Override
	public void onSDCardChange() {
		onContentChanged();
	}
	
}
