/*
 * Stand-in for Google Mobile Ads' NativeExpressAdView (an ad service, not rebuilt here): an empty
 * view that loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {

    /**
     * Unlike the real view, its ad size and ad unit ID layout attributes go unread.
     */
    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
