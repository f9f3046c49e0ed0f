/*
 * Asks the user for a line of text, such as a file name, and reports it to a DialogRespose
 * callback along with a result code. newInstance passes its arguments through configure into
 * static fields. onCreateView then wires the views, and assignValues copies those fields into the
 * buttons, the prompt, the text field and the title. The OK button, the Cancel button and the
 * keyboard's Done action each send one result and then dismiss the dialog.
 */
package com.garnenor.scanner.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnenor.scanner.callback.DialogRespose;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scannerpaid.R;

public class InputDialog extends DialogFragment implements TextView.OnEditorActionListener, View.OnClickListener
{

	private static DialogRespose mResponse;
	private EditText mEditText;
	private TextView mTextView;
	private Button   mOkBtn;
	private Button   mCancelBtn;
	private static String mTextViewText;
	private static String mTitle;
	private static String mOkBtnText;
	private static String mCancelBtnText;
	private static int    mResultCode;
	/**
	 * All settings are static, so every instance shares them, and the most recent newInstance call
	 * decides what any showing dialog reads.
	 */
	private static String mPreviousFileName = null;

	public static InputDialog newInstance(
			final String    iTitle, 
			final String    iQuestion, 
			DialogRespose   iRespose, 
			int             iResultCode , 
			String          okText , 
			String          cancelText,
			final String    filename
			)
	{
		InputDialog frag = new InputDialog();
		// configure takes the question before the title, the reverse of newInstance's parameter
		// order.
		configure(iQuestion , iTitle , iRespose , iResultCode , okText , cancelText , filename);

		return frag;
	}



	private static void configure(
			String        iQuestion, 
			String        iTitle ,
			DialogRespose iRespose ,
			int           iResultCode, 
			String        okText , 
			String        cancelText,
			String        filename
			)
	{
		// The file name, button texts, callback and code are overwritten on every call, even with
		// null.
		mPreviousFileName = filename;
		mOkBtnText        = okText;
		mCancelBtnText    = cancelText;

		// A null question or title leaves the earlier static value in place: after a dialog titled
		// "Rename", a later call with a null title still shows "Rename".
		if(iQuestion != null)
			mTextViewText = iQuestion;

		if(iTitle != null)
			mTitle 		  = iTitle;

		mResponse = iRespose;
		mResultCode = iResultCode;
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.inputdialog, container);
		mEditText = (EditText) view.findViewById(R.id.Dialog_Edit_Text);
		mTextView = (TextView) view.findViewById(R.id.Dialog_Name_Text);
		mOkBtn    = (Button)   view.findViewById(R.id.Dialog_ok_Button);
		mCancelBtn    = (Button)   view.findViewById(R.id.Dialog_cancel_Button);

		mEditText.requestFocus();
		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		// Asks the window to show the soft keyboard as the dialog opens, together with the focus
		// request on the text field above.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		mEditText.setOnEditorActionListener(this);


		assignValues();

		return view;
	}

	private void assignValues()
	{
		mOkBtn.setText(mOkBtnText);
		mCancelBtn.setText(mCancelBtnText);

		if(mTextViewText != null)
			mTextView.setText(mTextViewText);

		if(mPreviousFileName != null)
		{
			mEditText.setText(mPreviousFileName);
			// Puts the cursor after the prefilled name: for "scan.pdf" the selection is set to 8,
			// so typing appends.
			mEditText.setSelection(mEditText.getText().length());
		}

		// The resource title is used only while mTitle has never been set, because configure never
		// clears it.
		if(mTitle == null)
			getDialog().setTitle(getResources().getString(R.string.Dialog_Title));
		else
			getDialog().setTitle(mTitle);

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// The keyboard's Done action reports RESULT_OK with the raw text. It skips the blank check that
		// the OK button makes.
		if (EditorInfo.IME_ACTION_DONE == actionId)
		{
			mResponse.onResult(Activity.RESULT_OK, mEditText.getText().toString(), mResultCode);
			dismiss();
			return true;
		}

		// Other editor actions return false, so the text field keeps its default handling.
		return false;
	}

	@Override
	public void onClick(View v) 
	{
		if(v == mOkBtn)
		{
			// Input that is empty or only whitespace, such as "   ", reports RESULT_CANCELED with the
			// empty-name code in place of the caller's code.
			if(mEditText.getText().toString() != null 
					&& mEditText.getText().toString().trim() != null 
					&& mEditText.getText().toString().trim().length() > 0 )
				mResponse.onResult(Activity.RESULT_OK, mEditText.getText().toString(), mResultCode);
			else
				mResponse.onResult(Activity.RESULT_CANCELED, mEditText.getText().toString(), Constants.RESULT_INPUT_EMPTY_FILENAME);

			dismiss();
		}
		else
		if(v == mCancelBtn)
		{
			// Cancel still passes the current text, with the caller's result code.
			mResponse.onResult(Activity.RESULT_CANCELED, mEditText.getText().toString(), mResultCode);
			dismiss();
		}
	}


	@Override
	public void onDismiss(DialogInterface dialog)
	{
		Logger.writeLog("///////////////////////\tInputDialog onDismiss()", false);
		super.onDismiss(dialog);
	}
}
