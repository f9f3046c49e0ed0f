/*
 * Provides two helpers: a date fallback for a missing file name, and a title-bar background
 * change.
 */
package com.garnenor.scanner.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.garnenor.scanner.logger.Logger;
import com.garnenor.scannerpaid.R;

public class Utils {
	
	/**
	 * A null or empty name is replaced by the current date from DateUtil; any other name is
	 * returned as is.
	 */
	public static String checkAndReturnDate(String iFileName){
		if(iFileName == null || (iFileName != null && iFileName.length() == 0))
			return DateUtil.getDefaultDate();
		else
			return iFileName;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void changeTitle(FragmentActivity iActivity){
		// Looks up the window's standard title view; if the window has none, nothing changes.
		View iTitle = iActivity.getWindow().findViewById(android.R.id.title); 
	 
	    Logger.writeLog("iTitle"+iTitle,false);
	    // Get parent of the TextView 
	    if (iTitle != null) {  
	        View iTitleBar = ((View) iTitle.getParent()); 
	        // setBackground exists from API 16; older devices get the same drawable through
	        // setBackgroundDrawable.
	        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
		        iTitleBar.setBackground(iActivity.getResources().getDrawable(R.drawable.title_color)); 
	        }else{
	        	iTitleBar.setBackgroundDrawable(iActivity.getResources().getDrawable(R.drawable.title_color)); 
	        }
	    } 
	}
}
