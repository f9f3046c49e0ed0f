package com.garnenor.scanner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnenor.scanner.adapter.ScannerListAdapter;
import com.garnenor.scanner.application.CustApplication;
import com.garnenor.scanner.callback.DialogRespose;
import com.garnenor.scanner.callback.ErrorCallback;
import com.garnenor.scanner.callback.FileCopyExistCallback;
import com.garnenor.scanner.callback.HandleFolderSelectionCallback;
import com.garnenor.scanner.callback.ItemSelectListerer;
import com.garnenor.scanner.callback.ListCallback;
import com.garnenor.scanner.callback.OnHtmlAvailable;
import com.garnenor.scanner.callback.OnWifiConnectionAttempted;
import com.garnenor.scanner.callback.ScannerCallback;
import com.garnenor.scanner.callback.ScannerDownloadCallback;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.controller.ScannerController;
import com.garnenor.scanner.exception.UniversalExcepTionHandler;
import com.garnenor.scanner.handlers.FolderHandler;
import com.garnenor.scanner.loader.SyncReplaceFileLoader;
import com.garnenor.scanner.loader.WebHandleLoader;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.pojo.CustomFile;
import com.garnenor.scanner.pojo.ScannerItem;
import com.garnenor.scanner.util.DialogUtil;
import com.garnenor.scanner.util.Utils;
import com.garnenor.scanner.util.ViewEnable;
import com.garnenor.scanner.util.WifiUtil;
import com.garnenor.scanner.web.CustWebChrome;
import com.garnenor.scanner.wifi.WifiHandler;
import com.garnenor.scannerpaid.R;

import java.io.File;
import java.util.ArrayList;

/**
 * This <code>ScannerActivity</code> class is a main screen class which is used to display HTML list of files to download 
 * and it is used for deleting and downloading operations through the scanner.
 * This class extends {@link WifiIntentActivity} which handles wifi connections.
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class ScannerActivity extends WifiIntentActivity implements ScannerCallback, View.OnClickListener, ListCallback,ScannerDownloadCallback,
	OnWifiConnectionAttempted, OnHtmlAvailable,ErrorCallback,ItemSelectListerer,DialogRespose,HandleFolderSelectionCallback,FileCopyExistCallback {

	/**
	 * this is an unique number to differentiate operation
	 */
	public static final int OPERATION_WIFI_CONNECT=24;
	/**
	 * this is an unique number to differentiate operation
	 */	
	public static final int OPERATION_GET_LIST = 45;
	/**
	 * this is an unique number to differentiate operation
	 */
	public static final int OPERATION_DELETE = 34;
	/**
	 * this is an unique number to differentiate operation
	 */
	public static final int OPERATION_DOWNLOAD = 12;
	/**
	 * type of {@link WebView}
	 */
    private WebView mWebView;
    /**
     * This is a button as action to sync files from the scanner
     */
	private ImageView mSync;
	/**
	 * This is a button as action to delete files from the scanner
	 */
	private ImageView mDelete;
	/**
	 * instance of {@link ListView}
	 */
	private ListView mListView;
	/**
	 * instance of {@link ScannerController}
	 */
	private ScannerController mController;
	/**
	 * instance of {@link ScannerListAdapter}
	 */
	private ScannerListAdapter mAdapter;
	/**
	 * instance of {@link RelativeLayout}
	 */
	private RelativeLayout mProgress;
	/**
	 * instance of {@link WebHandleLoader}
	 */
	private WebHandleLoader mLoader;
	/**
	 * instance of {@link File} of type Directory
	 */
	private File mFile;
	/**
	 * instance of {@link WifiHandler}
	 */
	private WifiHandler mWifiHandler;
	/**
	 * instance of {@link Button}
	 */
	private Button mCancel; 
	/**
	 * instance of {@link ImageView}
	 */
	private ImageView mAppIcon=null;
	/**
	 * instance of {@link TextView}
	 */
	private TextView mAppTitle=null;

	/**
	 * to differentiate activity operation
	 */
	private int mOperationType;

	/**
	 * this instance of {@link FolderHandler} to handle downloaded files from scanner
	 */
	private FolderHandler mFolderHandler;


	/**
	 * Temp variable store to store file name
	 */
	private String mFileName;
	/**
	 * Variable used for storing type of button for other callbacks from WifiIntentActivity.
	 */
	private int mButtonType;

	/**
	 * Method called when this Activity is getting created.
	 * This is super class life cycle method.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Each activity that runs onCreate installs its own handler, so the most recently created
		// one handles uncaught exceptions for the whole process.
		Thread.setDefaultUncaughtExceptionHandler(new UniversalExcepTionHandler(this));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scanner);
		Utils.changeTitle(this);
		getFileName(savedInstanceState);
		initialize();
		setListeners();
		// Delete and sync stay disabled until onSelect reports a selected item.
		disableButtons();
		// Saves the current network before switching to the scanner, so that finish() can
		// reconnect to it through connectToLastWifiNetwork.
		WifiUtil.saveLastWifiConnection(this);
		connectToScanner();
	}

	/**
	 * This method used for whether application is already connected to wifi Network to connect to scanner
	 * Else displays app's wifi Screen.
	 */
	private void connectToScanner() {
		String wifi = WifiUtil.getWifiName(this);
		// A null name means no Wi-Fi network is connected. The wifi screen then reports back
		// through onWifiConnection.
		if (wifi != null) {
			mWifiHandler.connectToScanner();
		} else {
			displayWifiScreen();
		}
	}

	/**
	 * This method gets Intent from another activity i.e {@link FolderActivity} and 
	 * get's selected directroy from which this activity will be called.
	 * @param bundle
	 */
	private void getFileName(Bundle bundle){
		Intent intent = getIntent();
		// Saved state takes precedence over the intent and also restores a pending button type.
		if(bundle != null){
			mFileName = bundle.getString(Constants.EXTRA_FILE);
			mButtonType = bundle.getInt(Constants.EXTRA_BUTTON_TYPE);
		}
		else if(intent == null){
			setResult(RESULT_CANCELED);
			finish();
		}
		else{
			String fileName = intent.getStringExtra(Constants.EXTRA_FILE);
			if(fileName!=null)
				mFileName = fileName;
			else{
				// finish() does not end onCreate, so setup still runs and mFile stays null.
				setResult(RESULT_CANCELED);
				finish();
			}
		}
		if(mFileName != null)
			mFile = new File(mFileName);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read in getFileName.
		outState.putString(Constants.EXTRA_FILE, mFileName);
		outState.putInt(Constants.EXTRA_BUTTON_TYPE, mButtonType);
		super.onSaveInstanceState(outState);
	}
	/**
	 * This method sets click or press listeners to different views like button, image.
	 * Sync button {@link ImageView}
	 * Delete button {@link ImageView}
	 * Cancel button {@link Button}
	 */ 
	private void setListeners() {
		mSync.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mCancel.setOnClickListener(this);

		// The overlay has no branch in onClick. The listener only makes it clickable, so taps are
		// consumed while it is visible.
		mProgress.setOnClickListener(this);
	}
	/**
	 * It loads html content from a given path to show what files to download,
	 * delete from a particular folder.
	 */
	private void showList() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new CustWebChrome(this, this));
		mLoader=new WebHandleLoader(mWebView, this);
		mLoader.startLoading();
	}
	/**
	 * This method initialise all views,instances and other required resources for the screen.
	 */
	private void initialize() {
		// The WebView is built here rather than taken from the layout. It loads the scanner page,
		// and the files are shown in mListView.
		mWebView=new WebView(this);
		mSync = (ImageView) findViewById(R.id.Scanner_Sync);
		mDelete = (ImageView) findViewById(R.id.Scanner_Delete);
		mCancel = (Button) findViewById(R.id.Scanner_cancel);
		mProgress=(RelativeLayout) findViewById(R.id.ScannerLoading);
		mAdapter = new ScannerListAdapter(this,this);
		mListView =(ListView) findViewById(R.id.Scanner_ListView);
		mListView.setItemsCanFocus(true);
		mListView.setAdapter(mAdapter);

		mController=new ScannerController(this,this,this,this);
		mWifiHandler=new WifiHandler(this, this, this);
		mFolderHandler=new FolderHandler(this);
		mAppIcon = (ImageView)findViewById(R.id.scanner_appicon);
		mAppTitle = (TextView)findViewById(R.id.scanner_apptitle);
		// Only this package name gets the free icon and title. Any other package gets the paid
		// ones.
		if(this.getPackageName().equalsIgnoreCase(Constants.APP_PACKAGE_FREE)){
			mAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher_free));
			mAppTitle.setText(getResources().getString(R.string.app_title3));
		}else{
			mAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher_paid));
			mAppTitle.setText(getResources().getString(R.string.app_title3_paid));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	/**
	 * This method is the callback for starting an operation with an operation type from the scannner.
	 *  It will display Progress View on the screen.
	 *  @param operationType Type of value which will define the operation type i.e download,delete
	 */
	@Override
	public void onStartLoading(int operationType) {
		// Cancel in onClick acts on this type. Before the first call it is 0, which matches no
		// case, so Cancel does nothing.
		this.mOperationType = operationType;
		mProgress.setVisibility(View.VISIBLE);
		ViewEnable.enable(mDelete, false);
		ViewEnable.enable(mSync, false);
	}

	/**
	 * This method is the callback for ending an operation from the scanner.
	 * It will hide ProgressView from the screen.
	 */
	@Override
	public void onEndLoading() {
		mProgress.setVisibility(View.GONE);
		ViewEnable.enable(mDelete, true);
		ViewEnable.enable(mSync, true);
	}


	/**
	 * This method handles click on {@link ScannerActivity}'s levels.
	 * @param v View whose callback will be called for single view click.
	 */
	@Override
	public void onClick(View v) {
		if(v == mCancel){
			switch (mOperationType) {
			case OPERATION_WIFI_CONNECT:	
				setResult(RESULT_CANCELED);
				finish();
				break;
			case OPERATION_GET_LIST:
				if(mWebView!=null){
					mWebView.stopLoading();
					setResult(RESULT_CANCELED);
					finish();
				}
				break;
			// Cancelling a delete only stops the page load and keeps the screen open. Cancelling a
			// download does nothing.
			case OPERATION_DELETE:
				if(mWebView!=null)
					mWebView.stopLoading();
				break;
			case OPERATION_DOWNLOAD:
				break;
			}
		}//cancel close
		else if(v ==  mDelete){
			if(mLoader!=null){
				if(!WifiUtil.isConnectedToDesiredWifi(this)){
					// This value must match the one checked in onWifiResult, which replays the
					// delete once the scanner connection succeeds.
					mButtonType = Constants.OPERATION_DELETE; // delete pending until wifi connects
					connectToScanner();
				}
				else{
					DialogUtil.displayAlertDialog(this, this, "Delete File", "Delete", "Are you sure you want to delete selected file(s)?", "Delete");
				}
			}
		}
		else if(v ==  mSync){
			if(!WifiUtil.isConnectedToDesiredWifi(this)){
				// This value must match the one checked in onWifiResult, which replays the sync
				// once the scanner connection succeeds.
				mButtonType = Constants.OPERATION_SYNC; // sync pending until wifi connects
				connectToScanner();
			}
			else{
				if(mController!=null){
					// Marks the operation as a download, so the buttons lock and Cancel is ignored
					// while it runs.
					onStartLoading(OPERATION_DOWNLOAD);
					mController.download(mFile, mAdapter.getList(),false);					
				}
			}
		}//sync
	}

	//logic below handles what to when delete button is clicked.
	/**
	 * This method handles to actions when a delete button is pressed.
	 */
	private void onDeletedbuttonPressed() {
		if(mLoader!=null){
			// A false result is reported as ERROR_SELECT_FILE.
			boolean result = mLoader.onDelete(mAdapter.getList());
			if(!result){
				Toast.makeText(this, Constants.ERROR_SELECT_FILE, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * This method is callback for receiving list of files from the scanner.
	 * @param list Only files from all menu items which are sub items next level.
	 */
	@Override
	public void onListRecieve(final ArrayList<ScannerItem> list) {
		// Rebuilds the list on the UI thread, so the callback may arrive from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An empty list is passed to the adapter as null.
				if(list!=null && list.size()>0)
					mAdapter.swapData(list);
				else
					mAdapter.swapData(null);
				// onEndLoading re-enables the buttons, so they are disabled again because a fresh
				// list has nothing selected.
				onEndLoading();
				ViewEnable.enable(mDelete, false);
				ViewEnable.enable(mSync, false);
			}
		});
	}


	/**
	 * This method is callback for receiving the result of a download from the scanner.
	 * @param result This value defines result of operation.
	 */
	@Override
	public void onresult(Boolean result) {
		onEndLoading();
		// A null result means the scan itself failed, and false means the connection failed. Only
		// true goes on to the folder handler.
		if(result==null){
			Toast.makeText(this, Constants.SCAN_RESULT_FAILURE, Toast.LENGTH_SHORT).show();
		}
		else if(result){
			if(mFolderHandler!=null && mFile!=null){

				CustomFile mCustFile = new CustomFile();
				mCustFile.setmFile(mFile);

				mFolderHandler.setFile(mCustFile);
				// Message 0 passes the downloaded-to folder to the folder handler.
				mFolderHandler.sendMessage(mFolderHandler.obtainMessage(0));				
			}
		}
		else{
			Toast.makeText(this, Constants.SCAN_RESULT_FAILURE_CONN, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Method getting called when WiFi state get chenged.
	 * @param wifi whether the connection to the scanner succeeded.
	 */
	@Override
	public void onWifiResult(boolean wifi) {
		if(wifi){
			if(mButtonType == Constants.OPERATION_DELETE){
				DialogUtil.displayAlertDialog(this, this, "Delete File", "Delete", "Are you sure you want to delete selected file(s)?", "Delete");
			}
			else if(mButtonType == Constants.OPERATION_SYNC){
				if(mController!=null){
					onStartLoading(OPERATION_DOWNLOAD);
					mController.download(mFile, mAdapter.getList(),false);					
				}
			}
			else{
				// A zero mButtonType means no button is pending, so this is the first connection
				// and the file list is loaded.
				if(mController!=null)
					mController.startHTMLLoading();
			}
			// Reset so that a later reconnect loads the list instead of replaying an old delete or
			// sync.
			mButtonType = 0; // 0 --> default value
		}
		else{
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Defines screen operation on pause.
	 */
	@Override 
	protected void onPause() {
		super.onPause();
		((CustApplication) getApplication()).startActivityTransitionTimer();
	}

	/**
	 * Defines screen operation on resume.
	 */
	@Override 
	protected void onResume() {
		super.onResume();
		CustApplication myApp = (CustApplication) this.getApplication();
		myApp.stopActivityTransitionTimer();
	}

	@Override
	protected void onDestroy() {
		if(mWifiHandler!=null)
			mWifiHandler.onDestroy();
		if(mController!=null)
			mController.onDestroy();
		super.onDestroy();
	}

	/**
	 * Defines actions to be performed when html of the page loaded from the scanner loaded.
	 * @param available this value defines what to do if html is load successfully or failed to load.
	 */
	@Override
	public void htmlAvailable(boolean available) {
		if(available)
			showList();
		else{
			onEndLoading();
			// This message to the folder handler reports that the page did not load.
			mFolderHandler.sendMessage(mFolderHandler.obtainMessage(Constants.SHOW_INFO_DIALOG));
		}
			
	}

	/**
	 * on Back operation of the screen
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
		super.onBackPressed();
	}

	/**
	 * This method is callback from super class after the wifi screen returns.
	 * Connects to the scanner if a wifi network is connected, else closes the screen.
	 * @param wifi Name of the connected wifi network, or null.
	 */
	@Override
	protected void onWifiConnection(String wifi) {
		// Closing here leaves the result at its default, RESULT_CANCELED.
		if(wifi==null){
			Toast.makeText(this, Constants.ERROR_MSG_CONNECT, Toast.LENGTH_LONG).show();
			finish();
		}
		else
			mWifiHandler.connectToScanner();
	}

	@Override
	public void onError(int iErrorCode) {
		// Only code -12 closes the screen. Other codes are ignored.
		if(iErrorCode==-12){
			Toast.makeText(this, Constants.ERROR_MSG_CONNECT, Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	/**
	 * This method ends this activity and also restore last used wifi Network.
	 */
	@Override
	public void finish() {
		// Every exit path passes through finish(), so the saved network is always restored and the
		// transition timer stopped.
		WifiUtil.connectToLastWifiNetwork(this);		
		CustApplication myApp = (CustApplication) this.getApplication();
		myApp.stopActivityTransitionTimer();
		super.finish();
	}

	/**
	 * This callback is responsible for selecting and unselecting files.
	 * this method is handles if the File item is selected from a list or not?
	 * @param position Index at the from list.
	 */
	@Override
	public void onSelect(int position) {
		// A position of -1 means nothing is selected.
		if(position==-1)
			disableButtons();
		else{
			if(mDelete!=null)
				ViewEnable.enable(mDelete, true);
			if(mSync!=null)
				ViewEnable.enable(mSync, true);
		}
	}

	/**
	 * This method disables the delete and sync buttons.
	 * Predefined conditions may be referenced from {@link ItemSelectListerer#onSelect(int)}.
	 */
	private void disableButtons() {

		if(mDelete!=null)
			ViewEnable.enable(mDelete, false);
		if(mSync!=null)
			ViewEnable.enable(mSync, false);		
	}

	/**
	 * This method helps to take interface action based on the result provided.
	 * @param result it contains value regarding the type of interface operation.
	 * @param srcFolder it contains a string which will be a source folder.
	 * @param iRequestCode It is type of operation that is followed after the result is confirmed.
	 */
	@Override
	public void onResult(int result, String srcFolder, int iRequestCode) {
		switch (iRequestCode) {
		// Only RESULT_OK deletes; any other answer clears the selection through resetData.
		case Constants.RESULT_ALERT_DIALOG: //delete confirmation
			if(result==RESULT_OK)
				onDeletedbuttonPressed();
			else if(mAdapter!=null)
				mAdapter.resetData();
			break;
		case Constants.RESULT_INFO_DIALOG: //exit
			setResult(RESULT_CANCELED);
			finish();
			break;
		case Constants.RESULT_ALERT_SYNC_DIALOG: //exit with reset
			if(result==RESULT_OK){
				Intent intent = getIntent();
				intent.putExtra(Constants.EXTRA_FILE, mFileName);
				// The show-files result carries the folder path back to the caller in the same
				// "extra_file" extra it was started with.
				setResult(Constants.RESPONSE_CODE_SHOW_FILES, intent);
				finish();
			}
			else if(mAdapter!=null)
				mAdapter.resetData();
			break;
		case Constants.RESULT_FILE_REPLACE_SELECT: //replace
		{
			Logger.writeLog("FileFragment RESULT_FILE_REPLACE_SELECT : "+srcFolder+";;;;; mdestfolder : "+srcFolder, false);					
			// Replaces the file at the head of the queue, then drops it so the next conflict moves
			// to index 0.
			new SyncReplaceFileLoader(srcFolder, mFileExistList.get(0),this);
			mFileExistList.remove(0);

			//If more files exist at the same folder, ask again for the next one
			if(mFileExistList!=null && mFileExistList.size() > 0){
				try {
					DialogUtil.displayFileCopyReplaceDialog(mFileExistList.get(0), srcFolder, this,"Save As", "Save As", this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else{
				DialogUtil.displayAlertDialog(this, this, "Information", "Information", "Files have successfully transferred.",
						Constants.ALERT_DIALOG_GOTO_FOLDER, Constants.ALERT_DIALOG_SYNC_OK);				
			}
			break;
		}
		case Constants.RESULT_FILE_REPLACE_ALL_SELECT: //replace all
		{
			Logger.writeLog("FileFragment RESULT_FILE_REPLACE_ALL_SELECT !! ", false);
			ArrayList<ScannerItem> replaceFileList = getScannerItems();
			onStartLoading(OPERATION_DOWNLOAD);
			// The true flag re-downloads every remaining conflicting file, replacing it in one
			// pass instead of asking per file.
			mController.download(mFile, replaceFileList,true);
			mFileExistList = null;
			break;
		}
		case Constants.RESULT_FILE_SKIP_SELECT: //skip
		{
			Logger.writeLog("FileFragment RESULT_FILE_SKIP_SELECT !! ", false);
			// Skipping deletes the queued file instead of keeping it, then moves on to the next
			// conflict.
			if(mFileExistList.get(0).getmFile().exists()){
				mFileExistList.get(0).getmFile().delete();
			}
			mFileExistList.remove(0);				

			if(mFileExistList!=null && mFileExistList.size() > 0){
				try {
					DialogUtil.displayFileCopyReplaceDialog(mFileExistList.get(0), srcFolder, this,"Warning", "Warning", this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else{
				DialogUtil.displayAlertDialog(this, this, "Information", "Information", "Files have successfully transferred.",
						Constants.ALERT_DIALOG_GOTO_FOLDER, Constants.ALERT_DIALOG_SYNC_OK);				
			}
			break;
		}
		case Constants.RESULT_FILE_CANCEL_SELECT: //CANCEL
		{
			// Cancel deletes every queued file still present and clears the queue.
			if(mFileExistList.size() > 0 ){
				for(int i=0; i< mFileExistList.size(); i++){
					if(mFileExistList.get(i).getmFile().exists()){
						mFileExistList.get(i).getmFile().delete();
					}
				}
			}
			mFileExistList.clear();
			mFileExistList = null;

			DialogUtil.displayAlertDialog(this, this, "Information", "Information", "Files have successfully transferred.",
					Constants.ALERT_DIALOG_GOTO_FOLDER, Constants.ALERT_DIALOG_SYNC_OK);				
			Logger.writeLog("FileFragment RESULT_FILE_CANCEL_SELECT !! ", false);
			break;
		}
		}
	}

	/**
	 * Builds a list of selected scanner items from the already existing files,
	 * dropping a leading "tmp" from their names.
	 * @return list of selected scanner items
	 */
	private ArrayList<ScannerItem> getScannerItems() {
		// A null or empty queue gives an empty list.
		ArrayList<ScannerItem> itemList = new ArrayList<ScannerItem>();
		if(mFileExistList!=null && mFileExistList.size()>0){
			for(int i=0;i<mFileExistList.size();i++){
				String destFileName = "";
				// Strips a leading "tmp", so "tmpscan.pdf" becomes "scan.pdf". Each item is marked
				// selected so the download takes it.
				if(mFileExistList.get(i).getmFile().getName().startsWith("tmp"))
					destFileName = mFileExistList.get(i).getmFile().getName().substring(3);
				else
					destFileName = mFileExistList.get(i).getmFile().getName();

				ScannerItem iScannerItem = new ScannerItem();
				iScannerItem.setName(destFileName);
				iScannerItem.setSelected(true);
				itemList.add(iScannerItem);					
			}
			return itemList;
		}
		return itemList;
	}

	@Override
	public void onHandledFolder(Message msg) {
		DialogUtil.displayAlertDialog(this, this, "Information", "Information", "Files have successfully transferred.",
				Constants.ALERT_DIALOG_GOTO_FOLDER, Constants.ALERT_DIALOG_SYNC_OK);				
	}
	/**
	 * Queue of files that already exist at the destination, with the one being asked about at
	 * index 0. It is null when no conflict is pending.
	 */
	private ArrayList<CustomFile> mFileExistList;
	/**
	 * this method is a callback to shows dialog on the screen.
	 * @param files it is a file which needs to show a dialog for sync operation.
	 * @param srcFolder it contains string that will be used if the replace select.
	 */
	@Override
	public void showCopyReplaceDialog(CustomFile files, String srcFolder) {
		mProgress.setVisibility(View.GONE);
		if(mFileExistList!=null && mFileExistList.size()>0){
			if(mAdapter!=null)
				mAdapter.resetData();
			// Prompts for the queue head, not for the files argument.
			DialogUtil.displayFileCopyReplaceDialog(mFileExistList.get(0), srcFolder, this,"Save As", "Save As", this);
		}
	}

	@Override
	public void onFileExist(ArrayList<CustomFile> filesExist) {
		// Expects a non-empty list and a non-null mFile. Message 1 gives the folder handler the
		// first conflict and the destination folder.
		mFileExistList = filesExist;
		if(mFolderHandler!=null){
			mFolderHandler.setFile(mFileExistList.get(0));
			mFolderHandler.setDestinationFolder(mFile.getAbsolutePath());
			mFolderHandler.sendMessage(mFolderHandler.obtainMessage(1));						
		}
	}

	@Override
	public void onShowInfo() {
		DialogUtil.displayInfoDialog(this, this, "Error", "Error","Acme Imaging scanner was not located.  Please put your scanner in wifi mode and try connecting again.");
	}
	@Override
	public void onDoneFileCopy() {
		
	}
}
