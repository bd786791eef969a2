/*
 * Immutable pair of drawable resource ids; both are set once in the constructor and only read
 * after that.
 */
package com.telrorio.cornogo.models;

/**
 * A horn: the drawable drawn over the faces and the smaller one shown in the horn list.
 */
public class Horn {

    private int mHornImage;

    private int mHornListImage;

    public Horn(int hornImage, int hornListImage) {
        mHornImage = hornImage;
        mHornListImage = hornListImage;
    }

    public int getHornImage() {
        return mHornImage;
    }

    public int getHornListImage() {
        return mHornListImage;
    }
}
