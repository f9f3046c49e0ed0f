/*
 * Shows a list of options in a dialog and reports the chosen option's id, as text, to a
 * DialogRespose callback. newInstance stores the list, callback and result code in static fields
 * through configure. The adapter calls onSelect to record an option and onRefresh to set Done's
 * state. Done reports RESULT_OK with the id, and any other dismissal reports RESULT_CANCELED.
 */
package com.garnenor.scanner.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.garnenor.scanner.adapter.OptionSelectorAdapter;
import com.garnenor.scanner.callback.DialogRespose;
import com.garnenor.scanner.callback.ItemSelectListerer;
import com.garnenor.scanner.callback.ListRefreah;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.pojo.OptionItem;
import com.garnenor.scanner.util.ViewEnable;
import com.garnenor.scannerpaid.R;

import java.util.ArrayList;

public class OptionSelectorFragment extends DialogFragment implements View.OnClickListener , ItemSelectListerer , ListRefreah
{
	private Button 						mDoneBtnView;
	private ListView 					mOptionListView;
	private OptionSelectorAdapter 		mAdapter;
	private int 						mOptionIndex 	= -1;
	private String 						mResultTxt;
	/**
	 * Set just before Done dismisses the dialog, so that onDismiss can tell a finished choice from
	 * a cancel.
	 */
	private boolean 					isDone 			= false;
	private static  DialogRespose 		mResponse;
	private static int 					mResultCode;
	/**
	 * Static, so each newInstance call replaces the list, callback and code that any instance of
	 * this class reads.
	 */
	private static ArrayList<OptionItem> mOptionList;

	public static OptionSelectorFragment newInstance(ArrayList<OptionItem> iOptionList ,
			DialogRespose iRespose , int iResultCode)
	{
		OptionSelectorFragment frag = new OptionSelectorFragment();
		configure(iOptionList , iRespose , iResultCode);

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
		// Removes the dialog's title bar. The window feature is requested before any content view
		// is built.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.option_select, container);
		mOptionListView 	= (ListView) view.findViewById(R.id.Option_select_Fragment_ListView);
		mDoneBtnView 		= (Button) view.findViewById(R.id.Option_select_Fragment_DoneBtn);
		mDoneBtnView.setEnabled(true);
		mDoneBtnView.setOnClickListener(this);
		mAdapter 			= new OptionSelectorAdapter(getActivity() , mOptionList , this , this);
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
		mOptionListView.setItemsCanFocus(true);
		mOptionListView.setAdapter(mAdapter);
		ViewEnable.enable(mDoneBtnView , false);
		// displayData first disables Done and then calls onRefresh(1), which enables it again, so
		// Done is usable from the start even with no selection.
		onRefresh(1);
	}

	private static void configure(ArrayList<OptionItem> iOptionList , DialogRespose iRespose , 
			int iResultCode)
	{
		mOptionList 	= iOptionList;
		mResponse 		= iRespose;
		mResultCode     = iResultCode;
	}

	@Override
	public void onClick(View v)
	{
		if(v == mDoneBtnView)
		{
			// nothing selected yet: fall back to the first option
			if(mResultTxt == null)
				mResultTxt = String.valueOf(mOptionList.get(0).getId());
			
			Logger.writeLog("OptionSelectionDialog destination Option : " + mResultTxt, false);
			mResponse.onResult(Activity.RESULT_OK, mResultTxt, mResultCode);
			isDone = true;
			dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		Logger.writeLog("///////////////////////\tOptionSelectionDialog onDismiss()", false);
		// Runs on every dismissal; after Done the choice has been reported, so only other
		// dismissals report RESULT_CANCELED with null.
		if (!isDone)
			mResponse.onResult(Activity.RESULT_CANCELED, null, mResultCode);
		super.onDismiss(dialog);
	}



	@Override
	public void onSelect(int iIndex)
	{
		// Indexes outside the list, and any call while the list is null, leave the earlier choice
		// unchanged.
		if( iIndex>=0 && mOptionList != null && mOptionList.size() > iIndex)
		{
			mOptionIndex 	= iIndex;
			// Stores the option's id, not its index: choosing index 2 whose item has id 7 gives
			// "7".
			mResultTxt 		= String.valueOf(mOptionList.get(mOptionIndex).getId());
		}
	}

	@Override
	public void onRefresh(Integer iPos)
	{
		// Positions of 0 or more enable Done, and a negative one disables it.
		if(iPos >= 0)
			ViewEnable.enable(mDoneBtnView , true);
		else
			ViewEnable.enable(mDoneBtnView , false);
	}

}
