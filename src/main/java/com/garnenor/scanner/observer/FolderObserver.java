package com.garnenor.scanner.observer;

import android.os.FileObserver;

import com.garnenor.scanner.callback.FileObserverCallback;
import com.garnenor.scanner.constants.Constants;

/**
 * Reduces every watched-folder event to a code: FOLDER_DEL when the folder itself is deleted, 0
 * for anything else.
 */
public class FolderObserver extends FileObserver {

	private FileObserverCallback mCallback = null;
	
	/**
	 * contructor
	 * @param iFilePath
	 * @param iCallback
	 */
	public FolderObserver(String iFilePath , FileObserverCallback iCallback) {
		// Only these event types reach onEvent, which runs on the observer's own thread.
		super(iFilePath,FileObserver.MOVED_TO | FileObserver.CREATE | FileObserver.DELETE | FileObserver.DELETE_SELF | FileObserver.MOVE_SELF);
		mCallback = iCallback;
	}
	
	
	
	@Override
    public void onEvent(int event, String path) {
		if(mCallback != null){
			if( event == FileObserver.DELETE_SELF ){
				mCallback.onChange(Constants.FOLDER_DEL);
			}else{
				mCallback.onChange(0);
			}
		}
    }
}
