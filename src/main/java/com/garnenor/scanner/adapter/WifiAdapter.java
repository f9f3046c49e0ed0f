/*
 * Lists Wi-Fi scan results by SSID using the platform's one-line list row. swapData copies the
 * given results into its own list, treating null as empty, and redraws; getView reads the SSID of
 * the result at each position, so rows show the network name only.
 */
package com.garnenor.scanner.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnenor.scanner.callback.DataRecieverScanResult;

import java.util.ArrayList;
import java.util.List;

public class WifiAdapter extends BaseAdapter implements
		DataRecieverScanResult {

	private LayoutInflater mLayoutInflater;
	private List<ScanResult> mScanResults;

	private ViewHolder mHolder;

	private class ViewHolder {
		TextView mTextView;
	}

	public WifiAdapter(Context iContext) {
		mLayoutInflater = LayoutInflater.from(iContext);
		mScanResults = new ArrayList<ScanResult>();
	}

	@Override
	public int getCount() {
		return mScanResults.size();
	}

	@Override
	public Object getItem(int iPosition) {
		return mScanResults.get(iPosition);
	}

	@Override
	public long getItemId(int iPosition) {
		return iPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated views keep their ViewHolder in the tag, so the text view lookup runs once per
		// row view.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					android.R.layout.simple_list_item_1, null);

			mHolder.mTextView = (TextView) convertView
					.findViewById(android.R.id.text1);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// Results with the same SSID appear as separate rows, since nothing merges them.
		mHolder.mTextView.setText(mScanResults.get(position).SSID);
		return convertView;
	}

	@Override
	public void swapData(List<ScanResult> iData) {
		mScanResults.clear();
		if (iData != null) {
			mScanResults.addAll(iData);
		}
		notifyDataSetChanged();
	}

}
