/*
 * Shared test helpers. jpeg builds a synthetic 640x480 photo, store writes a CollectedImage into
 * the default Realm, idleUntilDone pumps the main looper until an asynchronous flow shows a
 * visible outcome, and storedWithHornOnEveryFace samples the stored picture at FACES. FACES ties
 * jpeg(true) to the pixel check, so moving a face in one means moving it in the other.
 */
package com.telrorio.cornogo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.telrorio.cornogo.models.CollectedImage;

import io.realm.Realm;
import io.realm.RealmResults;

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
        // A uniform background that isn't skin-coloured, so only the ovals can be taken for faces.
        canvas.drawColor(Color.rgb(150, 190, 230));
        Paint skin = new Paint();
        skin.setColor(Color.rgb(224, 172, 140));
        // With withFaces false the loop never runs and the photo is background only, which is what
        // the no-face cases use.
        for (int i = 0; withFaces && i < FACES.length; i++) {
            // Each oval is 100 wide and 140 tall around its centre; for example, the first spans x
            // 110 to 210 and y 170 to 310.
            canvas.drawOval(FACES[i][0] - 50, FACES[i][1] - 70, FACES[i][0] + 50, FACES[i][1] + 70, skin);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Lossy encoding at quality 90; the later colour check allows for this with a per-channel
        // tolerance.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public static CollectedImage store(String creationDate) {
        final CollectedImage collectedImage = new CollectedImage(jpeg(false), creationDate);
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The copy goes into Realm; the method returns the unmanaged object passed in,
                // whose id and bytes the tests compare against.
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
        // At most 1000 rounds of about 10 ms, roughly 10 seconds, and it then returns without
        // failing; the caller's asserts report whatever is missing.
        for (int i = 0; i < 1000 && shadowOf(activity).peekNextStartedActivity() == null
                && !activity.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep lets background task threads make progress between looper drains.
            Thread.sleep(10);
        }
    }

    /**
     * true when one image is stored and, within a JPEG's error, it shows the horn's colour at the
     * centre of each face.
     */
    public static boolean storedWithHornOnEveryFace(Resources resources, int horn) {
        RealmResults<CollectedImage> stored = Realm.getDefaultInstance().where(CollectedImage.class).findAll();
        // Exactly one stored image is required, so a duplicate save also fails the check.
        if (stored.size() != 1) return false;
        byte[] jpeg = stored.get(0).getImage();
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The reference colour is the horn drawable's pixel at (50, 50).
        int color = BitmapFactory.decodeResource(resources, horn).getPixel(50, 50);
        for (int[] face : FACES) {
            int pixel = image.getPixel(face[0], face[1]);
            // Each channel may differ by up to 30; for example, a reference red of 200 accepts 170
            // to 230.
            if (Math.abs(Color.red(pixel) - Color.red(color)) > 30
                    || Math.abs(Color.green(pixel) - Color.green(color)) > 30
                    || Math.abs(Color.blue(pixel) - Color.blue(color)) > 30) return false;
        }
        return true;
    }
}
