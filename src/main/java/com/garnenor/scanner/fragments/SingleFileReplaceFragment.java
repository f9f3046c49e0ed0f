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

/**
 * Asks whether to overwrite a file that already exists. Both buttons report RESULT_OK with the
 * destination folder. Only the result code tells them apart: replace or cancel.
 */
public class SingleFileReplaceFragment extends DialogFragment implements View.OnClickListener 
{
	private Button 						mReplaceBtnView;
	private Button 						mCancelBtnView;
	private TextView                    mFileTitleTxt;
	private static CustomFile 			mFile;
	private static DialogRespose 		mResponse;
	/**
	 * These fields are static and shared. The latest newInstance call sets them for every
	 * instance.
	 */
	private static String               mDestinationFolder = null;
	private static  String 				mTitle;

	public static SingleFileReplaceFragment newInstance(CustomFile iFile , String iDestFolder , 
			String iTitle, DialogRespose iRespose)
	{
		SingleFileReplaceFragment frag = new SingleFileReplaceFragment();
		configure(iFile , iDestFolder, iTitle , iRespose);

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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{

		View view = inflater.inflate(R.layout.single_file_replace_dialog, container);
		mReplaceBtnView 		= (Button) view.findViewById(R.id.single_file_replace_single_fileBtn);
		mCancelBtnView 		    = (Button) view.findViewById(R.id.single_file_replace_cancelBtn);
		mFileTitleTxt 	        = (TextView) view.findViewById(R.id.single_file_replace_filenameTxt);
		mReplaceBtnView.setOnClickListener(this);
		mCancelBtnView.setOnClickListener(this);
		try
		{
			String originalFileName = null;
			// strip the "tmp" prefix to show the real file name
			if(mFile.getmFile().getName().startsWith("tmp"))
			{
				// "tmp" is three characters, so "tmpscan.pdf" is shown as "scan.pdf".
				originalFileName = mFile.getmFile().getName().substring(3);
			}
			else
			{
				originalFileName = mFile.getmFile().getName();
			}
			mFileTitleTxt.setText("'" + originalFileName + "' already exists in the destination folder, do you want to overwrite it?");
			getDialog().setTitle(mTitle);
		}catch (Exception e) 
		{
			// Any failure here, such as a null mFile, returns a null view and leaves the dialog
			// without this content.
			view = null;
		}

		return view;    
	}


	private static void configure(CustomFile iFile , String iDestFolder , String iTitle,
			DialogRespose iRespose)
	{
		mTitle 			= iTitle;
		mResponse 		= iRespose;
		mFile 			= iFile;
		mDestinationFolder = iDestFolder;
	}

	@Override
	public void onClick(View v)
	{
		if(v == mReplaceBtnView)
		{
			Logger.writeLog("FolderSelectionDialog destination folder : " + mDestinationFolder, false);
			// Tells the caller to overwrite the file in mDestinationFolder.
			mResponse.onResult(Activity.RESULT_OK, mDestinationFolder, Constants.RESULT_FILE_REPLACE_SELECT);
			dismiss();
		}
		else
			if(v == mCancelBtnView)
			{
				Logger.writeLog("FolderSelectionDialog destination folder : " + mDestinationFolder, false);
				// Cancel also reports RESULT_OK. The cancel code is what marks the answer as "keep the
				// existing file".
				mResponse.onResult(Activity.RESULT_OK, mDestinationFolder, Constants.RESULT_FILE_CANCEL_SELECT);
				dismiss();
			}
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		Logger.writeLog("///////////////////////\tFileCopyReplaceDialogFragment onDismiss()", false);
		super.onDismiss(dialog);
	}

}
