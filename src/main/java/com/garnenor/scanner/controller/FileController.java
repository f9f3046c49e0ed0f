/*
 * Drives file and folder operations through the activity's support LoaderManager, acting as the
 * callback for each loader it starts. Public process methods store their inputs in fields and then
 * restart a loader by id; onCreateLoader reads those fields to build the matching loader, so the
 * fields must be set before the restart. onLoadFinished dispatches on the loader's class: list
 * results go to the adapter or a folder-list callback, while rename, new-folder, delete, copy and
 * start-up results save preferences, report status and reload the listing through restart. Startup
 * begins with the app-start loader, whose chosen folder later becomes the adapter's default
 * selection.
 */
package com.garnenor.scanner.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.garnenor.scanner.adapter.CustAdapter;
import com.garnenor.scanner.adapter.FolderCustAdapter;
import com.garnenor.scanner.callback.DeleteCallback;
import com.garnenor.scanner.callback.ErrorCallback;
import com.garnenor.scanner.callback.FileCopyExistCallback;
import com.garnenor.scanner.callback.FolderListCallback;
import com.garnenor.scanner.callback.SendCallback;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.loader.AbstractFolderLoader;
import com.garnenor.scanner.loader.AppStartLoader;
import com.garnenor.scanner.loader.CopyFilesLoader;
import com.garnenor.scanner.loader.DeleteLoader;
import com.garnenor.scanner.loader.FileLoader;
import com.garnenor.scanner.loader.FolderLoader;
import com.garnenor.scanner.loader.MultipleDeleteLoader;
import com.garnenor.scanner.loader.NewFileLoader;
import com.garnenor.scanner.loader.RenameLoader;
import com.garnenor.scanner.loader.StartUpLoader;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.pojo.CustomFile;

import java.io.File;
import java.util.ArrayList;

public class FileController implements LoaderManager.LoaderCallbacks<Object> {
	private CustAdapter mAdapter;
	private FragmentActivity mActivity;
	/**
	 * Chooses whether restart reloads the folder loader (true) or the file loader (false).
	 */
	private boolean mIsControllerTypeFolder;
	/**
	 * mDestFolder is the folder the file loader lists and the entry dropped from folder-selection
	 * results; mFile is the target of a single delete or rename.
	 */
	private File mDestFolder, mFile;
	private String mInputText;
	private FolderListCallback mFolderListCallback;
	/**
	 * One-shot flag: when set, the next list result goes to mFolderListCallback instead of the
	 * adapter, and the flag is cleared as that result arrives.
	 */
	private boolean mIsAdapterTypeFolderSelection = false;
	private ErrorCallback mErrorCallback;
	private DeleteCallback mDeleteCallback;
	private SendCallback mSendCallback;
	private ArrayList<CustomFile> mFileList;
	private String mDestCopyFolder;
	private FileCopyExistCallback mFileCopyExistCallback;

	/**
	 * Passed to the adapter's swapData with list results; strtLoading sets it.
	 */
	private boolean mIsSwapData = true;
	/**
	 * Sent to the copy loader; reset to false once a copy returns an empty list of skipped files.
	 */
	private boolean mIsReplaceExistingFile = false;
	/**
	 * Folder to mark as selected in a FolderCustAdapter after each list result; set from the
	 * start-up loader's result or by setDefaultSelectedFile.
	 */
	private File mAppStartSeletedFolderFile;

	public FileController(CustAdapter iAdapter, FragmentActivity iActivity,
			boolean iControllerType, ErrorCallback iErrorCallback,
			DeleteCallback iDeleteCallback, SendCallback iSendCallback) {
		mAdapter = iAdapter;
		mActivity = iActivity;
		mIsControllerTypeFolder = iControllerType;
		mErrorCallback = iErrorCallback;
		mDeleteCallback = iDeleteCallback;
		mSendCallback = iSendCallback;
	}

	public void setDefaultSelectedFile(File iFile) {
		mAppStartSeletedFolderFile = iFile;
	}

	/**
	 * initLoader reuses a loader that still exists under the same id, so onLoadFinished destroys
	 * the app-start loader to let each later call here run it again.
	 */
	public void strtLoading(boolean isSwapData) {
		mIsSwapData = isSwapData;
		startAppLoader();
	}

	private void startAppLoader() {
		if (mActivity != null) {
			new AppStartLoader(mActivity);
			mActivity.getSupportLoaderManager().initLoader(
					Constants.LOADER_APP_START, null, this);
		}
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		AsyncTaskLoader<Object> loader = null;
		switch (id) {
		case Constants.LOADER_FOLDER:
			loader = new FolderLoader(mActivity);
			break;
		case Constants.LOADER_RENAME:
			loader = new RenameLoader(mActivity, mFile, mInputText);
			break;
		case Constants.LOADER_NEW_FOLDER:
			loader = new NewFileLoader(mActivity, mInputText);
			break;
		case Constants.LOADER_FILE:
			Logger.writeLog("mDestFolder" + mDestFolder,false);
			loader = new FileLoader(mActivity, mDestFolder);
			break;
		case Constants.LOADER_DELETE:
			if (mDeleteCallback != null) {
				mDeleteCallback.onDeleteStatus(true);
			}
			loader = new DeleteLoader(mActivity, mFile);
			break;

		case Constants.LOADER_MULTIPLE_DELETE:
			if (mDeleteCallback != null) {
				mDeleteCallback.onDeleteStatus(true);
			}
			loader = new MultipleDeleteLoader(mActivity, mFileList);
			break;

		case Constants.LOADER_FILE_COPY:
			if (mSendCallback != null) {
				mSendCallback.onSendStatus(true);
			}
			loader = new CopyFilesLoader(mActivity, mFileList, mDestCopyFolder,
					mIsReplaceExistingFile);
			break;
		case Constants.LOADER_APP_START:
			loader = new StartUpLoader(mActivity);
			break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Object> iLoader, Object iResult) {
		if (iLoader instanceof AbstractFolderLoader) {
			// setting null data will let the adapter show nothing
			if (mAdapter != null) {
				if (iResult == null) {
					mAdapter.swapData(null, true);
				} else if (iResult instanceof ArrayList) {
					@SuppressWarnings("unchecked")
					ArrayList<CustomFile> iFileList = (ArrayList<CustomFile>) iResult;
					Logger.writeLog("DataRecieved", false);
					// Folder-selection mode only takes effect when a callback was registered;
					// otherwise the list falls through to the adapter and the flag stays set.
					if (mIsAdapterTypeFolderSelection
							&& mFolderListCallback != null) {
						mIsAdapterTypeFolderSelection = false;
						/*
						 * don't show the destination folder itself as sub
						 * entry
						 */
						for (int i = 0; i < iFileList.size(); i++) {
							if (iFileList
									.get(i)
									.getmFile()
									.getAbsolutePath()
									.equals(mDestFolder.getAbsolutePath())) {
								iFileList.remove(i);
								break;
							}
						}
						mFolderListCallback.onListReceived(iFileList);
					} else {
						mAdapter.swapData(iFileList, mIsSwapData);
					}
					// Runs on every list result, including those handed to the folder-list
					// callback instead of the adapter.
					if (mAppStartSeletedFolderFile != null && mAdapter != null
							&& mAdapter instanceof FolderCustAdapter) {
						((FolderCustAdapter) mAdapter)
								.setDefaultSelection(mAppStartSeletedFolderFile);
					}
				}
			}
		} else if (iLoader instanceof NewFileLoader) {
			// Saves the created folder as the selected one, then reruns the start-up loader, which
			// restarts the listing when it finishes.
			if (iResult != null && iResult instanceof File) {
				saveSelectedFolder((File) iResult);
			}
			strtLoading(true);
			destroyNewFileLoader();
		} else if (iLoader instanceof RenameLoader) {
			if (iResult != null && iResult instanceof File) {
				saveSelectedFolder((File) iResult);
			}
			strtLoading(true);
			destroyRenameLoader();
		} else if (iLoader instanceof DeleteLoader) {
			// restart runs twice on this path, here and inside removeListSelection; restartLoader
			// discards the pending load, so the second call supersedes the first.
			onDeletionComplete();
			restart();
			destroyDeleteLoader();
			removeListSelection();
		} else if (iLoader instanceof MultipleDeleteLoader) {
			onDeletionComplete();
			restart();
			destroyMultipleDeleteLoader();
		} else if (iLoader instanceof CopyFilesLoader) {
			// A list result holds the files that were not copied: a non-empty list goes to
			// onFileExist so the caller can decide on replacing, an empty one resets the replace
			// flag. Only a non-list result, including null, reports the send as finished to both
			// callbacks.
			if (iResult instanceof ArrayList) {
				@SuppressWarnings("unchecked")
				ArrayList<CustomFile> iFileList = (ArrayList<CustomFile>) iResult;
				if (iFileList != null && iFileList.size() > 0) {
					Logger.writeLog("Files not copied : " + iFileList, false);
					if (mFileCopyExistCallback != null) {
						mFileCopyExistCallback.onFileExist(iFileList);
					}
				} else {
					mIsReplaceExistingFile = false;
				}
			} else {
				onSendComplete();
				if (mFileCopyExistCallback != null) {
					mFileCopyExistCallback.onDoneFileCopy();
				}
			}
			restart();
			destroyFileCopyLoader();
		} else if (iLoader instanceof StartUpLoader) {
			// Records the saved folder or null, and destroys the loader before restart so the next
			// strtLoading builds a fresh one and the reloaded list can apply the selection.
			if (iResult != null && iResult instanceof File) {
				mAppStartSeletedFolderFile = (File) iResult;
			} else {
				// set folder selection to null
				mAppStartSeletedFolderFile = null;
			}
			destroyAppStartLoader();
			restart();
		}
		// A null result raises ERROR_SDCARD for every loader except start-up and copy, whose null
		// results are already handled above.
		if (iResult == null) {// an error has occurred. Update the UI

			if (mErrorCallback != null && !(iLoader instanceof StartUpLoader)
					&& !(iLoader instanceof CopyFilesLoader)) {
				mErrorCallback.onError(Constants.ERROR_SDCARD);
			}
		}
	}

	private void destroyAppStartLoader() {
		if (mActivity != null) {
			mActivity.getSupportLoaderManager().destroyLoader(
					Constants.LOADER_APP_START);
		}
	}

	private void onDeletionComplete() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mDeleteCallback != null) {
						mDeleteCallback.onDeleteStatus(false);
					}

				}
			});
		}
	}

	private void onSendComplete() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mSendCallback != null) {
						mSendCallback.onSendStatus(false);
					}

				}
			});
		}
	}

	/**
	 * Clears the check mark in a folder adapter, then reloads the listing.
	 */
	private void removeListSelection() {
		if (mAdapter != null && mAdapter instanceof FolderCustAdapter) {
			FolderCustAdapter iAdapter = (FolderCustAdapter) mAdapter;
			// remove check mark
			iAdapter.removeSelection();
		}
		restart();
	}

	private void destroyRenameLoader() {
		mActivity.getSupportLoaderManager().destroyLoader(
				Constants.LOADER_RENAME);
	}

	private void destroyNewFileLoader() {
		mActivity.getSupportLoaderManager().destroyLoader(
				Constants.LOADER_NEW_FOLDER);
	}

	private void destroyFileCopyLoader() {
		mActivity.getSupportLoaderManager().destroyLoader(
				Constants.LOADER_FILE_COPY);
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
		if (mAdapter != null && mAdapter instanceof FolderCustAdapter) {// don't
																		// remove
																		// data
																		// from
																		// the
																		// FileCustAdapter
			mAdapter.swapData(null, true);
		}
	}

	/**
	 * Destroys the listing, delete, new-folder, rename and app-start loaders; the multiple-delete
	 * and copy loaders are not destroyed here.
	 */
	public void stopLoading() {
		if (mActivity != null) {
			mActivity.getSupportLoaderManager().destroyLoader(
					Constants.LOADER_FOLDER);
			mActivity.getSupportLoaderManager().destroyLoader(
					Constants.LOADER_FILE);

			// destroy the remaining loaders
			destroyDeleteLoader();
			destroyNewFileLoader();
			destroyRenameLoader();
			destroyAppStartLoader();
		}
	}

	private void destroyDeleteLoader() {
		mActivity.getSupportLoaderManager().destroyLoader(
				Constants.LOADER_DELETE);
	}

	private void destroyMultipleDeleteLoader() {
		mActivity.getSupportLoaderManager().destroyLoader(
				Constants.LOADER_MULTIPLE_DELETE);
	}

	/**
	 * restartLoader cancels any load in progress under the same id and builds a new loader through
	 * onCreateLoader, so the listing reflects the current mDestFolder.
	 */
	public void restart() {
		if (mIsControllerTypeFolder) {
			mActivity.getSupportLoaderManager().restartLoader(
					Constants.LOADER_FOLDER, null, this);
		} else {
			mActivity.getSupportLoaderManager().restartLoader(
					Constants.LOADER_FILE, null, this);
		}

	}

	/**
	 * Codes other than the alert and rename codes only store the file and text and start nothing.
	 */
	public void process(File iFile, String iInputText, int iResponseCode) {
		// Both fields are stored before the switch because onCreateLoader reads them when the
		// delete or rename loader is built.
		mInputText = iInputText;
		mFile = iFile;
		switch (iResponseCode) {
		case Constants.RESULT_ALERT_DIALOG:
			mActivity.getSupportLoaderManager().restartLoader(
					Constants.LOADER_DELETE, null, this);
			break;
		case Constants.RESULT_RENAME:
			mActivity.getSupportLoaderManager().restartLoader(
					Constants.LOADER_RENAME, null, this);
			break;

		}
	}

	public void processMultipleFiles(ArrayList<CustomFile> iFilelist,
			String iInputText) {
		mInputText = iInputText;
		// The list must be stored before the restart, since the multiple-delete loader receives it
		// in onCreateLoader.
		mFileList = iFilelist;
		mActivity.getSupportLoaderManager().restartLoader(
				Constants.LOADER_MULTIPLE_DELETE, null, this);
	}

	public void processFolderList(FolderListCallback iFolderListCallback) {
		// Sets the one-shot flag so the folder loader's next list goes to iFolderListCallback
		// rather than the adapter.
		mIsAdapterTypeFolderSelection = true;
		mFolderListCallback = iFolderListCallback;
		mActivity.getSupportLoaderManager().restartLoader(
				Constants.LOADER_FOLDER, null, this);
	}

	public void processCopyToFolder(FileCopyExistCallback iFileCopyExistCallback, ArrayList<CustomFile> iFilelist,
			String iDestCopyFolder, boolean iIsReplaceExistingFile) {
		// Clears folder-selection mode so the listing reloaded after the copy goes back to the
		// adapter.
		mIsAdapterTypeFolderSelection = false;
		mIsReplaceExistingFile = iIsReplaceExistingFile;
		mFileCopyExistCallback = iFileCopyExistCallback;
		mDestCopyFolder = iDestCopyFolder;
		mFileList = iFilelist;
		mActivity.getSupportLoaderManager().restartLoader(
				Constants.LOADER_FILE_COPY, null, this);
	}

	public void processNewFolder(String iInputText, int iResponseCode) {
		mInputText = iInputText;
		switch (iResponseCode) {
		case Constants.RESULT_NEW_FOLDER:
			mActivity.getSupportLoaderManager().restartLoader(
					Constants.LOADER_NEW_FOLDER, null, this);
			break;
		}
	}

	public File getDestFolder() {
		return mDestFolder;
	}

	public void setDestFolder(File iDestFolder) {
		this.mDestFolder = iDestFolder;
	}

	/**
	 * True while a delete loader exists and is started; once destroyDeleteLoader has run after its
	 * result, getLoader returns null and this turns false.
	 */
	public boolean isDeleteFolderGoinOn() {
		boolean isRunning = false;
		if (mActivity != null) {
			Loader<Object> iLoader = mActivity.getSupportLoaderManager()
					.getLoader(Constants.LOADER_DELETE);
			Logger.writeLog(" delete Loader status" + iLoader,false);
			if (iLoader != null && iLoader.isStarted()) {
				isRunning = true;
			}
		}
		return isRunning;
	}

	/**
	 * Same check as isDeleteFolderGoinOn, for the copy loader.
	 */
	public boolean isSendGoinOn() {
		boolean isRunning = false;
		if (mActivity != null) {
			Loader<Object> iLoader = mActivity.getSupportLoaderManager()
					.getLoader(Constants.LOADER_FILE_COPY);
			Logger.writeLog(" files send Loader status" + iLoader,false);
			if (iLoader != null && iLoader.isStarted()) {
				isRunning = true;
			}
		}
		return isRunning;
	}

	/**
	 * save the selected folder( or null) to preferences
	 */
	public void saveSelectedFolder() {
		// getCheckedPos may give null or -1 when nothing is checked; either case clears the saved
		// folder.
		if (mAdapter != null && mAdapter instanceof FolderCustAdapter) {
			FolderCustAdapter iFolderCustAdapter = ((FolderCustAdapter) mAdapter);
			Integer iIndex = iFolderCustAdapter.getCheckedPos();

			if (iIndex != null && iIndex != -1) {
				File iSelectedFolderFile = ((CustomFile) iFolderCustAdapter
						.getItem(iIndex)).getmFile();
				saveSelectedFolder(iSelectedFolderFile);
			} else {
				saveSelectedFolder(null);
			}
		}
	}

	public void saveSelectedFolder(File iFile) {
		SharedPreferences iPreferences = mActivity.getSharedPreferences(
				Constants.SHARED_PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor iEditor = iPreferences.edit();
		// A file that no longer exists on disk is stored as null, the same as no selection.
		if (iFile != null && iFile.exists()) {
			iEditor.putString(Constants.EXTRA_SAVED_FOLDER,
					iFile.getAbsolutePath());
		} else {
			iEditor.putString(Constants.EXTRA_SAVED_FOLDER, null);
		}
		// commit writes synchronously and its boolean success value is ignored.
		iEditor.commit();
	}
}
