package com.garnenor.scanner.pojo;

import java.io.File;

/**
 * A file or folder in a list, with its selected state that starts false.
 */
public class CustomFile {

	private File mFile = null;
	private boolean mState = false;

	public File getmFile() {
		return mFile;
	}
	public void setmFile(File mFile) {
		this.mFile = mFile;
	}
	public boolean ismState() {
		return mState;
	}
	public void setmState(boolean mState) {
		this.mState = mState;
	}
}
