/*
 * Keeps a legacy android.hardware.Camera preview running while the activity is resumed: it opens
 * the camera facing mCameraFacing in onResume and releases it in onPause or when the facing is
 * switched. A horn list writes the chosen drawable into the static SELECTED_HORN and raises
 * CHANGE_HORN. The next preview frame clears the flag and loads that drawable into the overlay
 * ImageView, so overlay updates depend on the camera's frame callbacks. The shutter hands the JPEG
 * bytes and the current facing to DrawHornAsyncTask, which reports back through
 * onDrawHornCompleted.
 */
package com.telrorio.cornogo.activities;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telrorio.cornogo.R;
import com.telrorio.cornogo.adapters.HornImagesAdapter;
import com.telrorio.cornogo.asynctasks.DrawHornAsyncTask;
import com.telrorio.cornogo.interfaces.DrawHornState;
import com.telrorio.cornogo.misc.Utils;

import java.io.IOException;

/**
 * Camera preview with the chosen horn over it. The taken picture gets a horn on every face; on
 * success the result is RESULT_OK.
 */
public class FaceTrackerActivity extends AppCompatActivity implements DrawHornState, SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * The horn chosen in a horn list, read by DrawHornAsyncTask.
     */
    public static int SELECTED_HORN = R.drawable.horn_0;
    /**
     * Set when a new horn was chosen, so the next preview frame reloads the overlay.
     */
    public static boolean CHANGE_HORN;

    private Camera mCamera;

    /**
     * Starts on the back camera; the switch button flips it between back and front.
     */
    private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * Kept so the preview can be attached to the same surface again after the camera is reopened.
     */
    private SurfaceHolder mSurfaceHolder;

    private ImageView mIvHornOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_tracker);

        // The list opens with the first horn selected, so the choice starts there too.
        SELECTED_HORN = R.drawable.horn_0;
        // Raised so the first preview frame loads horn_0 into the overlay, even before any horn is
        // tapped.
        CHANGE_HORN = true;

        mSurfaceHolder = ((SurfaceView) findViewById(R.id.sv_camera_preview)).getHolder();
        mSurfaceHolder.addCallback(this);
        mIvHornOverlay = findViewById(R.id.iv_horn_overlay);

        RecyclerView rvHorns = findViewById(R.id.rv_horns);
        rvHorns.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvHorns.setAdapter(new HornImagesAdapter(this, Utils.getHorns()));

        findViewById(R.id.bt_take_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the JPEG callback is given, with no shutter or raw callback. Taking a
                // picture stops the preview, so a failed draw has to restart it.
                mCamera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        // mCameraFacing is read at capture time, so the task processes the picture
                        // with the facing of the camera that took it.
                        new DrawHornAsyncTask(FaceTrackerActivity.this, mCameraFacing, data).execute();
                    }
                });
            }
        });

        View btSwitchCamera = findViewById(R.id.bt_switch_camera);
        // The switch is only offered when Utils.hasFrontCamera reports a front camera.
        btSwitchCamera.setVisibility(Utils.hasFrontCamera() ? View.VISIBLE : View.GONE);
        btSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraFacing = mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                        ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                // Release has to come first, because openCamera only searches while mCamera is
                // null and a camera that is still held can't be opened again.
                releaseCamera();
                openCamera();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opened here and released in onPause, so the camera is held only while the activity is in
        // the foreground.
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void openCamera() {
        // Stays null unless a camera with the wanted facing is found; the early return below
        // covers that case.
        int[] previewSize = null;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Stops at the first camera whose facing matches. For example, with camera 0 facing back,
        // camera 1 facing front and mCameraFacing set to front, info is read for 0 and then camera
        // 1 is opened.
        for (int i = 0; i < Camera.getNumberOfCameras() && mCamera == null; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mCameraFacing) {
                // Below API 21 this opens and releases the default camera, so it runs before ours
                // opens.
                previewSize = Utils.getCameraMaxWidePreviewSize(this);
                mCamera = Camera.open(i);
            }
        }
        // No camera has that facing, so nothing is opened and the preview stays off.
        if (mCamera == null) return;

        Camera.Parameters parameters = mCamera.getParameters();
        // The two entries are passed as width and height, in the order
        // Camera.Parameters.setPreviewSize takes them.
        parameters.setPreviewSize(previewSize[0], previewSize[1]);
        mCamera.setParameters(parameters);
        startPreview();
    }

    private void startPreview() {
        try {
            // The holder may not have a surface yet; surfaceCreated starts the preview again once
            // it does.
            mCamera.setPreviewDisplay(mSurfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The frame callback only drives the CHANGE_HORN check in onPreviewFrame; the frame bytes
        // are never read.
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is cleared before release, so no frame is delivered for a released
            // camera.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            // Set to null so openCamera's search loop runs again and a second release is skipped.
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Checked on every frame; clearing the flag makes the Glide load happen once per
        // selection.
        if (CHANGE_HORN) {
            CHANGE_HORN = false;
            Glide.with(this).load(SELECTED_HORN).into(mIvHornOverlay);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Covers a surface that arrives after openCamera, when the earlier preview had no surface
        // to draw on.
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onDrawHornCompleted(boolean hasHorn) {
        if (hasHorn) {
            // MainActivity receives RESULT_OK and opens the list with NEW_ITEM, as the camera test
            // shows.
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, R.string.no_horn_found, Toast.LENGTH_SHORT).show();
            // Taking the picture stopped the preview; restarting it lets the user take another
            // shot.
            mCamera.startPreview();
        }
    }
}
