/*
 * Runs the camera screen the way MainActivity starts it, with a Camera shadow that returns a
 * prepared JPEG and refuses a second open until release. setUp registers one back camera and the
 * sound's media info, clicks the add-photo button to capture the real intent, and builds the
 * activity from that intent so its result can be fed back to MainActivity. The tests cover a
 * successful draw with a chosen horn and the list it leads to, reopening the camera under an older
 * SDK, and a picture with no face.
 */
package com.telrorio.cornogo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.telrorio.cornogo.Photos;
import com.telrorio.cornogo.R;
import com.telrorio.cornogo.models.CollectedImage;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceTrackerActivityTest.JpegCamera.class)
public class FaceTrackerActivityTest {

    /**
     * The device's camera: its picture is the JPEG that the test gives, and, as on a device, it
     * can't be opened again until it is released.
     */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {

        /**
         * Static so a test can set it before pressing the shutter, without reaching the shadow
         * instance.
         */
        static byte[] sJpeg;

        /**
         * Shared by every Camera instance, like a single hardware camera; setUp resets it because
         * statics outlive a test.
         */
        static boolean sInUse;

        @Implementation
        protected static Camera open() {
            // The no-argument open goes through the same busy check, as camera 0.
            return open(0);
        }

        @Implementation
        protected static Camera open(int cameraId) {
            // Throws, as a device does, when the camera is already held, so any path that opens
            // without releasing fails here.
            if (sInUse) throw new RuntimeException("Fail to connect to camera service");
            sInUse = true;
            return ShadowCamera.open(cameraId);
        }

        @Implementation
        protected void release() {
            sInUse = false;
            super.release();
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Calls the JPEG callback synchronously with the prepared bytes; the shutter and raw
            // callbacks are ignored and the camera argument is null.
            jpeg.onPictureTaken(sJpeg, null);
        }
    }

    private MainActivity mMainActivity;

    private Intent mCameraIntent;

    private ActivityController<FaceTrackerActivity> mController;

    private FaceTrackerActivity mActivity;

    @Before
    public void setUp() {
        // Cleared first, since an earlier test may have left the camera marked as open.
        JpegCamera.sInUse = false;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Only a back camera is registered, so the activity opens camera 0.
        ShadowCamera.addCameraInfo(0, back);
        // Gives the sound resource a 300 ms duration and no preparation delay, so a player can be
        // created and started for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.telrorio.cornogo/" + R.raw.ox),
                new ShadowMediaPlayer.MediaInfo(300, 0));

        mMainActivity = Robolectric.setupActivity(MainActivity.class);
        mMainActivity.findViewById(R.id.bt_add_a_photo).performClick();
        // The intent MainActivity actually sent, reused so that receiveResult below matches its
        // request.
        mCameraIntent = shadowOf(mMainActivity).getNextStartedActivity();
        mController = Robolectric.buildActivity(FaceTrackerActivity.class, mCameraIntent).setup();
        mActivity = mController.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void takesAPictureAndDrawsTheChosenHornOnEveryFace() throws Exception {
        RecyclerView rvHorns = (RecyclerView) mActivity.findViewById(R.id.rv_horns);
        // Child 1 is expected to be horn_1, which the stored image is checked against below.
        rvHorns.getChildAt(1).performClick();
        JpegCamera.sJpeg = Photos.jpeg(true);
        mActivity.findViewById(R.id.bt_take_picture).performClick();
        Photos.idleUntilDone(mActivity);

        assertTrue(mActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        assertTrue(Photos.storedWithHornOnEveryFace(mActivity.getResources(), R.drawable.horn_1));

        // Feeds the camera screen's result back to MainActivity, which should then open the list
        // with NEW_ITEM.
        shadowOf(mMainActivity).receiveResult(mCameraIntent, Activity.RESULT_OK, null);
        Intent list = shadowOf(mMainActivity).getNextStartedActivity();
        assertEquals(CollectedImageListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra(MainActivity.NEW_ITEM, false));
    }

    @Test
    public void reopensTheCameraBelowApi21() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // KITKAT sends the preview size lookup down its pre-21 path, which opens and releases the
        // default camera; with the shadow's busy check, this passes only if the lookup runs before
        // the activity's camera is open.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        try {
            // Pause and then resume releases the camera and reopens it under the lowered SDK.
            mController.pause().resume();
            JpegCamera.sJpeg = Photos.jpeg(true);
            mActivity.findViewById(R.id.bt_take_picture).performClick();
            Photos.idleUntilDone(mActivity);
        } finally {
            // Restored in finally because SDK_INT is a static that later tests also read.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
    }

    @Test
    public void staysOpenWhenThePictureHasNoFace() throws Exception {
        JpegCamera.sJpeg = Photos.jpeg(false);
        mActivity.findViewById(R.id.bt_take_picture).performClick();
        Photos.idleUntilDone(mActivity);

        assertEquals(mActivity.getString(R.string.no_horn_found), ShadowToast.getTextOfLatestToast());
        // Nothing is stored when no face is found.
        assertEquals(0, Realm.getDefaultInstance().where(CollectedImage.class).findAll().size());
        assertFalse(mActivity.isFinishing());
    }
}
