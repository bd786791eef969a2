/*
 * Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not rebuilt here): loadAd marks
 * the ad loaded at once and tells the listener; show shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener mAdListener;

    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    /**
     * The ad unit ID is ignored here, while the real loadAd throws IllegalStateException unless
     * one was set first.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        mLoaded = true;
        if (mAdListener != null) {
            mAdListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
    }
}
