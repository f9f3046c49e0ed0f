/*
 * Checks file names against image and PDF extensions, and makes sure a scanner folder exists.
 */
package com.garnenor.scanner.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.garnenor.scanner.constants.Constants;

import java.io.File;
import java.util.Locale;

public class FileUtil {
	
	/**
	 * The name is upper-cased with Locale.US, which avoids locale-specific casing such as the
	 * Turkish dotted i, and is then compared with Constants.PDF. That constant must therefore be
	 * written in upper case to match. A null name gives false.
	 */
	@SuppressLint("DefaultLocale")
	public static boolean isPDF( String iFile ){
		boolean result = false;
		boolean iHasFileExt = false;
		boolean iIsPDF = false;
		if( iFile != null ){
			// The dot may appear anywhere in the name; it is not checked to sit just before the
			// extension.
			iHasFileExt = iFile.contains(".");
			iIsPDF = iFile.toUpperCase(Locale.US).endsWith(Constants.PDF);
			if( iHasFileExt && iIsPDF){
				result = true;				
			}
		}
		return result;
	}
	
	@SuppressLint("DefaultLocale")
	public static boolean isJPG( String iFile ){
		boolean result = false;
		boolean iHasFileExt = false;
		boolean iIsJPG = false;
		if( iFile != null ){
			iHasFileExt = iFile.contains(".");
			// Either of the two JPEG spellings in Constants is accepted.
			iIsJPG = iFile.toUpperCase(Locale.US).endsWith(Constants.JPG) || iFile.toUpperCase(Locale.US).endsWith(Constants.JPEG);
			if( iHasFileExt && iIsJPG){
				result = true;				
			}
		}
		return result;
	}

    @SuppressLint("DefaultLocale")
	public static boolean isPNG( String iFile ){
		boolean result = false;
		boolean iHasFileExt = false;
		boolean iIsPNG = false;
		if( iFile != null ){
			iHasFileExt = iFile.contains(".");
			iIsPNG = iFile.toUpperCase(Locale.US).endsWith(Constants.PNG);
			if( iHasFileExt && iIsPNG){
				result = true;				
			}
		}
		return result;
	}
    
    @SuppressLint("DefaultLocale")
	public static boolean isBMP( String iFile ){
		boolean result = false;
		boolean iHasFileExt = false;
		boolean iIsBMP = false;
		if( iFile != null ){
			iHasFileExt = iFile.contains(".");
			iIsBMP = iFile.toUpperCase(Locale.US).endsWith(Constants.BMP);
			if( iHasFileExt && iIsBMP){
				result = true;				
			}
		}
		return result;
	} 
    
    /**
     * A null argument falls back to SCANNER_FOLDER_NAME under the external storage root. mkdir
     * creates only the last path level, and the same File is returned whether or not mkdir
     * succeeded.
     */
    public static File createParentInNtExist(File iParentFolder){
    	if(iParentFolder == null)
    		iParentFolder = new File(Environment.getExternalStorageDirectory(), Constants.SCANNER_FOLDER_NAME);
    	
    	if( !( iParentFolder.exists() && iParentFolder.isDirectory() ) ){
            // create it and return it.
    		iParentFolder.mkdir();
        }
    	return iParentFolder;
    }
	
}
