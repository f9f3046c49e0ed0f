/*
 * Backs a folder list with at most one checked row, held as the position mCheckedPos, where null
 * means no row is checked. Tapping a checkbox checks that row or clears it, and tapping a name
 * forwards its position to ItemSelectListerer without changing the check. Changes made by clicks,
 * restoreCheckedPos, setDefaultSelection and removeSelection are reported through
 * ListRefreah.onRefresh with the current position or null; setCheckedPos alone only stores the
 * value.
 */
package com.garnenor.scanner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garnenor.scanner.callback.ItemSelectListerer;
import com.garnenor.scanner.callback.ListRefreah;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.pojo.CustomFile;
import com.garnenor.scannerpaid.R;

import java.io.File;

public class FolderCustAdapter extends CustAdapter implements View.OnClickListener {

	private ViewHolder mHolder;
	private Integer mCheckedPos;
	private ListRefreah mListViewRefresh;
	private ItemSelectListerer mSelectListener;

	public FolderCustAdapter(Context iContext, ListRefreah ilListRefreah,
			ItemSelectListerer iSelectListerer) {
		super(iContext);
		mListViewRefresh = ilListRefreah;
		mSelectListener = iSelectListerer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.folder_list_item,
					null);
			mHolder = new ViewHolder();
			mHolder.mTextView = (TextView) convertView
					.findViewById(R.id.Folder_item_text);
			mHolder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.Folder_item_check);
			mHolder.mTextView.setOnClickListener(this);
			mHolder.mCheckBox.setOnClickListener(this);
			convertView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Every bind sets the checkbox from mCheckedPos, so a recycled view cannot keep a check
		// from another row.
		if (mCheckedPos != null && position == mCheckedPos) {
			Logger.writeLog("mCheckedPos" + mCheckedPos, false);
			mHolder.mCheckBox.setChecked(true);
		} else {
			mHolder.mCheckBox.setChecked(false);
		}
		Logger.writeLog("POS" + position, false);
		mHolder.mTextView.setText(mDatas.get(position).getmFile().getName());
		mHolder.mTextView.setTag(position);
		mHolder.mCheckBox.setTag(position);
		return convertView;
	}

	public Integer getCheckedPos() {
		return mCheckedPos;
	}

	/**
	 * Stores the position without reporting or redrawing; restoreCheckedPos does both.
	 */
	public void setCheckedPos(Integer mCheckedPos) {
		this.mCheckedPos = mCheckedPos;
	}

	public void restoreCheckedPos(Integer mCheckedPos) {
		this.mCheckedPos = mCheckedPos;
		forceRefresh();
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView mTextView;
		CheckBox mCheckBox;
	}

	@Override
	public void onClick(View iView) {
		Integer iPos = (Integer) iView.getTag();
		if (iView instanceof CheckBox) {
			CheckBox iCheckBox = (CheckBox) iView;
			// The CheckBox has already toggled itself when onClick runs. Unchecking the current
			// row clears the selection, and any other tap moves it: with mCheckedPos 2, tapping
			// row 5's box sets it to 5, and the redraw unchecks row 2.
			if (mCheckedPos != null && mCheckedPos.equals(iPos)
					&& !iCheckBox.isChecked()) {
				mCheckedPos = null;
			} else {
				mCheckedPos = iPos;
			}
			forceRefresh();
			notifyDataSetChanged();
			Logger.writeLog("POS" + mCheckedPos + "check", false);
		} else if (iView instanceof TextView && mSelectListener != null
				&& iPos != null) {
			mSelectListener.onSelect(iPos);
		}
	}

	public void forceRefresh() {
		if (mListViewRefresh != null)
			mListViewRefresh.onRefresh(mCheckedPos);
	}

	public void setDefaultSelection(File iAppStartSeletedFolderFile) {
		if (iAppStartSeletedFolderFile != null) {
			Logger.writeLog("///////////////// FolderCustAdapter setDefaultSelection()\tiAppStartSeletedFolderFile:::"+iAppStartSeletedFolderFile.getAbsolutePath(), false);
			CustomFile ifile = new CustomFile();
			ifile.setmFile(iAppStartSeletedFolderFile);
			ifile.setmState(false);
			// The index starts from indexOf, which relies on CustomFile equality, and the first
			// row whose absolute path matches overrides it; it stays -1 only if both fail.
			int iIndex = mDatas.indexOf(ifile);
			for (int i = 0; i < mDatas.size(); i++) {
				if (mDatas
						.get(i)
						.getmFile()
						.getAbsolutePath()
						.equals(iAppStartSeletedFolderFile.getAbsolutePath())) {
					iIndex = i;
					Logger.writeLog("///////////////// FolderCustAdapter setDefaultSelection()\tiIndex:::"+iIndex, false);
					break;
				}
			}
			// When nothing matches, the current selection is kept and nothing is reported. A match
			// is reported but not redrawn here.
			if (iIndex != -1) {
				setCheckedPos(iIndex);
				forceRefresh();
			}
		}	
	}
	
	public void removeSelection() {
		// Clearing is reported as null to the listener; the list is not redrawn by this method.
		setCheckedPos(null);
		forceRefresh();
	}

}
