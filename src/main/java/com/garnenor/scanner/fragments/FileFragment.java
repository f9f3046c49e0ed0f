/*
 * Shows the files inside one folder (mFile) in a grid, and runs actions on the files selected
 * there: view, share, delete, save under a new name, copy to another folder and merge PDFs.
 * Buttons reach onClick, which mostly opens a DialogUtil dialog, and each dialog answer comes back
 * through onResult, switched on its response code. Long jobs report back through callbacks
 * (onDeleteStatus, onSendStatus, onListReceived, onFileExist, onPdfMergingCompleted), some of
 * which post messages to CustHandler or FolderHandler instead of acting at once. The selection
 * lives in the FileAdapter, the queue of copy conflicts lives in mFileExistList, and the folder,
 * selection and open-dialog code are saved in onSaveInstanceState and read back in displayData.
 * onActivityCreated has to run initialize before the other setup steps, because they use the views
 * and adapter it creates.
 */
package com.garnenor.scanner.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnenor.scanner.adapter.FileAdapter;
import com.garnenor.scanner.callback.DeleteCallback;
import com.garnenor.scanner.callback.DialogRespose;
import com.garnenor.scanner.callback.ErrorCallback;
import com.garnenor.scanner.callback.FileCopyExistCallback;
import com.garnenor.scanner.callback.FolderListCallback;
import com.garnenor.scanner.callback.HandleCallback;
import com.garnenor.scanner.callback.HandleFolderSelectionCallback;
import com.garnenor.scanner.callback.ListRefreah;
import com.garnenor.scanner.callback.MultipleItemSelectListner;
import com.garnenor.scanner.callback.PdfMergeCallback;
import com.garnenor.scanner.callback.RestoreDataCallback;
import com.garnenor.scanner.callback.SendCallback;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.controller.FileController;
import com.garnenor.scanner.handlers.CustHandler;
import com.garnenor.scanner.handlers.FolderHandler;
import com.garnenor.scanner.loader.GetFoldersLoader;
import com.garnenor.scanner.loader.ReplaceFileLoader;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.pojo.CustomFile;
import com.garnenor.scanner.util.DialogUtil;
import com.garnenor.scanner.util.FileUtil;
import com.garnenor.scanner.util.PdfUtil;
import com.garnenor.scanner.util.ViewEnable;
import com.garnenor.scannerpaid.R;

import java.io.File;
import java.util.ArrayList;

public class FileFragment extends Fragment implements DeleteCallback,
        ListRefreah, FolderListCallback, DialogRespose,
        MultipleItemSelectListner, ErrorCallback, HandleCallback, View.OnClickListener,
        HandleFolderSelectionCallback, FileCopyExistCallback, RestoreDataCallback, PdfMergeCallback,
        SendCallback {
    private ImageView mCloudButton = null;
    private ImageView mDeleteButton = null;
    private ImageView mEditButton = null;
    private ImageView mSendButton = null;
    private ImageView mSaveAsButton = null;
    private LinearLayout mMergeLayout = null;
    private ImageView mMergeButton = null;
    private GridView mGridView = null;
    private FileController mFileController = null;
    private FileAdapter mAdapter = null;
    private TextView mTextView = null;
    /**
     * Folder whose contents are listed, set through setFile before the fragment is shown or
     * rebuilt from the saved path; when it is null or no longer exists on disk the fragment pops
     * itself.
     */
    private File mFile = null;
    private ImageView mBackButton = null;
    /**
     * Whether any grid item is selected; delete and the multi-file dialog result only act when it
     * is true. It is written only while the adapter has items, or by onRestoreData.
     */
    private boolean mIsItemSelected = false;
    private CustHandler mCustHandler = null;
    private FolderHandler mFolderHandler = null;
    /**
     * Folders offered as copy targets, already stripped of mFile by onListReceived.
     */
    private ArrayList<CustomFile> mFolderList = null;
    /**
     * Queue of files that already exist at the copy destination; index 0 is always the file the
     * replace/skip dialog is asking about, and each answer removes it or clears the whole queue.
     */
    private ArrayList<CustomFile> mFileExistList = null;
    /**
     * Destination path from the folder-selection dialog, handed to FolderHandler when conflicts
     * are found.
     */
    private String mDestinationFolder = null;
    /**
     * Last dialog opened from here, kept so onDestroy can dismiss it if it is still visible.
     */
    private DialogFragment mDialogFragment = null;
    /**
     * Which dialog is open, saved across recreation: save-as input, folder selection, delete
     * confirmation, or -1 for none.
     */
    private int showDialogFragment = -1;
    /**
     * Selection rebuilt from saved paths in displayData, each entry already marked selected, and
     * applied to the adapter by onRestoreData.
     */
    private ArrayList<CustomFile> mRestoreFileList = null;
    /**
     * One progress dialog shared by delete and send; null means none is showing, which stops a
     * second one from being stacked.
     */
    private ProgressDialog mProgressDelete = null;

    @Override
    public View onCreateView(LayoutInflater iInflater, ViewGroup iContainer,
                             Bundle savedInstanceState) {
        Logger.writeLog("///////////////// FileFragment onCreateView()", false);
        return iInflater.inflate(R.layout.file_fragment, iContainer, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.writeLog("///////------------ FileFragment onSaveInstanceState()", false);
        // The folder path is the only thing needed to rebuild the listing, so a missing mFile just
        // skips it and displayData will pop the fragment.
        if (mFile != null) {
            outState.putString(Constants.EXTRA_FILE_NAME_IN_FILE_FRAG, mFile.getAbsolutePath());
        }
        // Selected files are stored as absolute paths, e.g. two selected scans become a
        // two-element string list; an empty selection is saved as null so that displayData can
        // tell that no selection needs restoring.
        if (mAdapter != null && (mAdapter instanceof FileAdapter)) {
            ArrayList<CustomFile> iFileList = ((FileAdapter) mAdapter).getItemSelected();
            if (iFileList != null && iFileList.size() > 0) {
                ArrayList<String> arr = new ArrayList<String>();
                for (int i = 0; i < iFileList.size(); i++) {
                    arr.add(iFileList.get(i).getmFile().getAbsolutePath());
                }
                outState.putStringArrayList(Constants.EXTRA_FILE_SELECTED, arr);
                Logger.writeLog("onSaveInstanceState() : arr + " + arr.toString(), false);
            } else {
                outState.putStringArrayList(Constants.EXTRA_FILE_SELECTED, null);
            }
        } else {
            outState.putStringArrayList(Constants.EXTRA_FILE_SELECTED, null);
        }
        // The current dialog code is saved even when it is -1, so after recreation the fragment
        // knows no dialog was open.
        outState.putInt(Constants.EXTRA_FILE_SHOW_DIALOG, showDialogFragment);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle iSavedInstanceState) {
        // Order matters: initialize finds the views and creates the adapter, setListeners and
        // displayData need both, and disableButtons comes last because nothing is selected yet.
        Logger.writeLog("///////////////// FileFragment onActivityCreated()", false);
        initialize();
        setListeners();
        displayData(iSavedInstanceState);
        disableButtons();
        super.onActivityCreated(iSavedInstanceState);
    }

    public File getFile() {
        return mFile;
    }

    public void setFile(File mFile) {
        this.mFile = mFile;
    }

    private void setListeners() {
        mTextView.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mMergeButton.setOnClickListener(this);
        mEditButton.setOnClickListener(this);
        mCloudButton.setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);
        mSaveAsButton.setOnClickListener(this);
        mSendButton.setOnClickListener(this);
    }

    private void displayData(Bundle iSavedInstanceState) {
        String iFilePath = null;
        ArrayList<String> arr = null;
        if (iSavedInstanceState != null) {
            // Everything saved by onSaveInstanceState is read back here; each path becomes a
            // CustomFile with state true so the adapter shows it selected again.
            showDialogFragment = iSavedInstanceState.getInt(Constants.EXTRA_FILE_SHOW_DIALOG);
            iFilePath = iSavedInstanceState.getString(Constants.EXTRA_FILE_NAME_IN_FILE_FRAG);
            arr = iSavedInstanceState.getStringArrayList(Constants.EXTRA_FILE_SELECTED);
            if (arr != null) {
                Logger.writeLog("Restore onSaveInstanceState() : arr + " + arr.toString(), false);
                mRestoreFileList = new ArrayList<CustomFile>();
                for (int i = 0; i < arr.size(); i++) {
                    CustomFile f = new CustomFile();
                    f.setmFile(new File(arr.get(i)));
                    f.setmState(true);
                    mRestoreFileList.add(f);
                }
            }
        }
        // A saved path takes priority over any folder passed in through setFile.
        if (iFilePath != null) {
            mFile = new File(iFilePath);
        }
        // Only a set folder that still exists on disk gets a controller; anything else sends the
        // user back to the previous screen.
        if (mFile != null && (mFile == null || mFile.exists())) {
            Logger.writeLog("mFile" + mFile + "name", false);
            mTextView.setText(mFile.getName());
            mGridView.setAdapter(mAdapter);
            mFileController = new FileController(mAdapter, getActivity(),
                    false, this, this, this);
            mFileController.setDestFolder(mFile);
            // The flag given to strtLoading is true only when no selection was saved; with a saved
            // list it is false.
            if (arr == null) {
                mFileController.strtLoading(true);
            } else {
                mFileController.strtLoading(false);
            }
        } else {
            returnToFolderFragment();
        }
    }

    private void disableButtons() {
        ViewEnable.enable(mMergeButton, false);
        ViewEnable.enable(mDeleteButton, false);
        ViewEnable.enable(mEditButton, false);
        ViewEnable.enable(mCloudButton, false);
        ViewEnable.enable(mSaveAsButton, false);
        ViewEnable.enable(mSendButton, false);
    }

    /**
     * Views are looked up through the activity rather than the fragment's own root, which works
     * here because the inflated layout is already attached by the time onActivityCreated runs.
     */
    private void initialize() {
        mBackButton = (ImageView) getActivity().findViewById(
                R.id.File_Fragment_Back);
        mMergeButton = (ImageView) getActivity().findViewById(
                R.id.File_Fragment_Merge);
        mMergeLayout = (LinearLayout) getActivity().findViewById(R.id.File_Fragment_Merge_layout);
        mEditButton = (ImageView) getActivity().findViewById(
                R.id.File_Fragment_Edit);
        mCloudButton = (ImageView) getActivity().findViewById(
                R.id.File_Fragment_Cloud);
        mDeleteButton = (ImageView) getActivity().findViewById(
                R.id.File_Fragment_Delete);
        mSaveAsButton = (ImageView) getActivity().findViewById(
                R.id.File_Fragment_Save);
        mSendButton = (ImageView) getActivity().findViewById(R.id.File_Fragment_Send);
        mGridView = (GridView) getActivity()
                .findViewById(R.id.File_Fragment_Grid);
        mTextView = (TextView) getActivity().findViewById(
                R.id.File_Fragment_TextView);
        mAdapter = new FileAdapter(getActivity(), this, this, this);
        mCustHandler = new CustHandler(this);
        mFolderHandler = new FolderHandler(this);
        // Both branches hide the merge row, so the merge button is not shown whichever package is
        // running.
        String packName = getActivity().getPackageName();
        if(packName.equalsIgnoreCase(Constants.APP_PACKAGE_FREE)){
            mMergeLayout.setVisibility(View.GONE);
        }else{
            mMergeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int iError) {
        Toast.makeText(getActivity(), Constants.ERROR_PARENT_FOLDER,
                Toast.LENGTH_LONG).show();
        if (mCustHandler != null) {
            mCustHandler.sendMessage(mCustHandler.obtainMessage(0));
        }
    }

    private void returnToFolderFragment() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onResume() {
        Logger.writeLog("///////////////// FileFragment onResume()", false);
        // onPause dismisses the progress dialog, so it is shown again here if a delete or send is
        // still running in the controller; both checks use the same dialog.
        displayDeleteProgressDialogOnResume();
        displaySendProgressDialogOnResume();
        super.onResume();
    }

    private void displayDeleteProgressDialogOnResume() {
        if (mFileController != null && mFileController.isDeleteFolderGoinOn()) {
            displayDeleteProgress();
        }
    }

    private void displaySendProgressDialogOnResume() {
        if (mFileController != null && mFileController.isSendGoinOn()) {
            displayDeleteProgress();
        }
    }

    @Override
    public void onPause() {
        Logger.writeLog("///////////////// FileFragment onPause()", false);
        removeDeleteProgress();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Logger.writeLog("///////////////// FileFragment onDestroy()", false);
        // Loading is stopped before the fragment goes away, and a visible dialog is dismissed so
        // it does not outlive its host.
        if (mFileController != null) {
            mFileController.stopLoading();
        }
        if (mDialogFragment != null && mDialogFragment.isVisible()) {
            mDialogFragment.getDialog().dismiss();
            mDialogFragment = null;
        }
        super.onDestroy();
    }

    @Override
    public void onHandled() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View iView) {
        // The back arrow and the folder title both pop the back stack to the previous screen.
        if (iView == mBackButton) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (iView == mTextView) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (iView == mMergeButton) {
            checkFilesBeforeMerging();
        } else if (iView == mEditButton) {
            // Viewing acts on the last file in the selection list, e.g. with a.pdf then b.jpg
            // selected it opens b.jpg.
            ArrayList<CustomFile> iFileList = mAdapter.getItemSelected();
            if (iFileList != null && iFileList.size() > 0) {
                showFileViewer(mAdapter.getItemSelected().get(iFileList.size() - 1)
                        .getmFile());
            }
        } else if (iView == mCloudButton) {
            ArrayList<CustomFile> iFileList = mAdapter.getItemSelected();
            // Below the API level check only the last selected file is sent; otherwise the whole
            // selection goes to showSendMultiple.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
                if (iFileList != null && iFileList.size() > 0) {
                    showSendSingleFile(mAdapter.getItemSelected()
                            .get(iFileList.size() - 1).getmFile());
                }
            } else {
                showSendMultiple(iFileList);
            }
        } else if (iView == mDeleteButton) {
            if (mIsItemSelected) {
                try {
                    // The dialog code is recorded before the dialog opens so that a rotation while
                    // it is showing is saved with the right value.
                    showDialogFragment = Constants.SHOW_DELETE_CONFIRM_DIALOG;
                    mDialogFragment = DialogUtil.displayAlertDialog(getActivity(), this,
                            "Delete File", "Delete", "Are you sure you want to delete selected file(s)?", "Delete");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (iView == mSaveAsButton) {
            try {
                showDialogFragment = Constants.SHOW_SAVE_AS_DIALOG;
                String filename = null;
                if (mAdapter != null) {
                    ArrayList<CustomFile> iFileList = mAdapter.getItemSelected();
                    if (iFileList != null && iFileList.size() > 0) {
                        // The suggested name comes from the last selected file, cut at its first
                        // dot, e.g. page.v2.pdf becomes page; a name whose only dot is at index 0
                        // stays whole because the index must be above 0.
                        filename = iFileList.get(iFileList.size() - 1).getmFile().getName();
                    }
                }
                int index = filename.indexOf('.');
                if (index > 0) {
                    filename = filename.substring(0, index);
                }
                mDialogFragment = DialogUtil.displayInputDialog(getActivity(), "New File",
                        "Save as", "Enter new file name", this,
                        Constants.RESULT_RENAME, "Save", "Cancel", filename);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (iView == mSendButton) {
            if (mFileController != null) {
                // Buttons are turned off while folders load so a second tap cannot start another
                // load; onRefresh(1) turns them back on when no folder is found or the folder
                // dialog is cancelled.
                disableButtons();
                new GetFoldersLoader(this, this);
            }
        }
    }

    @Override
    public void onDeleteStatus(boolean iStatus) {
        // true means a delete has started and the progress dialog appears; false means it
        // finished, so the dialog is removed and the buttons go off if a selection is still
        // present.
        if (iStatus) {
            displayDeleteProgress();
        } else {
            removeDeleteProgress();
            if (mAdapter != null) {
                ArrayList<CustomFile> iFileList = mAdapter.getItemSelected();
                if (iFileList != null && iFileList.size() > 0) {
                    disableButtons();
                }
            }
        }
    }

    private void displayDeleteProgress() {
        if (mProgressDelete == null) {
            mProgressDelete = new ProgressDialog(getActivity());
            // Not cancelable, so the user cannot dismiss it while the job is still running.
            mProgressDelete.setCancelable(false);
            mProgressDelete.show();
        }
    }

    private void removeDeleteProgress() {
        if (mProgressDelete != null) {
            mProgressDelete.dismiss();
            mProgressDelete = null;
        }
    }

    @Override
    public void onResult(int iResultCode, String iInputText, int iResponseCode) {
        // Any answer means the dialog has closed, so the saved dialog code and reference are
        // cleared before the response is handled.
        showDialogFragment = -1;
        mDialogFragment = null;
        switch (iResponseCode) {
            case Constants.RESULT_RENAME:
                // Only the last selected file is renamed, to the typed name, and onRefresh(0) then
                // turns every button off.
                if (iResultCode == Activity.RESULT_OK) {
                    ArrayList<CustomFile> iFileList = mAdapter.getItemSelected();
                    if (mFileController != null && iFileList != null && iFileList.size() > 0) {
                        Logger.writeLog("File Fragment OnResult Rename : " + iFileList.get(iFileList.size() - 1)
                                .getmFile().getName(), false);
                        mFileController.process(
                                iFileList.get(iFileList.size() - 1).getmFile(),
                                iInputText, iResponseCode);
                    }
                    onRefresh(0);
                }
                break;
            case Constants.RESULT_ALERT_DIALOG:
                // The typed text and the whole selection go to processMultipleFiles, and only
                // while something is selected.
                if (iResultCode == Activity.RESULT_OK && mFileController != null && mIsItemSelected) {
                    mFileController.processMultipleFiles(mAdapter
                            .getItemSelected(), iInputText);
                }
                break;
            case Constants.RESULT_PDF_MERGE: {
                if (iResultCode == Activity.RESULT_OK) {
                    ArrayList<CustomFile> iFileList = mAdapter.getItemSelected();
                    // The output goes in the shown folder, e.g. input report gives
                    // <folder>/report.pdf; the merge button stays off until the next refresh.
                    PdfUtil.mergFiles(iFileList, mFile.getAbsolutePath() + "/" + iInputText + ".pdf", this);
                    ViewEnable.enable(mMergeButton, false);
                }
            }
            break;
            case Constants.RESULT_INPUT_EMPTY_FILENAME:
                Toast.makeText(getActivity(), "Please enter correct file name.", Toast.LENGTH_LONG).show();
                break;
            case Constants.RESULT_FOLDER_SELECT: {
                // OK with a path records it as the destination and starts the copy with false as
                // the last flag; a cancel turns the buttons back on through onRefresh(1).
                if (iResultCode == Activity.RESULT_OK) {
                    if (iInputText != null) {
                        mDestinationFolder = iInputText;
                        ArrayList<CustomFile> iFileList = mAdapter.getItemSelected();
                        Logger.writeLog("FileFragment RESULT_FOLDER_SELECT : " + iInputText, false);
                        mFileController.processCopyToFolder(this, iFileList, iInputText, false);
                    }
                } else {
                    onRefresh(1);
                }
            }
            break;
            case Constants.RESULT_FILE_REPLACE_SELECT:
                // For the replace answers iInputText carries the destination folder, and it is
                // passed on to the next dialog so each conflict keeps the same target.
                Logger.writeLog("FileFragment RESULT_FILE_REPLACE_SELECT : " + iInputText + ";;;;; mdestfolder : " + iInputText, false);
                // The head of the queue is replaced at the destination and then removed, so index
                // 0 moves to the next conflict; when none remain, the copy is reported as done.
                new ReplaceFileLoader(iInputText, mFileExistList.get(0), this);
                mFileExistList.remove(0);
                if (mFileExistList != null && mFileExistList.size() > 0) {
                    try {
                        showDialogFragment = -1;
                        mDialogFragment = DialogUtil.displayFileCopyReplaceDialog(mFileExistList.get(0), iInputText, getActivity(), "Save As", "Save As", this);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    disableButtons();
                    Toast.makeText(getActivity(), "Files have successfully transferred.", Toast.LENGTH_LONG).show();
                }
                break;
            case Constants.RESULT_FILE_REPLACE_ALL_SELECT: {
                Logger.writeLog("FileFragment RESULT_FILE_REPLACE_ALL_SELECT !! ;;;;; mdestfolder : " + mDestinationFolder, false);
                // Replace-all hands every conflict still in the queue to the controller at once,
                // with true as the flag, and drops the queue so no further dialogs appear.
                mFileController.processCopyToFolder(this, mFileExistList, iInputText, true);
                mFileExistList = null;
                disableButtons();
            }
            break;
            case Constants.RESULT_FILE_SKIP_SELECT: {
                Logger.writeLog("FileFragment RESULT_FILE_SKIP_SELECT !! ", false);
                // Skip removes the head without copying it, then asks about the next conflict or
                // finishes when the queue is empty.
                mFileExistList.remove(0);
                if (mFileExistList != null && mFileExistList.size() > 0) {
                    try {
                        showDialogFragment = -1;
                        mDialogFragment = DialogUtil.displayFileCopyReplaceDialog(mFileExistList.get(0), iInputText, getActivity(), "Warning", "Warning", this);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    disableButtons();
                    removeDeleteProgress();
                    Toast.makeText(getActivity(), "Files have successfully transferred.", Toast.LENGTH_LONG).show();
                }
            }
            break;
            case Constants.RESULT_FILE_CANCEL_SELECT: {
                // Cancel drops every remaining conflict at once; none of them is copied.
                mFileExistList.clear();
                mFileExistList = null;
                Logger.writeLog("FileFragment RESULT_FILE_CANCEL_SELECT !! ", false);
                disableButtons();
                removeDeleteProgress();
                Toast.makeText(getActivity(), "Files have successfully transferred.", Toast.LENGTH_LONG).show();
            }
            break;
        }
    }

    @Override
    public void onListReceived(ArrayList<CustomFile> iData) {
        // The first entry matching the current folder is removed so files cannot be sent to the
        // folder they are already in.
        mFolderList = iData;
        for (int i = 0; i < mFolderList.size(); i++) {
            if (mFolderList.get(i).getmFile().getAbsolutePath()
                    .equals(mFile.getAbsolutePath())) {
                mFolderList.remove(i);
                break;
            }
        }
        // With at least one other folder, message 0 goes to mFolderHandler; otherwise the buttons
        // come back on and the user is told there is nowhere to send.
        if (mFolderHandler != null && mFolderList != null
                && mFolderList.size() > 0) {
            mFolderHandler.sendMessage(mFolderHandler.obtainMessage(0));
        } else {
            onRefresh(1);
            Toast.makeText(getActivity(), "No other folder exist to send files.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onHandledFolder(Message iMsg) {
        try {
            showDialogFragment = Constants.SHOW_SENT_TO_DIALOG;
            // The folder-select code routes the chosen folder to onResult.
            mDialogFragment = DialogUtil.displayFolderSelectionDialog(mFolderList, getActivity(), "Select a Folder: ", "Select a Folder: ", this, Constants.RESULT_FOLDER_SELECT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void showCopyReplaceDialog(CustomFile iFile, String dest) {
        if (mFileExistList != null && mFileExistList.size() > 0) {
            try {
                showDialogFragment = -1;
                mDialogFragment = DialogUtil.displayFileCopyReplaceDialog(mFileExistList.get(0), dest, getActivity(), "Save As", "Save As", this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onFileExist(ArrayList<CustomFile> iData) {
        // Stores the conflicts as the new queue, hands the first one and the chosen destination to
        // FolderHandler, and posts message 1 there.
        mFileExistList = iData;
        if (mFolderHandler != null) {
            mFolderHandler.setFile(mFileExistList.get(0));
            mFolderHandler.setDestinationFolder(mDestinationFolder);
            mFolderHandler.sendMessage(mFolderHandler.obtainMessage(1));
        }
    }

    @Override
    public void onRefresh(Integer iPos) {
        Logger.writeLog("FileFragment onRefresh() delete button : " + iPos, false);
        // 0 turns every action off; any other value turns them on, then edit and save-as go back
        // off when more than one file is selected, since both act on a single file. With three
        // selected, merge, delete, cloud and send stay on.
        if (iPos == 0) {
            ViewEnable.enable(mMergeButton, false);
            ViewEnable.enable(mDeleteButton, false);
            ViewEnable.enable(mEditButton, false);
            ViewEnable.enable(mCloudButton, false);
            ViewEnable.enable(mSaveAsButton, false);
            ViewEnable.enable(mSendButton, false);
        } else {
            ViewEnable.enable(mMergeButton, true);
            ViewEnable.enable(mDeleteButton, true);
            ViewEnable.enable(mEditButton, true);
            ViewEnable.enable(mCloudButton, true);
            ViewEnable.enable(mSaveAsButton, true);
            ViewEnable.enable(mSendButton, true);
            if (mAdapter.getItemSelected().size() > 1) {
                ViewEnable.enable(mEditButton, false);
                ViewEnable.enable(mSaveAsButton, false);
            }
        }
    }

    @Override
    public void onAnyItemSelect(boolean isSelected) {
        Logger.writeLog("FileFragment onAnyItemSelect() : " + isSelected, false);
        // With an empty list the flag keeps its previous value.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            mIsItemSelected = isSelected;
        }
    }

    /**
     * A merge needs at least two selected files, all PDFs. With nothing selected, nothing happens;
     * the merge code routes the name to onResult.
     */
    private void checkFilesBeforeMerging() {
        boolean isFileInvalid = false;
        ArrayList<CustomFile> iFileList = mAdapter.getItemSelected();
        if (iFileList != null && iFileList.size() > 0) {
            if (iFileList.size() == 1) {
                Toast.makeText(getActivity(), "Please select atleast two files to be merged.", Toast.LENGTH_LONG).show();
            } else {
                // The check stops at the first file that is not a PDF, and a single such file
                // blocks the merge.
                for (int i = 0; i < iFileList.size(); i++) {
                    if (!FileUtil.isPDF(iFileList.get(i).getmFile().getName())) {
                        isFileInvalid = true;
                        break;
                    }
                }
                if (!isFileInvalid) {
                    DialogUtil.displayInputDialog(getActivity(), "Merge Files", "Merge Files", "Enter new file name", this,
                            Constants.RESULT_PDF_MERGE, "Merge", "Cancel", null);
                } else {
                    Toast.makeText(getActivity(), "Invalid Operation: Only PDF files may be merged.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * The MIME type is looked up from the text after the last dot, e.g. scan.pdf gives pdf; a name
     * without a dot uses the whole name, and an extension with no mapping leaves the type null.
     */
    private void showFileViewer(File iFile) {
        File file = new File(iFile.getAbsolutePath());
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        String type = mime.getMimeTypeFromExtension(ext);
        intent.setDataAndType(Uri.fromFile(file), type);
        try {
            // Request code 10 reaches onActivityResult, which only logs it.
            startActivityForResult(Intent.createChooser(intent, "Select an Application"), 10);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "No matching Application found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as showFileViewer but with ACTION_SEND, carrying the file as the intent data instead of
     * an extra.
     */
    private void showSendSingleFile(File iFile) {
        File file = new File(iFile.getAbsolutePath());
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        String type = mime.getMimeTypeFromExtension(ext);
        intent.setDataAndType(Uri.fromFile(file), type);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select an Application"), 10);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "No matching Application found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One file uses ACTION_SEND with a single EXTRA_STREAM; several use ACTION_SEND_MULTIPLE with
     * the URI list. The type is application/pdf for PDFs, image/* for images, and any type for a
     * mix of both.
     */
    private void showSendMultiple(ArrayList<CustomFile> iFile) {
        ArrayList<Uri> arrayUri = new ArrayList<Uri>();
        String type = null;
        for (int i = 0; i < iFile.size(); i++) {
            File file = new File(iFile.get(i).getmFile().getAbsolutePath());
            arrayUri.add(Uri.fromFile(file));
            String fileType = FileUtil.isPDF(file.getName()) ? "application/pdf" : "image/*";
            type = (type == null || type.equals(fileType)) ? fileType : "*/*";
        }
        Intent intent = new Intent();
        if (arrayUri.size() == 1) {
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, arrayUri.get(0));
            intent.setType(type);
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayUri);
            intent.setType(type);
        }
        try {
            startActivityForResult(Intent.createChooser(intent, "Select an Application"), 20);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "No matching Application found.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.writeLog("FileFragment onActivityResult() : " + requestCode, false);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestoreData() {
        Logger.writeLog("///////////////// FileFragment onRestoreData() showDialogFragment == " + showDialogFragment, false);
        // Apply the selection saved in onSaveInstanceState. mIsItemSelected is set so delete works
        // without a fresh selection event.
        mAdapter.setItemSelected(mRestoreFileList);
        if (mRestoreFileList != null && mRestoreFileList.size() > 0) {
            mIsItemSelected = true;
        }
    }

    @Override
    public void onPdfMergingCompleted(boolean isSuccess) {
        // A successful merge calls restart on the controller before the success toast; a failure
        // only shows a toast.
        if (isSuccess) {
            mFileController.restart();
            Toast.makeText(getActivity(), "PDF files merged successfully.", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "PDF files could not be merged.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onShowInfo() {

    }

    @Override
    public void onDoneFileCopy() {
        // Only a toast; the button state is not changed here.
        Toast.makeText(getActivity(), "Files have successfully transferred.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSendStatus(boolean iStatus) {
        // Sending reuses the delete progress dialog: true shows it, false removes it.
        if (iStatus) {
            displayDeleteProgress();
        } else {
            removeDeleteProgress();
        }
    }
}
