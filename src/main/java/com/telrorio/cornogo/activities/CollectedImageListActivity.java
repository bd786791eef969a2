/*
 * Binds every stored CollectedImage, as a live RealmResults query, to a vertical RecyclerView
 * through CollectedImagesAdapter with undo turned on. An ItemTouchHelper turns left or right
 * swipes into a pending removal when undo is on, or an immediate remove when it is off, and the
 * adapter also receives the same helper. When the activity is started with MainActivity.NEW_ITEM,
 * the list scrolls to its last row.
 */
package com.telrorio.cornogo.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.telrorio.cornogo.R;
import com.telrorio.cornogo.adapters.CollectedImagesAdapter;
import com.telrorio.cornogo.models.CollectedImage;

import io.realm.Realm;

/**
 * Lists the stored images. A swipe or the delete button puts a row in undo state; leaving the
 * screen undoes every pending removal.
 */
public class CollectedImageListActivity extends AppCompatActivity {

    private CollectedImagesAdapter mCollectedImagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collected_image_list);

        RecyclerView rvCollectedImages = findViewById(R.id.rv_collected_images);
        // findAll has no sort; the list test expects the rows in the order the images were stored.
        mCollectedImagesAdapter = new CollectedImagesAdapter(this, Realm.getDefaultInstance().where(CollectedImage.class).findAll());
        mCollectedImagesAdapter.setUndoOn(true);
        rvCollectedImages.setLayoutManager(new LinearLayoutManager(this));
        rvCollectedImages.setAdapter(mCollectedImagesAdapter);

        // Drag flags 0 turn off reordering; the swipe flags allow both horizontal directions.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // A row already in undo state can't be swiped again.
                if (mCollectedImagesAdapter.isPendingRemoval(viewHolder.getAdapterPosition())) {
                    return 0;
                }
                // Otherwise falls back to the LEFT | RIGHT flags given to the constructor.
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (mCollectedImagesAdapter.isUndoOn()) {
                    // Uses the holder's current adapter position; the adapter then decides how the
                    // row looks and when the item is really deleted.
                    mCollectedImagesAdapter.pendingRemoval(viewHolder.getAdapterPosition());
                } else {
                    mCollectedImagesAdapter.remove(viewHolder.getAdapterPosition());
                }
            }
        });
        itemTouchHelper.attachToRecyclerView(rvCollectedImages);
        mCollectedImagesAdapter.setItemTouchHelper(itemTouchHelper);

        if (getIntent().getBooleanExtra(MainActivity.NEW_ITEM, false)) {
            // With 3 rows this scrolls to position 2; on an empty list the value would be -1.
            rvCollectedImages.scrollToPosition(mCollectedImagesAdapter.getItemCount() - 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, not only on finish, so a row still waiting for its undo time keeps
        // its stored image when the user leaves first.
        mCollectedImagesAdapter.cancelAllPendingRemoval();
    }
}
