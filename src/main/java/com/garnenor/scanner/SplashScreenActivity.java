package com.garnenor.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.garnenor.scanner.callback.HandleCallback;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.exception.UniversalExcepTionHandler;
import com.garnenor.scanner.handlers.CustHandler;
import com.garnenor.scannerpaid.R;

/**
 * This class extends {@link Activity} class and implements {@link HandleCallback} interface
 * This class displays splash screen when application is launched.
 */
public class SplashScreenActivity extends Activity implements HandleCallback 
{
    
	/**
	 * Displays Application's logo. 
	 */
	private ImageView mSplashImage;

	private CustHandler mHandler;

	/**
	 * Method is automatically called when activity is created.
	 * Calls on creating this activity. Performs all necessary steps related to activity initialize
	 * @param savedInstanceState Object which holds the state of saved instance 
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UniversalExcepTionHandler(this));
        this.setContentView(R.layout.splashscreen);
        mSplashImage = (ImageView)findViewById(R.id.splash_img);
        System.out.println("Current Package ::: "+ getPackageName());
        if(getPackageName().equalsIgnoreCase(Constants.APP_PACKAGE_FREE)){
        	mSplashImage.setImageDrawable(getResources().getDrawable(R.drawable.launch));
        }else{
        	mSplashImage.setImageDrawable(getResources().getDrawable(R.drawable.about_us_bg_paid));
        }
        // Each instance waits out the splash itself; one destroyed on recreation drops its wait.
        pauseScreen();
    }
    
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		mHandler.removeMessages(0);
		super.onDestroy();
	}
    
    /**
	 * This method delays the splash screen for two seconds before moving on to the next screen.
	 */
	private void pauseScreen() {
		mHandler = new CustHandler(this);
		// Posts message 0 after the splash duration, two seconds, and onHandled then leaves the splash.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(0), Constants.SPLASHSCREEN_DURATION);
	}

    /**
     * Back is ignored so the splash cannot be left before the delay ends.
     */
    @Override
    public void onBackPressed() {
    	//pressed should have no action here
    }

    /**
     * This method is a callback fired by custHandler of this class.
     * This method calls goToFolderScreen() method.
     */
	@Override
	public void onHandled() {
		goToFolderScreen();
	}
	
	/**
	 * This method makes call for starting folder activity and finishes this activity. 
	 */
	private void goToFolderScreen() {
		Intent intent = new Intent(this, FolderActivity.class);
		startActivity(intent);
		// Finishing keeps Back on the folder screen from returning to the splash.
		finish();
	}

	
}
