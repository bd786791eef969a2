/*
 * Covers MainActivity's buttons and its gallery-pick flow, where a picked file passes through the
 * horn dialog, the drawing task, the stored Realm row, the sound and the list start. The create
 * listener captures the shadow of the last MediaPlayer created, so a test can tell which sound
 * started, or that no player was made at all.
 */
package com.telrorio.cornogo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.telrorio.cornogo.Photos;
import com.telrorio.cornogo.R;
import com.telrorio.cornogo.models.CollectedImage;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity mActivity;

    private ShadowMediaPlayer mPlayer;

    @Before
    public void setUp() {
        // Registered before the activity exists so that any player it creates is caught; mPlayer
        // stays null when none is created.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                mPlayer = shadow;
            }
        });
        // Registers a 300 ms duration and no preparation delay for the sound's resource URI.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.telrorio.cornogo/" + R.raw.ox),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        mActivity = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void showsItsButtonsAndOpensTheSavedList() {
        for (int id : new int[]{R.id.bt_add_a_photo, R.id.bt_add_a_image, R.id.bt_show_gallery}) {
            // Only checks that each button has some label, not what the label says.
            assertFalse(((Button) mActivity.findViewById(id)).getText().toString().isEmpty());
        }
        // The ad view is only checked for presence.
        assertNotNull(mActivity.findViewById(R.id.adView));

        mActivity.findViewById(R.id.bt_show_gallery).performClick();
        Intent list = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(CollectedImageListActivity.class.getName(), list.getComponent().getClassName());
    }

    /**
     * Picks a photo with the given bytes and presses OK in the horn dialog after a tap on the given horn's row.
     */
    private void pickAndDraw(String name, byte[] jpeg, int hornRow) throws Exception {
        mActivity.findViewById(R.id.bt_add_a_image).performClick();
        Intent pick = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The picked photo is a real file in the cache directory, so the activity reads it through
        // a file URI.
        File photo = new File(mActivity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg);
        }
        // Returns the pick result as a gallery would, with the file URI as its data, and this
        // opens the horn dialog.
        shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Drains the looper so the dialog's horn list lays out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rvHorns = (RecyclerView) dialog.findViewById(R.id.rv_horns);
        assertEquals(8, rvHorns.getAdapter().getItemCount());
        // The first row starts selected and must lose the selection when another row is tapped.
        assertTrue(rvHorns.getChildAt(0).isSelected());
        rvHorns.getChildAt(hornRow).performClick();
        // For example, hornRow 2 leaves row 0 unselected, while hornRow 0 keeps it selected.
        assertEquals(hornRow == 0, rvHorns.getChildAt(0).isSelected());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Photos.idleUntilDone(mActivity);
    }

    @Test
    public void drawsTheChosenHornOnEveryFaceAndStoresThePhoto() throws Exception {
        // Row 2 is expected to draw horn_2.
        pickAndDraw("faces.jpg", Photos.jpeg(true), 2);

        assertTrue(Photos.storedWithHornOnEveryFace(mActivity.getResources(), R.drawable.horn_2));
        // The sound must be the ox resource, and it must have been started.
        assertEquals(R.raw.ox, mPlayer.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, mPlayer.getState());
        Intent list = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(CollectedImageListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra(MainActivity.NEW_ITEM, false));
    }

    @Test
    public void storesNothingWhenThePhotoHasNoFace() throws Exception {
        pickAndDraw("no_face.jpg", Photos.jpeg(false), 0);

        assertEquals(mActivity.getString(R.string.no_horn_found), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Realm.getDefaultInstance().where(CollectedImage.class).findAll().size());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        // No player was ever created, so no sound played.
        assertNull(mPlayer);
    }

    @Test
    public void closesTheProgressWhenThePhotoCantBeRead() throws Exception {
        // Three bytes that are not a valid image; the flow must still close its progress dialog.
        pickAndDraw("unreadable.jpg", new byte[]{1, 2, 3}, 0);

        // The latest dialog is expected to be the progress dialog shown while drawing, and it must
        // be closed even when the draw fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, Realm.getDefaultInstance().where(CollectedImage.class).findAll().size());
    }
}
