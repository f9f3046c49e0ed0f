/*
 * Shows a list of folders in a dialog and reports the chosen folder's absolute path to a
 * DialogRespose callback. newInstance stores the list, title, callback and result code in static
 * fields through configure, and onCreateView and the click handlers read them from there. The
 * adapter calls onSelect to record a folder's path and onRefresh to enable or disable Done; Done
 * reports RESULT_OK with that path and Cancel reports RESULT_CANCELED.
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
import android.widget.ListView;

import com.garnenor.scanner.adapter.FolderSelectionAdapter;
import com.garnenor.scanner.callback.DialogRespose;
import com.garnenor.scanner.callback.ItemSelectListerer;
import com.garnenor.scanner.callback.ListRefreah;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.pojo.CustomFile;
import com.garnenor.scanner.util.ViewEnable;
import com.garnenor.scannerpaid.R;

import java.util.ArrayList;

public class FolderSelectionDialogFragment extends DialogFragment implements View.OnClickListener , ItemSelectListerer , ListRefreah
{
	private Button 						mDoneBtnView;
	private Button 						mCancelBtnView;
	private ListView 					mFolderListView;
	private FolderSelectionAdapter 		mAdapter;
	private int 						mFolderIndex 	= -1;
	private String 						mFolderPath;
	/**
	 * These four are static, so they belong to the class rather than to one dialog: each
	 * newInstance call replaces them for any instance that reads them later.
	 */
	private static  String 				mTitle;
	private static DialogRespose 		mResponse;
	private static int 					mResultCode;
	private static ArrayList<CustomFile> mFolderList;

	public static FolderSelectionDialogFragment newInstance(ArrayList<CustomFile> iFolderList , String iTitle , 
			DialogRespose iRespose , int iResultCode)
	{
		FolderSelectionDialogFragment frag = new FolderSelectionDialogFragment();
		// configure has to run before the dialog is shown, because onCreateView builds the adapter
		// from mFolderList and sets the title from mTitle.
		configure(iFolderList , iTitle , iRespose , iResultCode);
		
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
		View view = inflater.inflate(R.layout.folder_select_dialog, container);
		mFolderListView 	= (ListView) view.findViewById(R.id.Folder_Selection_Fragment_ListView);
		mDoneBtnView 		= (Button) view.findViewById(R.id.Folder_Selection_Fragment_DoneBtn);
		mCancelBtnView 		= (Button) view.findViewById(R.id.Folder_Selection_Fragment_CancelBtn);
		mDoneBtnView.setOnClickListener(this);
		mCancelBtnView.setOnClickListener(this);
		// The same instance is passed twice, once as ItemSelectListerer for onSelect and once as
		// ListRefreah for onRefresh.
		mAdapter 			= new FolderSelectionAdapter(getActivity() , mFolderList , this , this);
		displayData(savedInstanceState);
		return view;    
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}

	private void displayData(Bundle savedInstanceState)
	{
		mFolderListView.setItemsCanFocus(true);
		mFolderListView.setAdapter(mAdapter);
		// Done starts disabled and becomes usable only after the adapter calls onRefresh with a
		// position of 0 or more.
		ViewEnable.enable(mDoneBtnView , false);
		getDialog().setTitle(mTitle);
	}
	
	private static void configure(ArrayList<CustomFile> iFolderList , String iTitle , DialogRespose iRespose , 
								  int iResultCode)
	{
		mFolderList 	= iFolderList;
		mTitle 			= iTitle;
		mResponse 		= iRespose;
		mResultCode     = iResultCode;
	}

	@Override
	public void onClick(View v)
	{
		if(v == mDoneBtnView)
		{
			Logger.writeLog("FolderSelectionDialog destination folder : " + mFolderPath, false);
			mResponse.onResult(Activity.RESULT_OK, mFolderPath, mResultCode);
			dismiss();
		}
		else
		if(v == mCancelBtnView)
		{
			Logger.writeLog("FolderSelectionDialog destination folder : null", false);
			// Cancel reports RESULT_CANCELED with a null path and the caller's result code.
			mResponse.onResult(Activity.RESULT_CANCELED, null, mResultCode);
			dismiss();
		}
	}

	/**
	 * Only logs. A dismissal that does not come from Done or Cancel sends no result to mResponse
	 * from this class.
	 */
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		Logger.writeLog("///////////////////////\tFolderSelectionDialog onDismiss()", false);
		super.onDismiss(dialog);
	}
	


	@Override
	public void onSelect(int iIndex)
	{
		// Out-of-range indexes are ignored and keep the earlier choice: with three folders,
		// onSelect(3) or onSelect(-1) changes nothing, while onSelect(2) stores the third folder's
		// absolute path.
		if( iIndex>=0 && mFolderList != null && mFolderList.size() > iIndex)
		{
			mFolderIndex 	= iIndex;
			mFolderPath 	= mFolderList.get(mFolderIndex).getmFile().getAbsolutePath();
		}
	}

	@Override
	public void onRefresh(Integer iPos)
	{
		// Any position of 0 or more enables Done, and a negative one such as -1 disables it.
		if(iPos >= 0)
			ViewEnable.enable(mDoneBtnView , true);
		else
			ViewEnable.enable(mDoneBtnView , false);
	}

}
