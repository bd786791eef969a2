/*
 * Loads one CollectedImage by the "id" intent extra and drives three things from it: Glide shows
 * its bytes, a tap on the image flips mIsFullScreen to hide or show the system bars, and the save
 * menu item starts a SavePhotoTask. The save item's title comes from whether a file named after
 * the creation date already exists. The saved title only appears once the menu is rebuilt, which
 * is what updateToolbarIcons triggers.
 */
package com.telrorio.cornogo.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrorio.cornogo.R;
import com.telrorio.cornogo.asynctasks.SavePhotoTask;
import com.telrorio.cornogo.misc.Utils;
import com.telrorio.cornogo.models.CollectedImage;

import io.realm.Realm;

/**
 * Shows one stored image. The toolbar action saves it to the album and tells whether it is
 * already there; a tap on the image toggles full screen.
 */
public class CollectedImageDetailActivity extends AppCompatActivity {

    private CollectedImage mCollectedImage;

    /**
     * Starts false, so the first tap enters full screen and the second leaves it.
     */
    private boolean mIsFullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collected_image_detail);

        // findFirst gives null when no row has this id; every later use of mCollectedImage assumes
        // a match was found.
        mCollectedImage = Realm.getDefaultInstance().where(CollectedImage.class)
                .equalTo("id", getIntent().getStringExtra("id")).findFirst();

        ImageView ivCollectedImage = findViewById(R.id.iv_collected_image_detail);
        Glide.with(this).load(mCollectedImage.getImage()).into(ivCollectedImage);
        ivCollectedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsFullScreen = !mIsFullScreen;
                if (mIsFullScreen) {
                    Utils.hideSystemUI(CollectedImageDetailActivity.this);
                } else {
                    Utils.showSystemUI(CollectedImageDetailActivity.this);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_collected_image_detail, menu);
        // Checks for the same name the save writes, the creation date string plus ".jpg"; for
        // example a date string "X" is looked up as "X.jpg".
        boolean isSaved = Utils.hasImageSaved(mCollectedImage.getCreationDate() + ".jpg");
        menu.findItem(R.id.action_save).setTitle(isSaved ? R.string.image_saved : R.string.save_image);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // The task gets the activity and the model, with the image bytes as its argument; its
            // result arrives later, after this has already returned true.
            new SavePhotoTask(this, mCollectedImage).execute(mCollectedImage.getImage());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the toolbar, so the save action shows the saved state again.
     */
    public void updateToolbarIcons() {
        supportInvalidateOptionsMenu();
    }
}
