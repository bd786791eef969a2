package com.telrorio.cornogo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.telrorio.cornogo.models.CollectedImage;

import io.realm.Realm;

import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/**
 * Test photos, the app's store and the wait for its background work.
 */
public final class Photos {

    /**
     * Centres of the two skin-coloured ovals that jpeg(true) draws on a 640x480 photo.
     */
    public static final int[][] FACES = {{160, 240}, {480, 240}};

    public static byte[] jpeg(boolean withFaces) {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(150, 190, 230));
        Paint skin = new Paint();
        skin.setColor(Color.rgb(224, 172, 140));
        for (int i = 0; withFaces && i < FACES.length; i++) {
            canvas.drawOval(FACES[i][0] - 50, FACES[i][1] - 70, FACES[i][0] + 50, FACES[i][1] + 70, skin);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public static CollectedImage store(String creationDate) {
        final CollectedImage collectedImage = new CollectedImage(jpeg(false), creationDate);
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(collectedImage);
            }
        });
        return collectedImage;
    }

    /**
     * Runs the main looper, where Glide and the tasks deliver, until the activity starts another,
     * finishes or shows a toast.
     */
    public static void idleUntilDone(Activity activity) throws InterruptedException {
        for (int i = 0; i < 1000 && shadowOf(activity).peekNextStartedActivity() == null
                && !activity.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * true when the pixel is within a JPEG's error of the colour.
     */
    public static boolean near(int pixel, int color) {
        return Math.abs(Color.red(pixel) - Color.red(color)) < 30
                && Math.abs(Color.green(pixel) - Color.green(color)) < 30
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 30;
    }
}
