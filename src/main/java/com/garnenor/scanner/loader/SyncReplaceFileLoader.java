package com.garnenor.scanner.loader;

import android.os.Environment;
import android.os.Handler;

import com.garnenor.scanner.callback.ErrorCallback;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.pojo.CustomFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a prefixed source file onto its unprefixed name in the destination folder on a background
 * thread, then deletes the prefixed copy in that folder. Failures reach mErrorCallback as ERROR_SDCARD.
 */
public class SyncReplaceFileLoader implements Runnable {
	

	private Thread mThread = null;
	private String mDestFolderName = null;
	private CustomFile mSourceFile = null;
	/**
	 * The Handler binds to the looper of the constructing thread, so this object must be built on
	 * a looper thread, and mUpdate runs there.
	 */
	private Handler mHandler = new Handler();
	private ErrorCallback mErrorCallback = null;
	private boolean isError = false;
	
	/**
	 * constructor
	 * @param iDestFolderName
	 * @param iSourceFile
	 * @param iError
	 */
	public SyncReplaceFileLoader(String iDestFolderName, CustomFile iSourceFile, ErrorCallback iError) {
		mDestFolderName = iDestFolderName;
		mSourceFile = iSourceFile;
		mErrorCallback = iError;
		Logger.writeLog("SyncReplaceFileLoader Constructor",false);
		Logger.writeLog("SyncReplaceFileLoader iDestFolderName : "+iDestFolderName,false);
		Logger.writeLog("SyncReplaceFileLoader iSourceFile : "+iSourceFile.getmFile().getAbsolutePath(),false);
		
		// The copy starts as soon as the object is built; callers never call run() themselves.
		mThread = new Thread(SyncReplaceFileLoader.this);
		mThread.start();
	}
	
	private void replaceFile() {

		//delete the file with the original name if present,
		//copy the source to the original name,
		//then delete the source copy in the destination folder.
		

		if( !Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) ) {
            isError = true;
            mHandler.post(mUpdate);
            return;
        }
		
		File iDestFile = new File(mDestFolderName);

        if( iDestFile.exists()){

				
		    	try {			    	
			    	// The first three characters are dropped to get the target name, e.g.
			    	// "abcscan.jpg" becomes "scan.jpg". Source names need at least three
			    	// characters.
			    	String originalFileName = mSourceFile.getmFile().getName().substring( 3 );
				    File tmpf = new File( iDestFile , originalFileName );
				    Logger.writeLog("SyncReplaceFileLoader dest already exist : REPLACE"+tmpf.getAbsolutePath(),false);
				    // The existing target is deleted first so the copy writes a fresh file.
				    tmpf.delete();
					Logger.writeLog("SyncReplaceFileLoader source : "+mSourceFile.getmFile().getAbsolutePath(),false);
					Logger.writeLog("SyncReplaceFileLoader destination : "+tmpf.getAbsolutePath(),false);
					InputStream in = new FileInputStream(mSourceFile.getmFile());
					OutputStream out = null;
					try {
						out = new FileOutputStream(tmpf);
	
						// Transfer bytes from in to out
						byte[] buf = new byte[1024];
						int len;
						while ((len = in.read(buf)) > 0){
							out.write(buf, 0, len);
						}
					} finally {
						in.close();
						if (out != null) {
							out.close();
						}
					}
					// The prefixed name is resolved inside the destination folder, not at the
					// source's own path.
					File tmpfile = new File( iDestFile , mSourceFile.getmFile().getName() );
					tmpfile.delete();
					isError = false;
					// mUpdate acts only when isError is set; each path posts it once.
					mHandler.post(mUpdate);
		    	} catch (FileNotFoundException e) {
	    			e.printStackTrace();
	    			isError = true;
	        		mHandler.post(mUpdate);
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    			isError = true;
	    			mHandler.post(mUpdate);
	    		}
		    
			
		}
		
		else{
			isError = true;
			mHandler.post(mUpdate);
		}
	}
	
	@Override
	public void run() {
		Logger.writeLog("SyncReplaceFileLoader run()",false);
		replaceFile();
	}
	

	/**
	 * Runs on the Handler's thread and reports failures only, always with ERROR_SDCARD.
	 */
	final Runnable mUpdate = new Runnable() {
		@Override
		public void run() {
			if(isError){
				Logger.writeLog("SyncReplaceFileLoader handler mUpdate isError : "+isError+"Error: 10",true);
				mErrorCallback.onError(Constants.ERROR_SDCARD);
			}
	    }
	};
}
