/*
 * Tests the detail screen's save flow from start to finish. A stored image is opened by id, the
 * save action is clicked, and the test waits for the asynchronous save. It then checks the written
 * bytes, a single MediaStore insert, the confirmation toast, the gallery view intent, and that the
 * action's title changed once the menu was rebuilt.
 */
package com.telrorio.cornogo.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.telrorio.cornogo.Photos;
import com.telrorio.cornogo.R;
import com.telrorio.cornogo.misc.Config;
import com.telrorio.cornogo.models.CollectedImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CollectedImageDetailActivityTest {

    @Test
    public void savesTheImageToTheAlbum() throws Exception {
        // The creation date string becomes the file name checked below.
        CollectedImage collectedImage = Photos.store("2026-12-01_10-00-00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectedImageDetailActivity.class)
                .putExtra("id", collectedImage.getId());
        CollectedImageDetailActivity activity = Robolectric.buildActivity(CollectedImageDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The cast works because the item is shown as a text action in the toolbar, not in the
        // overflow menu.
        TextView saveAction = (TextView) activity.findViewById(R.id.action_save);
        assertEquals(activity.getString(R.string.save_image), saveAction.getText().toString());

        saveAction.performClick();
        // The wait stops at the first of the toast or the viewer start; both are asserted
        // afterwards.
        Photos.idleUntilDone(activity);

        File saved = new File(Config.PUBLIC_IMAGE_DIR, "2026-12-01_10-00-00.jpg");
        // The bytes must be written exactly as stored, not re-encoded.
        assertArrayEquals(collectedImage.getImage(), Files.readAllBytes(saved.toPath()));
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Chifrada registrada"));
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, viewer.getData());
        // A second drain lets the menu rebuild, so the view holds the new title.
        shadowOf(Looper.getMainLooper()).idle();
        saveAction = (TextView) activity.findViewById(R.id.action_save);
        assertEquals(activity.getString(R.string.image_saved), saveAction.getText().toString());
    }
}
