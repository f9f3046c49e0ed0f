/*
 * Backs a single-choice list of OptionItem rows: getView shows each item's text and draws a
 * confirm image behind the one whose state is true, and a tap on a row's text toggles that choice.
 * onClick flips the tapped item's state and clears every other item. It then reports the chosen
 * index, or -1 when the tap cleared the choice, to the select listener and through forceRefresh to
 * the refresh listener, then redraws. The item list is held by reference, so its state flags are
 * shared with whoever supplied it.
 */
package com.garnenor.scanner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnenor.scanner.callback.ItemSelectListerer;
import com.garnenor.scanner.callback.ListRefreah;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.pojo.OptionItem;
import com.garnenor.scannerpaid.R;

import java.util.ArrayList;

public class OptionSelectorAdapter extends BaseAdapter implements
		View.OnClickListener {

	private Context mContext = null;
	private ArrayList<OptionItem> mDatas = null;
	private LayoutInflater mLayoutInflater;
	private ItemSelectListerer mSelectListener;
	private ListRefreah mListRefreshListner;

	/**
	 * Reused across getView calls; it only points at the holder of the row currently being bound.
	 */
	private ViewHolder mHolder;

	public OptionSelectorAdapter(Context iContext,
			ArrayList<OptionItem> iFolderList,
			ItemSelectListerer iSelectListerer, ListRefreah iListRefreshListner) {
		mContext = iContext;
		mSelectListener = iSelectListerer;
		mListRefreshListner = iListRefreshListner;
		mDatas = iFolderList;
		mLayoutInflater = LayoutInflater.from(iContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so the row root's layout params are not taken from the
			// list.
			convertView = mLayoutInflater.inflate(R.layout.option_select_item,
					null);
			mHolder = new ViewHolder();
			mHolder.mTextView = (TextView) convertView
					.findViewById(R.id.Option_select_item_text);
			mHolder.bg = (ImageView) convertView
					.findViewById(R.id.Option_Select_Image_Bg);
			// The listener is attached once per inflated view; the position tag is rewritten at
			// the end of each bind so a recycled view reports its current row.
			mHolder.mTextView.setOnClickListener(this);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		String iFileName = mDatas.get(position).getmText();

		mHolder.mTextView.setText(iFileName);
		if (mDatas.get(position).ismState()) {
			mHolder.bg.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.confirm_button));
		} else {
			mHolder.bg.setImageDrawable(null);
		}

		mHolder.mTextView.setTag(position);
		return convertView;
	}

	/**
	 * Clears the state of every item except pos; -1 matches no index, so all items are cleared.
	 */
	private void ResetListStatus(int pos) {
		for (int i = 0; i < mDatas.size(); i++) {
			if (i != pos) {
				mDatas.get(i).setmState(false);
			}
		}
	}

	@Override
	public void onClick(View iView) {
		Integer iPos = (Integer) iView.getTag();
		Logger.writeLog("FolderSelectionAdapter POS: " + iPos + " check", false);

		// Example: with item 2 selected, tapping item 4 sets 4 true, reports 4 and clears 2;
		// tapping 4 again sets it false and reports -1.
		if (!mDatas.get(iPos).ismState()) {
			mDatas.get(iPos).setmState(true);
			mSelectListener.onSelect(iPos);
			ResetListStatus(iPos);
			forceRefresh(iPos);
		} else {
			mDatas.get(iPos).setmState(false);
			mSelectListener.onSelect(-1);
			ResetListStatus(-1);
			forceRefresh(-1);
		}
		// Redraws after the flags change so the confirm image moves to the new selection.
		notifyDataSetChanged();
	}

	public void forceRefresh(int i) {
		Logger.writeLog("FolderSelectionAdapter Adapter forceRefresh() : " + i,
				false);
		mListRefreshListner.onRefresh(i);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int iPosition) {
		return mDatas.get(iPosition);
	}

	@Override
	public long getItemId(int iPosition) {
		return iPosition;
	}

	class ViewHolder {
		TextView mTextView;
		ImageView bg;
	}

}
