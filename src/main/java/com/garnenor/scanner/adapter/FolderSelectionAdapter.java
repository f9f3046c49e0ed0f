/*
 * Backs a single-select folder list that keeps its selection in the CustomFile state flags rather
 * than in a stored position. A tap on a name selects that row and clears every other one, and a
 * tap on the selected row clears them all. Each change goes to ItemSelectListerer and ListRefreah
 * as the row's position, or -1 for no selection. The constructor uses the caller's list as mDatas,
 * so flag changes are visible through that list too.
 */
package com.garnenor.scanner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnenor.scanner.callback.ItemSelectListerer;
import com.garnenor.scanner.callback.ListRefreah;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.pojo.CustomFile;
import com.garnenor.scannerpaid.R;

import java.util.ArrayList;

public class FolderSelectionAdapter extends CustAdapter implements
        View.OnClickListener {

    private ViewHolder mHolder;
    private ItemSelectListerer mSelectListener;
    private ListRefreah mListRefreshListner;

    private Context mContext = null;

    public FolderSelectionAdapter(Context iContext, ArrayList<CustomFile> iFolderList, ItemSelectListerer iSelectListerer, ListRefreah iListRefreshListner) {
        super(iContext);
        mContext = iContext;
        mSelectListener = iSelectListerer;
        mListRefreshListner = iListRefreshListner;
        // The caller's list is assigned, not copied, so the caller and the adapter share the same
        // CustomFile objects and their flags.
        mDatas = iFolderList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.folder_select_item,
                    null);
            mHolder = new ViewHolder();
            mHolder.mTextView = (TextView) convertView
                    .findViewById(R.id.Folder_select_item_text);

            mHolder.bg = (LinearLayout) convertView
                    .findViewById(R.id.Folder_Select_Item_Bg);

            mHolder.mTextView.setOnClickListener(this);

            convertView.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        String iFileName = mDatas.get(position).getmFile().getName();
        mHolder.mTextView.setText(iFileName);

        if (mDatas.get(position).ismState()) {
            mHolder.bg.setBackgroundColor(mContext.getResources().getColor(
                    R.color.file_overlay_color));
        } else {
            // Unselected rows get a white background here, unlike the transparent one FileAdapter
            // uses.
            mHolder.bg.setBackgroundColor(mContext.getResources().getColor(
                    android.R.color.white));
        }

        mHolder.mTextView.setTag(position);
        return convertView;
    }

    class ViewHolder {
        TextView mTextView;
        LinearLayout bg;
    }

    /**
     * Clears every flag except the one at pos; passing -1 matches no index, so every row is
     * cleared.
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
        Logger.writeLog("FolderSelectionAdapter POS: " + iPos + " check",
                false);
        // Order on selecting: set the flag, tell the listener, clear the others, report. For
        // example, with row 2 selected, tapping row 4 flags row 4, calls onSelect(4), clears row 2
        // and calls onRefresh(4).
        if (mDatas.get(iPos).ismState() == false) {
            mDatas.get(iPos).setmState(true);
            mSelectListener.onSelect(iPos);
            ResetListStatus(iPos);
            forceRefresh(iPos);

        } else {

            mDatas.get(iPos).setmState(false);
            // Deselection is reported as -1 to both listeners, and ResetListStatus(-1) clears any
            // other flags as well.
            mSelectListener.onSelect(-1);
            ResetListStatus(-1);
            forceRefresh(-1);
        }


        notifyDataSetChanged();
    }

    public void forceRefresh(int i) {
        Logger.writeLog("FolderSelectionAdapter Adapter forceRefresh() : " + i, false);
        // There is no null check, so the ListRefreah passed to the constructor must be non-null.
        mListRefreshListner.onRefresh(i);
    }
}
