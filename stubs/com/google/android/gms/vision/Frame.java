/*
 * Stand-in for Google Mobile Vision's Frame (not served): holds the bitmap that the face detector
 * stand-in reads.
 */
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {

    private Bitmap mBitmap;

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public static class Builder {

        private Frame mFrame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            mFrame.mBitmap = bitmap;
            return this;
        }

        /**
         * With no bitmap set, this gives a frame whose bitmap is null, while the real build throws
         * IllegalStateException.
         */
        public Frame build() {
            return mFrame;
        }
    }
}
