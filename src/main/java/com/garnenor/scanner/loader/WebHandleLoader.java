/*
 * Connects a WebView page to the app. startLoading exposes this object to the page's JavaScript
 * and loads the main page. The page then calls show with a separator-joined list of names, and
 * show turns that list into ScannerItem objects for mCallback. onDelete works the other way: it
 * builds a script naming the selected items and loads it into the same WebView.
 */
package com.garnenor.scanner.loader;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garnenor.scanner.callback.ListCallback;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.pojo.ScannerItem;

import java.util.ArrayList;

public class WebHandleLoader {

	private WebView mWebView = null;
	private ListCallback mCallback = null;
	
	public WebHandleLoader(WebView iWebView, ListCallback iCallback){
		mWebView = iWebView;
		mCallback = iCallback;
	}
	
	public void startLoading(){
		if(mWebView != null){
			// The interface is added before loadUrl so the page can call show as soon as it runs.
			mWebView.addJavascriptInterface(WebHandleLoader.this,Constants.WEB_INTERFACE_NAME);
			mWebView.loadUrl(Constants.MAIN_WEB_URL);
		}
	}
	
	/**
	 * Page JavaScript calls this on the WebView's bridge thread, not the UI thread, so mCallback
	 * runs on that thread too.
	 */
	@JavascriptInterface 
	public void show(String iEncodedString){
		Logger.writeLog("Constants.MAIN_WEB_URL ::: "+Constants.MAIN_WEB_URL,false);
		Logger.writeLog("Constants.iEncodedString ::: "+iEncodedString,false);
		// A reply that equals the main URL once all separators are removed is reported as a null
		// list. An empty reply delivers nothing.
		if(Constants.MAIN_WEB_URL.equals(iEncodedString.replace(Constants.SEPERATOR, ""))){
			Logger.writeLog(" ::: INcorrect scanner ",false);
			if(mCallback != null)
				mCallback.onListRecieve(null);
		}
		else{
			Logger.writeLog(" ::: correct scanner ",false);
			
			Logger.writeLog("web view reloaded",false);
			if( iEncodedString.length() > 0 ){
				Logger.writeLog("iString"+iEncodedString,false);
				// split reads SEPERATOR as a regular expression, while the replace above matches
				// it literally.
				String iList[] = iEncodedString.split(Constants.SEPERATOR);
				if( iList != null && iList.length > 0 ){
					// Create Array list containing SCANNER ITEM.
					ArrayList<ScannerItem> iItems = new ArrayList<ScannerItem>();
					for( String iName : iList){
						if(iName.equals(Constants.WEB_DCIM) || iName.equals(Constants.WEB_DCIM_IMAGE)){
							// skip folder entries
						}else{
							ScannerItem iScannerItem = new ScannerItem();
							// Each kept entry drops every occurrence of MAIN_WEB_URL_REP.
							iScannerItem.setName( iName.replace(Constants.MAIN_WEB_URL_REP, "") );
							iItems.add(iScannerItem);
						}
					}
					
					if(mCallback != null)
						mCallback.onListRecieve(iItems);
				}
			}
		}
		
		
	}
	
	public boolean onDelete(ArrayList<ScannerItem> iItems){
		boolean result = false;
		if(iItems != null && iItems.size() > 0){
			StringBuffer iStringBuffer = new StringBuffer();

			iStringBuffer.append(Constants.JAVASCRIPT_FILE_DELETE_START);

			int iCheckedItem = 0;
			for( int iCounter = 0 ; iCounter < iItems.size() ; iCounter++){

				ScannerItem iItem = iItems.get(iCounter);

				if( iItem.isSelected() ){
					// escape the name for use inside a single-quoted JavaScript string
					String iEscapedName = iItems.get(iCounter).getName().replace("\\", "\\\\").replace("'", "\\'");
					iStringBuffer.append(Constants.JAVASCRIPT_FILE_DELETE.replace(Constants.MARKER, iEscapedName));

					iCheckedItem++;
				}

			}
			iStringBuffer.append(Constants.JAVASCRIPT_FILE_DELETE_LAST);

			// The result is false when nothing is selected or the WebView is null. It is true for
			// a null or empty list.
			if( iCheckedItem > 0 ){
				if( mWebView != null ){
					Logger.writeLog(iStringBuffer.toString(),false);
					mWebView.loadUrl(iStringBuffer.toString());
					result = true;
				}
			}
			else{
				result = false;
			}

		}else{
			result = true;
		}
		
		return result;
	}
}
