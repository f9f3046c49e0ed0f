/*
 * Sizes a TextView in ems from a pixel width.
 */
package com.garnenor.scanner.util;

import android.graphics.Paint;
import android.widget.TextView;

import com.garnenor.scanner.constants.Constants;

public class TextUtil {
	
	public static int detemineEms(int iWidth, float iTextSize){
		Paint iPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		iPaint.setTextSize(iTextSize);

		// The width is divided by the measured width of Constants.M at this text size and
		// truncated: 300 px over 22.5 px gives 13.
		return (int)(iWidth/iPaint.measureText(Constants.M));
	}

	
	public static void setTextViewEMS(TextView iTextView, int iWidth){
		if(iTextView != null){
			iTextView.setEms(detemineEms(iWidth, iTextView.getTextSize()));
		}
	}
}
