/*
 * Handles any exception that no code caught on a thread. It logs the exception message and then,
 * for each stack frame, the file, class, method and line. It then sets an alarm to relaunch the
 * host activity with a copy of its starting intent after a fixed delay, and ends the process. The
 * activity given to the constructor supplies both the context and the relaunch intent.
 */
package com.garnenor.scanner.exception;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.logger.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class UniversalExcepTionHandler implements Thread.UncaughtExceptionHandler {
	private Activity mActivity;

	public UniversalExcepTionHandler(Activity iActivity) {
		mActivity = iActivity;
	}

 
	public void uncaughtException(Thread iThread, Throwable iThrowable) {

		final Writer iStringWriter = new StringWriter();
		final PrintWriter iPrintWriter = new PrintWriter(iStringWriter);
		iThrowable.printStackTrace(iPrintWriter);
		Logger.writeLog("Into uncaught Exception", true);

		StackTraceElement[] iStackTrace = iThrowable.getStackTrace();
		StringBuilder sb = new StringBuilder();
		sb.append("\nException Message: " + iThrowable.getMessage());
		// Each frame adds four lines, so a trace of 10 frames gives 40 lines after the message
		// line.
		for (int i = 0; i < iStackTrace.length; i++) {
			sb.append("\n\nFile Name : " + iStackTrace[i].getFileName());
			sb.append("\nClass Name: " + iStackTrace[i].getClassName());
			sb.append("\nMethodName: " + iStackTrace[i].getMethodName());
			sb.append("\nLineNumber: " + iStackTrace[i].getLineNumber());
		}
		Logger.writeLog(sb.toString(), true);

		// Schedule a restart of the activity, then end the process. The intent keeps its own
		// flags; they are no PendingIntent flags.
		PendingIntent iIntent = PendingIntent.getActivity(mActivity
				.getBaseContext(), 0, new Intent(mActivity.getIntent()), 0);

		AlarmManager iAlarmManager = (AlarmManager) mActivity
				.getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device, and the alarm time is the current wall-clock time plus the
		// restart delay.
		iAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + Constants.RESTART_MILLI_SEC, iIntent);

		// The alarm must be set before this call, since exiting ends the process, and the
		// relaunched activity starts in a new one.
		System.exit(Constants.EXIT);

	}

}
