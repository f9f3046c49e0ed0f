/*
 * Toggles the enabled state of buttons and image views. The two button overloads also dim a
 * disabled view to alpha 125 out of 255 and restore full opacity when it is enabled.
 */
package com.garnenor.scanner.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

public class ViewEnable {

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void enable(ImageButton iView, boolean iStatus){
		if(iStatus){
			// setImageAlpha exists from API 16; older versions use ImageView.setAlpha(int), which
			// likewise dims only the image.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				iView.setImageAlpha(255);
	        }else{
	        	iView.setAlpha(255);
	        }
		}else{
			
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				iView.setImageAlpha(125);
	        }else{
	        	iView.setAlpha(125);
	        }
		}
		iView.setEnabled(iStatus);
	}

	/**
	 * Only the enabled state changes here; the view is not dimmed.
	 */
	public static void enable(ImageView iView, boolean iStatus){
		iView.setEnabled(iStatus);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void enable(Button iView, boolean iStatus){
		if(iStatus){
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				iView.setAlpha(1.0f);
	        }else{
	        	// mutate gives this view its own drawable state, so the alpha change does not
	        	// spread to other views sharing the same background.
	        	iView.getBackground().mutate().setAlpha(255);
	        }
		}else{
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				// 125/255 is about 0.49, matching the alpha used on older versions.
				iView.setAlpha(125 / 255f);
	        }else{
	        	iView.getBackground().mutate().setAlpha(125);
	        }
		}
		iView.setEnabled(iStatus);
	}
}
