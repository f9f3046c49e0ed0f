/*
 * Shows a titled alert dialog and reports the user's choice to a DialogRespose callback as a
 * result code plus a type code. Each newInstance overload stores the title in the fragment's
 * arguments and passes the callback, message and button labels to configure, which keeps them in
 * static fields. onCreateDialog reads both when it builds the dialog. Because those fields are
 * static, the latest newInstance call sets them for every instance of this class. A dialog
 * restored from saved state closes at once.
 */
package com.garnenor.scanner.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

import com.garnenor.scanner.callback.DialogRespose;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scannerpaid.R;

public class AlertDialogFragment extends DialogFragment {
	/**
	 * These four settings are static and shared by all instances, and only configure writes them.
	 * onCreateDialog reads them, so a newInstance call must come before the dialog is built.
	 */
	private static String mMessage;
	private static String mCancelButtonTag;
	private static String mDoneButtonTag;
	private static  DialogRespose mRespose;

	/**
	 * This two-button form gets "Cancel" as its cancel label through the three-argument configure.
	 */
	public static AlertDialogFragment newInstance(String iTitle,
			DialogRespose iRespose, String iMessage, String iDoneButtonTag) {
		Logger.writeLog("///////////////////////\tAlertDialogFragment newInstance()", false);
		AlertDialogFragment frag = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putString(Constants.EXTRA_DIALOG_TITLE, iTitle);
		frag.setArguments(args);
		configure(iRespose, iMessage, iDoneButtonTag);
		return frag;
	}

	/**
	 * Same as the form above, but the caller chooses the cancel label.
	 */
	public static AlertDialogFragment newInstance(String iTitle,
			DialogRespose iRespose, String iMessage, String iDoneButtonTag,
			String icancelButtonTag) {
		Logger.writeLog("///////////////////////\tAlertDialogFragment newInstance()", false);
		AlertDialogFragment frag = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putString(Constants.EXTRA_DIALOG_TITLE, iTitle);
		frag.setArguments(args);
		configure(iRespose, iMessage, iDoneButtonTag, icancelButtonTag);
		return frag;
	}

	private static void configure(DialogRespose iRespose, String iMessage,
			String iDoneButtonTag, String icancelButtonTag) {
		Logger.writeLog("///////////////////////\tAlertDialogFragment configure()", false);
		mRespose = iRespose;
		mMessage = iMessage;
		mDoneButtonTag = iDoneButtonTag;
		mCancelButtonTag = icancelButtonTag;
	}

	/**
	 * Used by the shorter newInstance; it sets the cancel label to "Cancel" so the negative button
	 * still has text.
	 */
	private static void configure(DialogRespose iRespose, String iMessage,
			String iDoneButtonTag) {
		Logger.writeLog("///////////////////////\tAlertDialogFragment configure()", false);
		mRespose = iRespose;
		mMessage = iMessage;
		mDoneButtonTag = iDoneButtonTag;
		mCancelButtonTag = "Cancel";
	}

	/**
	 * A dialog brought back from saved state has lost its caller and settings with its host, so
	 * it closes, as the host's own onDestroy meant, and the user starts the step again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			dismiss();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Logger.writeLog("///////////////////////\tAlertDialogFragment onCreateDialog()", false);
		// The title is the only value kept in the arguments Bundle; everything else comes from the
		// static fields.
		String title = getArguments().getString(Constants.EXTRA_DIALOG_TITLE);
		AlertDialog.Builder iBuilder = new AlertDialog.Builder(getActivity());
		// The type code sent back depends on the done label. "Go to folder" reports the sync code
		// and any other label the alert code.
		iBuilder.setIcon(R.drawable.content_discard).setTitle(title)
				.setCancelable(true)
				.setPositiveButton(mDoneButtonTag,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (mDoneButtonTag.equals(Constants.ALERT_DIALOG_GOTO_FOLDER)) {
									mRespose.onResult(Activity.RESULT_OK, null,
											Constants.RESULT_ALERT_SYNC_DIALOG);
								} else {
									mRespose.onResult(Activity.RESULT_OK, null,
											Constants.RESULT_ALERT_DIALOG);
								}

							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						if (mDoneButtonTag.equals(Constants.ALERT_DIALOG_GOTO_FOLDER)) {
							mRespose.onResult(Activity.RESULT_CANCELED, null,
									Constants.RESULT_ALERT_SYNC_DIALOG);
						} else {
							mRespose.onResult(Activity.RESULT_CANCELED, null,
									Constants.RESULT_ALERT_DIALOG);
						}

					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Back reports a cancel, as the cancel path does, dismisses the dialog
						// directly and returns true, which consumes the key.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							mRespose.onResult(Activity.RESULT_CANCELED, null,
									mDoneButtonTag.equals(Constants.ALERT_DIALOG_GOTO_FOLDER) ? Constants.RESULT_ALERT_SYNC_DIALOG : Constants.RESULT_ALERT_DIALOG);
							AlertDialogFragment.this.dismiss();
							return true;
						}
						return false;
					}
				}).setNegativeButton(mCancelButtonTag,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Logger.writeLog("Dialog cancel", false);
								// The negative button always reports the alert code, whatever the
								// done label is.
								mRespose.onResult(Activity.RESULT_CANCELED,
										null, Constants.RESULT_ALERT_DIALOG);
							}
						});
		// AlertDialog.Builder gained setOnDismissListener in API 17, so older versions skip this
		// step. Where it is set, the listener reports RESULT_CANCELED with the alert code.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			iBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mRespose.onResult(Activity.RESULT_CANCELED, null,
							Constants.RESULT_ALERT_DIALOG);
					
				}
			});
		}

		// With a null message the dialog shows only its icon, title and buttons.
		if (mMessage != null) {
			iBuilder.setMessage(mMessage);
		}
		return iBuilder.create();
	}

	/**
	 * Only logs, then leaves dismissal handling to DialogFragment; no result is sent from here.
	 */
	public void onDismiss(DialogInterface dialog) {
		Logger.writeLog("///////////////////////\tAlertDialogFragment onDismiss()", false);
		super.onDismiss(dialog);
	}

}
