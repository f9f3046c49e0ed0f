/*
 * Shows each of the app's dialog fragments through the activity's support FragmentManager, and
 * every method follows one pattern. When the activity is non-null, it builds the fragment with its
 * newInstance factory, shows it under a tag and returns it. When the activity is null, nothing is
 * shown and null is returned, so callers must check the result. Because show commits a fragment
 * transaction, the returned dialog is not yet attached when the method returns.
 */
package com.garnenor.scanner.util;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.garnenor.scanner.callback.DialogRespose;
import com.garnenor.scanner.fragments.AlertDialogFragment;
import com.garnenor.scanner.fragments.FileCopyReplaceDialogFragment;
import com.garnenor.scanner.fragments.FolderSelectionDialogFragment;
import com.garnenor.scanner.fragments.InformationDialogFragment;
import com.garnenor.scanner.fragments.InputDialog;
import com.garnenor.scanner.fragments.OptionSelectorFragment;
import com.garnenor.scanner.fragments.SingleFileReplaceFragment;
import com.garnenor.scanner.pojo.CustomFile;
import com.garnenor.scanner.pojo.OptionItem;

import java.util.ArrayList;

public class DialogUtil {
	
	/**
	 * The filename and both button labels are passed to InputDialog as given.
	 */
	public static DialogFragment displayInputDialog(FragmentActivity iActivity, String iTag, String iTitle , String iQuestion , DialogRespose iRespose , 
											int iResultCode , String okText , String cancelText , String filename){
		
		InputDialog dialog = null; 
		
		if(iActivity != null){			
			FragmentManager iFragmentManager = iActivity.getSupportFragmentManager();
			dialog = InputDialog.newInstance(iTitle, iQuestion, iRespose , iResultCode , okText , cancelText , filename); 
			dialog.show(iFragmentManager, iTag);
		}
		
		return dialog;
	}
	
	/**
	 * The folder list goes to FolderSelectionDialogFragment as given.
	 */
	public static DialogFragment displayFolderSelectionDialog(ArrayList<CustomFile> iFolderList , FragmentActivity iActivity, String iTag, String iTitle ,DialogRespose iRespose , 
											int iResultCode){
		
		FolderSelectionDialogFragment dialog = null; 
		
		if(iActivity != null){			
			FragmentManager iFragmentManager = iActivity.getSupportFragmentManager();
			dialog = FolderSelectionDialogFragment.newInstance(iFolderList, iTitle, iRespose , iResultCode);
			dialog.show(iFragmentManager, iTag);
		}
		
		return dialog;
	}
	
	/**
	 * iFolderList here holds OptionItem choices, not folders.
	 */
	public static DialogFragment displayOptionSelectDialog(ArrayList<OptionItem> iFolderList , FragmentActivity iActivity, DialogRespose iRespose , int iResultCode){
		
		OptionSelectorFragment dialog = null; 
		
		if(iActivity != null){			
			FragmentManager iFragmentManager = iActivity.getSupportFragmentManager();
			dialog = OptionSelectorFragment.newInstance(iFolderList, iRespose , iResultCode);
			// The tag is fixed as "OPTION", so any later lookup by tag must use that name.
			dialog.show(iFragmentManager, "OPTION");
		}
		
		return dialog;
	}
	
	/**
	 * FileCopyReplaceDialogFragment receives the file and destination folder along with the title
	 * and response callback.
	 */
	public static DialogFragment displayFileCopyReplaceDialog(CustomFile iFile, String iDestFolder , FragmentActivity iActivity, String iTag, String iTitle ,DialogRespose iRespose){
		
		FileCopyReplaceDialogFragment dialog = null; 
		
		if(iActivity != null){			
			FragmentManager iFragmentManager = iActivity.getSupportFragmentManager();
			dialog = FileCopyReplaceDialogFragment.newInstance(iFile, iDestFolder, iTitle, iRespose);
			dialog.show(iFragmentManager, iTag);
		}
		
		return dialog;
	}
	
	/**
	 * Takes the same arguments as displayFileCopyReplaceDialog but shows SingleFileReplaceFragment
	 * instead.
	 */
	public static DialogFragment displaySingleFileReplaceDialog(CustomFile iFile, String iDestFolder , FragmentActivity iActivity, String iTag, String iTitle ,DialogRespose iRespose){
		
		SingleFileReplaceFragment dialog = null; 
		
		if(iActivity != null){			
			FragmentManager iFragmentManager = iActivity.getSupportFragmentManager();
			dialog = SingleFileReplaceFragment.newInstance(iFile, iDestFolder, iTitle, iRespose);
			dialog.show(iFragmentManager, iTag);
		}
		
		return dialog;
	}
	
	public static DialogFragment displayAlertDialog(FragmentActivity iActivity , DialogRespose iRespose , String iTitle , String iTag , String iMessage , String iDoneButtonTag){
		AlertDialogFragment dialog = null;
		if(iActivity != null){			
			FragmentManager iFragmentManager = iActivity.getSupportFragmentManager();
			dialog = AlertDialogFragment.newInstance(iTitle, iRespose , iMessage , iDoneButtonTag);
			// The dialog is not cancelable, so back or an outside touch cannot dismiss it and the
			// user has to press the done button.
			dialog.setCancelable(false);
			dialog.show(iFragmentManager, iTag);
		}
		return dialog;
	}
	
	/**
	 * This overload also names a cancel button and is made non-cancelable in the same way.
	 */
	public static DialogFragment displayAlertDialog(FragmentActivity iActivity , DialogRespose iRespose , String iTitle , String iTag , String iMessage , String iDoneButtonTag , String icancelButtonTag){
		AlertDialogFragment dialog = null;
		if(iActivity != null){			
			FragmentManager iFragmentManager = iActivity.getSupportFragmentManager();
			dialog = AlertDialogFragment.newInstance(iTitle, iRespose , iMessage , iDoneButtonTag , icancelButtonTag);
			dialog.setCancelable(false);
			dialog.show(iFragmentManager, iTag);
		}
		return dialog;
	}
	
	/**
	 * Shows an information dialog with only a title and a message, also made non-cancelable.
	 */
	public static DialogFragment displayInfoDialog(FragmentActivity iActivity , DialogRespose iRespose , String iTitle , String iTag , String iMessage ){
		InformationDialogFragment dialog = null;
		if(iActivity != null){			
			FragmentManager iFragmentManager = iActivity.getSupportFragmentManager();
			dialog = InformationDialogFragment.newInstance(iTitle, iRespose , iMessage);
			dialog.setCancelable(false);
			dialog.show(iFragmentManager, iTag);
		}
		return dialog;
	}

}
