/*
 * Adapter for a live Realm result set of collected images that supports undoable deletion. The
 * delete button calls pendingRemoval, which redraws the row in an undo state and posts a runnable.
 * If nothing cancels it, the runnable calls remove after PENDING_REMOVAL_TIMEOUT, deleting the
 * object inside a Realm transaction. undoDelete and cancelAllPendingRemoval cancel that runnable
 * and rebind the row as normal. The pending list and the runnable map are both keyed by item and
 * are updated together. Tapping a row opens the detail screen for that item's id.
 */
package com.telrorio.cornogo.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrorio.cornogo.R;
import com.telrorio.cornogo.activities.CollectedImageDetailActivity;
import com.telrorio.cornogo.models.CollectedImage;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectedImagesAdapter extends RecyclerView.Adapter<CollectedImagesAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Live Realm results; positions shift as items are deleted, so the delayed runnables look up
     * an item's index only when they run.
     */
    private RealmResults<CollectedImage> mCollectedImages;
    /**
     * Items currently shown in the undo state; onBindViewHolder chooses the row layout by
     * membership in this list.
     */
    private List<CollectedImage> mCollectedImagesPendingRemoval;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the delayed deletions
     * run on that thread.
     */
    private Handler handler = new Handler(); // handler for running delayed runnables
    HashMap<CollectedImage, Runnable> pendingRunnables = new HashMap<>(); // map of items to pending runnables, so we can cancel a removal if need be

    /**
     * Delay in milliseconds before a pending item is deleted.
     */
    private static final int PENDING_REMOVAL_TIMEOUT = 3000;

    boolean undoOn; // is undo on

    private ItemTouchHelper mItemTouchHelper;

    public CollectedImagesAdapter(Context context, RealmResults<CollectedImage> collectedImages) {
        mContext = context;
        mCollectedImages = collectedImages;
        // The initial capacity is only a size hint taken from the current result count.
        mCollectedImagesPendingRemoval = new ArrayList<>(mCollectedImages.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View root =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.collected_image_list_row, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final CollectedImage collectedImage = mCollectedImages.get(position);

        holder.vContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent collectedImageDetailIntent = new Intent(mContext, CollectedImageDetailActivity.class);
                // The detail screen receives the item's id under the "id" extra key.
                collectedImageDetailIntent.putExtra("id", collectedImage.getId());
                mContext.startActivity(collectedImageDetailIntent);
            }
        });

        holder.btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's current adapter position rather than the position captured at
                // bind time, because the row may have moved since it was bound.
                pendingRemoval(holder.getAdapterPosition());
            }
        });

        // show the row either in "pending removal" or in normal state
        if (mCollectedImagesPendingRemoval.contains(collectedImage)) {
            // Pending state: the image and delete button are hidden, and the deleting label,
            // progress bar and undo button are shown.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.deleteColor));

            holder.ivCollectedImage.setVisibility(View.GONE);
            holder.btDelete.setVisibility(View.GONE);
            holder.tvDeletingImage.setVisibility(View.VISIBLE);
            holder.pbDeletingImage.setVisibility(View.VISIBLE);
            holder.btUndo.setVisibility(View.VISIBLE);
            holder.btUndo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The undo listener captures this binding's item, not a position, so it still
                    // targets the right object after other rows shift.
                    undoDelete(collectedImage);
                }
            });
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE);

            holder.ivCollectedImage.setVisibility(View.VISIBLE);
            holder.btDelete.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(collectedImage.getImage()).into(holder.ivCollectedImage);

            holder.tvDeletingImage.setVisibility(View.GONE);
            holder.pbDeletingImage.setVisibility(View.GONE);
            holder.btUndo.setVisibility(View.GONE);
            // Clearing the listener stops a recycled row in normal state from undoing whichever
            // item it showed earlier.
            holder.btUndo.setOnClickListener(null);
        }
    }

    /**
     * Cancels the item's delayed runnable if one is mapped, drops it from both the map and the
     * pending list, then rebinds the row at the item's current index. An item that has no runnable
     * is still restored.
     */
    private void undoDelete(CollectedImage collectedImage) {
        Runnable pendingRemovalRunnable = pendingRunnables.get(collectedImage);
        pendingRunnables.remove(collectedImage);
        if (pendingRemovalRunnable != null) handler.removeCallbacks(pendingRemovalRunnable);
        mCollectedImagesPendingRemoval.remove(collectedImage);
        // this will rebind the row in "normal" state
        notifyItemChanged(mCollectedImages.indexOf(collectedImage));
    }

    @Override
    public int getItemCount() {
        return mCollectedImages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public View vContainer;
        public ImageView ivCollectedImage;
        public Button btUndo;
        public ImageButton btDelete;
        public TextView tvDeletingImage;
        public ContentLoadingProgressBar pbDeletingImage;

        public ViewHolder(View itemView) {
            super(itemView);
            vContainer = itemView.findViewById(R.id.v_collected_image_row_container);
            ivCollectedImage = itemView.findViewById(R.id.iv_collected_image);
            btUndo = itemView.findViewById(R.id.bt_undo);
            btDelete = itemView.findViewById(R.id.bt_delete);
            tvDeletingImage = itemView.findViewById(R.id.tv_deleting_image);
            pbDeletingImage = itemView.findViewById(R.id.pb_deleting_image);
        }
    }

    public void setUndoOn(boolean undoOn) {
        this.undoOn = undoOn;
    }

    public boolean isUndoOn() {
        return undoOn;
    }

    /**
     * Ignores positions at or beyond the result size, unloaded or invalid items, and items already
     * pending, so a second tap cannot post a second runnable. For example, tapping delete on row 2
     * marks that item, redraws row 2 with undo, and schedules deletion 3000 ms later.
     */
    public void pendingRemoval(int position) {
        if (mCollectedImages.size() > position) {
            final CollectedImage item = mCollectedImages.get(position);
            if (item.isLoaded() && item.isValid() && !mCollectedImagesPendingRemoval.contains(item)) {
                mCollectedImagesPendingRemoval.add(item);
                // this will redraw row in "undo" state
                notifyItemChanged(position);

                // we create runnable for this pending removal
                final Runnable pendingRemovalRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The index is resolved when the runnable runs; if an earlier row was
                        // deleted in the meantime, row 2's item is removed at index 1.
                        remove(mCollectedImages.indexOf(item));
                    }
                };
                handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);

                if (item.isLoaded() && item.isValid()) {
                    // Recording the runnable is what lets undoDelete cancel it.
                    pendingRunnables.put(item, pendingRemovalRunnable);
                } else {
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Does nothing when the position is at or beyond the result size. Otherwise it clears the
     * item's pending flag, deletes the object through the default Realm instance, and then tells
     * the RecyclerView that the row at that position is gone.
     */
    public void remove(final int position) {
        if (mCollectedImages.size() > position) {
            final CollectedImage item = mCollectedImages.get(position);
            if (item.isValid() && mCollectedImagesPendingRemoval.contains(item)) {
                mCollectedImagesPendingRemoval.remove(item);
            }
            if (item.isValid() && mCollectedImages.contains(item)) {
                Realm realm = Realm.getDefaultInstance();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // The map entry is dropped in the same transaction, before the deletion,
                        // so no runnable stays keyed to the deleted object.
                        pendingRunnables.remove(mCollectedImages.get(position));
                        mCollectedImages.deleteFromRealm(position);
                    }
                });
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Reports whether the item at the given position is currently in the undo state.
     */
    public boolean isPendingRemoval(int position) {
        CollectedImage item = mCollectedImages.get(position);
        return mCollectedImagesPendingRemoval.contains(item);
    }

    /**
     * Walks every result and undoes each pending one, so all timers are cancelled and those rows
     * are rebound as normal.
     */
    public void cancelAllPendingRemoval(){
        for(CollectedImage collectedImage : mCollectedImages) {
            if (mCollectedImagesPendingRemoval.contains(collectedImage)) {
                undoDelete(collectedImage);
            }
        }
    }

    public void setItemTouchHelper(ItemTouchHelper mItemTouchHelper) {
        this.mItemTouchHelper = mItemTouchHelper;
    }

}
