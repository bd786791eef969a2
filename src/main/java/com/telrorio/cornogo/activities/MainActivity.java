/*
 * The app's main screen offers three routes: take a photo through the face tracker, pick a gallery
 * image and choose a horn for it, or browse the collected images. Results come back in
 * onActivityResult. A successful photo goes straight to the collected list. A picked image first
 * opens a horn dialog, whose OK button starts DrawHornAsyncTask, and its outcome arrives through
 * onDrawHornCompleted. The chosen horn travels through FaceTrackerActivity's static SELECTED_HORN,
 * which this screen resets and HornImagesAdapter sets. After each success, an interstitial may be
 * loaded, and it is shown as soon as loading finishes.
 */
package com.telrorio.cornogo.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.telrorio.cornogo.R;
import com.telrorio.cornogo.adapters.HornImagesAdapter;
import com.telrorio.cornogo.asynctasks.DrawHornAsyncTask;
import com.telrorio.cornogo.interfaces.DrawHornState;
import com.telrorio.cornogo.misc.AudioPlay;
import com.telrorio.cornogo.misc.Utils;

public class MainActivity extends AppCompatActivity implements DrawHornState {

    /**
     * Intent extra key, always set to true, that startCollectedImageListActivity adds when the
     * list is opened after a new image has been produced.
     */
    public static final String NEW_ITEM = "new_item";
    /**
     * Request codes that onActivityResult uses to tell the face tracker result apart from the
     * image picker result.
     */
    private final int SELECT_ADD_A_PHOTO = 1;
    private final int SELECT_ADD_A_IMAGE = 2;

    /**
     * Loaded only by requestNewInterstitial; the listener attached in onCreate displays it once
     * loading completes.
     */
    private InterstitialAd mInterstitialAd;

    private HornImagesAdapter mHornImagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intersticial_banner_ad_unit_id));
        // Showing the ad from onAdLoaded means every successful load is followed by a display,
        // with no separate call needed.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });

        findViewById(R.id.bt_add_a_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A RESULT_OK from the face tracker is treated as a finished image and opens the
                // collected list.
                startActivityForResult(new Intent(MainActivity.this, FaceTrackerActivity.class), SELECT_ADD_A_PHOTO);
            }
        });

        findViewById(R.id.bt_add_a_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resets the shared horn choice before the picker opens, so the dialog's
                // highlighted row is derived from horn_0 rather than from an earlier choice.
                FaceTrackerActivity.SELECTED_HORN = R.drawable.horn_0;

                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                // The image MIME filter limits the picker to images; the Uri it returns is passed
                // to showHornListDialog.
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, SELECT_ADD_A_IMAGE);

            }
        });

        findViewById(R.id.bt_show_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CollectedImageListActivity.class));
            }
        });

        // The native banner is requested once, when the activity is created.
        NativeExpressAdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    private void requestNewInterstitial() {
        //Make sure it's not always requesting the new interstitial
        if(Math.random() < 0.4) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void displayInterstitial() {
        // Guards against calling show before an ad is ready.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The adapter stays null until the dialog has been shown once; clearing its tracked view
        // lets the next bind rebuild the selection from SELECTED_HORN.
        if(mHornImagesAdapter != null) {
            mHornImagesAdapter.clearSelectedView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Cancelled or failed results are ignored without feedback.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case SELECT_ADD_A_PHOTO:
                    startCollectedImageListActivity();
                    requestNewInterstitial();
                    break;
                case SELECT_ADD_A_IMAGE:
                    showHornListDialog(imageReturnedIntent.getData());
                    break;
            }

        }
    }

    /**
     * Builds a new dialog and adapter on each call, replacing mHornImagesAdapter so that onStop
     * clears the newest one. On OK, the task receives this activity, which implements
     * DrawHornState, together with the picked Uri.
     */
    public void showHornListDialog(final Uri imageUri) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_horn_list, null);
        dialogBuilder.setView(dialogView);

        RecyclerView rvHorns = dialogView.findViewById(R.id.rv_horns);

        mHornImagesAdapter = new HornImagesAdapter(this, Utils.getHorns());
        // A horizontal, non-reversed layout, so horns scroll sideways in the dialog.
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rvHorns.setLayoutManager(layoutManager);
        rvHorns.setItemAnimator(new DefaultItemAnimator());
        rvHorns.setAdapter(mHornImagesAdapter);
        rvHorns.setHasFixedSize(true);

        android.support.v7.app.AlertDialog dialog = dialogBuilder.setTitle("Lista de chifres")
                .setMessage("Selecione o chifre do corno")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //Start add the horn over the image
                        new DrawHornAsyncTask(MainActivity.this, imageUri).execute();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
        dialog.show();
    }

    @Override
    public void onDrawHornCompleted(boolean isSuccess) {
        if(isSuccess) {
            startCollectedImageListActivity();
            requestNewInterstitial();
        } else {
            Toast.makeText(MainActivity.this, R.string.no_horn_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Plays the sound, then opens the list with NEW_ITEM set to true.
     */
    private void startCollectedImageListActivity() {
        AudioPlay.playAudio(MainActivity.this, R.raw.ox);
        Intent collectedImageListIntent = new Intent(MainActivity.this, CollectedImageListActivity.class);
        collectedImageListIntent.putExtra(NEW_ITEM, true);
        startActivity(collectedImageListIntent);
    }
}
