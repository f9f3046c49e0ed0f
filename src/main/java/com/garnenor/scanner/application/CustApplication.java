/*
 * Keeps a static handle to the application context from onCreate onward, and offers a short alarm
 * timer plus a picture-folder helper. startActivityTransitionTimer schedules a broadcast of the
 * APPINBG action two seconds ahead; stopActivityTransitionTimer cancels it if one was set up
 * earlier. getOutputMediaFile returns the app folder under the public Pictures directory, creating
 * it first when needed.
 */
package com.garnenor.scanner.application;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.garnenor.scanner.logger.Logger;

import java.io.File;
import java.util.Calendar;

public class CustApplication extends Application {

	private static final String APP_SEND_BACKGROUND = "com.garnenor.scanner.APPINBG";

	private PendingIntent pendingIntent = null;
	private AlarmManager alarmManager = null;
	private static Context mContext;

	public CustApplication() {
		// Constructor for Application
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
	}

	/**
	 * Returns null if called before onCreate has run.
	 */
	public static Context getContext() {
		return mContext;
	}

	public void startActivityTransitionTimer() {
		Logger.writeLog("CustApplication startActivityTransitionTimer() : ",
				false);
		Intent alarm = new Intent(APP_SEND_BACKGROUND);
		// Request code 12 with the same action yields a matching PendingIntent, so a repeated
		// start replaces the pending alarm.
		pendingIntent = PendingIntent.getBroadcast(this, 12, alarm, 0);
		alarmManager = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		Calendar now = Calendar.getInstance();
		long triggerAtTime = now.getTimeInMillis()
				+ this.MAX_ACTIVITY_TRANSITION_TIME_MS;
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
	}

	public void stopActivityTransitionTimer() {
		Logger.writeLog("CustApplication stopActivityTransitionTimer() : ",
				false);
		if (this.alarmManager != null && this.pendingIntent != null) {
			alarmManager.cancel(pendingIntent);
		}
	}

	private final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2000;

	/**
	 * Returns the folder path ending in a separator, or null when the folder was missing and could
	 * not be created.
	 */
	public static String getOutputMediaFile() {
		String path = null;
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"MyCameraApp");

		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
			} else {
				path = mediaStorageDir.getPath() + File.separator;

			}
		} else {
			path = mediaStorageDir.getPath() + File.separator;

		}

		return path;
	}
}
