/*
 * Starts work as soon as it is constructed: the constructor starts a worker thread whose run
 * method calls replaceFile. The outcome comes back by posting mUpdate to a Handler created on the
 * constructing thread, so the callback never runs on the worker. isError carries the outcome from
 * the worker to that thread, and each exit path of replaceFile sets it before posting.
 */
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
 * Copies the source file into the destination folder on its own thread, replacing a file with the
 * same name. Failures reach the callback as ERROR_SDCARD.
 */
public class ReplaceFileLoader implements Runnable {
	private Thread mThread = null;
	private String mDestFolderName = null;
	private CustomFile mSourceFile = null;
	/**
	 * new Handler() binds to the Looper of the thread running the constructor. That thread must
	 * have a Looper, such as the main thread, or construction throws before the worker starts.
	 */
	private Handler mHandler = new Handler();
	private ErrorCallback mErrorCallback = null;
    private boolean isError = false;

	final Runnable mUpdate = new Runnable() {
		public void run() {
            if(isError)
            {
                Logger.writeLog("ReplaceFileLoader handler mUpdate isError : "
                        + isError + "Error: 10", true);
                mErrorCallback.onError(Constants.ERROR_SDCARD);
            }
		}
	};

	public ReplaceFileLoader(String iDestFolderName, CustomFile iSourceFile, ErrorCallback iError) {

		mDestFolderName = iDestFolderName;
		mSourceFile = iSourceFile;
		mErrorCallback = iError;

		Logger.writeLog("ReplaceFileLoader Constructor", false);
		Logger.writeLog("ReplaceFileLoader iDestFolderName : " + iDestFolderName, false);
		// getmFile() is dereferenced here, so a null source fails in the constructor before any
		// thread starts.
		Logger.writeLog("ReplaceFileLoader iSourceFile : " + iSourceFile.getmFile().getAbsolutePath(),
				false);

		mThread = new Thread(this);
		mThread.start();
	}

	private void replaceFile()  {
		boolean iIsStorageExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (iIsStorageExist == false) {
			isError = true;
			mHandler.post(mUpdate);
			return;
		}
		File iDestFile = new File(mDestFolderName);
		if (iDestFile.exists()) {
			try {

				// The copy keeps the source's file name inside the destination folder.
				File tmpf = new File(iDestFile, mSourceFile.getmFile().getName());
				Logger.writeLog("CopyFilesLoader dest already exist : REPLACE"
						+ tmpf.getAbsolutePath(), false);

                // Any existing file with that name is removed first. The result of delete is not
                // checked, and FileOutputStream would truncate that file anyway.
                tmpf.delete();

                Logger.writeLog(
                                "CopyFilesLoader source : "
                                        + mSourceFile.getmFile()
                                        .getAbsolutePath(), false);
                Logger.writeLog(
                        "CopyFilesLoader destination : "
                                + tmpf.getAbsolutePath(), false);

                InputStream in = new FileInputStream(mSourceFile.getmFile());
                OutputStream out = null;
                try {
                    out = new FileOutputStream(tmpf);
                    // The loop copies in 1024-byte chunks until read returns -1 at the end of the
                    // stream, and the finally block closes both streams whether or not the copy
                    // throws.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    in.close();
                    if (out != null) {
                        out.close();
                    }
                }
                isError = false;
                // mUpdate acts only when isError is set; each path posts it once.
                mHandler.post(mUpdate);

			} catch (FileNotFoundException e) {
				// FileNotFoundException must be caught before IOException because it is a
				// subclass; both take the same error path.
				e.printStackTrace();
                isError = true;
                mHandler.post(mUpdate);
            } catch (IOException e) {
				e.printStackTrace();
                isError = true;
                mHandler.post(mUpdate);
            }
        } else {
            // A destination folder that does not exist is reported the same way as unmounted
            // storage.
            isError = true;
            mHandler.post(mUpdate);
        }
		
	}

	@Override
	public void run() {

		Logger.writeLog("ReplaceFileLoader run()", false);
		replaceFile();
	}

}
