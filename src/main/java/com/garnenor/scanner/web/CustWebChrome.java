/*
 * WebViewClient for the scanner page: it reports the start of loading to the scanner callback,
 * runs a script from Constants once the page has finished, blocks every navigation away, and
 * passes load errors to the error callback.
 */
package com.garnenor.scanner.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnenor.scanner.ScannerActivity;
import com.garnenor.scanner.callback.ErrorCallback;
import com.garnenor.scanner.callback.ScannerCallback;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.logger.Logger;

public class CustWebChrome extends WebViewClient{

	private ScannerCallback mCallback;
	private ErrorCallback mErrorCallback;
	
	public CustWebChrome(ScannerCallback iCallback, ErrorCallback iErrorCallback) {
		mCallback = iCallback;
		mErrorCallback = iErrorCallback;
	}
	
	public void onPageFinished(final WebView view, String url) {
		// Collect all link targets of the page and pass them to the Android bridge
		String iJavascriptCode = Constants.JAVASCRIPT_GET_LIST;
		// The script runs in the same view only after the page has finished, so the page's content
		// is already present.
		view.loadUrl(iJavascriptCode);
	    super.onPageFinished(view, url);
	}
	public void onPageStarted(WebView view,String url,Bitmap iFavicon){
		if(mCallback !=null){
			mCallback.onStartLoading(ScannerActivity.OPERATION_GET_LIST);
		}
		super.onPageStarted(view, url, iFavicon);
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true cancels every navigation the page tries, so clicked links never load.
		return true;
	}
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		if(mErrorCallback!=null){
			// Callers get a fixed code whatever errorCode was; the real code only goes to the log.
			mErrorCallback.onError(-12);
		}
		Logger.writeLog("error"+failingUrl+errorCode, true);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
}
