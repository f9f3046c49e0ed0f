/*
 * Shows a folder list and swaps it for the file view of one folder inside the R.id.Fragemt_Holder
 * container. A fresh create adds a FolderFragment. A show-files result for request 0 stores the
 * folder and raises isSwitchToFileView; onResumeFragments then clears the flag and calls
 * onSwitchToFile, which replaces the list with a FileFragment on the back stack. onRecieveFile
 * makes the same replacement for a file it is handed. The free package, matched by package name,
 * gets its own icon and title and a settings menu that opens the Wi-Fi screen.
 */
package com.garnenor.scanner;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnenor.scanner.application.CustApplication;
import com.garnenor.scanner.callback.FragmentDataCallback;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.exception.UniversalExcepTionHandler;
import com.garnenor.scanner.fragments.FileFragment;
import com.garnenor.scanner.fragments.FolderFragment;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scannerpaid.R;

import java.io.File;

/**
 * Shows the folder list and switches to the file view of a chosen folder
 */
public class FolderActivity extends WifiIntentActivity implements FragmentDataCallback{
	private ImageView mAboutUsBtn;
	private TextView mAppTitle = null;
	private File mCurrentFolder;
	private String mCurrentFolderName;

	private Fragment mFragmentFile;
	private boolean isSwitchToFileView = false;

	@Override
	protected void onCreate(Bundle iSavedInstanceState) {
		super.onCreate(iSavedInstanceState);
		// Installed before any other setup, so an uncaught exception on any thread of the process
		// reaches this handler from here on.
		Thread.setDefaultUncaughtExceptionHandler(new UniversalExcepTionHandler(this));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.folder_activity);
		mAboutUsBtn = (ImageView)findViewById(R.id.Folder_appicon);
		mAppTitle = (TextView)findViewById(R.id.Folder_apptitle);
		if(getPackageName().equalsIgnoreCase(Constants.APP_PACKAGE_FREE))
		{
			mAboutUsBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher_free));
			mAppTitle.setText(getResources().getString(R.string.app_title3));
		}
		else
		{
			mAboutUsBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher_paid));
			mAppTitle.setText(getResources().getString(R.string.app_title3_paid));
		}
		mAboutUsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent iIntent = new Intent(FolderActivity.this,AboutUsActivity.class);
				startActivity(iIntent);
			}
		});
		// On recreation the fragment manager restores the fragment it already holds, so adding
		// another here would stack two lists in the holder.
		if (iSavedInstanceState == null) 
		{
			FolderFragment iFragment  = new FolderFragment();			
			getSupportFragmentManager().beginTransaction().add(R.id.Fragemt_Holder, iFragment).commit();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		CustApplication myApp = (CustApplication) getApplication();
		myApp.stopActivityTransitionTimer();

	}

	@Override
	protected void onResumeFragments() {
		// The switch waits until fragments have resumed because a transaction committed after the
		// activity saved its state can throw; the flag is cleared first so a later resume does not
		// push a second FileFragment.
		if(isSwitchToFileView)
		{
			isSwitchToFileView = false;
			Logger.writeLog("%%%%%%%%%%%%5 onResumeFragments()\t"
					+ "ifile: "+mCurrentFolder.getAbsolutePath(), false);
			onSwitchToFile();
		}
		super.onResumeFragments();
	}

	/**
	 * Adding to the back stack lets Back return to the folder list rather than close the activity.
	 */
	public void onRecieveFile(File iFile) {
		if(mFragmentFile == null)
		{
			FileFragment iFragment  = new FileFragment();
			iFragment.setFile(iFile);
			FragmentTransaction iTransaction = getSupportFragmentManager().beginTransaction();
			iTransaction.replace(R.id.Fragemt_Holder, iFragment);
			iTransaction.addToBackStack(null);
			iTransaction.commit();
		}
	}

	/**
	 * Only the free package inflates a menu; the paid package still returns true with the menu
	 * left empty.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
//		Check if package_name is pointing to garnenor.scanner folder ( com.garnenor.scanner) 
		if(getPackageName().equalsIgnoreCase(Constants.APP_PACKAGE_FREE))
		{
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.scanner, menu);
		}
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) 
	{
//		Check if package_name is pointing to garnenor.scanner folder ( com.garnenor.scanner) 
		if(getPackageName().equalsIgnoreCase(Constants.APP_PACKAGE_FREE))
		{
			switch (item.getItemId()) {
			case R.id.action_settings:
				// The settings item opens the Wi-Fi screen, and only in the free package.
				displayWifiScreen();
				break;

			default:
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onWifiConnection(String iWifiNetwork) {
		// A null network name means no connection was made, so the user sees the error toast; any
		// named network passes silently.
		if (iWifiNetwork == null) 
		{
			Toast.makeText(this, Constants.ERROR_MSG_CONNECT, Toast.LENGTH_LONG).show();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.writeLog("FolderActivity onActivityResult() requestCode : "+requestCode+"\t, resultCode : "+resultCode , false);
		// Only request 0 with the show-files result code carries a folder path, under "extra_file".
		// Any other result cancels the pending switch.
		if(requestCode == 0 && resultCode == Constants.RESPONSE_CODE_SHOW_FILES &&  data != null)
		{
			mCurrentFolderName = data.getStringExtra(Constants.EXTRA_FILE);			
			if(mCurrentFolderName != null)
			{
				mCurrentFolder = new File(mCurrentFolderName);		
			}
			else{
				mCurrentFolder = null;
			}	
			// A missing extra leaves mCurrentFolder null, so no switch is queued even for a
			// matching result.
			if(mCurrentFolder != null)
			{
				isSwitchToFileView = true;
			}
			else
			{
				isSwitchToFileView = false;
			}
		}else
		{
			isSwitchToFileView = false;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onSwitchToFile() {
		// With no stored folder this does nothing; otherwise it opens a new FileFragment for the
		// folder and keeps the list reachable through Back.
		if(mCurrentFolder != null)
		{
			Logger.writeLog("%%%%%%%%%%%%5 onSwitchToFile()\t"
					+ "ifile: "+mCurrentFolder.getAbsolutePath(), false);
			FileFragment iFragment  = new FileFragment();
			iFragment.setFile(mCurrentFolder);
			FragmentTransaction iTransaction = getSupportFragmentManager().beginTransaction();
			iTransaction.replace(R.id.Fragemt_Holder, iFragment);
			iTransaction.addToBackStack(null);
			iTransaction.commit();
		}
	}

}
