/*
 * Shows the list of folders and a toolbar that acts on the checked one: create, rename, delete,
 * open for scanning, take a camera picture or open Wi-Fi settings. The adapter and a
 * FileController both get this fragment as their callback. Through it the fragment answers
 * refreshes, item selections, errors, delete progress and dialog results. Dialog answers come back
 * through onResult with a type code that chooses the controller call. Selecting a folder stops and
 * drops the controller and passes the file to the host activity.
 */
package com.garnenor.scanner.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.garnenor.scanner.ScannerActivity;
import com.garnenor.scanner.WifiIntentActivity;
import com.garnenor.scanner.adapter.FolderCustAdapter;
import com.garnenor.scanner.application.CustApplication;
import com.garnenor.scanner.callback.DeleteCallback;
import com.garnenor.scanner.callback.DialogRespose;
import com.garnenor.scanner.callback.ErrorCallback;
import com.garnenor.scanner.callback.FragmentDataCallback;
import com.garnenor.scanner.callback.ItemSelectListerer;
import com.garnenor.scanner.callback.ListRefreah;
import com.garnenor.scanner.callback.SendCallback;
import com.garnenor.scanner.camera.CameraPicActivity;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.controller.FileController;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.pojo.CustomFile;
import com.garnenor.scanner.util.DialogUtil;
import com.garnenor.scanner.util.ViewEnable;
import com.garnenor.scannerpaid.R;

import java.io.File;

public class FolderFragment extends Fragment implements
ListRefreah, View.OnClickListener,ErrorCallback,DialogRespose,ItemSelectListerer,DeleteCallback,SendCallback {
	private ListView mListView;
	private FolderCustAdapter mAdapter;
	private ImageView mDelete;
	private ImageView mEdit;
	private ImageView mConnect;
	private ImageView mSettings;
	private ImageView mNew;
	private Button mCameraButton;
	/**
	 * Built on the first settings click and dropped once its button is pressed; onPause dismisses
	 * it but keeps the object.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Null until startDisplay runs and again after onSelect passes a folder on; the lifecycle
	 * methods check it for null first.
	 */
	private FileController mController;
	/**
	 * Non-null only while the delete progress dialog is shown, which keeps at most one of those
	 * dialogs on screen.
	 */
	private ProgressDialog mProgressDelete;

	public FolderFragment() {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.folder_fragment, container, false);
	}

	/**
	 * The steps run in order: views are looked up, the selection buttons are disabled until
	 * onRefresh reports a position, listeners are attached, and then the controller is built and
	 * starts loading.
	 */
	public void onActivityCreated(final Bundle savedInstanceState) {
		initialize();
		disableButtons();
		addClickListeners();
		startDisplay(savedInstanceState);
		super.onActivityCreated(savedInstanceState);
	}

	/**************************************************************************
	 * Display
	 ***************************************************************************/
	private void startDisplay(Bundle savedInstanceState) {
		mListView.setAdapter(mAdapter);
		mController = new FileController(mAdapter, getActivity(),
				true,this,this,this);
		mController.strtLoading(true);
	}
	
	private void addClickListeners() {
		mNew.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		mConnect.setOnClickListener(this);
		mCameraButton.setOnClickListener(this);
		mSettings.setOnClickListener(this);
	}

	/**
	 * Delete, rename and connect need a checked folder, so they start disabled; new, settings and
	 * camera stay usable.
	 */
	private void disableButtons() {
		ViewEnable.enable(mDelete,false);
		ViewEnable.enable(mEdit,false);
		ViewEnable.enable(mConnect,false);
	}

	private void initialize() {
		// Views are found through the activity's layout, so this method relies on running from
		// onActivityCreated, after the activity has set its content.
		mListView = (ListView) getActivity().findViewById(R.id.Folder_Fragment_ListView);
		mAdapter = new FolderCustAdapter(getActivity(), this,this);
		mListView.setItemsCanFocus(true);

		mDelete=(ImageView) getActivity().findViewById(R.id.Folder_fragment_delete);
		mEdit=(ImageView) getActivity().findViewById(R.id.Folder_fragment_rename);
		mConnect=(ImageView) getActivity().findViewById(R.id.Folder_Fragment_Connect_layout);
		mNew=(ImageView) getActivity().findViewById(R.id.Folder_fragment_create);
	    mSettings=(ImageView) getActivity().findViewById(R.id.Folder_fragment_settings);
	    mCameraButton=(Button) getActivity().findViewById(R.id.Folder_Fragment_camera_button);

		// The package "com.garnenor.scanner" shows settings and connect and hides the camera button.
		// Any other package does the reverse. INVISIBLE keeps the settings icon's space in the
		// layout.
		if (getActivity().getPackageName().equalsIgnoreCase(Constants.APP_PACKAGE_FREE)) {
			mSettings.setVisibility(View.VISIBLE);
			mConnect.setVisibility(View.VISIBLE);
			mCameraButton.setVisibility(View.GONE);
		} else {
			mSettings.setVisibility(View.INVISIBLE);
			mConnect.setVisibility(View.GONE);		
			mCameraButton.setVisibility(View.VISIBLE);
		}
	}

	/***************************************************************************
	 * life cycle
	 ***************************************************************************/
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Ends the controller's loading when the fragment is destroyed; after onSelect the controller
	 * is already null and nothing is stopped here.
	 */
	public void onDestroy() {
		if (mController != null) {
			mController.stopLoading();
		}
		super.onDestroy();
	}

	/**
	 * Loading restarts each time the fragment comes back. The delete progress dialog that onPause
	 * removed is shown again if the controller still reports a folder delete in progress.
	 */
	public void onResume() {
		if (mController != null) {
			mController.strtLoading(true);
		}
		displayDeleteProgressDialogOnResume();
		super.onResume();
	}
	
	private void displayDeleteProgressDialogOnResume() {
		if (mController != null && mController.isDeleteFolderGoinOn())
			displayDeleteProgress();
	}

	/**
	 * Closes the progress dialog and the popup before the fragment leaves the screen, and saves
	 * the controller's selected folder.
	 */
	public void onPause() {
		removeDeleteProgress();
		if (mController != null) {
			mController.saveSelectedFolder();
		}
		if (mPopupWindow!=null) {
			mPopupWindow.dismiss();
		}
		super.onPause();
	}
	
	/*
	 * Callback methods
	 */
	/***************************************************************************
	 * Refresh list callback
	 **************************************************************************/
	@Override
	public void onRefresh(Integer iPos) {
		// iPos is the checked position, or null when nothing is checked. Null disables the three
		// selection buttons; a position scrolls the list to it and enables them.
		mController.saveSelectedFolder();

		if (iPos==null) {
			ViewEnable.enable(mDelete,false);
			ViewEnable.enable(mEdit,false);
			ViewEnable.enable(mConnect,false);
		}else {
			if (mListView != null)
				mListView.setSelection(iPos);
			ViewEnable.enable(mDelete,true);
			ViewEnable.enable(mEdit,true);
			ViewEnable.enable(mConnect,true);
		}
	}
	
	@Override
	public void onClick(View iView) {
		// Delete asks for confirmation first, and the answer comes back to onResult with the alert
		// code, where the checked folder is processed.
		if (iView ==  mDelete) {
			if (mPopupWindow!=null && mPopupWindow.isShowing())
				mPopupWindow.dismiss();
			// With nothing checked, no confirmation dialog appears.
			Integer iPos=mAdapter.getCheckedPos();
			if (iPos!=null) 
				DialogUtil.displayAlertDialog(getActivity(), FolderFragment.this, "Delete Folder", "Delete", "Are you sure you want to delete '"+((CustomFile)mAdapter.getItem(iPos)).getmFile().getName()+"' folder?", "Delete");
		}else if (iView ==  mConnect) {
			if (mPopupWindow!=null && mPopupWindow.isShowing())
				mPopupWindow.dismiss();
			// The checked folder's path goes to ScannerActivity, which is started through the host
			// activity so that the result returns to the activity and not to this fragment.
			File iFile=((CustomFile)mAdapter.getItem(mAdapter.getCheckedPos())).getmFile();
			if(iFile!=null && iFile.exists()){
				Intent iIntent = new Intent(getActivity(),ScannerActivity.class);
				iIntent.putExtra(Constants.EXTRA_FILE, iFile.getAbsolutePath());
				getActivity().startActivityForResult(iIntent, 0);
			}
		}else if(iView ==  mCameraButton) {
			// The camera opens only when a folder is checked, the folder exists and
			// CustApplication.getOutputMediaFile returns non-null; the folder path travels in the
			// "parentfol" extra.
			if (mAdapter.getCheckedPos() != null) {
				File iFile = ((CustomFile) mAdapter.getItem(mAdapter
						.getCheckedPos())).getmFile();
				if (iFile != null && iFile.exists() && CustApplication.getOutputMediaFile()!=null) {
					Intent intent = new Intent(getActivity(),
							CameraPicActivity.class).putExtra(
							"parentfol", iFile
									.getPath());
					startActivity(intent);
				}
			}
		}else if (iView ==  mEdit) {
			if (mPopupWindow!=null && mPopupWindow.isShowing())
				mPopupWindow.dismiss();
			String filename=null;
			if (mAdapter.getCheckedPos() != null) {
				filename=((CustomFile)mAdapter.getItem(mAdapter.getCheckedPos())).getmFile().getName();
			}
			// The rename dialog is prefilled with the current name, or empty when nothing is
			// checked. Its rename code comes back to onResult.
			DialogUtil.displayInputDialog(getActivity(), "Edit Folder Name", "Edit Folder Name", "Enter new folder name", FolderFragment.this, Constants.RESULT_RENAME, "Save", "Cancel", filename);
		}else if(iView ==  mNew) {
			if (mPopupWindow!=null && mPopupWindow.isShowing())
				mPopupWindow.dismiss();
			DialogUtil.displayInputDialog(getActivity(), "New Folder", "New Folder", "Enter new folder name", this, Constants.RESULT_NEW_FOLDER, "Create", "Cancel", null);
		}
		else if(iView == mSettings) {
				// The popup is built once, when first needed. It holds a single button with the
				// settings icon's measured height and twice its width. The button is tagged with its
				// id so its click comes back into this method.
				if(mPopupWindow==null){
					final Button iButton = new Button(getActivity());
					iButton.setText(Constants.WIFI_SETTING_BUTTON_TAG);
					ViewGroup.LayoutParams iLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					iButton.setLayoutParams(iLayoutParams);
					iButton.setTag(Constants.Button_ID);
					iButton.setOnClickListener(this);
					// The measured sizes are read at click time; for example, a 48 by 48 icon
					// gives a popup 96 wide and 48 high.
					int iHeight=mSettings.getMeasuredHeight();
					int iWidth=mSettings.getMeasuredWidth()*2;

					mPopupWindow = new PopupWindow(
							iButton,
							iWidth,
							iHeight);
					mPopupWindow.setOutsideTouchable(true);
					// The background drawable lets a touch outside the popup close it.
					mPopupWindow.setBackgroundDrawable(new BitmapDrawable());					
				}
				// The settings icon toggles the popup: clicking while it shows hides it.
				if(!mPopupWindow.isShowing()){
					mPopupWindow.showAsDropDown(mSettings);
				}else{
					mPopupWindow.dismiss();
				}
		}else if(iView.getTag() != null && 
				iView.getTag() instanceof Integer
				&& (Integer)iView.getTag() == Constants.Button_ID){
			// This branch is the popup's own button. The popup is dropped entirely, so the next
			// settings click builds a new one, and Wi-Fi settings open only when the host is a
			// WifiIntentActivity.
			if(mPopupWindow!=null){
				mPopupWindow.dismiss();
				mPopupWindow=null;
			}
			if(getActivity() instanceof WifiIntentActivity){
				((WifiIntentActivity)getActivity()).displayWifiScreen();
		}
			}
	}

	
	/***************************************************************************
	 * Error and dialog callbacks
	 ***************************************************************************/
	public void onError(int iError) {
		// Only the SD card error is reported. Other codes are ignored.
		switch(iError){
		case Constants.ERROR_SDCARD:
			Toast.makeText(getActivity(), "SDCard not found", Toast.LENGTH_LONG).show();
			break;
		}
	}

	@Override
	public void onResult(int iResultCode, String iInputText, int iType) {
		// Rename renames the checked folder, new folder creates one, the alert processes the checked
		// folder, and an empty name is reported. Results other than RESULT_OK are ignored for the
		// first three.
		switch(iType){
		case Constants.RESULT_RENAME:
			Logger.writeLog("OnResult Rename", false);
			// Rename and the alert both act on the checked folder, so they need a checked position
			// as well as a controller.
			if (iResultCode==Activity.RESULT_OK && mController!=null && mAdapter.getCheckedPos()!=null) {
				mController.process(((CustomFile)mAdapter.getItem(mAdapter.getCheckedPos())).getmFile(),iInputText,iType);
			}
			break;
		case Constants.RESULT_NEW_FOLDER:
			Logger.writeLog("OnResut new folder", false);
			if (iResultCode==Activity.RESULT_OK && mController!=null)
				mController.processNewFolder(iInputText,iType);
			break;
		case Constants.RESULT_ALERT_DIALOG:
			if (iResultCode==Activity.RESULT_OK &&  mController!=null && mAdapter.getCheckedPos()!=null) {
				mController.process(((CustomFile)mAdapter.getItem(mAdapter.getCheckedPos())).getmFile(),iInputText,iType);
			}
			break;
		// This message is shown whatever the result code is.
		case Constants.RESULT_INPUT_EMPTY_FILENAME:
			Toast.makeText(getActivity(), "Please enter correct folder name.",
					Toast.LENGTH_LONG).show();
			break;
		}
	}

	
	/***************************************************************************
	 * ItemSelect call back
	 ***************************************************************************/
	@Override
	public void onSelect(int iIndex) {
		// An index at or beyond the adapter's count is ignored; for example, index 5 with 5 items
		// does nothing.
		Logger.writeLog("SELECT INDEX"+iIndex, false);
		if (mAdapter!=null && mAdapter.getCount()>iIndex) {
			File iFile = ((CustomFile)mAdapter.getItem(iIndex)).getmFile();
			// The host activity must implement FragmentDataCallback, or this cast throws a
			// ClassCastException.
			FragmentDataCallback iActivity=(FragmentDataCallback) getActivity();
			if (iFile!=null && iActivity!=null && mController!=null) {
				// The selection is saved and loading stopped before the controller is dropped, so
				// onResume and onDestroy skip it from then on, and only then is the file passed to
				// the activity.
				mController.saveSelectedFolder();
				mController.stopLoading();
				mController=null;
				iActivity.onRecieveFile(iFile);
			}
		}
	}

	@Override
	public void onDeleteStatus(boolean iStatus) {
		// true shows the delete progress dialog and false removes it.
		if (iStatus)
			displayDeleteProgress();
		else
			removeDeleteProgress();
	}

	private void displayDeleteProgress() {
		if (mProgressDelete==null) {
			mProgressDelete=new ProgressDialog(getActivity());
			// The dialog is not cancelable, so the user cannot close it; only
			// removeDeleteProgress, from onDeleteStatus(false) or onPause, closes it.
			mProgressDelete.setCancelable(false);
			mProgressDelete.show();
		}
	}
	
	private void removeDeleteProgress() {
		if (mProgressDelete!=null) {
			mProgressDelete.dismiss();
			mProgressDelete=null;
		}
	}

	/**
	 * Send status is not acted on here.
	 */
	@Override
	public void onSendStatus(boolean iStatus) {
	}
}
