/*
 * Shows scanned files as checkable rows and tracks which ones are ticked. swapData copies given
 * items into mList; getView names each row, picks a PDF or JPG icon from the file name and mirrors
 * the item's selected flag in its checkbox. Checkbox clicks update that flag, move mIndexCount up
 * or down, and report either mIndexCount or -1 when nothing is selected to the select listener.
 * getItemSelected rebuilds the shared fileList from the current flags.
 */
package com.garnenor.scanner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnenor.scanner.callback.ItemSelectListerer;
import com.garnenor.scanner.callback.ScannerItemReciever;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.pojo.ScannerItem;
import com.garnenor.scanner.util.FileUtil;
import com.garnenor.scannerpaid.R;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class ScannerListAdapter extends BaseAdapter implements
		ScannerItemReciever, View.OnClickListener {

	private ArrayList<ScannerItem> fileList = new ArrayList<ScannerItem>();

	private ArrayList<ScannerItem> mList = new ArrayList<ScannerItem>();
	private LayoutInflater mLayoutInflater;
	private ViewHolder mHolder;
	private ItemSelectListerer mSelectListener;
	/**
	 * Starts at -1 and moves by one per click, +1 on check and -1 on uncheck; checking two boxes
	 * from the start gives 1. resetData and swapData leave it unchanged.
	 */
	private int mIndexCount;

	public ScannerListAdapter(Context iContext,
			ItemSelectListerer iItemSelectListerer) {

		mLayoutInflater = LayoutInflater.from(iContext);
		mIndexCount = -1;

		mSelectListener = iItemSelectListerer;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.scanner_list_item,
					null);
			mHolder = new ViewHolder();
			mHolder.mTextView = (TextView) convertView
					.findViewById(R.id.Scanner_Text);
			mHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.Scanner_Image);

			mHolder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.Scanner_Check);

			// Rewritten near the end of every bind, so recycled checkboxes report their current
			// row.
			mHolder.mCheckBox.setTag(position);
			mHolder.mCheckBox.setOnClickListener(this);

			convertView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		mHolder.mTextView.setText(mList.get(position).getName());

		// Any name FileUtil.isPDF rejects gets the JPG icon.
		boolean iIsPDF = FileUtil.isPDF(mList.get(position).getName());

		if (iIsPDF) {
			mHolder.mImageView.setImageResource(R.drawable.pdf);
		} else {
			mHolder.mImageView.setImageResource(R.drawable.jpg);
		}

		mHolder.mCheckBox.setChecked(mList.get(position).isSelected());

		mHolder.mTextView.setTag(position);
		mHolder.mImageView.setTag(position);
		mHolder.mCheckBox.setTag(position);

		return convertView;
	}

	public ArrayList<ScannerItem> getItemSelected() {
		// fileList is one reused list, so results returned earlier change with it.
		fileList.clear();

		if ((mList != null) && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).isSelected()) {
					fileList.add(mList.get(i));
				}
			}
		}

		return fileList;

	}

	@Override
	public void swapData(ArrayList<ScannerItem> iData) {
		// Copies the items into mList; a null iData just empties the rows.
		mList.clear();
		if (iData != null) {
			mList.addAll(iData);
		}
		notifyDataSetChanged();
	}

	public void resetData() {
		// On an empty list nothing happens, not even a listener call or redraw.
		if ((mList != null) && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				mList.get(i).setSelected(false);
			}

			if (mSelectListener != null) {
				// All flags were just cleared, so fileList is empty and the listener gets -1.
				getItemSelected();
				if (fileList != null && fileList.size() > 0) {
					mSelectListener.onSelect(mIndexCount);
				} else {
					mSelectListener.onSelect(-1);
				}
			}

			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View iView) {
		Integer iPos = (Integer) iView.getTag();
		CheckBox iBox = (CheckBox) iView;
		Logger.writeLog("LOG TOGGLE" + iPos + "data"
				+ iBox.isChecked(), false);

		// The checkbox has already toggled itself before this listener runs, so isChecked holds
		// the new state.
		if (iBox.isChecked()) {
			mIndexCount++;
		} else {
			mIndexCount--;
		}

		mList.get(iPos).setSelected(iBox.isChecked());
		if (mSelectListener != null) {
			getItemSelected();
			if (fileList != null && fileList.size() > 0) {
				mSelectListener.onSelect(mIndexCount);
			} else {
				mSelectListener.onSelect(-1);
			}
		}
	}

	public ArrayList<ScannerItem> getList() {
		return mList;
	}

	/**
	 * Swaps the list reference without calling notifyDataSetChanged, so rows update on the next
	 * redraw.
	 */
	public void setList(ArrayList<ScannerItem> mList) {
		this.mList = mList;
	}

	public int getIndexCount() {
		return mIndexCount;
	}

	public void setIndexCount(int mIndexCount) {
		this.mIndexCount = mIndexCount;
	}

	class ViewHolder {
		TextView mTextView;
		CheckBox mCheckBox;
		ImageView mImageView;
	}

}
