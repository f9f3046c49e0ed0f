/*
 * Finds the largest four-sided outline in a photo and publishes its corners through static fields.
 * loadInBackground first rotates the source file in place by the requested degree and saves a copy
 * scaled to the view size. It then reads that copy back, collects near-rectangular convex
 * quadrilaterals with findContoursInImage and hands them to findLargestSquareInImage. The two path
 * fields are set on every load, and sImageSourceMat whenever the scaled copy is searched. The
 * Boolean outcome is cached, so a restarted loader delivers it again without reprocessing.
 */
package com.garnenor.scanner.loader;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.content.AsyncTaskLoader;

import com.garnenor.scanner.application.CustApplication;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scanner.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class ImageProcLoader extends AsyncTaskLoader<Boolean> {

    private static final String TAG ="ImageProcLoader";
    /**
     * Outcome of the last load. It stays null until a load finishes, after which onStartLoading
     * delivers it instead of running again.
     */
    private Boolean mResult;
    private String mImgSourcePath;
    /**
     * Static, so the scaled image can be found after the load; loadInBackground rebuilds it from
     * the media output location on each run.
     */
    public static String mImgScaledDestPath;
    /**
     * This class only builds this path; nothing here writes an image to it.
     */
    public static String mImgPersDestPath;

    /**
     * Contour of the chosen quadrilateral, in pixel coordinates of the scaled image.
     */
    public static MatOfPoint sLargestSquareMat;
    public static Mat sImageSourceMat;
    /**
     * Corners in the same order as the points of sLargestSquareMat; the array holds four nulls
     * until a detection succeeds.
     */
    public static Point[] sLargestSquarePointList = new Point[4];
    /**
     * Target size in pixels for the scaled copy, passed to resize as width, then height.
     */
    private int mWidth, mHeight;
    private int mRotationDegree = 0;

    public ImageProcLoader(Context context, String ipath, int iWidth, int iHeight, int degree)
    {
        super(context);
        mImgSourcePath = ipath;
        mWidth = iWidth;
        mHeight = iHeight;
        mRotationDegree = degree;
        Logger.writeLog("ImageProcLoader ImageProcLoader() Imageview size: w=" + mWidth
                + " h=" + mHeight, false);
    }
    @Override
    protected void onStartLoading() {
        // Only the first start processes the image; later starts redeliver the cached Boolean.
        if (mResult == null) {
            forceLoad();
        } else {
            deliverResult(mResult);
        }
        super.onStartLoading();
    }

    @Override
    public Boolean loadInBackground() {

        Logger.writeLog("ImageProcLoaderImageProcessingOperation doInBackground()", false);

        mImgScaledDestPath = CustApplication.getOutputMediaFile() + Constants.CAMERA_FILE_SCALE_SOURCE+ ".jpeg";
        mImgPersDestPath = CustApplication.getOutputMediaFile() + Constants.CAMERA_FILE_PERS_SOURCE+ ".jpeg";

        Logger.writeLog("ImageProcLoader mImgDestPath : " + mImgScaledDestPath, false);

        // Rotation and scaling must finish first, because contours are searched on the scaled
        // file, so every corner coordinate is in scaled pixels.
        boolean isRescaled = rescaleImage(mImgSourcePath, mImgScaledDestPath);

        boolean result = false;
        if (isRescaled) {
            try {
                // CV_LOAD_IMAGE_COLOR forces three channels, which the three-pass channel loop in
                // findContoursInImage relies on. An exception here is swallowed and the result
                // stays false.
                Mat iImageSource = Highgui.imread(mImgScaledDestPath, Highgui.CV_LOAD_IMAGE_COLOR);
                result = findContoursInImage(iImageSource);
            } catch (Exception e) {
            }
        }

        mResult = result;
        return result;
    }

    /**
     * Searches each colour channel twice, once by edges and once by a brightness threshold. It
     * keeps every convex four-vertex polygon larger than 1000 pixels whose checked corners are
     * near right angles, so the same outline can be kept more than once.
     */
    private boolean findContoursInImage(Mat iImageSource) {

        Mat grey = new Mat();
        Mat iBlured = new Mat();
        // Set before detection, so it refers to this image even when no quadrilateral is found.
        sImageSourceMat = iImageSource;

        // A 9×9 Gaussian with sigma 2 smooths out fine texture that would otherwise give Canny
        // many tiny edges.
        Imgproc.GaussianBlur(iImageSource, iBlured, new Size(9, 9), 2);


        Mat gray0 = new Mat(iBlured.size(), CvType.CV_8U);

        List<MatOfPoint> contours = new Vector<MatOfPoint>();
        List<MatOfPoint> squares = new Vector<MatOfPoint>();

        for (int c = 0; c < 3; c++) {
            // The pair {c, 0} copies input channel c into channel 0 of gray0, so each pass works
            // on one 8-bit colour plane.
            int[] ch = { c, 0 };
            MatOfInt iMatOfInt = new MatOfInt(ch);
            List<Mat> iSource = new ArrayList<Mat>();
            iSource.add(iBlured);
            List<Mat> iDest = new ArrayList<Mat>();
            iDest.add(gray0);
            Core.mixChannels(iSource, iDest, iMatOfInt);
            int threshold_level = 2;
            for (int l = 0; l < threshold_level; l++)
            {
                if (l == 0) {
                    // Pass 0 uses Canny edges with thresholds 10 and 20, dilated once with the
                    // default 3×3 kernel to close small gaps in outlines.
                    Imgproc.Canny(gray0, grey, 10, 20);
                    Imgproc.dilate(grey, grey, new Mat(), new org.opencv.core.Point(-1, -1), 1);
                }
                else
                {
                    // With two levels the only threshold is (1+1)*255/2 = 255, so this pass keeps
                    // only pixels at full brightness in the channel.
                    Scalar iScalar = new Scalar((l + 1) * 255 / threshold_level);
                    Core.compare(gray0, iScalar, grey, Core.CMP_GE);
                }
                Mat hierarchy = new Mat(new Size(320, 213), CvType.CV_8U, new Scalar(0));
                // RETR_LIST returns every outline without nesting, and CHAIN_APPROX_SIMPLE keeps
                // only segment end points.
                Imgproc.findContours(grey, contours, hierarchy, Imgproc.RETR_LIST,
                        Imgproc.CHAIN_APPROX_SIMPLE);
                Vector<org.opencv.core.Point> approx = new Vector<org.opencv.core.Point>();
                for (int i = 0; i < contours.size(); i++) {

                    MatOfPoint2f mMOP2f1 = new MatOfPoint2f();
                    MatOfPoint2f mMOP2f2 = new MatOfPoint2f();
                    contours.get(i).convertTo(mMOP2f1, CvType.CV_32FC2);

                    approx.clear();
                    // The tolerance is 2% of the closed perimeter. For example, a 400×300 outline
                    // has perimeter 1400, giving a tolerance of 28 pixels, which folds slightly
                    // bent edges into four corners.
                    Imgproc.approxPolyDP(mMOP2f1, mMOP2f2,
                            Imgproc.arcLength(mMOP2f1, true) * 0.02, true);
                    // The simplified polygon replaces the contour in the list, and tmp gets an
                    // integer copy for the convexity test and for the candidate list.
                    mMOP2f2.convertTo(contours.get(i), CvType.CV_32S);
                    MatOfPoint tmp = new MatOfPoint();

                    mMOP2f2.convertTo(tmp, CvType.CV_32S);

                    approx.addAll(mMOP2f2.toList());

                    if ((approx.size() == 4)
                            && (Math.abs(Imgproc.contourArea(mMOP2f2)) > 1000)
                            && (Imgproc.isContourConvex(tmp))) {
                        double maxCosine = 0;

                        // The values j = 2, 3 and 4 measure the angle at vertices 1, 2 and 3, with
                        // j%4 wrapping the last point back to vertex 0; the angle at vertex 0 is
                        // not checked.
                        for (int j = 2; j < 5; j++) {
                            double cosine = Math.abs(angle(approx.get(j % 4), approx.get(j - 2),
                                    approx.get(j - 1)));
                            maxCosine = Math.max(maxCosine, cosine);
                        }

                        // A cosine below 0.3 in absolute value lets each checked angle lie between
                        // roughly 72.5° and 107.5°; an exact rectangle gives 0.
                        if (maxCosine < 0.3) {
                            squares.add(tmp);
                        }
                    }
                }
            }
        }

        Logger.writeLog("ImageProcLoadersquares.size()" + squares.size(), false);

        boolean result = false;
        if (squares.size() > 0)
        {
            result = findLargestSquareInImage(squares, iImageSource);
        }

        return result;
    }

    /**
     * Returns the cosine of the angle at pt0 between the rays to pt1 and pt2, as the dot product
     * over the product of the lengths. The 1e-10 keeps a zero-length side from dividing by zero.
     * For pt0 (0,0), pt1 (5,0) and pt2 (0,5) the dot product is 0, so the result is 0, a right
     * angle.
     */
    private double angle(org.opencv.core.Point pt1,
                         org.opencv.core.Point pt2, org.opencv.core.Point pt0) {
        double dx1 = pt1.x - pt0.x;
        double dy1 = pt1.y - pt0.y;
        double dx2 = pt2.x - pt0.x;
        double dy2 = pt2.y - pt0.y;
        return (dx1 * dx2 + dy1 * dy2)
                / Math.sqrt((dx1 * dx1 + dy1 * dy1) * (dx2 * dx2 + dy2 * dy2) + 1e-10);
    }

    /**
     * Picks the candidate with the greatest area. On a tie the earliest one stays, because only a
     * strictly larger area replaces it, and starting at -1 means the first candidate is always
     * taken. Any exception, for example from an empty list, is logged and gives false, leaving
     * sLargestSquarePointList unchanged.
     */
    boolean findLargestSquareInImage(List<MatOfPoint> squares, Mat iImageSource)
    {
        boolean result = false;

        try
        {
            double maxArea = -1;
            int maxAreaIdx = -1;
            MatOfPoint contour;
            for (int idx = 0; idx < squares.size(); idx++)
            {
                contour = squares.get(idx);
                double contourarea = Imgproc.contourArea(contour);
                if (contourarea > maxArea)
                {
                    maxArea = contourarea;
                    maxAreaIdx = idx;
                }
            }
            sLargestSquareMat = squares.get(maxAreaIdx);
            // Corner points of the largest square
            Vector<org.opencv.core.Point> approx = new Vector<org.opencv.core.Point>();
            approx.addAll(sLargestSquareMat.toList());
            Logger.writeLog("ImageProcLoader1 X :  " + approx.get(0).x + " y: " + approx.get(0).y,
                    false);
            Logger.writeLog("ImageProcLoader2 X :  " + approx.get(1).x + " y: " + approx.get(1).y,
                    false);
            Logger.writeLog("ImageProcLoader3 X :  " + approx.get(2).x + " y: " + approx.get(2).y,
                    false);
            Logger.writeLog("ImageProcLoader4 X :  " + approx.get(3).x + " y: " + approx.get(3).y,
                    false);
            Point[] points = new Point[4];
            // The polygon already has integer coordinates from CV_32S, so the casts lose nothing.
            // The corners keep the polygon's vertex order.
            points[0] = new Point((int) approx.get(0).x, (int)  approx.get(0).y);
            points[1] = new Point((int) approx.get(1).x, (int)  approx.get(1).y);
            points[2] = new Point((int) approx.get(2).x, (int)  approx.get(2).y);
            points[3] = new Point((int) approx.get(3).x, (int)  approx.get(3).y);

            sLargestSquarePointList = points;

            result = true;

        }
        catch (Exception e)
        {
            Logger.writeLog(TAG+ e.toString(), true);

        }
        return result;
    }

    /**
     * Overwrites the source file with the rotated image, then writes a copy stretched to mWidth ×
     * mHeight to the output path, without keeping the aspect ratio. It returns false only when the
     * source cannot be read.
     */
    private boolean rescaleImage(String i_ImageFileName, String i_OutputImageFileName) {

        Logger.writeLog("ImageProcLoaderImageproc rescaleImage() mRotationDegree :  "
                + mRotationDegree, false);
        Mat iInput = Highgui.imread(i_ImageFileName);
        if (iInput.empty())
            return false;
        Mat dst = new Mat();
        iInput.copyTo(dst);

        // The angle is cut to whole quarter turns within one revolution: 270 stays 270 with three
        // turns, 450 becomes 90, 45 becomes 0 with no turn, and -90 stays -90.
        int angle = ((mRotationDegree / 90) % 4) * 90;
        // A transpose followed by flip code 1 turns the image 90° clockwise, and with code 0 it
        // turns 90° counter-clockwise. That is how negative angles work: -90 becomes one
        // counter-clockwise turn.
        int flip_horizontal_or_vertical = angle > 0 ? 1 : 0;
        int number = Math.abs(angle / 90);

        for(int i = 0; i != number; ++i)
        {
            Logger.writeLog("ImageProcLoaderImageproc rescaleImage() angle :  " + angle + " number :  "
                    + number, false);
            Core.transpose(dst, dst);
            Core.flip(dst, dst, flip_horizontal_or_vertical);
        }
        // The rotated image replaces the original file, so a later run on the same file starts
        // from the rotated version.
        Highgui.imwrite(i_ImageFileName, dst);

        Mat iOutput = new Mat();

        Imgproc.resize(dst, iOutput, new Size(mWidth, mHeight));
        Highgui.imwrite(i_OutputImageFileName, iOutput);

        mImgScaledDestPath = i_OutputImageFileName;

        return true;
    }

}
