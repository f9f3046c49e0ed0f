/*
 * Backs a multi-select file list in which selection lives in each CustomFile's state flag rather
 * than in the adapter. Tapping a row's icon or name toggles that flag, rebuilds the selected list
 * and reports through ListRefreah.onRefresh, with 1 when any row is selected and 0 when none is,
 * and through MultipleItemSelectListner. setItemSelected reapplies a saved selection by matching
 * absolute paths. swapData replaces all rows and, unless told it is a swap, asks
 * RestoreDataCallback to restore data.
 */
package com.garnenor.scanner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnenor.scanner.callback.ListRefreah;
import com.garnenor.scanner.callback.MultipleItemSelectListner;
import com.garnenor.scanner.callback.RestoreDataCallback;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.pojo.CustomFile;
import com.garnenor.scanner.util.FileUtil;
import com.garnenor.scannerpaid.R;

import java.util.ArrayList;

public class FileAdapter extends CustAdapter implements View.OnClickListener {

    /**
     * Holder of the row currently being bound; it is reassigned on every getView call, so it is
     * only meaningful within one call.
     */
    private MyViewHolder mHolder;
    private Context mContext = null;
    private ListRefreah mListViewRefresh;

    /**
     * getItemSelected returns this same instance and clears it first, so a caller that keeps the
     * returned list sees it emptied and refilled on the next call.
     */
    private ArrayList<CustomFile> fileList = new ArrayList<CustomFile>();
    private MultipleItemSelectListner mSelectListener;
    private RestoreDataCallback mRestoreData;

    public FileAdapter(Context iContext, ListRefreah ilListRefreah, MultipleItemSelectListner iSelectListerer,
                       RestoreDataCallback iRestoreData) {
        super(iContext);
        mContext = iContext;
        mListViewRefresh = ilListRefreah;
        mSelectListener = iSelectListerer;
        mRestoreData = iRestoreData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.file_item, null);
            mHolder = new MyViewHolder();
            mHolder.mImageView = (ImageView) convertView
                    .findViewById(R.id.File_Item_Image);

            mHolder.mTextView = (TextView) convertView
                    .findViewById(R.id.File_Item_Text);
            mHolder.bg = (LinearLayout) convertView
                    .findViewById(R.id.File_Item_Bg);
            // The listeners are attached once at inflation; the tags set on every bind below tell
            // onClick which row a recycled view now shows.
            mHolder.mTextView.setOnClickListener(this);
            mHolder.mImageView.setOnClickListener(this);

            convertView.setTag(mHolder);

        } else {
            mHolder = (MyViewHolder) convertView.getTag();
        }

        String iFileName = mDatas.get(position).getmFile().getName();
        mHolder.mTextView.setText(iFileName);

        // Extensions are checked in this order, and a name matching none of them keeps whatever
        // icon the recycled view last showed.
        if (FileUtil.isPDF(iFileName)) {
            mHolder.mImageView.setImageResource(R.drawable.pdf);
        } else if (FileUtil.isJPG(iFileName)) {
            mHolder.mImageView.setImageResource(R.drawable.jpg);
        } else if (FileUtil.isPNG(iFileName)) {
            mHolder.mImageView.setImageResource(R.drawable.png);
        } else if (FileUtil.isBMP(iFileName)) {
            mHolder.mImageView.setImageResource(R.drawable.bmp);
        }


        // The overlay colour is the only visual sign of selection, so it must be set on every bind
        // for recycled views.
        if (mDatas.get(position).ismState()) {
            mHolder.bg.setBackgroundColor(mContext.getResources().getColor(
                    R.color.file_overlay_color));
        } else {
            mHolder.bg.setBackgroundColor(mContext.getResources().getColor(
                    R.color.transparent_color));
        }

        mHolder.mTextView.setTag(position);
        mHolder.mImageView.setTag(position);
        return convertView;

    }

    /**
     * Walks mDatas in order, so with four rows where rows 1 and 3 are selected the result is [row
     * 1, row 3].
     */
    public ArrayList<CustomFile> getItemSelected() {
        fileList.clear();
        if (mDatas != null && mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).ismState() == true) {
                    fileList.add(mDatas.get(i));
                }
            }
        }
        return fileList;
    }

    /**
     * Marks rows whose absolute path matches an entry in the given list. Rows already selected
     * stay selected. Afterwards fileList is the caller's list, so a later getItemSelected() clears
     * it; with no list it is a new empty one.
     */
    public void setItemSelected(ArrayList<CustomFile> iFilelist) {

        fileList = iFilelist != null ? iFilelist : new ArrayList<CustomFile>();
        // A non-empty list reports 1 even if none of its paths match a current row. The nested
        // loops compare every saved file with every row.
        if (fileList != null && fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++)
                for (int j = 0; j < mDatas.size(); j++)
                    if (mDatas.get(j).getmFile().getAbsolutePath().equals(fileList.get(i).getmFile().getAbsolutePath())) {
                        mDatas.get(j).setmState(true);
                    }

            forceRefresh(1);
        } else {
            forceRefresh(0);
            // An empty or null list reports that nothing is selected, but rows already selected
            // keep their flags.
            mSelectListener.onAnyItemSelect(false);
        }
        notifyDataSetChanged();

    }

    class MyViewHolder {
        TextView mTextView;
        ImageView mImageView;
        LinearLayout bg;
    }

    @Override
    public void onClick(View iView) {
        // The tag is the Integer position set in getView.
        Integer iPos = (Integer) iView.getTag();
        Logger.writeLog("POS " + iPos + " check", false);
        if (mDatas.get(iPos).ismState() == false) {
            mDatas.get(iPos).setmState(true);
            // The listener hears true on each selection, but false only below, once no row remains
            // selected.
            mSelectListener.onAnyItemSelect(true);
        } else {
            mDatas.get(iPos).setmState(false);
        }
        // Rebuilding fileList makes the count reflect this toggle; for example, tapping the only
        // selected row empties it, giving forceRefresh(0) and onAnyItemSelect(false).
        getItemSelected();
        if (fileList != null && fileList.size() > 0) {
            forceRefresh(1);
        } else {
            forceRefresh(0);
            mSelectListener.onAnyItemSelect(false);
        }
        notifyDataSetChanged();
    }

    public void forceRefresh(int i) {
        Logger.writeLog("FileFragment Adapter forceRefresh() : " + i, false);
        // There is no null check here, so the adapter needs a non-null ListRefreah whenever a
        // refresh is reported.
        mListViewRefresh.onRefresh(i);
    }

    @Override
    public void swapData(ArrayList<CustomFile> iData, boolean iswap) {
        // The rows are copied into the existing mDatas list; a null iData leaves the adapter
        // empty.
        mDatas.clear();
        if (iData != null) {
            mDatas.addAll(iData);
        }
        // With iswap false, onRestoreData runs after the new rows are in place but before the list
        // is redrawn.
        if (!iswap) {
            mRestoreData.onRestoreData();
        }
        Logger.writeLog("ARRAYLIST IN FILE ADAPTER" + mDatas.toString(), false);
        notifyDataSetChanged();
    }
}
