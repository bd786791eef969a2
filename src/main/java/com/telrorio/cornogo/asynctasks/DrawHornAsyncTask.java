/*
 * Draws the selected horn image over each face found in a photo and stores the result in Realm.
 * Either constructor takes the photo, as bytes or as a Uri. It then builds a fast face detector
 * and shows a non-cancelable progress dialog straight away, so the task must be created on the UI
 * thread. doInBackground blocks on Glide to load the horn at its original size and the photo into
 * a 640 by 480 target, runs detection, paints one horn per face and compresses the result to JPEG.
 * onPostExecute releases the detector, saves the JPEG as a CollectedImage when a face was found,
 * and reports the outcome through the DrawHornState callback.
 */
package com.telrorio.cornogo.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.telrorio.cornogo.R;
import com.telrorio.cornogo.activities.FaceTrackerActivity;
import com.telrorio.cornogo.interfaces.DrawHornState;
import com.telrorio.cornogo.misc.Config;
import com.telrorio.cornogo.misc.Utils;
import com.telrorio.cornogo.models.CollectedImage;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutionException;

public class DrawHornAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Multiplier applied on top of the face-to-horn width ratio, so a horn is drawn 2.5 times as
     * wide as the face it sits on.
     */
    private static final float HORN_SCALE = 2.5f;

    /**
     * Static and set by each constructor; doInBackground reads it to choose between mImageBytes
     * and mImageUri as the photo source.
     */
    private static boolean LOAD_IMAGE_WITH_BYTES;

    private FaceDetector mFaceDetector;

    private DrawHornState mCallback;

    private ProgressDialog mProgressDialog;

    private byte[] mImageBytes;

    private Uri mImageUri;

    /**
     * JPEG bytes of the photo with horns drawn; set only when a face was found, and read later by
     * the Realm transaction.
     */
    private byte[] mImageToSave;

    private Activity mActivity;

    /**
     * True only when detection found at least one face and the JPEG was built; stays false after a
     * load failure.
     */
    private boolean hasHorn;

    /**
     * The callback must also be an Activity, because it is cast for the Glide context and the
     * dialog; the bytes are decoded later by Glide in doInBackground.
     */
    public DrawHornAsyncTask(DrawHornState callback, int camerafacing, byte[] bytes){
        LOAD_IMAGE_WITH_BYTES = true;
        mImageBytes = bytes;
        mCallback = callback;
        setup (((Activity) callback));
    }

    /**
     * Same as the byte constructor, but the photo is loaded from the given Uri.
     */
    public DrawHornAsyncTask(DrawHornState callback, Uri resource){
        LOAD_IMAGE_WITH_BYTES = false;
        mImageUri = resource;
        mCallback = callback;
        setup(((Activity) callback));
    }

    private void setup(Activity activity) {
        mActivity = activity;

        // Classification and landmarks are turned off, since only the face bounds and the in-plane
        // angle are used below.
        mFaceDetector = new FaceDetector.Builder(activity)
                .setClassificationType(FaceDetector.NO_CLASSIFICATIONS)
                .setLandmarkType(FaceDetector.NO_LANDMARKS)
                .setMode(FaceDetector.FAST_MODE)
                .build();

        mProgressDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setTitle(activity.getString(R.string.looking_horn));
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        // The dialog is dismissed in one of two places: in doInBackground when no face is found or
        // loading fails, or after the Realm save succeeds.
        mProgressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {
            // get() blocks this worker thread until Glide has decoded the bitmap, and throws the
            // exceptions caught below on failure.
            Bitmap hornBitmap = Glide.with(mActivity)
                    .load(FaceTrackerActivity.SELECTED_HORN)
                    .asBitmap()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) // Set the target width and height
                    .get();

            Bitmap photoBitmap;

            if (LOAD_IMAGE_WITH_BYTES) {
                photoBitmap = Glide.with(mActivity)
                        .load(mImageBytes)
                        .asBitmap()
                        .into(Config.DEFAULT_WIDTH, Config.DEFAULT_HEIGHT)
                        .get();
            } else {
                photoBitmap = Glide.with(mActivity)
                        .load(mImageUri)
                        .asBitmap()
                        .into(Config.DEFAULT_WIDTH, Config.DEFAULT_HEIGHT)
                        .get();
            }

            // The horns are painted straight into the photo bitmap, so this same bitmap is
            // compressed afterwards.
            Canvas canvas = new Canvas(photoBitmap);

            Frame frame = new Frame.Builder().setBitmap(photoBitmap).build();

            SparseArray<Face> faces = mFaceDetector.detect(frame);
            // With no faces the photo is not saved, and hasHorn is set false below.
            if (faces.size() > 0){

                // One matrix is reused for all faces and reset before each one.
                Matrix hornImageMatrix = new Matrix();

                for (int i = 0; i < faces.size(); ++i) {

                    Face face = faces.valueAt(i);
                    if (face != null) {

                        // The position is the top-left corner of the face box, so adding half the
                        // size gives its center.
                        float centerFaceX = face.getPosition().x + (face.getWidth() / (float) 2);
                        float centerFaceY = face.getPosition().y + (face.getHeight() / (float) 2);

                        // Example: a 200 px wide face and a 400 px wide horn give 0.5, times 2.5
                        // is 1.25, so the horn is drawn 500 px wide.
                        float hornScaleWidth = (face.getWidth() / (float) hornBitmap.getWidth());
                        hornScaleWidth = (hornScaleWidth * HORN_SCALE);

                        // These are integer halves of the horn size; translating by them puts the
                        // horn's center on the face center before scaling.
                        float hornPositionX = centerFaceX - (hornBitmap.getWidth() / 2);
                        float hornPositionY = centerFaceY - (hornBitmap.getHeight() / 2);

                        hornImageMatrix.reset();
                        hornImageMatrix.postTranslate(hornPositionX, hornPositionY);
                        // Scaling and then rotating about the face center keeps the horn centered
                        // on the face, whatever the factor or angle.
                        hornImageMatrix.postScale(hornScaleWidth, hornScaleWidth, centerFaceX, centerFaceY);

                        // Euler Z is the face's tilt in the image plane; it is negated before the
                        // rotation is applied.
                        hornImageMatrix.postRotate(-1 * face.getEulerZ(), centerFaceX, centerFaceY);

                        canvas.drawBitmap(hornBitmap, hornImageMatrix, null);
                    }
                }

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 is the highest JPEG quality setting.
                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                mImageToSave = stream.toByteArray();
                hasHorn = true;
                // Returns before the dismiss below, so the dialog stays up until the Realm save
                // finishes.
                return null;
            }

            mProgressDialog.dismiss();
            hasHorn = false;

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            mProgressDialog.dismiss();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The detector is released on every path, before the result is handled.
        mFaceDetector.release();

        if (hasHorn) {
            final Realm realm = Realm.getDefaultInstance();
            // The transaction body runs on a Realm background thread; onSuccess comes back on this
            // thread, where the instance opened above is closed and the dialog dismissed.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The creation date follows the yyyy-MM-dd_HH-mm-ss pattern from Utils.
                    CollectedImage collectedImage = new CollectedImage(mImageToSave, Utils.getCurrentFullDate());
                    realm.copyToRealmOrUpdate(collectedImage);
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    realm.close();
                    mProgressDialog.dismiss();
                    mCallback.onDrawHornCompleted(true);
                }
            });
        } else {
            // On this path the dialog was already dismissed in doInBackground.
            mCallback.onDrawHornCompleted(false);
        }
    }
}
