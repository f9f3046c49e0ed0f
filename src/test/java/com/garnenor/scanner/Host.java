package com.garnenor.scanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.garnenor.scannerpaid.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * What the host does for the tests and the start: mounted storage, the run from the launcher, the
 * waits for the loaders' background threads.
 */
public class Host {

	public static File mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Environment.getExternalStorageDirectory();
	}

	/** Runs the launcher, waits out the splash and opens the screen it starts. */
	public static FolderActivity startFromLauncher() {
		mountStorage();
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertTrue(splash.isFinishing());
		FolderActivity folder = Robolectric.buildActivity(FolderActivity.class, next).setup().get();
		waitFor(() -> folderListCount(folder) > 0);
		return folder;
	}

	public static int folderListCount(Activity activity) {
		View list = activity.findViewById(R.id.Folder_Fragment_ListView);
		return list == null ? 0 : ((android.widget.ListView) list).getAdapter().getCount();
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not met in time");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (RuntimeException | Error e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A dialog fragment shown under the tag, once it is there. */
	public static android.app.Dialog dialog(FragmentActivity activity, String tag) {
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	/** Types the text into the input dialog under the tag and presses its OK button. */
	public static void answerInput(FragmentActivity activity, String tag, String text) {
		android.app.Dialog dialog = dialog(activity, tag);
		((EditText) dialog.findViewById(R.id.Dialog_Edit_Text)).setText(text);
		dialog.findViewById(R.id.Dialog_ok_Button).performClick();
		waitFor(() -> true);
	}

	/** Presses the button of the dialog under the tag, once it shows. */
	public static void press(FragmentActivity activity, String tag, int button) {
		android.app.Dialog dialog = dialog(activity, tag);
		waitFor(() -> dialog.isShowing());
		dialog.findViewById(button).performClick();
		waitFor(() -> true);
	}

	/** The image file's size and type, read from its header. */
	public static android.graphics.BitmapFactory.Options bounds(String path) {
		android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		android.graphics.BitmapFactory.decodeFile(path, size);
		return size;
	}

	/** Presses the confirming button of the alert dialog under the tag. */
	public static void confirm(FragmentActivity activity, String tag) {
		((AlertDialog) dialog(activity, tag)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
	}

	/** Makes the folders under MyScans. */
	public static File[] folders(String... names) {
		File[] out = new File[names.length];
		for (int i = 0; i < names.length; i++) {
			out[i] = new File(mountStorage(), "MyScans/" + names[i]);
			out[i].mkdirs();
		}
		return out;
	}

	/** Writes each file with its name as content. */
	public static void files(File folder, String... names) throws java.io.IOException {
		for (String name : names) {
			java.nio.file.Files.write(new File(folder, name).toPath(), name.getBytes());
		}
	}

	/** The texts of the shown views, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
