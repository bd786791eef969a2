/*
 * Horizontal list of horn choices shown in the horn picker dialog. Tapping a row writes that
 * horn's image into FaceTrackerActivity's static SELECTED_HORN, sets CHANGE_HORN, and moves the
 * selected highlight onto the tapped row. On bind, a row is marked selected if its horn matches
 * SELECTED_HORN; if no view is tracked yet, row 0 is selected. clearSelectedView drops the tracked
 * view, and MainActivity calls it in onStop.
 */
package com.telrorio.cornogo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrorio.cornogo.R;
import com.telrorio.cornogo.activities.FaceTrackerActivity;
import com.telrorio.cornogo.models.Horn;

import java.util.List;

public class HornImagesAdapter extends RecyclerView.Adapter<HornImagesAdapter.ViewHolder> {

    private Context mContext;
    private List<Horn> mHorns;
    /**
     * The row view currently highlighted; when a different row is tapped, the click handler
     * unselects this view before replacing it.
     */
    private View selectedView;

    public HornImagesAdapter(Context context, List<Horn> horns) {
        mContext = context;
        mHorns = horns;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View root =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.horn_list_row, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Horn horn = mHorns.get(position);

        // The thumbnail is a resource id, boxed to Integer so that Glide loads it as a drawable
        // resource.
        Glide.with(mContext).load(Integer.valueOf(horn.getHornListImage())).into(holder.ivHornImage);

        holder.vContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These static fields are how the choice reaches FaceTrackerActivity.
                FaceTrackerActivity.SELECTED_HORN = horn.getHornImage();
                FaceTrackerActivity.CHANGE_HORN = true;

                // Example: with row 0 highlighted, tapping row 2 unselects row 0 and selects row
                // 2. Tapping an already-selected row, or the first tap when nothing is tracked,
                // just marks that row.
                if(selectedView != null && !holder.vContainer.isSelected()) {
                    selectedView.setSelected(false);
                    holder.vContainer.setSelected(true);
                    selectedView = holder.vContainer;
                } else {
                    holder.vContainer.setSelected(true);
                    selectedView = holder.vContainer;
                }

            }
        });

        // A recycled row view may still show another row's selection.
        holder.vContainer.setSelected(horn.getHornImage() == FaceTrackerActivity.SELECTED_HORN);
        if (holder.vContainer.isSelected()) selectedView = holder.vContainer;

        // Fallback for when no bound row has matched yet: row 0 becomes the selected one.
        if(position == 0 && selectedView == null) {
            holder.vContainer.setSelected(true);
            selectedView = holder.vContainer;
        }
    }

    @Override
    public int getItemCount() {
        return mHorns.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public View vContainer;
        public ImageView ivHornImage;

        public ViewHolder(View itemView) {
            super(itemView);
            vContainer = itemView.findViewById(R.id.v_horn_row_container);
            ivHornImage = itemView.findViewById(R.id.iv_horn);
        }
    }

    public void clearSelectedView(){
        selectedView = null;
    }
}
