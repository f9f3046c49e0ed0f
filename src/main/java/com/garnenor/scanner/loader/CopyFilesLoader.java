package com.garnenor.scanner.loader;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.AsyncTaskLoader;

import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.pojo.CustomFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Loader class, used to trigger loading process
 * of folder or files as per requirements
 * based on flag check.This class load content
 * on background thread and
 * copy single and multiple files and folders from one location to other
 *
 */
public class CopyFilesLoader extends AsyncTaskLoader<Object> {

	public ArrayList<CustomFile> mFileList;
	public String mDestFolderName;
	public ArrayList<CustomFile> mFileNotCopiedList;
	private boolean isReplace = false;

	public CopyFilesLoader(Context context, ArrayList<CustomFile> iFilelist,String iDestFolder,boolean isreplace) {
		super(context);
		isReplace = isreplace;
		mFileList = iFilelist;
		mDestFolderName = iDestFolder;
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
		super.onStartLoading();
	}

	// method for data population manually it can be triggered by user
	@Override
	public Object loadInBackground() {
		Object o = null;
		// check for SDCARD availability
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			o = null;	
		} else if (mFileList == null) {
			o = new FileNotFoundException();
		} else { 	
			File iDestFile = new File(mDestFolderName);
			if (iDestFile.exists()) {
				try {					
					// invoke the method to read from source and copy in destination files or folders
					CopyFiles(iDestFile);
					o = mFileNotCopiedList;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return new FileNotFoundException();
				} catch (IOException e) {
					e.printStackTrace();
					return new IOException();
				}
			} else {
				o = new Exception();
			}
		}
		return o;
	}

	private void CopyFiles(File iDestFile) throws IOException {
		for (int i = 0; i < mFileList.size(); i++) {
			File tmpf = new File(iDestFile, mFileList.get(i).getmFile().getName());		
			if (!tmpf.exists()) {
				copydata(tmpf, mFileList.get(i).getmFile());
			} else {
				if (isReplace) {			
					Logger.writeLog("CopyFilesLoader dest already exist : REPLACE"+ tmpf.getAbsolutePath(), false);
					tmpf.delete();
					mFileNotCopiedList = null;
					copydata(tmpf, mFileList.get(i).getmFile());
				} else {
					Logger.writeLog("CopyFilesLoader dest already exist : DO NOTHING"+ tmpf.getAbsolutePath(), false);
					if (mFileNotCopiedList == null) {
						mFileNotCopiedList = new ArrayList<CustomFile>();
						mFileNotCopiedList.add(mFileList.get(i));
					} else {
						mFileNotCopiedList.add(mFileList.get(i));
					}
				}
			}
		}
	}

	// method to copy single content from source to destination
	private void copydata(File dest, File source) throws IOException {
		Logger.writeLog("CopyFilesLoader source : " + source.getAbsolutePath(), false);
		Logger.writeLog("CopyFilesLoader destination : " + dest.getAbsolutePath(), false);
		// input stream to read from source
		InputStream in = new FileInputStream(source);
		OutputStream out = null;
		try {
			//output stream to write in destination
			out = new FileOutputStream(dest);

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
	}
}
