package com.garnenor.scanner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.garnenor.scanner.callback.DataReciever;
import com.garnenor.scanner.pojo.CustomFile;

import java.util.ArrayList;

/**
 * Base of the file and folder lists: rows are CustomFile entries in mDatas, which a subclass may
 * replace with a list of its own.
 */
public abstract class CustAdapter extends BaseAdapter implements DataReciever {

	protected ArrayList<CustomFile> mDatas = new ArrayList<CustomFile>();
	protected LayoutInflater mLayoutInflater;

	public CustAdapter(Context iContext) {
		mLayoutInflater = LayoutInflater.from(iContext);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Copies the elements into mDatas; a null list leaves it empty.
	 */
	@Override
	public void swapData(ArrayList<CustomFile> iList, boolean isnotify) {
		mDatas.clear();
		if (iList != null) {
			mDatas.addAll(iList);
		}
		notifyDataSetChanged();
	}
}
