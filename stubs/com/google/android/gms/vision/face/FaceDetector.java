/*
 * Stand-in for Google Mobile Vision's FaceDetector (not served, and a real detector would outgrow
 * its callers): every separate region of skin-coloured pixels in the frame's bitmap is one face,
 * with that region's bounding box. The builder's options are taken and ignored.
 */
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

public class FaceDetector {

    public static final int NO_CLASSIFICATIONS = 0;

    public static final int NO_LANDMARKS = 0;

    public static final int FAST_MODE = 0;

    /**
     * Smaller skin regions are taken for noise, not faces.
     */
    private static final int MIN_FACE_PIXELS = 64;

    /**
     * Detection holds nothing between calls, so there is nothing to free.
     */
    public void release() {
    }

    public SparseArray<Face> detect(Frame frame) {
        Bitmap bitmap = frame.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        boolean[] seen = new boolean[pixels.length];
        int[] stack = new int[pixels.length];
        SparseArray<Face> faces = new SparseArray<>();
        for (int start = 0; start < pixels.length; start++) {
            if (seen[start] || !isSkin(pixels[start])) continue;

            // Flood fill of the 4-connected skin region that holds this pixel.
            int left = width, top = height, right = -1, bottom = -1, count = 0, size = 0;
            seen[start] = true;
            stack[size++] = start;
            while (size > 0) {
                int p = stack[--size];
                int x = p % width, y = p / width;
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
                count++;
                // The x tests keep left and right steps from wrapping onto a neighbouring row, and
                // steps above the first or below the last row fall outside 0 to length and are
                // dropped by the test below.
                int[] neighbours = {x > 0 ? p - 1 : -1, x < width - 1 ? p + 1 : -1, p - width, p + width};
                for (int n : neighbours) {
                    if (n >= 0 && n < pixels.length && !seen[n] && isSkin(pixels[n])) {
                        seen[n] = true;
                        stack[size++] = n;
                    }
                }
            }
            if (count >= MIN_FACE_PIXELS) {
                // Keys here are 0, 1, 2 in the order each region's first pixel is met scanning row
                // by row, while the real detector keys each face by its tracking ID.
                faces.append(faces.size(), new Face(left, top, right - left + 1, bottom - top + 1));
            }
        }
        return faces;
    }

    /**
     * A common RGB rule for skin under daylight.
     */
    private static boolean isSkin(int pixel) {
        int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
        return r > 95 && g > 40 && b > 20 && r - Math.min(g, b) > 15 && r - g > 15 && r > b;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder setClassificationType(int classificationType) {
            return this;
        }

        public Builder setLandmarkType(int landmarkType) {
            return this;
        }

        public Builder setMode(int mode) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
