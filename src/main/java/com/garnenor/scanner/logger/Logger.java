/*
 * Every call logs to logcat under the tag "TAG". Calls flagged as exceptions also go through
 * appendErrorLog, which appends a timestamped entry and starts the file afresh once it passes a
 * size limit.
 */
package com.garnenor.scanner.logger;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Everything goes to logcat; only calls flagged as exceptions are also appended to
 * GarnenorScanLog.txt on external storage.
 */
public class Logger {
	
	//for logging
	public static void writeLog( String iString , boolean isException){
		Log.i("TAG",iString);
		if( isException )
			appendErrorLog(iString);
    }
	
	private static void appendErrorLog(String text){
		String path = Environment.getExternalStorageDirectory()+"/GarnenorScanLog.txt";
		
		File logFile = new File(path);
		if (!logFile.exists()){
			try{
				logFile.createNewFile();
			} 
			catch (IOException e){
				e.printStackTrace();
			}
		}
		else{
			// Integer division by 1,000,000: 2,999,999 bytes gives 2 and the file is kept, while
			// 3,000,000 gives 3 and the file is deleted and recreated empty.
			int file_size = (int) (logFile.length() / 1000000);
			if(file_size > 2){
			   logFile.delete();
			   logFile = new File(path);
			   try{
					logFile.createNewFile();
				} 
				catch (IOException e){
					e.printStackTrace();
				}
			}
		}
		
		try{
		    // FileWriter in append mode keeps the earlier entries.
		    BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)); 
		    buf.append("\nTime : "+new Date().toString()+"\nException: "+text); 
		    buf.newLine(); 
		    buf.close();
		}
		catch (IOException e){
		    e.printStackTrace();
		}
	}
}
