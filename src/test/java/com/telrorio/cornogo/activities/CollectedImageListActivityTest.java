/*
 * Drives the stored-images list through its real adapter and Realm data. One test opens a row; the
 * other walks the delete, undo and pause paths. idleFor advances the main looper's clock, so the
 * adapter's delayed deletion runs without real waiting.
 */
package com.telrorio.cornogo.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telrorio.cornogo.Photos;
import com.telrorio.cornogo.R;
import com.telrorio.cornogo.models.CollectedImage;

import io.realm.Realm;
import io.realm.RealmResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CollectedImageListActivityTest {

    private ActivityController<CollectedImageListActivity> mController;

    private RecyclerView mRvCollectedImages;

    private void start() {
        mController = Robolectric.buildActivity(CollectedImageListActivity.class).setup();
        mRvCollectedImages = (RecyclerView) mController.get().findViewById(R.id.rv_collected_images);
        idleFor(0);
    }

    private void idleFor(long millis) {
        // Adds 100 ms to every wait, so idleFor(0) still runs tasks that are due now, and
        // idleFor(3000) becomes 3100, which the test expects to be past the undo time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis + 100));
    }

    private void click(int position, int id) {
        // Works only for rows that are laid out, since findViewHolderForAdapterPosition gives null
        // for rows that aren't.
        mRvCollectedImages.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        idleFor(0);
    }

    @Test
    public void listsTheStoredImagesAndOpensOne() {
        Photos.store("2026-12-01_10-00-00");
        CollectedImage second = Photos.store("2026-12-01_10-00-01");
        start();

        // The child count equals the row count here because both rows fit on screen.
        assertEquals(2, mRvCollectedImages.getChildCount());
        click(1, R.id.v_collected_image_row_container);
        Intent detail = shadowOf(mController.get()).getNextStartedActivity();
        assertEquals(CollectedImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(second.getId(), detail.getStringExtra("id"));
    }

    @Test
    public void deletesAfterTheUndoTimeUnlessUndoneOrLeft() {
        Photos.store("2026-12-01_10-00-00");
        CollectedImage second = Photos.store("2026-12-01_10-00-01");
        CollectedImage third = Photos.store("2026-12-01_10-00-02");
        start();
        RealmResults<CollectedImage> stored = Realm.getDefaultInstance().where(CollectedImage.class).findAll();

        // Row 0 goes into pending removal and shows its undo button.
        click(0, R.id.bt_delete);
        View undo = mRvCollectedImages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_undo);
        assertEquals(View.VISIBLE, undo.getVisibility());
        // Row 1 is put into pending removal and then undone, so only row 0 should be deleted when
        // the time passes.
        click(1, R.id.bt_delete);
        click(1, R.id.bt_undo);
        idleFor(3000);
        assertEquals(2, mRvCollectedImages.getAdapter().getItemCount());
        // The live results now begin with the second image, which shows the first was the one
        // removed.
        assertEquals(second, stored.get(0));
        assertEquals(third, stored.get(1));

        click(0, R.id.bt_delete);
        // Pausing cancels the pending removal of the row now at position 0, so nothing more is
        // deleted after the wait.
        mController.pause();
        idleFor(3000);
        assertEquals(2, stored.size());
    }
}
