/*
 * Lets the user adjust a detected paper outline over a photo, then straightens that region into a
 * flat, rectangular image. When the layout first settles, a loader is started with the source
 * path, the image view's size and the rotation; its result, read back through static fields on
 * ImageProcLoader, is shown as a scaled bitmap with a draggable corner overlay. The button runs a
 * background task that maps the overlay corners to full-size pixels, warps the source with OpenCV,
 * saves it to the loader's output path and opens ImageProcessingActivity. A progress dialog tracks
 * the isprocessing flag across pause and resume, and going back deletes the temporary files and
 * clears the shared static fields.
 */
package com.garnenor.scanner;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garnenor.scanner.application.CustApplication;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.loader.ImageProcLoader;
import com.garnenor.scannerpaid.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

public class PaperEdgeDetectionActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Boolean>, ViewTreeObserver.OnGlobalLayoutListener {

	private RelativeLayout mTopLayout;
	private int mRotationDegree = 0;

	private ImageView mImageView;
	private CustomEdgeView mCustomImageView;
	private Button mSaveAsBtn;

	/**
	 * isLoaded makes onGlobalLayout act once, isRunImgLoader is false when the activity is rebuilt
	 * from saved state, and isprocessing decides whether the progress dialog should be showing.
	 */
	private boolean isLoaded = false, isRunImgLoader = true, isprocessing = false;

	private String mImageSourcePath = null, mParentFolder = null;
	private String mImagePersSourcePath = null;

	private ProgressDialog mProgressDelete;

	static {
		// Loads the OpenCV native libraries when the class is loaded, before any Mat is created.
		OpenCVLoader.initDebug();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edge_detect_screen);
		// The image loader is started only on a fresh launch, not when the activity is recreated
		// from saved state.
		if (savedInstanceState == null) {
			isRunImgLoader = true;
		} else {
			isRunImgLoader = false;
		}
		System.gc();
		Bundle bd = getIntent().getExtras();
		this.mImageSourcePath = CustApplication.getOutputMediaFile() + Constants.CAMERA_FILE_ORG_SOURCE + ".jpeg";
		this.mRotationDegree = bd.getInt("degree");
		this.mParentFolder = bd.getString("parentfol");
		initialize();
	}

	private void initialize() {
		mTopLayout = (RelativeLayout) findViewById(R.id.Edge_customviewlayout);
		mSaveAsBtn = (Button) findViewById(R.id.correct_btn);

		mImageView = (ImageView) findViewById(R.id.Main_ImageView);
		mImageView.setImageDrawable(null);

		mSaveAsBtn.setEnabled(true);
		mImageView.setVisibility(View.VISIBLE);

		ViewTreeObserver iViewTreeObserver = mImageView.getViewTreeObserver();
		iViewTreeObserver.addOnGlobalLayoutListener(this);

		mSaveAsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled until the task finishes, so a second tap cannot start a second warp; a
				// failed warp re-enables it.
				mSaveAsBtn.setEnabled(false);
				final CorrectImagePerspectiveTask task = new CorrectImagePerspectiveTask();
				task.execute((Void) null);
			}
		});
	}

	@Override
	protected void onPause() {
		// Dismissed here because the dialog belongs to this window; onResume shows it again if
		// work is still running.
		removeDeleteProgress();
		super.onPause();
	}

	private void displayDeleteProgress() {
		// Shows the dialog only while processing and only if none is open, so repeated calls never
		// stack dialogs.
		if (isprocessing && (mProgressDelete == null)) {
			mProgressDelete = new ProgressDialog(this);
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
	protected void onResume() {
		if (isprocessing) {
			displayDeleteProgress();
		}
		super.onResume();
	}

	/**
	 * Ratios of full-size source pixels to image-view pixels, set in displaySquareOverlay and
	 * needed by sortCorners before any warp.
	 */
	private double scalex, scaley;

	/**
	 * Orders four view-space corners as top-left, top-right, bottom-right, bottom-left and scales
	 * them to source pixels; the array's points are scaled in place, and anything other than two
	 * points above the centre makes top.get or bot.get throw.
	 */
	private Point[] sortCorners(Point[] corners) {

		Point iTopLeft, iTopRight, iBottomLeft, iBottomRight;

		// Get mass center
		org.opencv.core.Point center = new org.opencv.core.Point(0, 0);
		for (int i = 0; i < corners.length; i++) {
			center.x += corners[i].x;
			center.y += corners[i].y;
		}
		// The centre is the plain average; for corners with y of 10, 20, 300 and 310 it is 160,
		// splitting them two above and two below.
		center.x *= (1.f / corners.length);
		center.y *= (1.f / corners.length);

		corners[0].x *= scalex;
		corners[0].y *= scaley;

		corners[1].x *= scalex;
		corners[1].y *= scaley;

		corners[2].x *= scalex;
		corners[2].y *= scaley;

		corners[3].x *= scalex;
		corners[3].y *= scaley;

		// The centre is scaled with the corners so the above-or-below test keeps the same result
		// it would have in view space.
		center.x *= scalex;
		center.y *= scaley;

		List<Point> top = new ArrayList<Point>();
		List<Point> bot = new ArrayList<Point>();

		for (int i = 0; i < corners.length; i++) {
			if (corners[i].y < center.y)
				top.add(corners[i]);
			else
				bot.add(corners[i]);
		}

		// Of each pair, the point with the smaller x is the left one.
		iTopLeft = (top.get(0).x > top.get(1).x ? top.get(1) : top.get(0));
		iTopRight = (top.get(0).x > top.get(1).x ? top.get(0) : top.get(1));
		iBottomLeft = (bot.get(0).x > bot.get(1).x ? bot.get(1) : bot.get(0));
		iBottomRight = (bot.get(0).x > bot.get(1).x ? bot.get(0) : bot.get(1));

		// This order matches the destination rectangle built below, so corner i maps to
		// destination corner i.
		return new Point[] { iTopLeft, iTopRight, iBottomRight, iBottomLeft };
	}

	private void correctPerspectiveAndSaveImage() {
		System.gc();
		// A copy, so the scaling in sortCorners leaves the shown corners as they are for a retry.
		Point[] mNewSquareList = new Point[4];
		for (int i = 0; i < mNewSquareList.length; i++)
			mNewSquareList[i] = new Point(mCustomImageView.getPointList()[i]);

		mNewSquareList = sortCorners(mNewSquareList);

		// w1 is the bottom edge and w2 the top edge; h1 below is the right edge and h2 the left
		// edge.
		double w1 = Math.sqrt(Math.pow(mNewSquareList[2].x - mNewSquareList[3].x, 2) + Math.pow(mNewSquareList[2].y - mNewSquareList[3].y, 2));
		double w2 = Math.sqrt(Math.pow(mNewSquareList[1].x - mNewSquareList[0].x, 2) + Math.pow(mNewSquareList[1].y - mNewSquareList[0].y, 2));

		double h1 = Math.sqrt(Math.pow(mNewSquareList[1].x - mNewSquareList[2].x, 2) + Math.pow(mNewSquareList[1].y - mNewSquareList[2].y, 2));
		double h2 = Math.sqrt(Math.pow(mNewSquareList[0].x - mNewSquareList[3].x, 2) + Math.pow(mNewSquareList[0].y - mNewSquareList[3].y, 2));

		// The shorter of each pair of opposite edges sets the output size, e.g. a 400-pixel top
		// and 380-pixel bottom give a width of 380.
		double mWidth = (w1 < w2) ? w1 : w2;
		double mHeight = (h1 < h2) ? h1 : h2;

		// Rows come from the height and columns from the width; its size is the target for the
		// warp.
		Mat quad = Mat.zeros((int) mHeight, (int) mWidth, CvType.CV_32FC2);

		List<org.opencv.core.Point> quad_pts = new Vector<org.opencv.core.Point>();

		quad_pts.add(new org.opencv.core.Point(0, 0));
		quad_pts.add(new org.opencv.core.Point(quad.cols(), 0));
		quad_pts.add(new org.opencv.core.Point(quad.cols(), quad.rows()));
		quad_pts.add(new org.opencv.core.Point(0, quad.rows()));

		List<org.opencv.core.Point> square = new Vector<org.opencv.core.Point>();

		square.add(new org.opencv.core.Point(mNewSquareList[0].x, mNewSquareList[0].y));
		square.add(new org.opencv.core.Point(mNewSquareList[1].x, mNewSquareList[1].y));
		square.add(new org.opencv.core.Point(mNewSquareList[2].x, mNewSquareList[2].y));
		square.add(new org.opencv.core.Point(mNewSquareList[3].x, mNewSquareList[3].y));

		Mat src1 = Converters.vector_Point_to_Mat(square);

		Mat src = new Mat();

		// vector_Point_to_Mat yields integer points, while getPerspectiveTransform needs 32-bit
		// float pairs, hence the conversions here and for dst.
		src1.convertTo(src, CvType.CV_32FC2);

		Mat dst1 = Converters.vector_Point_to_Mat(quad_pts);
		Mat dst = new Mat();

		dst1.convertTo(dst, CvType.CV_32FC2);

		// Reads the full-size source as a 3-channel colour image.
		Mat iImageSource = Highgui.imread(mImageSourcePath, Highgui.CV_LOAD_IMAGE_COLOR);
		// The 3x3 homography from the four source corners onto the output rectangle's corners.
		Mat transmtx = Imgproc.getPerspectiveTransform(src, dst);
		Imgproc.warpPerspective(iImageSource, quad, transmtx, quad.size());

		mImagePersSourcePath = ImageProcLoader.mImgPersDestPath;
		// Writes to the path the loader prepared, which cleanUpAndExit later deletes.
		Highgui.imwrite(mImagePersSourcePath, quad);

		// Mats hold native memory, so each is released explicitly once the file is written.
		src1.release();
		src.release();
		dst1.release();
		dst.release();

		transmtx.release();
		quad.release();
		iImageSource.release();
		System.gc();
	}

	private void displaySquareOverlay() {
		Point[] pointList = ImageProcLoader.sLargestSquarePointList;
		// The loader's scaled image is what is displayed; the full-size source is used only for
		// its dimensions.
		Bitmap tmpBitmap = BitmapFactory.decodeFile(ImageProcLoader.mImgScaledDestPath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		// Reads only the source's width and height without decoding pixels; e.g. 3000 wide over a
		// 1000-wide view gives scalex 3.0.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mImageSourcePath,options);
		
		scalex = (double) options.outWidth / (double) mImageView.getWidth();
		scaley = (double) options.outHeight / (double) mImageView.getHeight();

		if (tmpBitmap != null) {
			mImageView.setImageBitmap(tmpBitmap);
			// The overlay gets the loader's corners and the view's size, and is laid out at
			// exactly the view's size so its coordinates match the displayed image.
			mCustomImageView = new CustomEdgeView(this, pointList, mImageView.getWidth(), mImageView.getHeight());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mImageView.getWidth(), mImageView.getHeight());
			mCustomImageView.setLayoutParams(params);
			mTopLayout.addView(mCustomImageView);

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public Loader<Boolean> onCreateLoader(int id, Bundle args) {
		Loader<Boolean> tmpLoader = null;
		if (id == Constants.LOADER_IMAGE_PROCESS) {
			isprocessing = true;
			onDeleteStatus(isprocessing);
			// The loader is given the view's current size, which is only known after layout, which
			// is why it is started from onGlobalLayout.
			tmpLoader = new ImageProcLoader(this, mImageSourcePath, mImageView.getWidth(), mImageView.getHeight(), mRotationDegree);
		}
		return tmpLoader;
	}

	@Override
	public void onLoaderReset(Loader<Boolean> iLoader) {
	}

	@Override
	public void onLoadFinished(Loader<Boolean> iLoader, Boolean iResult) {

		if (iLoader instanceof ImageProcLoader) {

			isprocessing = false;
			onDeleteStatus(isprocessing);
			displaySquareOverlay();
			// Destroying the finished loader keeps the manager from delivering the same result
			// again and adding a second overlay.
			getSupportLoaderManager().destroyLoader(Constants.LOADER_IMAGE_PROCESS);
		}
	}

	public void onDeleteStatus(boolean iStatus) {
		if (iStatus) {
			displayDeleteProgress();
		} else {
			removeDeleteProgress();
		}
	}

	/**
	 * Deletes the scaled, warped and source files, then nulls the static fields shared with
	 * ImageProcLoader so a later screen does not pick up this session's paths or corners.
	 */
	private void cleanUpAndExit() {
		File iScaledFile = new File(ImageProcLoader.mImgScaledDestPath);
		File iPersFile = new File(ImageProcLoader.mImgPersDestPath);
		File iSourceFile = new File(mImageSourcePath);

		if (iScaledFile != null && iScaledFile.exists()) {

			iScaledFile.delete();
		}
		if (iScaledFile != null && iPersFile.exists()) {

			iPersFile.delete();
		}

		if (iScaledFile != null && iSourceFile.exists()) {

			iSourceFile.delete();
		}

		ImageProcLoader.mImgScaledDestPath = null;
		ImageProcLoader.mImgPersDestPath = null;
		ImageProcLoader.sLargestSquarePointList = null;
		ImageProcLoader.sImageSourceMat = null;
		ImageProcLoader.sLargestSquareMat = null;
		finish();
	}// end cleanUpAndExit()

	@Override
	public void onGlobalLayout() {
		// Global layout fires on every layout pass; the flag limits the loader start to the first
		// one, when the view has its final size.
		if (!isLoaded) {
			isLoaded = true;

			if (isRunImgLoader)
				getSupportLoaderManager().initLoader(Constants.LOADER_IMAGE_PROCESS, null, this);
		}
	}

	@Override
	public void onBackPressed() {
		cleanUpAndExit();
		super.onBackPressed();
	}

	/**
	 * Runs the warp off the UI thread; onPreExecute and onPostExecute run on the UI thread to
	 * toggle the progress dialog and react to the result.
	 */
	private class CorrectImagePerspectiveTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			System.out.println("CorrectImagePerspectiveTask doInBackground()");
			// Any exception from the warp, such as corners that do not split two above and two
			// below, leaves this false and shows the failure toast.
			boolean result = false;
			try {
				correctPerspectiveAndSaveImage();
				result = true;
			} catch (Exception e) {				
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			System.out.println("CorrectImagePerspectiveTask onPostExecute()");
			isprocessing = false;
			removeDeleteProgress();

			if (result) {
				// Passes the same rotation and parent folder on, and finishing removes this screen
				// so back does not return to it.
				startActivity(new Intent(PaperEdgeDetectionActivity.this, ImageProcessingActivity.class).putExtra("degree", mRotationDegree).putExtra("parentfol", mParentFolder));
				finish();
			} else {
				Toast.makeText(PaperEdgeDetectionActivity.this, "Could not correct image perspective.", Toast.LENGTH_LONG).show();
				mSaveAsBtn.setEnabled(true);
			}
		}

		@Override
		protected void onPreExecute() {
			System.out.println("CorrectImagePerspectiveTask onPreExecute()");
			isprocessing = true;
			displayDeleteProgress();
		}
	}
}
