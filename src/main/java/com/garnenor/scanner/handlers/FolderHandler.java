/*
 * Handler that sends messages to a HandleFolderSelectionCallback by their what code: 0 passes the
 * message on, 1 asks for the copy-replace dialog, and the info-dialog constant asks for info.
 */
package com.garnenor.scanner.handlers;

import android.os.Handler;
import android.os.Message;

import com.garnenor.scanner.callback.HandleFolderSelectionCallback;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.pojo.CustomFile;

public class FolderHandler extends Handler{

	public HandleFolderSelectionCallback mCallback;
	private CustomFile mFile;
	private String mDestFolder;
	
	
	
	public FolderHandler(HandleFolderSelectionCallback iCallback){
		mCallback = iCallback;
	}
	
	public void setFile(CustomFile iFile){mFile = iFile;}
	public void setDestinationFolder(String iFolder){mDestFolder = iFolder;}
	@Override
	public void handleMessage(Message iMsg) {
		if(iMsg.what == 0 && mCallback != null){
			mCallback.onHandledFolder(iMsg);
		}else if(iMsg.what == 1 && mCallback != null){
			// Uses the file and folder last given through the setters, so setFile and
			// setDestinationFolder must be called before code 1 is sent, or nulls are passed.
			mCallback.showCopyReplaceDialog(mFile,mDestFolder);
		}else if(iMsg.what == Constants.SHOW_INFO_DIALOG && mCallback != null){
			mCallback.onShowInfo();
		}
		super.handleMessage(iMsg);
	}

}
