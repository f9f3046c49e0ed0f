/*
 * Formats the current time with Constants.DATE_FORMAT. Locale.US keeps digits and month names the
 * same whatever the device language.
 */
package com.garnenor.scanner.util;

import com.garnenor.scanner.constants.Constants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	
	public static String getDefaultDate(){
		DateFormat dateFormat = new SimpleDateFormat(Constants.DATE_FORMAT,Locale.US);
		Date iDate = new Date();
		return dateFormat.format(iDate);
	}
}
