package com.garnenor.scanner.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garnenor.scanner.callback.DialogRespose;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.logger.Logger;

/**
 * Shows a message with a single OK button. The title travels in the arguments, but the callback
 * and message are static and shared by all instances.
 */
public class InformationDialogFragment extends DialogFragment  
{
	private static DialogRespose mRespose;
	private static String 		mMessage;
	
	public static InformationDialogFragment newInstance(String iTitle , 
			DialogRespose iRespose , String iMessage)
	{
		Logger.writeLog("///////////////////////\tInformationDialogFragment newInstance()", false);
		InformationDialogFragment frag = new InformationDialogFragment();
        Bundle args = new Bundle();
        args.putString(Constants.EXTRA_DIALOG_TITLE, iTitle);
        frag.setArguments(args);
        configure(iRespose , iMessage);
		return frag;
	}
	
	private static void configure(DialogRespose iRespose , String iMessage)
	{
		Logger.writeLog("///////////////////////\tInformationDialogFragment configure()", false);
		mRespose 				=  iRespose;
		mMessage 				=  iMessage;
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

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Logger.writeLog("///////////////////////\tInformationDialogFragment onCreateDialog()", false);
		String title 				=  getArguments().getString(Constants.EXTRA_DIALOG_TITLE);
		AlertDialog.Builder iBuilder = new AlertDialog.Builder(getActivity());
	    iBuilder
	    .setTitle(title)
	    .setPositiveButton("OK",
	    		new DialogInterface.OnClickListener() 
	    		{
	    	 		@Override
	    	 		public void onClick(DialogInterface dialog, int whichButton)
	    	 		{
	    	 			// This dialog always answers with the information code. OK reports RESULT_OK.
	    	 			mRespose.onResult(Activity.RESULT_OK, null, Constants.RESULT_INFO_DIALOG);
	    	 		}
	    	 	}
	    	);
	    
	    // The builder's dismiss listener is registered only on JELLY_BEAN_MR1 and later. On
	    // earlier versions no RESULT_CANCELED is sent from here.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			iBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {


				@Override
				public void onDismiss(DialogInterface dialog)
				{
					mRespose.onResult(Activity.RESULT_CANCELED, null, Constants.RESULT_INFO_DIALOG);
				}
			});
			
			// With a null message the dialog shows only the title and the button.
			if(mMessage != null)
				iBuilder.setMessage(mMessage);
			
			return iBuilder.create();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		Logger.writeLog("///////////////////////\tInformationDialogFragment onDismiss()", false);
		super.onDismiss(dialog);
	}
}
