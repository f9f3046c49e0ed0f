/*
 * Asks the user what to do when an item being moved has the same name as one already in the
 * destination: replace it, replace all, skip or cancel. newInstance passes the file, destination
 * folder, title and callback to configure, which stores them in static fields. onCreateView shows
 * the file's name and the title from those fields, and onClick sends the chosen code with the
 * destination folder to the callback, then dismisses. Because the settings are static, the last
 * newInstance call applies to every instance.
 */
package com.garnenor.scanner.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garnenor.scanner.callback.DialogRespose;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.pojo.CustomFile;
import com.garnenor.scannerpaid.R;

public class FileCopyReplaceDialogFragment extends DialogFragment implements
		View.OnClickListener {
	private Button mReplaceBtnView;
	private Button mReplaceAllBtnView;
	private Button mSkipBtnView;
	private Button mCancelBtnView;
	private TextView mFileTitleTxt;
	/**
	 * Static settings shared by every instance; only configure writes them.
	 */
	private static CustomFile mFile;
	private static String mTitle;
	private static DialogRespose mResponse;
	private static String mDestinationFolder = null;

	/**
	 * Fragments need an empty public constructor so the framework can recreate them; callers use
	 * newInstance instead.
	 */
	public FileCopyReplaceDialogFragment() {

	}

	public static FileCopyReplaceDialogFragment newInstance(CustomFile iFile, String iDestFolder,
			String iTitle, DialogRespose iRespose) {
		FileCopyReplaceDialogFragment frag = new FileCopyReplaceDialogFragment();
		configure(iFile, iDestFolder, iTitle,iRespose);
		return frag;
	}
	
	/**
	 * A dialog brought back from saved state has lost its caller and settings with its host, so
	 * it closes, as the host's own onDestroy meant, and the user starts the step again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			dismiss();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.file_copy_replace_dialog, container);
		mReplaceBtnView = (Button) view
				.findViewById(R.id.copy_replace_copyBtn);
		mReplaceAllBtnView = (Button) view
				.findViewById(R.id.copy_replace_copyAllBtn);
		mSkipBtnView = (Button) view.findViewById(R.id.copy_replace_skipBtn);
		mCancelBtnView = (Button) view
				.findViewById(R.id.copy_replace_cancelBtn);
		mFileTitleTxt = (TextView) view
				.findViewById(R.id.copy_replace_filenameTxt);
		mReplaceBtnView.setOnClickListener(this);
		mReplaceAllBtnView.setOnClickListener(this);
		mSkipBtnView.setOnClickListener(this);
		mCancelBtnView.setOnClickListener(this);
		
		// Any exception here, such as one from a null mFile, makes the method return null instead
		// of the inflated view.
		try{
		String originalFileName;
		// Strip the "tmp" prefix from the displayed file name
		if (mFile.getmFile().getName().startsWith("tmp"))
			originalFileName = mFile.getmFile().getName().substring(3);
		else
			originalFileName = mFile.getmFile().getName();		
		// For a file named "tmpscan.pdf" the message shows 'scan.pdf'; a name without the prefix
		// is shown as it is.
		mFileTitleTxt
				.setText("An item named '"
						+ originalFileName
						+ "' already exists in this location. Do you want to replace it with the one you're moving?");
		getDialog().setTitle(mTitle);
		}catch (Exception e) {
			view = null;
		}
		return view;
	}
	/**
	 * Called only from newInstance; it overwrites all four static settings at once.
	 */
	private static void configure(CustomFile iFile, String iDestFolder,
			String iTitle,
			DialogRespose iRespose) {
		mTitle = iTitle;
		mResponse = iRespose;
		mFile = iFile;
		mDestinationFolder =iDestFolder;
	}
	@Override
	public void onClick(View v) {
		// All four buttons send RESULT_OK with the destination folder, so the receiver must act on the code, not on the result.
		if (v == mReplaceBtnView) {
			// Each branch logs the destination, reports its own code and then dismisses, so each
			// button click gives the callback one result.
			Logger.writeLog("FolderSelectionDialog destination folder : " + mDestinationFolder, false);
			mResponse.onResult(Activity.RESULT_OK, mDestinationFolder,
					Constants.RESULT_FILE_REPLACE_SELECT);
			dismiss();
		} else if (v == mReplaceAllBtnView) {
			Logger.writeLog("FolderSelectionDialog destination folder : " + mDestinationFolder, false);
			mResponse.onResult(Activity.RESULT_OK, mDestinationFolder,
					Constants.RESULT_FILE_REPLACE_ALL_SELECT);
			dismiss();
		} else if (v == mSkipBtnView) {
			Logger.writeLog("FolderSelectionDialog destination folder : " + mDestinationFolder, false);
			mResponse.onResult(Activity.RESULT_OK, mDestinationFolder,
					Constants.RESULT_FILE_SKIP_SELECT);
			dismiss();
		} else if (v == mCancelBtnView) {
			Logger.writeLog("FolderSelectionDialog destination folder : " + mDestinationFolder, false);
			mResponse.onResult(Activity.RESULT_OK, mDestinationFolder,
					Constants.RESULT_FILE_CANCEL_SELECT);
			dismiss();

		} 
		
	}
	
	/**
	 * Only logs; dismissal itself sends nothing to the callback, so closing the dialog any other
	 * way reports no result.
	 */
	public void onDismiss(DialogInterface dialog) {
		Logger.writeLog("///////////////////////\tFileCopyReplaceDialogFragment onDismiss()", false);
		super.onDismiss(dialog);
	}

	
}
