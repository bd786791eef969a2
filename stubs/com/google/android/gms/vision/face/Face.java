/*
 * Stand-in for Google Mobile Vision's Face (not served): a bounding box, never rotated.
 */
package com.google.android.gms.vision.face;

import android.graphics.PointF;

public class Face {

    private PointF mPosition;

    private float mWidth;

    private float mHeight;

    Face(float x, float y, float width, float height) {
        mPosition = new PointF(x, y);
        mWidth = width;
        mHeight = height;
    }

    public PointF getPosition() {
        return mPosition;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public float getEulerZ() {
        return 0;
    }
}
