/*
 * Lets the user apply one of three filters to a downscaled preview of a perspective-corrected
 * image, rotate it in quarter turns, and then save the result at full size. Once the view has been
 * laid out, onGlobalLayout builds the scaled source file and Mats and precomputes every preview.
 * Mode buttons and slider releases then rebuild a preview from mSourceImageMat, write it to that
 * mode's JPEG file and decode that file for display. Save replays the chosen filter and the
 * rotation count on the full-size file in a background task, writes to the same per-mode file and
 * opens the next screen.
 */
package com.garnenor.scanner;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garnenor.scanner.application.CustApplication;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.pojo.SliderDetails;
import com.garnenor.scannerpaid.R;

import java.io.File;
import java.io.FileOutputStream;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

/**
 * The Activity is its own click, slider and layout listener, so every handler below compares the
 * view or mSliderType to decide what to do.
 */
public class ImageProcessingActivity extends FragmentActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ViewTreeObserver.OnGlobalLayoutListener{

	// declare layout objects
	private ImageView mImageView;
	private TextView mColorBtn,mBlackWhiteBtn,mGrayscaleBtn,mSeekBarTitle;
	private Button mRotateBtn,mSaveBtn;
	private SeekBar mSeekBar;

	// declare variables
	private int mSliderType = 1,mColorSeekBarProgress = 14,mBWSeekBarProgress = 20,mGraySeekBarProgress = 7;
	/**
	 * Starts at 90 and grows by 90 per rotate click, so after n clicks it holds 90 + 90n;
	 * rotateImageOrg subtracts 90 to recover 90n.
	 */
	private float mRotationDegrees = 90;
	/**
	 * mPersImagePath is the full-size input used on save; mPersScaleImagePath is the copy
	 * downsampled to the view's size that every preview is built from.
	 */
	private String mPersImagePath = null, mPersScaleImagePath = null, mParentFolder = null;
	private SliderDetails mColorSlider,mBWSlider,mGraySlider;
	/**
	 * mSourceImageMat is the preview source and is rotated in place on each rotate click; the
	 * other three hold the latest preview for contrast, black-and-white and grayscale.
	 */
	private Mat mSourceImageMat,mColorMat,mBlackWhiteMat,mGrayScaleMat;
	private Bitmap mImageBitmap = null;
	/**
	 * 1 = contrast, 2 = black-and-white, 3 = grayscale; chooses the filter replayed on save and is
	 * passed on as "mattype".
	 */
	private int mCurrentImageMatType = 0;
	private ProgressDialog mProgressDelete;
	/**
	 * Set on the first layout pass so the one-time image loading in onGlobalLayout runs once.
	 */
	private boolean isLoaded = false;
	/**
	 * True from onPreExecute to onPostExecute, so onResume knows to show the progress dialog
	 * again.
	 */
	private boolean isprocessing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_processing);
		mParentFolder = getIntent().getExtras().getString("parentfol");

		// Both paths share the media folder and differ only by constant name; the scaled file is
		// written later, in decodeSampledBitmapFromResource.
		mPersImagePath = CustApplication.getOutputMediaFile() + Constants.CAMERA_FILE_PERS_SOURCE + ".jpeg";
		mPersScaleImagePath = CustApplication.getOutputMediaFile() + Constants.CAMERA_FILE_PERS_SCALE_SOURCE + ".jpeg";

		intialize();
	}

	/** function to initialize layout objects */
	private void intialize() 
	{
		mImageView = (ImageView)findViewById(R.id.process_imageView);
		mColorBtn = (TextView)findViewById(R.id.process_Color_Btn);
		mBlackWhiteBtn = (TextView)findViewById(R.id.process_BlackWhite_Btn);
		mGrayscaleBtn = (TextView)findViewById(R.id.process_Grayscale_Btn);
		mSeekBarTitle = (TextView)findViewById(R.id.process_seekbar_title);
		mRotateBtn = (Button)findViewById(R.id.process_Rotate_Btn);
		mSaveBtn = (Button)findViewById(R.id.process_Save_Btn);
		mSeekBar = (SeekBar)findViewById(R.id.process_seekBar);
		mColorBtn.setOnClickListener(this);
		mBlackWhiteBtn.setOnClickListener(this);
		mGrayscaleBtn.setOnClickListener(this);
		mRotateBtn.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(this);
		mColorSlider = new SliderDetails();
		mBWSlider = new SliderDetails();
		mGraySlider = new SliderDetails();
		// Contrast mode is selected at start, matching the highlighted button and the 0–30 slider
		// set below.
		mCurrentImageMatType = 1;
		mSliderType = 1;

		mColorSlider.setMax_value(30);
		mColorSlider.setMin_value(0);
		mColorSlider.setCurrent_value(14);

		mSeekBar.setMax(30);
		// Progress 14 gives factor 1.4 in changeContrast; on save, 14 is the value that keeps the
		// original pixels unchanged.
		mSeekBar.setProgress(14);
		mColorBtn.setTextColor(getResources().getColor(R.color.image_process_text));
		mBlackWhiteBtn.setTextColor(getResources().getColor(R.color.white));
		mGrayscaleBtn.setTextColor(getResources().getColor(R.color.white));

		// The image view has no size yet in onCreate, so loading waits for the first global
		// layout, when getWidth and getHeight are known.
		ViewTreeObserver iViewTreeObserver = mImageView.getViewTreeObserver();
		iViewTreeObserver.addOnGlobalLayoutListener(this);	
	}

	/**
	 * Factor is ((100 + value) / 100) squared: value 0 gives 1 (no change) and value 100 gives 4.
	 * Each channel is stretched around the midpoint and clamped; with factor 4, red 200 maps to
	 * about 417 and is clamped to 255. Alpha is copied as is, and the result is also set on the
	 * image view.
	 */
	public Bitmap createContrast(double value)
	{
		int width = mImageBitmap.getWidth();
		int height = mImageBitmap.getHeight();
		Bitmap bmOut = Bitmap.createBitmap(width, height,
				mImageBitmap.getConfig());

		double contrast = Math.pow((100 + value) / 100, 2);

		for (int x = 0; x < width; x++) 
		{
			for (int y = 0; y < height; y++)
			{
				int pixel = mImageBitmap.getPixel(x, y);

				int A = Color.alpha(pixel);
				int R = Color.red(pixel);
				R = (int)(((((R / 255.0) - 0.5) * contrast) + 0.5) * 255.0);

				if (R < 0) 
					R = 0; 
				else if (R > 255) 
					R = 255;

				int G = Color.green(pixel);
				G = (int)(((((G / 255.0) - 0.5) * contrast) + 0.5) * 255.0);

				if (G < 0) 
					G = 0; 
				else if (G > 255) 
					G = 255;

				int B = Color.blue(pixel);
				B = (int)(((((B / 255.0) - 0.5) * contrast) + 0.5) * 255.0);

				if (B < 0) 
					B = 0; 
				else if (B > 255) 
					B = 255;

				bmOut.setPixel(x, y, Color.argb(A, R, G, B));
			}
		}	
		mImageView.setImageBitmap(bmOut);
		return bmOut; 
	}

	/** function to perform image processing op org image and later keep it */
	private void performOPonOriginalImage()
	{	
		// Runs on the background thread. It re-reads the full-size file and applies the same
		// formulas as the preview, using the stored slider value of the chosen mode. In contrast
		// mode, progress 14 writes the original pixels unfiltered; grayscale with the default 7
		// uses alpha (7+7)/10 = 1.4.
		switch (mCurrentImageMatType) {

		case 1:
			if (mColorSeekBarProgress != 14)
				changeContrastOnOriginalImage((mColorSeekBarProgress)/10.0, true);
			else
				changeContrastOnOriginalImage((mColorSeekBarProgress)/10.0, false);
			break;

		case 2:
			changeToBlackWhiteOnOrg((mBWSeekBarProgress)/10.0);
			break;

		case 3:
			changeToGrayOrg((7 + mGraySeekBarProgress)/10.0);
			break;

		default:
			if (mColorSeekBarProgress != 14)
				changeContrastOnOriginalImage((mColorSeekBarProgress)/10.0, true);
			else
				changeContrastOnOriginalImage((mColorSeekBarProgress)/10.0, false);
			break;
		}

	}

	@Override
	protected void onPause() { 
		// Dismissing here keeps the dialog from staying attached to a paused window; onResume
		// shows a new one if the task is still running.
		removeDeleteProgress();
		super.onPause();
	}

	/**
	 * show a progressdialog while the image is processed
	 */
	private void displayDeleteProgress()
	{
		// The null check keeps repeated resumes from stacking dialogs; nothing is shown unless a
		// save is in progress.
		if (isprocessing && mProgressDelete == null) 
		{
			mProgressDelete = new ProgressDialog(ImageProcessingActivity.this);
			mProgressDelete.setCancelable(false);
			mProgressDelete.show();
		}
	}

	/**
	 * remove the progressdialog
	 */
	private void removeDeleteProgress()
	{
		if (mProgressDelete != null) 
		{
			mProgressDelete.dismiss();
			mProgressDelete = null;
		}
	}

	@Override
	protected void onResume() { 
		if (isprocessing) 
		{
			displayDeleteProgress();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) 
	{
		if (v == mColorBtn) 
		{
			// Tapping the mode that is already active does nothing.
			if (mSliderType != 1) 
			{
				mCurrentImageMatType = 1;
				mSeekBarTitle.setText("Contrast");
				mColorBtn.setTextColor(getResources().getColor(R.color.image_process_text));
				mBlackWhiteBtn.setTextColor(getResources().getColor(R.color.white));
				mGrayscaleBtn.setTextColor(getResources().getColor(R.color.white));
				mSliderType = 1;

				mColorSlider.setMax_value(30);
				mColorSlider.setMin_value(0);
				mColorSlider.setCurrent_value(14);
				mSeekBar.setMax(30);
				mSeekBar.setProgress(mColorSeekBarProgress);

				// The current, possibly rotated source is written to the contrast file; when
				// progress is not 14, changeContrast overwrites the same file, so the decode below
				// shows the filtered image.
				String inputfile = CustApplication.getOutputMediaFile() + Constants.CAMERA_FILE_CONTRAST_SOURCE + ".jpeg";
				Highgui.imwrite(inputfile, mSourceImageMat);
				if (mColorSeekBarProgress == 14) 
				{
					// mColorMat now refers to the same Mat object as mSourceImageMat, not a copy,
					// so in-place changes to either show in both.
					mColorMat = mSourceImageMat;
				}
				else
				{
					changeContrast(mSeekBar.getProgress()/10.0);
				}
				mImageBitmap = BitmapFactory.decodeFile(inputfile);
				mImageView.setImageBitmap(mImageBitmap);
			}
		}
		else if (v == mBlackWhiteBtn) 
		{
			if (mSliderType != 2) 
			{
				mCurrentImageMatType = 2;
				mSeekBarTitle.setText("Threshold");
				mColorBtn.setTextColor(getResources().getColor(R.color.white));
				mBlackWhiteBtn.setTextColor(getResources().getColor(R.color.image_process_text));
				mGrayscaleBtn.setTextColor(getResources().getColor(R.color.white));
				mSliderType = 2;

				// The 0–40 slider maps to a threshold offset of 0.0–4.0; the stored progress is
				// restored so returning to this mode keeps its last value.
				mBWSlider.setMax_value(40);
				mBWSlider.setMin_value(0);
				mBWSlider.setCurrent_value(20);
				mSeekBar.setMax(40);
				mSeekBar.setProgress(mBWSeekBarProgress);

				changeToBlackWhite(true, mBWSeekBarProgress/10.0);
			}
		}
		else if (v == mGrayscaleBtn) 
		{
			if (mSliderType != 3) 
			{
				mCurrentImageMatType = 3;
				mSeekBarTitle.setText("Contrast");
				mColorBtn.setTextColor(getResources().getColor(R.color.white));
				mBlackWhiteBtn.setTextColor(getResources().getColor(R.color.white));
				mGrayscaleBtn.setTextColor(getResources().getColor(R.color.image_process_text));
				mSliderType = 3;

				// The 0–14 slider maps to alpha (7 + p)/10, from 0.7 to 2.1.
				mGraySlider.setMax_value(14);
				mGraySlider.setMin_value(0);
				mGraySlider.setCurrent_value(7);
				mSeekBar.setMax(14);
				mSeekBar.setProgress(mGraySeekBarProgress);

				changeToGray(true, (7 + mGraySeekBarProgress)/10.0);
			}
		}
		else if (v == mRotateBtn) 
		{
			// Each call turns the preview one quarter turn clockwise whatever the counter holds;
			// the counter is raised afterwards only so the save path knows how many turns to
			// apply.
			rotateImage();
			mRotationDegrees = mRotationDegrees + 90;
		}
		else if (v == mSaveBtn) 
		{
			// Filtering the full-size image runs off the UI thread; the task shows and dismisses
			// the progress dialog.
			SaveOriginalImageTask task = new SaveOriginalImageTask();
			task.execute((Void) null);
		}
		
	}

	/**
	 * function to convert the source mat to grayscale
	 * @return
	 */
	private Mat cvMatGrayFromSourceImage() 
	{
		Mat grayMat;
		// For a single-channel source, the source Mat itself is returned rather than a copy;
		// colour sources are converted from BGR into a new 8-bit single-channel Mat.
		if (mSourceImageMat.channels() == 1) {
			grayMat = mSourceImageMat;
		} else {
			grayMat = new Mat(mSourceImageMat.rows(), mSourceImageMat.cols(),CvType.CV_8UC1);
			Imgproc.cvtColor(mSourceImageMat, grayMat, Imgproc.COLOR_BGR2GRAY);
		}
		return grayMat;
	}

	/**
	 * function to convert image to black and white  
	 * @param isShowImage
	 * @param iMeanOffset
	 */
	private void changeToBlackWhite(boolean isShowImage,Double iMeanOffset)
	{
		Mat iImageSource = cvMatGrayFromSourceImage();
		// Allocates the output that the blur writes into; the threshold then works in place on the
		// blurred result.
		mBlackWhiteMat = Mat.zeros(iImageSource.rows(),iImageSource.cols(), iImageSource.type());
		// An 11x11 blur, with sigma derived from the kernel size, smooths noise before
		// thresholding. A pixel becomes 255 if it exceeds the mean of its 5x5 neighbourhood minus
		// iMeanOffset, otherwise 0. A larger offset turns more pixels white.
		Imgproc.GaussianBlur(iImageSource, mBlackWhiteMat, new Size(11,11), 0);		
		Imgproc.adaptiveThreshold(mBlackWhiteMat, mBlackWhiteMat, 255,Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 5, iMeanOffset);
		// The result always goes to the black-and-white file so rotateImage and save use the same
		// path; it is decoded only when isShowImage is true, so onGlobalLayout can precompute it
		// without changing the view.
		String inputfile = CustApplication.getOutputMediaFile() + Constants.CAMERA_FILE_BW_SOURCE + ".jpeg";
		Highgui.imwrite(inputfile, mBlackWhiteMat);
		if (isShowImage) 
		{
			mImageBitmap = BitmapFactory.decodeFile(inputfile);
			mImageView.setImageBitmap(mImageBitmap);	
		}
	}

	/**
	 * function to covert image to black and white on org image
	 * @param iMeanOffset
	 */
	private void changeToBlackWhiteOnOrg(Double iMeanOffset)
	{
		// Repeats the preview pipeline on the full-size image loaded as colour, so the gray
		// conversion below is always needed; the 11x11 blur and 5x5 block keep their pixel sizes
		// at this resolution.
		Mat iImageSource = Highgui.imread(mPersImagePath, Highgui.CV_LOAD_IMAGE_COLOR);
		Mat iGrayMat;
		if (iImageSource.channels() == 1) {
			iGrayMat = iImageSource;
		} else {
			iGrayMat = new Mat(iImageSource.rows(), iImageSource.cols(),CvType.CV_8UC1);
			Imgproc.cvtColor(iImageSource, iGrayMat, Imgproc.COLOR_BGR2GRAY);
		}
		Mat iInput = Mat.zeros(iGrayMat.rows(),iGrayMat.cols(), iGrayMat.type());
		Imgproc.GaussianBlur(iGrayMat, iInput, new Size(11,11), 0);		
		Imgproc.adaptiveThreshold(iInput, iInput, 255,Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 5, iMeanOffset);
		// The thresholded image is not written here; rotateImageOrg applies the accumulated turns
		// and writes it to the file of the current mode.
		rotateImageOrg(iInput);
	}

	/**
	 * function to change image to grayscale
	 * @param isShowImage
	 * @param alpha
	 */
	private void changeToGray(boolean isShowImage,double alpha)
	{
		Mat iImageSource = cvMatGrayFromSourceImage();
		mGrayScaleMat = Mat.zeros(iImageSource.rows(),iImageSource.cols(), iImageSource.type());	
		// Output is saturate(alpha × in − 50) at the source's 8-bit depth: with alpha 1.4, 100
		// becomes 90, 200 becomes 230 and 40 becomes 6.
		iImageSource.convertTo(mGrayScaleMat, -1, alpha, -50); 
		String inputfile = CustApplication.getOutputMediaFile() + Constants.CAMERA_FILE_GRAY_SOURCE + ".jpeg";
		System.out.println("Gray filename :: "+inputfile);
		Highgui.imwrite(inputfile, mGrayScaleMat);
		if (isShowImage) 
		{
			mImageBitmap = BitmapFactory.decodeFile(inputfile);
			mImageView.setImageBitmap(mImageBitmap);	
		}
	}

	/**
	 * function to change image to gray scale on originalimage file
	 * @param alpha
	 */
	private void changeToGrayOrg(double alpha)
	{
		Mat iImageSource = Highgui.imread(mPersImagePath, Highgui.CV_LOAD_IMAGE_COLOR);
		Mat iGrayMat;
		if (iImageSource.channels() == 1) 
		{
			iGrayMat = iImageSource;
		} 
		else 
		{
			iGrayMat = new Mat(iImageSource.rows(), iImageSource.cols(),CvType.CV_8UC1);
			Imgproc.cvtColor(iImageSource, iGrayMat, Imgproc.COLOR_BGR2GRAY);
		}
		Mat iInput = Mat.zeros(iGrayMat.rows(),iGrayMat.cols(), iGrayMat.type());	
		// Same mapping as the preview, applied to the full-size gray image.
		iGrayMat.convertTo(iInput, -1, alpha, -50);
		rotateImageOrg(iInput);
	}

	/**
	 * function to change the contrast of the preview image  
	 * @param contrast
	 */
	private void changeContrast(double contrast)
	{	
		// convertTo with rtype −1 gives the output the source's type, so the 8-bit 3-channel
		// result replaces this zeroed Mat's layout. With factor 1.4 and offset −80, a value of 150
		// becomes 130, 50 becomes 0 and 250 becomes 255.
		mColorMat = Mat.zeros(mSourceImageMat.rows(), mSourceImageMat.cols(), CvType.CV_32FC2);
		mSourceImageMat.convertTo(mColorMat, -1, contrast, -80);
		String inputfile = CustApplication.getOutputMediaFile() + Constants.CAMERA_FILE_CONTRAST_SOURCE + ".jpeg";
		Highgui.imwrite(inputfile, mColorMat);
		mImageBitmap = BitmapFactory.decodeFile(inputfile);
		mImageView.setImageBitmap(mImageBitmap);	
	}

	/**
	 * function to change the contrast of the original image file  
	 * @param contrast
	 */
	private void changeContrastOnOriginalImage(double contrast, boolean isApplyContrast)
	{
		Mat iInputImage = Highgui.imread(mPersImagePath, Highgui.CV_LOAD_IMAGE_COLOR);
		Mat iOutputImage = Mat.zeros(iInputImage.rows(), iInputImage.cols(), CvType.CV_32FC2);
		if (isApplyContrast) 
		{
			// Same factor and −80 offset as changeContrast, so the saved image matches the
			// preview.
			iInputImage.convertTo(iOutputImage, -1, contrast, -80);
		}
		else
			iOutputImage = iInputImage;	
		rotateImageOrg(iOutputImage);
	}

	/** rotates the processed mat by the accumulated rotation and writes it to the file of the current mode */
	private void rotateImageOrg( Mat iSourceMat) 
	{		
		// degree equals 90 × rotate clicks; after 5 clicks mRotationDegrees is 540, degree is 450,
		// and the angle below is (5 % 4) × 90 = 90.
		float degree = mRotationDegrees - 90;
		Log.e("ImageProcessing :::", "degree :: "+degree);
		String filename = null;
		// The target file follows mSliderType, which changes together with mCurrentImageMatType in
		// onClick, so it names the file of the mode just processed.
		switch (mSliderType) {

		case 1:
			filename = CustApplication.getOutputMediaFile() + Constants.CAMERA_FILE_CONTRAST_SOURCE + ".jpeg";
			break;

		case 2:
			filename = CustApplication.getOutputMediaFile() + Constants.CAMERA_FILE_BW_SOURCE + ".jpeg";
			break;

		case 3:
			filename = CustApplication.getOutputMediaFile() + Constants.CAMERA_FILE_GRAY_SOURCE + ".jpeg";
			break;

		default:
			filename = CustApplication.getOutputMediaFile() + Constants.CAMERA_FILE_CONTRAST_SOURCE + ".jpeg";
			break;
		}

		Mat dst = new Mat();
		int angle = (int) (((degree / 90.0) % 4) * 90);

		// Working on a copy leaves the caller's Mat as it is.
		iSourceMat.copyTo(dst);

		switch (angle) {

		case 90:
			// Transpose followed by a flip around the vertical axis turns the image 90° clockwise;
			// 180 and 270 repeat this pair two and three times.
			Core.transpose(dst, dst);
			Core.flip(dst, dst, 1);
			break;

		case 180:
			Core.transpose(dst, dst);
			Core.flip(dst, dst, 1);
			Core.transpose(dst, dst);
			Core.flip(dst, dst, 1);
			break;

		case 270:
			Core.transpose(dst, dst);
			Core.flip(dst, dst, 1);
			Core.transpose(dst, dst);
			Core.flip(dst, dst, 1);
			Core.transpose(dst, dst);
			Core.flip(dst, dst, 1);
			break;

		default:
			break;
		}
		// Overwrites the preview file of the current mode with the full-size result.
		Highgui.imwrite(filename, dst);
	}

	/**
	 * function to rotate image right angle
	 */
	private void rotateImage() 
	{
		String filename = null;
		// angle is only logged; every call turns one quarter turn.
		int angle = (int) (((mRotationDegrees / 90.0) % 4) * 90);
		Mat dst = new Mat();
		Log.e("ImageProcessing :::", "mRotationDegrees :: "+mRotationDegrees+"\tangle :: "+angle);
		switch (mSliderType) {

		case 1:
		{
			filename = CustApplication.getOutputMediaFile() + Constants.CAMERA_FILE_CONTRAST_SOURCE + ".jpeg";
			// The mode's preview and mSourceImageMat are turned together, so a later slider change
			// or mode switch, which rebuilds from the source, keeps the same orientation.
			mColorMat.copyTo(dst);

			Core.transpose(dst, dst);		
			Core.transpose(mSourceImageMat, mSourceImageMat);

			Core.flip(dst, dst, 1);
			Core.flip(mSourceImageMat, mSourceImageMat, 1);

			dst.copyTo(mColorMat);
			Highgui.imwrite(filename, mColorMat);
			break;
		}
		case 2:
		{
			filename = CustApplication.getOutputMediaFile() + Constants.CAMERA_FILE_BW_SOURCE + ".jpeg";
			mBlackWhiteMat.copyTo(dst);

			Core.transpose(dst, dst);
			Core.transpose(mSourceImageMat, mSourceImageMat);

			Core.flip(dst, dst, 1);
			Core.flip(mSourceImageMat, mSourceImageMat, 1);

			dst.copyTo(mBlackWhiteMat);
			Highgui.imwrite(filename, mBlackWhiteMat);
			break;
		}	
		case 3:
		{
			filename = CustApplication.getOutputMediaFile() + Constants.CAMERA_FILE_GRAY_SOURCE + ".jpeg";
			mGrayScaleMat.copyTo(dst);

			Core.transpose(dst, dst);
			Core.transpose(mSourceImageMat, mSourceImageMat);

			Core.flip(dst, dst, 1);
			Core.flip(mSourceImageMat, mSourceImageMat, 1);

			dst.copyTo(mGrayScaleMat);
			Highgui.imwrite(filename, mGrayScaleMat);
			break;
		}	
		default:
			break;
		}

		// Shows the rotated preview by decoding the file just written, the same path every preview
		// takes to the screen.
		mImageBitmap = BitmapFactory.decodeFile(filename);
		mImageView.setImageBitmap(mImageBitmap);
		mImageView.setBackgroundColor(getResources().getColor(R.color.white));
	}

	/**
	 * Previews are rebuilt only when the drag ends, in onStopTrackingTouch, not on every progress
	 * step.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{	
		if (mSliderType == 1) 
		{
			// Each mode keeps its own progress, so switching modes restores that mode's slider
			// value and save uses it.
			mColorSeekBarProgress = mSeekBar.getProgress();
			changeContrast((mSeekBar.getProgress())/10.0);
		}
		else if (mSliderType == 2) 
		{
			mBWSeekBarProgress = (mSeekBar.getProgress());
			changeToBlackWhite(true, mSeekBar.getProgress()/10.0);
		}
		else if (mSliderType == 3) 
		{
			mGraySeekBarProgress = (mSeekBar.getProgress());
			// Grayscale alpha is (7 + progress)/10, matching onClick and the save path.
			changeToGray(true, (7 + mSeekBar.getProgress())/10.0);
		}
	}

	@Override
	public void onBackPressed() 
	{
		// Removes the rotation file and the three per-mode preview files before leaving.
		File iRotFile = new File(CustApplication.getOutputMediaFile() + Constants.CAMERA_FILE_ROTATE_SOURCE + ".jpeg");
		File iContrastFile = new File(CustApplication.getOutputMediaFile() + Constants.CAMERA_FILE_CONTRAST_SOURCE + ".jpeg");
		File iBWFile = new File(CustApplication.getOutputMediaFile() + Constants.CAMERA_FILE_BW_SOURCE + ".jpeg");
		File iGrayFile = new File(CustApplication.getOutputMediaFile() + Constants.CAMERA_FILE_GRAY_SOURCE + ".jpeg");

		if (iRotFile.exists()) 
		{
			iRotFile.delete();
		}
		if (iContrastFile.exists()) 
		{
			iContrastFile.delete();
		}
		if (iBWFile.exists()) 
		{
			iBWFile.delete();
		}
		if (iGrayFile.exists()) 
		{
			iGrayFile.delete();
		}
		// Returns to edge detection with the same parent folder and a rotation of 0, and finishes
		// this screen.
		Intent intent = new Intent(ImageProcessingActivity.this, PaperEdgeDetectionActivity.class)
		.putExtra("parentfol", mParentFolder)
		.putExtra("degree", 0);	
		startActivity(intent);
		finish();
		super.onBackPressed();
	}

	

	@Override
	public void onGlobalLayout() {

		if (!isLoaded) 
		{
			isLoaded = true;
			// Order matters: this writes the scaled file that the imread calls below read. The
			// source and contrast Mats are loaded separately, so they are distinct objects.
			decodeSampledBitmapFromResource(mImageView.getWidth(), mImageView.getHeight());
			mSourceImageMat = Highgui.imread(mPersScaleImagePath, Highgui.CV_LOAD_IMAGE_COLOR);
			mColorMat = Highgui.imread(mPersScaleImagePath, Highgui.CV_LOAD_IMAGE_COLOR);
			String inputfile = CustApplication.getOutputMediaFile() + Constants.CAMERA_FILE_CONTRAST_SOURCE + ".jpeg";
			Highgui.imwrite(inputfile, mColorMat);

			mImageBitmap = BitmapFactory.decodeFile(mPersScaleImagePath);
			mImageView.setImageBitmap(mImageBitmap);
			// Black-and-white and grayscale previews are written to their files now without being
			// shown, so rotate or save in those modes finds existing Mats.
			changeToGray(false, (7 + mGraySeekBarProgress)/10.0);	
			changeToBlackWhite(false, mBWSeekBarProgress/10.0);
		}
	}

	/**
	 * function to calculate the sample size for scaling the bitmap
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) 
	{
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// For a 4000x3000 image into a 1000x800 view, both ratios round to 4 and the method
		// returns 4. A result of 1 decodes at full size.
		if (height > reqHeight || width > reqWidth) 
		{
			final int heightRatio = Math.round((float)height / (float)reqHeight);
			final int widthRatio = Math.round((float)width / (float)reqWidth);
			// The smaller ratio is used, so the decoded image stays at least as large as the view
			// in the dimension that needs less shrinking.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
	public void decodeSampledBitmapFromResource(int reqWidth, int reqHeight)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the image bounds, which calculateInSampleSize needs before
		// the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mPersImagePath, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth,reqHeight);
		options.inJustDecodeBounds = false;

		try {
			mImageBitmap = BitmapFactory.decodeFile(mPersImagePath, options);
			FileOutputStream out = new FileOutputStream(mPersScaleImagePath);
			// The downsampled image is saved as JPEG at quality 100; any exception is caught here
			// and not passed on.
			mImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) 
		{
		}	
	}

	/**
	 * task to perform background operation on the image 
	 */
	private class SaveOriginalImageTask extends AsyncTask<Void, Void, Boolean> 
	{
		@Override
		protected Boolean doInBackground(Void... params)
		{
			System.out.println("SaveOriginalImageTask doInBackground()");
			// Any exception from the full-size processing leaves the result false, which leads to
			// the error toast.
			boolean result = false;
			try 
			{
				performOPonOriginalImage();
				result = true;
			} 
			catch (Exception e)
			{
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) 
		{
			System.out.println("SaveOriginalImageTask onPostExecute()");
			// Cleared before dismissing so that a later onResume does not show the dialog again.
			isprocessing = false;
			removeDeleteProgress();
			// check if image is saved successfully
			if (result) 
			{
				// Opens the next screen with the folder and chosen mode, then finishes this one.
				Intent intent = new Intent(ImageProcessingActivity.this, SaveAsActivity.class)
				.putExtra("parentfol", mParentFolder)
				.putExtra("mattype", mCurrentImageMatType);
				startActivity(intent);
				finish();
			}
			else 
			{
				Toast.makeText(ImageProcessingActivity.this, "Could not correct image perspective.", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute()
		{
			System.out.println("SaveOriginalImageTask onPreExecute()");
			// The flag is set first because displayDeleteProgress shows nothing while it is false.
			isprocessing = true;
			displayDeleteProgress();
		}
	}
}
