/*
 * Full-screen capture screen that opens the first back-facing camera, shows its preview and takes
 * one JPEG. The JPEG is written to a fixed path, then PaperEdgeDetectionActivity starts with a
 * rotation value and the parent folder from the launching intent. A shutter press waits two
 * seconds and runs an autofocus with isTakePicture set; the focus callback then calls takePicture,
 * whose data arrives in onPictureTaken. Between captures, accelerometer movement re-triggers
 * autofocus, gated by mAutoFocus so one sensor-driven focus runs at a time. onPause releases the
 * camera and drops pending runnables and onResume reopens it. A failed capture releases the camera
 * and reopens it after one second, closing the screen if that fails.
 */
package com.garnenor.scanner.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garnenor.scanner.PaperEdgeDetectionActivity;
import com.garnenor.scanner.application.CustApplication;
import com.garnenor.scanner.constants.Constants;
import com.garnenor.scannerpaid.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;

/**
 * One instance is the click listener, the JPEG picture callback and the accelerometer listener, so
 * all three kinds of event share the fields below.
 */
public class CameraPicActivity extends Activity implements View.OnClickListener ,Camera.PictureCallback,SensorEventListener{
    private Camera mCamera;
    private CameraPreview mPreview;
    private Button mCameraButton;
    private Button mCloseButton;
    private Button mFlashButton;
    private FrameLayout preview;
    /**
     * Id of the camera opened by getCameraInstance, or 0 when no back camera opened;
     * setCameraDisplayOrientation reads it.
     */
    private int mIndex;
    /**
     * Fixed target path built once in onCreate; every capture overwrites it, and onPictureTaken
     * reads it back through ExifInterface.
     */
    private String mImgSourcePath = null;
    /**
     * Copied from the launching intent's "parentfol" extra and passed on unchanged to the
     * edge-detection screen.
     */
    private String mParentFolder=null;
    /**
     * True only after torch mode was applied; the flash button toggles on it, and releaseCamera
     * resets it.
     */
    private boolean mIsFlashOpen=false;
    private RelativeLayout mLayout=null;
    
    /**
     * Static so the static setCameraDisplayOrientation can store it, and therefore shared by every
     * instance; onPictureTaken uses it for non-normal EXIF orientations.
     */
    private static int mRotationDegree;
    /**
     * Gate for sensor-driven focus: it is cleared when such a focus starts and set again by the
     * non-capture branch of the focus callback.
     */
    private boolean mAutoFocus=true;
    private SensorManager mSensorManager;
    private Sensor mAccel;
    /**
     * Previous accelerometer reading; the first event seeds it, so that event's deltas are all
     * zero.
     */
    private boolean mInitialized = false;
    private float mLastX = 0;
    private float mLastY = 0;
    private float mLastZ = 0;

   
   /**
    * Shared by every focus request. With isTakePicture false, it only reopens the sensor gate.
    * With it true, it clears the flag and shoots whatever autoFocusSuccess reports, so a failed
    * focus still captures.
    */
   private Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {

   

    @Override
    public void onAutoFocus(boolean autoFocusSuccess, Camera camera) {
    	if(!isTakePicture){
    		System.out.println("AUTOFOCUS myAutoFocusCallback :: autoFocusSuccess  :: "+autoFocusSuccess);
    		mAutoFocus=true;
    	}else{
    		System.out.println("mCameraButton autoFocus isTakePicture :: "+isTakePicture);
    		isTakePicture=false;
    		mCamera.takePicture(null, null, CameraPicActivity.this);
    	}

    }};
    /**
     * Set by the capture runnable just before its autofocus so the callback knows to shoot;
     * cleared by that callback and by releaseCamera.
     */
    private boolean isTakePicture=false;
    /**
     * True from a shutter press until the capture runnable runs, so onResume can re-post a capture
     * that onPause cancelled.
     */
    private boolean isCapturePending=false;
    /**
     * A no-argument Handler binds to the looper of the thread constructing the activity, so both
     * runnables below run on that thread.
     */
    Handler myHandler=new Handler();
    /**
     * Second half of a shutter press, posted with a 2000 ms delay. Any exception from autoFocus,
     * including a null or released camera, releases the camera and schedules a reopen one second
     * later.
     */
    private Runnable mMyRunnable = new Runnable() {
    	
    	@Override
    	public void run() {
    		
    		isCapturePending=false;
    		try {
    			isTakePicture=true;
    			mCamera.autoFocus(myAutoFocusCallback);
    		} catch (Exception e) {
    			System.out.println("mMyRunnable Exception :: Exception  :: ");
    			e.printStackTrace();
    			releaseCamera();
    			myHandler.postDelayed(mMyCameraRunnable, 1000);
    		}
    	}
    };
    /**
     * Reopens the camera after a failed capture. If that throws, for example because no back
     * camera opens, the screen closes instead of retrying.
     */
    private Runnable mMyCameraRunnable = new Runnable() {
    	
    	@Override
    	public void run() {
    		
    		try {
    			reStartCamera();
    		} catch (Exception e) {
    			System.out.println("mMyCameraRunnable Exception :: Exception  :: ");
    			e.printStackTrace();
    			finish();
    		}
    	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);		
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	setContentView(R.layout.camera_pic_activity);

	// getExtras() must be non-null, so the launching intent has to carry extras or onCreate
	// throws; a missing "parentfol" yields null, which is forwarded as is.
	mParentFolder = getIntent().getExtras().getString("parentfol");
	mImgSourcePath = CustApplication.getOutputMediaFile() + Constants.CAMERA_FILE_ORG_SOURCE + ".jpeg";

	 // The accelerometer is only looked up here; it is registered in onResume and reStartCamera,
	 // once a camera exists.
	 mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
     mAccel = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    

	mCloseButton = (Button) findViewById(R.id.button_close);
	mCameraButton = (Button) findViewById(R.id.button_capture);
	mFlashButton = (Button) findViewById(R.id.button_flash);
	mLayout = (RelativeLayout) findViewById(R.id.button_layout);
	// setAlpha takes 0 to 255, so 40 leaves the button bar's background mostly transparent over
	// the preview.
	mLayout.getBackground().setAlpha(40);

	mCloseButton.setOnClickListener(this);
	mCameraButton.setOnClickListener(this);
	mFlashButton.setOnClickListener(this);


	// The container starts empty; a new CameraPreview is added on each resume and the views are
	// removed on pause.
	preview = (FrameLayout) findViewById(R.id.camera_preview);

    }
    
    /**
     * Any axis moving more than 0.5 since the previous event starts one autofocus, if the gate is
     * open. Example: x going from 0.1 to 0.8 gives deltaX 0.7, so the gate closes and focus
     * starts, and the y and z checks then see mAutoFocus false and do nothing.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (!mInitialized) {
            mLastX = x;
            mLastY = y;
            mLastZ = z;
            mInitialized = true;
        }
        float deltaX = Math.abs(mLastX - x);
        float deltaY = Math.abs(mLastY - y);
        float deltaZ = Math.abs(mLastZ - z);
        // Exceptions from autoFocus are printed and swallowed, so the reading below is still
        // stored.
        try {
            if (mCamera != null && myAutoFocusCallback != null && mPreview!= null) {
                if (deltaX > 0.5 && mAutoFocus) {
                	mAutoFocus = false;
                    mCamera.autoFocus(myAutoFocusCallback);
                }
                if (deltaY > 0.5 && mAutoFocus) {
                	mAutoFocus = false;
                    mCamera.autoFocus(myAutoFocusCallback);
                }
                if (deltaZ > 0.5 && mAutoFocus) {
                	mAutoFocus = false;
                    mCamera.autoFocus(myAutoFocusCallback);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored reading is updated on every event, so deltas compare consecutive samples and
        // drift under 0.5 per sample never triggers focus.
        mLastX = x;
        mLastY = y;
        mLastZ = z;
    }
    
    /**
     * Walks camera ids in order and returns the first back-facing camera that opens; an open
     * failure is printed and the scan moves on. Returns null, leaving mIndex at 0, when none
     * opens.
     */
    @SuppressLint("NewApi")
    public Camera getCameraInstance() {
	Camera c = null;
	mIndex = 0;
	for (int camNo = 0; camNo < Camera.getNumberOfCameras() && c == null; camNo++) {
	    Camera.CameraInfo camInfo = new Camera.CameraInfo();
	    Camera.getCameraInfo(camNo, camInfo);

	    if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
		try {
		    c = Camera.open(camNo);
		    mIndex = camNo;
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	}

	return c;
    }

    @Override
    protected void onResume() {

	// Opened here rather than in onCreate because onPause releases the camera; each resume builds
	// a fresh CameraPreview.
	mCamera = getCameraInstance();
	if (mCamera == null) {
	    // No back camera could be opened: the screen closes, as a failed restart does.
	    finish();
	    super.onResume();
	    return;
	}
	setCameraDisplayOrientation(this, mIndex, mCamera);
	mPreview = new CameraPreview(this, mCamera);
	preview.addView(mPreview);
	if(mPreview != null){
        mPreview.setCamera(mCamera);
       }
	// Registration happens only after a camera exists, and SENSOR_DELAY_GAME is one of the faster
	// standard sampling rates.
	mSensorManager.registerListener(this, mAccel, SensorManager.SENSOR_DELAY_GAME);
	// A shutter press whose delayed capture was cancelled by onPause restarts its full 2000 ms
	// wait here.
	if (isCapturePending) {
	    myHandler.postDelayed(mMyRunnable, 2000);
	}
	super.onResume();
    }

    @Override
    protected void onPause() {

	// Nothing reopens or focuses the camera while the screen is away; onResume opens it again.
	myHandler.removeCallbacks(mMyRunnable);
	myHandler.removeCallbacks(mMyCameraRunnable);
	releaseCamera();
	if(preview != null)
	preview.removeAllViews();
	super.onPause();
    }

    @Override
    public void onClick(View v) {
	if (v == mCloseButton) {
	    finish();
	} else if (v == mCameraButton) {
		// The toast asks the user to hold steady during the 2000 ms wait before focus and capture.
		Toast.makeText(CameraPicActivity.this, "Please hold your device steady for clear image quality.", Toast.LENGTH_LONG).show();
		isCapturePending=true;
		myHandler.postDelayed(mMyRunnable, 2000);
	}else if(v==mFlashButton){
		// Toggles on mIsFlashOpen rather than the camera's mode; when torch is unsupported the
		// flag stays false, so every press tries to turn the light on again.
		if(mIsFlashOpen){
			turnLightOff();
		}else{
			turnLightOn();
		}
	}
    }
    

    /**
     * Combines the sensor mounting angle with the display rotation, stores the result in
     * mRotationDegree and applies it to the preview and JPEG rotation. Example: a back camera at
     * 90 with the display at ROTATION_90 gives (90 - 90 + 360) % 360 = 0. A front camera at 270
     * with the display at 0 gives 270, mirrored to (360 - 270) % 360 = 90. Throws on a null
     * camera.
     */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, android.hardware.Camera camera) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int iDisplayDegrees = 0;
        switch (rotation) {
        case Surface.ROTATION_0:
        	iDisplayDegrees = 0;
            break;
        case Surface.ROTATION_90:
        	iDisplayDegrees = 90;
            break;
        case Surface.ROTATION_180:
        	iDisplayDegrees = 180;
            break;
        case Surface.ROTATION_270:
        	iDisplayDegrees = 270;
            break;
        }

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        	mRotationDegree = (info.orientation + iDisplayDegrees) % 360;
        	mRotationDegree = (360 - mRotationDegree) % 360; // compensate the
								     // mirror
        } else { // back-facing
        	mRotationDegree = (info.orientation - iDisplayDegrees + 360) % 360;
        }
        camera.setDisplayOrientation(mRotationDegree);
        Camera.Parameters iParameters = camera.getParameters();
		// Before GINGERBREAD only the display orientation is set again. From GINGERBREAD on, the
		// rotation goes into the parameters, which the driver applies by rotating the JPEG or by
		// setting its EXIF orientation.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			camera.setDisplayOrientation(mRotationDegree);
		} else {
			/*
			 * Set the picture rotation on the parameters and apply them.
			 */
			iParameters.setRotation(mRotationDegree);
			camera.setParameters(iParameters);

		}
		// These settings go into the same Parameters object and take effect only with the final
		// setParameters call below.
		iParameters.setJpegQuality(100);
		iParameters.setPictureFormat(ImageFormat.JPEG);
		List<String> focusModes = iParameters.getSupportedFocusModes();
		// Continuous-picture focus is preferred and plain auto is the fallback; with neither
		// listed, the driver's current focus mode stays.
		if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			// set the focus mode
			iParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		} else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			// set the focus mode
			iParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}

		List<String> sceneModes = iParameters.getSupportedSceneModes();
		if (sceneModes != null && sceneModes.contains(Camera.Parameters.SCENE_MODE_AUTO)) {
			// set the scene mode
			iParameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
		}
		List<String> whiteBalance = iParameters.getSupportedWhiteBalance();
		if (whiteBalance != null && whiteBalance.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
			// set the white balance
			iParameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
		}

		camera.setParameters(iParameters);
    }
    
    /*
     * Looks up and invokes setRotation on the camera by reflection.
     */
    @SuppressLint("NewApi")
	protected void setDisplayOrientation(Camera camera, int angle) {
        Method setDisplayOrientationMethod;

        try {
            setDisplayOrientationMethod = camera.getClass().getMethod("setRotation",int.class);
            if (setDisplayOrientationMethod != null) {
                setDisplayOrientationMethod.invoke(camera, angle);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }
    /* Flash Functionality Methods*/
    private void turnLightOn() {
    	// Switches to torch mode when the camera lists it and records success in mIsFlashOpen.
    	// When flash modes are listed it then requests a refocus, even if torch was already on or
    	// unsupported; with no flash modes listed nothing happens.
    	if (mCamera != null) {
    		Camera.Parameters parameters = mCamera.getParameters();
    		if (parameters != null) {
    			List<String> flashModes = parameters.getSupportedFlashModes();
    			/**
    			 * Check if flash modes are supported. We have to check which
    			 * flash modes are currently supported for the image capturing
    			 * mode expected (Ex: FLASH_MODE_ON, FLASH_MODE_OFF etc.)
    			 */
    			if (flashModes != null) {
    				String flashMode = parameters.getFlashMode();
    				// Check if the torch is not already on
    				if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
    					// Turn on the flash
    					if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
    						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    						mCamera.setParameters(parameters);
    						mIsFlashOpen= true;
    					} else {
    						System.out.println("FLASH_MODE_TORCH not supported");
    					}
    				}
    				
    				mCamera.autoFocus(myAutoFocusCallback);
    			}
    		}
    	}    
    }
    
    private void turnLightOff() { 
    	// Mirror of turnLightOn: sets FLASH_MODE_OFF when listed and clears mIsFlashOpen, then
    	// requests a refocus whenever flash modes are listed.
    	if (mCamera != null) {
    		Camera.Parameters parameters = mCamera.getParameters();
    		if (parameters != null) {
    			List<String> flashModes = parameters.getSupportedFlashModes();
    			String flashMode = parameters.getFlashMode();

    			if (flashModes != null) {
    				// Check if the flash is not already off
    				if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
    					// Turn off the flash
    					if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
    						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    						mCamera.setParameters(parameters);
    						mIsFlashOpen= false;
    					} else {
    						System.out.println("FLASH_MODE_OFF not supported"); 
    					}
    				}
    				mCamera.autoFocus(myAutoFocusCallback);
    			} 
    		}
    	}
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
	int iRotationDegree = mRotationDegree;
	File pictureFile = new File(mImgSourcePath);
	try {
	    // The stream is closed in finally even when the write fails, and that failure still
	    // reaches the outer catch.
	    FileOutputStream fos = new FileOutputStream(pictureFile);
	    try {
		fos.write(data);
	    } finally {
		fos.close();
	    }

	    // The orientation is read back from the written file; a missing tag counts as
	    // ORIENTATION_NORMAL.
	    ExifInterface exif = new ExifInterface(mImgSourcePath);
	    int eOrient = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
		    ExifInterface.ORIENTATION_NORMAL);

	    // Undefined or normal EXIF orientation means no rotation; otherwise use the display rotation
	    final int degree;
	    if (eOrient == ExifInterface.ORIENTATION_UNDEFINED) {
		degree = eOrient;
	    } else if (eOrient == ExifInterface.ORIENTATION_NORMAL) {
		degree = 0;
	    } else {
		degree = iRotationDegree;
	    }
	    // This screen finishes right after the start, so backing out of edge detection does not
	    // return to the camera.
	    Intent iEdgeDetec = new Intent(this,PaperEdgeDetectionActivity.class).putExtra("degree", degree).putExtra("parentfol", mParentFolder);
	    startActivity(iEdgeDetec);
	    finish();

	} catch (Exception e) {
		// Any failure writing or reading the file releases the camera and schedules a reopen after
		// 1000 ms, leaving the user here to shoot again.
		System.out.println("onPictureTaken Exception :: Exception  :: ");
		releaseCamera();
    	myHandler.postDelayed(mMyCameraRunnable, 1000);
	}
    }
    /**
     * Same steps as onResume, except old preview views are removed first because no pause cleared
     * them. If no back camera opens, setCameraDisplayOrientation throws on the null camera and
     * mMyCameraRunnable closes the screen.
     */
    private void reStartCamera() {
    	mCamera = getCameraInstance();
    	setCameraDisplayOrientation(this, mIndex, mCamera);
    	mPreview = new CameraPreview(this, mCamera);
    	preview.removeAllViews();
    	preview.addView(mPreview);
    	if(mPreview != null){
    		mPreview.setCamera(mCamera);
    	}
    	mSensorManager.registerListener(this, mAccel, SensorManager.SENSOR_DELAY_GAME);
    }

    private void releaseCamera() {
	// Called from onPause and after capture failures; with no camera held it does nothing, so a
	// second call has no effect.
	if (mCamera != null) {
	    // The flash is turned off while the camera is still valid; its refocus is refused once a
	    // picture has stopped the preview, and is cancelled below otherwise. Focus is cancelled and
	    // the sensor unregistered before release, so no callback reaches a released camera.
	    // Nulling mCamera makes later flash and sensor calls no-ops.
	    try {
		turnLightOff();
	    } catch (RuntimeException e) {
		e.printStackTrace();
	    }
	    mCamera.cancelAutoFocus();
	    mSensorManager.unregisterListener(this);
	    mIsFlashOpen= false;
	    isTakePicture=false;
	    mCamera.release();
	    mCamera = null;
	}
    }
    @Override
	public void onBackPressed() {
	    finish();
		super.onBackPressed();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
}
