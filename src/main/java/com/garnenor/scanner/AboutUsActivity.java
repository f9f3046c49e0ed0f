package com.garnenor.scanner;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnenor.scanner.constants.Constants;
import com.garnenor.scannerpaid.R;

/**
 * Shows the app's image, its version and the copyright text of the free or paid app.
 */
public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us);
		ImageView iImage = (ImageView) findViewById(R.id.about_us_img);
		TextView iVersion = (TextView) findViewById(R.id.about_us_version_txt);
		TextView iCopyright = (TextView) findViewById(R.id.about_us_copyright_txt);
		// The package name selects the free or paid image and text, as on the other screens.
		if (getPackageName().equalsIgnoreCase(Constants.APP_PACKAGE_FREE)) {
			iImage.setImageResource(R.drawable.about_us_bg);
			iCopyright.setText(R.string.about_us_copyright);
		} else {
			iImage.setImageResource(R.drawable.about_us_bg_paid);
			iCopyright.setText(R.string.about_us_copyright_paid);
		}
		String iVersionName = "";
		try {
			iVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		iVersion.setText(getString(R.string.about_us_version) + " " + iVersionName);
	}
}
