/*
 * Lets the user save the current processed scan into a chosen folder under a typed name, as a JPG,
 * PNG or single-page PDF resized to a paper size. The intent extras give the destination folder
 * and which processed image to start from. The option dialogs report choices back through
 * onResult, which updates the type and size ids and the extension. Pressing save builds the target
 * path and asks before replacing an existing file, then runs SaveImageTask. Off the UI thread,
 * that task resizes the image, converts it, copies the result to the target and deletes the
 * working images. A progress dialog follows isprocessing across pause and resume, and the activity
 * finishes on success or shows a toast on failure.
 */
package com.garnenor.scanner;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnenor.scanner.application.CustApplication;
import com.garnenor.scanner.callback.DialogRespose;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.loader.ImageProcLoader;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.pojo.CustomFile;
import com.garnenor.scanner.pojo.OptionItem;
import com.garnenor.scanner.util.DialogUtil;
import com.garnenor.scannerpaid.R;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

/**
 * Acts as its own click listener and as the DialogRespose callback through which DialogUtil's
 * dialogs answer in onResult.
 */
public class SaveAsActivity extends FragmentActivity implements View.OnClickListener,
        DialogRespose{
    /**
     * Path of the processed image the save starts from, chosen in getCurrentImageMatType from the
     * mattype extra.
     */
    private String mPersImagePath = null;
    /**
     * Working file that renameResultFile copies to the destination; type selection and the
     * conversion steps both repoint it, so whatever it names at copy time is what gets saved.
     */
    private File mCurrentfile;
    private TextView mSaveBtn;
    private TextView mFileTypeTxt;
    private TextView mFileSizeTxt;
    private TextView mFileType;
    private TextView mFileSize;
    private ArrayList<OptionItem> mFileTypeList;
    private ArrayList<OptionItem> mFileSizeList;
    private EditText mFileNameEdt;
    private String mParentFolder = null;
    /**
     * Extension appended to the typed name; getImageSizeInDPI resets it to .jpg and the type step
     * after it sets .png or .pdf, so the copy uses the extension of the converted file.
     */
    private String mCurrentFileExt = ".jpg";
    /**
     * Non-cancelable dialog shown while the save runs; null when none is showing.
     */
    private ProgressDialog mProgressDelete;
    private int mFileTypeId;
    private int mFileSizeId;
    /**
     * Taken from the mattype extra: 1, 2 and 3 pick the contrast, black-and-white and gray images,
     * and any other value picks the perspective image.
     */
    private int mCurrentImageMatType=0;
    /**
     * True from onPreExecute until onPostExecute; onResume uses it to bring the progress dialog
     * back after a pause.
     */
    private boolean isprocessing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_camer_file);
        
        // getInt returns 0 when mattype is absent, which getCurrentImageMatType treats as the
        // perspective image.
        Bundle bd = getIntent().getExtras();
        mParentFolder = bd.getString("parentfol");
        mCurrentImageMatType= bd.getInt("mattype");
        mFileNameEdt = (EditText) findViewById(R.id.save_camera_filename_editText);
        mFileTypeTxt = (TextView) findViewById(R.id.save_camera_filetype_tView);
        mFileSizeTxt = (TextView) findViewById(R.id.save_camera_filesize_tView);

        mFileType = (TextView) findViewById(R.id.save_camera_filetype);
        mFileSize = (TextView) findViewById(R.id.save_camera_filesize);
        mSaveBtn = (Button) findViewById(R.id.save_camera_save_btn);

        mFileTypeTxt.setOnClickListener(this);
        mFileSizeTxt.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);

        // Must come after the extras are read, since the switch depends on mCurrentImageMatType;
        // initializeFileDetails needs the mFileType and mFileSize views found above.
        getCurrentImageMatType();
        initializeFileDetails();

    }
    
    private void getCurrentImageMatType(){
        switch (mCurrentImageMatType) {
        case 1:
            mPersImagePath = CustApplication.getOutputMediaFile()+Constants.CAMERA_FILE_CONTRAST_SOURCE + ".jpeg";
            break;
        case 2:
            mPersImagePath = CustApplication.getOutputMediaFile()+Constants.CAMERA_FILE_BW_SOURCE + ".jpeg";
            break;
        case 3:
            mPersImagePath = CustApplication.getOutputMediaFile()+Constants.CAMERA_FILE_GRAY_SOURCE + ".jpeg";
            break;
        default:
            mPersImagePath = CustApplication.getOutputMediaFile()+Constants.CAMERA_FILE_PERS_SOURCE + ".jpeg";
            break;
        }
        
        // Until a conversion repoints it, the working file is the chosen source image itself.
        mCurrentfile = new File(mPersImagePath);

    }

    private void initializeFileDetails() {
        mFileTypeList = new ArrayList<OptionItem>();
        mFileTypeList.add(new OptionItem("JPG", Constants.FILE_TYPE_JPG));
        mFileTypeList.add(new OptionItem("PNG", Constants.FILE_TYPE_PNG));
        mFileSizeList = new ArrayList<OptionItem>();
        mFileSizeList.add(new OptionItem("Letter (8.5\u201d x 11\u201d)", Constants.FILE_SIZE_LETTER));
        mFileSizeList.add(new OptionItem("A4 (21cm x 29.7cm)", Constants.FILE_SIZE_A4));
        mFileSizeList.add(new OptionItem("Receipt (8cm wide)", Constants.FILE_SIZE_RECEIPT));
        mFileSizeList.add(new OptionItem("Business card (3.5\u201dx 2.2\u201d)", Constants.FILE_SIZE_BUSINESS));
        mFileSizeList.add(new OptionItem("Legal (8.5\u201d x 14", Constants.FILE_SIZE_LEGAL));

        // The defaults are JPG and Letter; mFileTypeId and mFileSizeId must hold the ids of
        // the entries marked here.
        mFileTypeList.get(0).setmState(true);
        mFileSizeList.get(0).setmState(true);

        mFileSizeId = Constants.FILE_SIZE_LETTER;
        mFileTypeId = Constants.FILE_TYPE_JPG;
        mFileSize.setText(mFileSizeList.get(0).getmText());
        mFileType.setText(mFileTypeList.get(0).getmText());

    }

    /**
     * Creates a dialog only while a save runs and none is already up, so the calls from onResume
     * and onPreExecute don't stack dialogs.
     */
    private void displayDeleteProgress() {
        if (isprocessing && mProgressDelete == null) {
            mProgressDelete = new ProgressDialog(this);
            mProgressDelete.setCancelable(false);
            mProgressDelete.show();
        }

    }

    /**
     * Clearing the reference lets displayDeleteProgress create a fresh dialog later.
     */
    private void removeDeleteProgress() {
        if (mProgressDelete != null) {
            mProgressDelete.dismiss();
            mProgressDelete = null;
        }
    }

    @Override
    protected void onPause() {
        // Dismissing before the pause keeps the dialog from outliving the window; onResume
        // recreates it if the task is still running.
        removeDeleteProgress();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (isprocessing) {
            displayDeleteProgress();
        }

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v == mFileTypeTxt) {
            DialogUtil.displayOptionSelectDialog(mFileTypeList, this, this, Constants.RESULT_FILE_TYPE);
        } else if (v == mFileSizeTxt) {
            DialogUtil.displayOptionSelectDialog(mFileSizeList, this, this, Constants.RESULT_FILE_SIZE);
        } else if (v == mSaveBtn) {
            String newpath = null;

            // A name of only spaces falls back to default, but a real name is used untrimmed:
            // folder /x, name scan and PNG selected give /x/scan.png.
            if (mFileNameEdt.getText().toString() != null && mFileNameEdt.getText().toString().trim() != null
                    && mFileNameEdt.getText().toString().trim().length() > 0) {
                newpath = mParentFolder + "/" + mFileNameEdt.getText().toString() + mCurrentFileExt;
            } else {
                newpath = mParentFolder + "/default" + mCurrentFileExt;
            }

            CustomFile iFile = new CustomFile();
            iFile.setmFile(new File(newpath));
            iFile.setmState(false);

            // An existing target goes through the replace dialog, whose answer reaches onResult
            // and, on replace, deleteFileIfExist, which starts the task; otherwise the task starts
            // at once.
            if (iFile.getmFile().exists()) {
                DialogUtil.displaySingleFileReplaceDialog(iFile, mParentFolder, this, "Save", "Save", this);
            } else {
                SaveImageTask task = new SaveImageTask();
                task.execute((Void) null);
            }

        }
    }

    /**
     * The page size follows mFileSizeId with zero margins. The receipt and business-card
     * choices map to B7 and B6, and scaleToFit shrinks the image to the page while keeping its
     * proportions.
     */
    private void convertImageToPDF() {

        String iPdfPath = CustApplication.getOutputMediaFile()+Constants.CAMERA_FILE_PDF_SOURCE + ".pdf";
        Document document = null;
        try {
            switch (mFileSizeId) {
            case Constants.FILE_SIZE_LETTER:
                document = new Document(PageSize.LETTER, 0, 0, 0, 0);
                break;

            case Constants.FILE_SIZE_A4:
                document = new Document(PageSize.A4, 0, 0, 0, 0);
                break;

            case Constants.FILE_SIZE_LEGAL:
                document = new Document(PageSize.LEGAL, 0, 0, 0, 0);
                break;

            case Constants.FILE_SIZE_BUSINESS:
                document = new Document(PageSize.B6, 0, 0, 0, 0);
                break;

            case Constants.FILE_SIZE_RECEIPT:
                document = new Document(PageSize.B7, 0, 0, 0, 0);
                break;

            default:
                document = new Document(PageSize.LETTER, 0, 0, 0, 0);
                break;
            }

            // The writer must be attached before open so that the page content is written to
            // iPdfPath.
            PdfWriter.getInstance(document, new FileOutputStream(iPdfPath));

            document.open();

            // Reads the sized JPG that getImageSizeInDPI wrote just before, so this only works
            // after the resize step.
            com.itextpdf.text.Image image = com.itextpdf.text.Image
                    .getInstance(CustApplication.getOutputMediaFile()+Constants.CAMERA_FILE_ORG_SOURCE_SIZE+ ".jpg");

            image.scaleToFit(document.getPageSize().getWidth(), document.getPageSize().getHeight());

            document.add(image);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        // Exceptions above are printed, not rethrown, so a failed PDF still lets
        // performSaveOperation go on to the copy; close runs after either outcome.
        document.close();
    }

    /**
     * Clears the static images ImageProcLoader holds, deletes the intermediate JPEGs, then removes
     * the MyCameraApp folder under the public Pictures directory. It runs last in
     * performSaveOperation because the conversion reads mPersImagePath, which may be one of these
     * files.
     */
    private void deleteUnusedFiles() {
        ImageProcLoader.sImageSourceMat = null;
        ImageProcLoader.sLargestSquareMat = null;
        ImageProcLoader.sLargestSquarePointList = null;

        File iRotFile = new File(CustApplication.getOutputMediaFile()+Constants.CAMERA_FILE_ROTATE_SOURCE + ".jpeg");
        File iContrastFile = new File(CustApplication.getOutputMediaFile()+Constants.CAMERA_FILE_CONTRAST_SOURCE + ".jpeg");
        File iBWFile = new File(CustApplication.getOutputMediaFile()+Constants.CAMERA_FILE_BW_SOURCE + ".jpeg");
        File iGrayFile = new File(CustApplication.getOutputMediaFile()+Constants.CAMERA_FILE_GRAY_SOURCE + ".jpeg");
        File iScaleFile = new File(CustApplication.getOutputMediaFile()+Constants.CAMERA_FILE_SCALE_SOURCE + ".jpeg");
        File iResFile = new File(CustApplication.getOutputMediaFile()+Constants.CAMERA_FILE_ORG_SOURCE + ".jpeg");
        // The result of delete is ignored, so a file that can't be removed stays without an error.
        if (iRotFile != null && iRotFile.exists()) {
            iRotFile.delete();
        }

        if (iContrastFile != null && iContrastFile.exists()) {
            iContrastFile.delete();
        }
        if (iBWFile != null && iBWFile.exists()) {
            iBWFile.delete();
        }

        if (iGrayFile != null && iGrayFile.exists()) {
            iGrayFile.delete();
        }

        if (iScaleFile != null && iScaleFile.exists()) {
            iScaleFile.delete();
        }
        if (iResFile != null && iResFile.exists()) {
            iResFile.delete();
        }

        File rootFile = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
        deleteDir(rootFile);
    }

    /**
     * Deletes depth-first because File.delete only removes empty directories, and returns false at
     * the first child that can't be removed. A plain file skips the loop and is deleted directly.
     */
    private boolean deleteDir(File dir) {

        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Replace path: deletes the old target, named by the same rule as onClick, then starts the
     * save even when storage isn't mounted or the folder is missing.
     */
    private void deleteFileIfExist() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File iDestFile = new File(mParentFolder);
            if (iDestFile.exists()) {
                try {
                    String newpath = null;

                    if (mFileNameEdt.getText().toString() != null && mFileNameEdt.getText().toString().trim() != null
                            && mFileNameEdt.getText().toString().trim().length() > 0) {
                        newpath = mParentFolder + "/" + mFileNameEdt.getText().toString() + mCurrentFileExt;
                    } else {
                        newpath = mParentFolder + "/default" + mCurrentFileExt;
                    }

                    CustomFile iFile = new CustomFile();
                    iFile.setmFile(new File(newpath));
                    iFile.setmState(false);
                    // tmpf names the same file as newpath, since only its name is joined back onto
                    // mParentFolder.
                    File tmpf = new File(iDestFile, iFile.getmFile().getName());
                    Logger.writeLog("dest already exist : REPLACE" + tmpf.getAbsolutePath(), false);
                    tmpf.delete();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        SaveImageTask task = new SaveImageTask();
        task.execute((Void) null);
    }

    /**
     * This copies rather than moves, so the source file stays behind. read returns -1 at the end
     * of the stream, which ends the loop. A failed copy throws, so the save reports it.
     */
    private void renameResultFile() throws IOException {

        String newpath = null;

        if (mFileNameEdt.getText().toString() != null && mFileNameEdt.getText().toString().trim() != null
                && mFileNameEdt.getText().toString().trim().length() > 0) {
            newpath = mParentFolder + "/" + mFileNameEdt.getText().toString() + mCurrentFileExt;
        } else {
            newpath = mParentFolder + "/default" + mCurrentFileExt;
        }

        File iDestFile = new File(newpath);
        // A missing working file means nothing is written and nothing is thrown, so the task still
        // reports success.
        if (mCurrentfile.exists()) {
            InputStream in = new FileInputStream(mCurrentfile);
            OutputStream out = null;
            try {
                // FileOutputStream creates or truncates the target; the finally block closes both
                // streams even when a read or write fails.
                out = new FileOutputStream(iDestFile);

                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                in.close();
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    /**
     * Multiplies by 0.393701 inches per centimetre, so 21 cm gives about 8.27 in.
     */
    private double convertCMtoInches(double cm) {
        return cm * 0.393701;
    }

    /**
     * Re-encodes the chosen image to the JPG source path, then resizes it into the sized JPG and
     * points mCurrentfile there. At 120 pixels per inch the paper height fixes the rows: letter's
     * 11 in gives 1320, and a 2000-row by 1500-column image gets 1500 * 1320 / 2000 = 990 columns.
     */
    private void getImageSizeInDPI(double wInches, double hInches) {

        // Dot per Inch
        int iPixelPerInch = 120;

        int newHeight = (int) (iPixelPerInch * hInches);
        int newWidth = 0;
        String iSourceFile = CustApplication.getOutputMediaFile()+Constants.CAMERA_FILE_JPG_SOURCE + ".jpg";
        mCurrentFileExt = ".jpg";
        // CV_LOAD_IMAGE_COLOR loads three channels, so a gray or black-and-white source is written
        // out as a colour JPG.
        Mat iImageSource = Highgui.imread(mPersImagePath, Highgui.CV_LOAD_IMAGE_COLOR);
        Highgui.imwrite(iSourceFile, iImageSource);

        mCurrentfile = new File(CustApplication.getOutputMediaFile()+Constants.CAMERA_FILE_ORG_SOURCE_SIZE + ".jpg");
        // Scale the width by the same factor as the height to keep the aspect ratio
        double orgHinch = iImageSource.rows() / 120.0;
        double rH = hInches / orgHinch;
        newWidth = (int) (iImageSource.cols() * rH);
        iImageSource.release();

        // The resize reads back the file just written, since the Mat was released above.
        resizeFinalImage(iSourceFile, mCurrentfile.getAbsolutePath(), newWidth, newHeight);

    }

    /**
     * Scales to exactly iWidth by iHeight pixels, with no aspect check of its own; OpenCV's Size
     * takes width first.
     */
    private void resizeFinalImage(String input, String output, double iWidth, double iHeight) {

        Mat iInput = Highgui.imread(input);
        Mat iOutput = new Mat();
        Imgproc.resize(iInput, iOutput, new org.opencv.core.Size(iWidth, iHeight));
        Highgui.imwrite(output, iOutput);

        // Release frees the native pixel buffers right away instead of waiting for finalization.
        iInput.release();
        iOutput.release();

    }

    @Override
    public void onResult(int iResultCode, String iInputText, int iResponseCode) {
        // The size and type dialogs answer with the request codes passed to
        // displayOptionSelectDialog; iInputText carries the chosen option id, such as "905". The
        // replace dialog answers with its replace and cancel codes.
        switch (iResponseCode) {

        case Constants.RESULT_FILE_SIZE:
            if (iResultCode == RESULT_OK) {
                // Integer.valueOf throws NumberFormatException on text that isn't a number; the
                // parsed id both records the choice and drives setCurrentFileTypeSize.
                mFileSizeId = Integer.valueOf(iInputText);
                setCurrentFileTypeSize(mFileSizeId);
            }
            break;
        case Constants.RESULT_FILE_TYPE:
            if (iResultCode == RESULT_OK) {
                mFileTypeId = Integer.valueOf(iInputText);
                setCurrentFileTypeSize(mFileTypeId);
            }
            break;

        case Constants.RESULT_FILE_REPLACE_SELECT:
            Logger.writeLog("FileFragment RESULT_FILE_REPLACE_SELECT : ", false);
            // Replacing leads to deleting the old file and then starting the save.
            deleteFileIfExist();
            break;

        case Constants.RESULT_FILE_CANCEL_SELECT:
            Logger.writeLog("FileFragment RESULT_FILE_CANCEL_SELECT !! ", false);
            break;
        default:
            break;
        }

    }

    /**
     * Serves both lists in one switch; Java rejects duplicate case labels, so type and size
     * constants can't share a value. Type ids also repoint mCurrentfile and set the extension,
     * which decides the name onClick checks for an existing file; size ids only mark the entry and
     * update the label.
     */
    private void setCurrentFileTypeSize(int type) {

        switch (type) {
        case Constants.FILE_TYPE_PDF:
            mFileTypeList.get(2).setmState(true);
            mFileType.setText("PDF");

            mCurrentfile = new File(CustApplication.getOutputMediaFile()+Constants.CAMERA_FILE_PDF_SOURCE + ".pdf");
            mCurrentFileExt = ".pdf";
            break;
        case Constants.FILE_TYPE_PNG:
            mFileTypeList.get(1).setmState(true);
            mFileType.setText("PNG");

            mCurrentfile = new File(CustApplication.getOutputMediaFile()+Constants.CAMERA_FILE_PNG_SOURCE + ".png");
            mCurrentFileExt = ".png";
            break;

        case Constants.FILE_TYPE_JPG:
            mFileTypeList.get(0).setmState(true);
            mFileType.setText("JPG");

            mCurrentfile = new File(CustApplication.getOutputMediaFile()+Constants.CAMERA_FILE_JPG_SOURCE + ".jpg");
            mCurrentFileExt = ".jpg";
            break;

        case Constants.FILE_SIZE_LETTER:
            mFileSizeList.get(0).setmState(true);
            mFileSize.setText(mFileSizeList.get(0).getmText());
            break;

        case Constants.FILE_SIZE_A4:
            mFileSizeList.get(1).setmState(true);
            mFileSize.setText(mFileSizeList.get(1).getmText());
            break;

        case Constants.FILE_SIZE_RECEIPT:
            mFileSizeList.get(2).setmState(true);
            mFileSize.setText(mFileSizeList.get(2).getmText());
            break;

        case Constants.FILE_SIZE_BUSINESS:
            mFileSizeList.get(3).setmState(true);
            mFileSize.setText(mFileSizeList.get(3).getmText());
            break;

        case Constants.FILE_SIZE_LEGAL:
            mFileSizeList.get(4).setmState(true);
            mFileSize.setText(mFileSizeList.get(4).getmText());
            break;

        }

    }

    /**
     * Resizes to the chosen paper at 120 pixels per inch, which leaves a sized JPG, then for PDF
     * or PNG converts that file into the matching working file.
     */
    private void doFileSizeAndTypeConverstion() {

        double iWidth;
        double iHeight;
        double x_inch;
        double y_inch;

        // The letter, business card and legal values are already inches; only A4 and the receipt
        // are centimetres and are converted. A4 29.7 cm becomes about 11.69 in, or 1403 px high,
        // and the 8 cm receipt becomes about 3.15 in, or 378 px, wide.
        switch (mFileSizeId) {
        case Constants.FILE_SIZE_LETTER:
            iWidth = 8.5;
            iHeight = 11;
            getImageSizeInDPI(iWidth, iHeight);
            break;

        case Constants.FILE_SIZE_A4:
            iWidth = 21;
            iHeight = 29.7;
            x_inch = convertCMtoInches(iWidth);
            y_inch = convertCMtoInches(iHeight);
            getImageSizeInDPI(x_inch, y_inch);
            break;

        case Constants.FILE_SIZE_RECEIPT:
            // A receipt is 8 cm wide; its height follows the page's proportions.
            iWidth = 8;
            Mat iPage = Highgui.imread(mPersImagePath, Highgui.CV_LOAD_IMAGE_COLOR);
            // A 1000-row by 800-column page gives 8 * 1000 / 800 = 10 cm high, about 3.94 in, or
            // 472 rows at 120 pixels per inch.
            iHeight = iWidth * iPage.rows() / iPage.cols();
            iPage.release();
            x_inch = convertCMtoInches(iWidth);
            y_inch = convertCMtoInches(iHeight);
            getImageSizeInDPI(x_inch, y_inch);
            break;

        case Constants.FILE_SIZE_BUSINESS:
            // A business card's 2.2 in height gives 264 rows, with the width scaled from the
            // image's proportions.
            iWidth = 3.5;
            iHeight = 2.2;
            getImageSizeInDPI(iWidth, iHeight);
            break;

        case Constants.FILE_SIZE_LEGAL:
            iWidth = 8.5;
            iHeight = 14;
            getImageSizeInDPI(iWidth, iHeight);
            break;

        }

        // JPG needs no step here because the resized camimgsize.jpg is already the result. A
        // size id outside the five sizes skips the resize, so mCurrentfile keeps whatever it last pointed
        // to.
        switch (mFileTypeId) {
        case Constants.FILE_TYPE_PDF:
            // The PDF becomes the file copied, and the .pdf extension has to be set before
            // renameResultFile builds the target path.
            mCurrentfile = new File(CustApplication.getOutputMediaFile()+Constants.CAMERA_FILE_PDF_SOURCE + ".pdf");
            mCurrentFileExt = ".pdf";
            convertImageToPDF();

            break;

        case Constants.FILE_TYPE_PNG:
            mCurrentfile = new File(CustApplication.getOutputMediaFile()+Constants.CAMERA_FILE_PNG_SOURCE + ".png");
            mCurrentFileExt = ".png";
            // Decodes the sized JPG and re-encodes it; imwrite picks the PNG format from the .png
            // extension.
            Mat iImageSource = Highgui.imread(CustApplication.getOutputMediaFile()+Constants.CAMERA_FILE_ORG_SOURCE_SIZE
                    + ".jpg", Highgui.CV_LOAD_IMAGE_COLOR);
            Highgui.imwrite(mCurrentfile.getAbsolutePath(), iImageSource);
            iImageSource.release();

            break;

        }

    }

    @Override
    public void onBackPressed() {
        // Goes back to ImageProcessingActivity with the same folder extra and finishes this screen
        // so it doesn't stay on the back stack.
        Intent intent = new Intent(this, ImageProcessingActivity.class).putExtra("parentfol", mParentFolder);
        startActivity(intent);
        finish();
        super.onBackPressed();

    }
    
    /**
     * Order matters: conversion creates the working file, the copy needs it, and cleanup deletes
     * the source images the conversion reads.
     */
    private void performSaveOperation() throws IOException {
        doFileSizeAndTypeConverstion();
        renameResultFile();
        deleteUnusedFiles();
    }

    /**
     * Runs the save off the UI thread; the pre and post callbacks run on the UI thread, so they
     * can touch the dialog and finish the activity.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            System.out.println("SaveImageTask doInBackground()");
            boolean result = false;
            try {
                // Any exception, including from the copy, turns the result false; the cause is not
                // kept.
                performSaveOperation();
                result = true;

            } catch (Exception e) {
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            System.out.println("SaveImageTask onPostExecute()");
            // Clearing the flag first keeps onResume from showing the dialog again once the save
            // is done.
            isprocessing = false;
            removeDeleteProgress();

            if (result) {
                // On success the activity just closes, returning to whatever screen is below it.
                SaveAsActivity.this.finish();
            } else {
                Toast.makeText(SaveAsActivity.this, "Could not save image.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            System.out.println("SaveImageTask onPreExecute()");
            // Set before the call so that displayDeleteProgress's isprocessing check lets the
            // dialog show.
            isprocessing = true;
            displayDeleteProgress();
        }

    }

}
