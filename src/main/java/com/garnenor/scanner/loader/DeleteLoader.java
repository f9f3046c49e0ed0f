package com.garnenor.scanner.loader;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.AsyncTaskLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Loader class, used to trigger loading process
 * of folder or files as per requirements
 * based on flag check.This class delete
 * content on background thread
 *
 */
public class DeleteLoader extends AsyncTaskLoader<Object> {

	public File mFile;

	public DeleteLoader(Context context, File iFile) {
		super(context);
		mFile = iFile;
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
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			o = null;
		} else if (mFile == null) {
			o = new FileNotFoundException();
		} else {
			try {
				delete(mFile);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			o = false;
		}
		return o;
	}

	// method to delete single and multiple files and folders from source
	public static void delete(File f) throws IOException, Exception {
		if (f.isDirectory()) {
			if (f.list().length != 0) {
				String[] iFiles = f.list();
				for (String iTemp : iFiles) {
					File iFileDelete = new File(f, iTemp);
					delete(iFileDelete);
				}
				if (f.list().length == 0) {
					f.delete();
				}
			} else {
				f.delete();
			}
		} else {
			File iFileDelete = new File(f.getAbsolutePath());
			iFileDelete.delete();
		}
	}

	@Override
	public void deliverResult(Object data) {
		super.deliverResult(data);
	}
}
