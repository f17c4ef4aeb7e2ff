/*
 * Produces a blurred copy of a bitmap with repeated separable box blurs. Each pass blurs rows and
 * writes its result transposed, so two calls with width and height swapped blur both axes and
 * restore the original orientation. A final tent pass handles any fractional part of the radius.
 * The input bitmap is only read, and the result is a new ARGB_8888 bitmap wrapped in a drawable.
 */
package com.evvenix.base;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class FastBlur {
    /** 控制虚化半径. */
    private static float                radiusH      = 10;
    private static float                radiusV      = 10;
    /** 虚化迭代次数. */
    private static int                  iterations   = 7;

    public static Drawable blur(Bitmap bitmap) {
        //get image size
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] pix2 = new int[w * h];
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        // Seven rounds of two passes approximate a smooth blur; after every second call pix again
        // holds w-by-h rows.
        for (int i = 0; i < iterations; i++) {
            applyBoxBlur(pix, pix2, w, h, radiusH);
            applyBoxBlur(pix2, pix, h, w, radiusV);
        }
        // 迭代次数达到
        applyTentBlur(pix, pix2, w, h, radiusH);
        // With a radius of 10, f1 is 0 and f2 is 1, so these two passes only copy each pixel while
        // transposing it twice.
        applyTentBlur(pix2, pix, h, w, radiusV);
        newBitmap.setPixels(pix, 0, w, 0, 0, w, h);
        Drawable drawable = new BitmapDrawable(newBitmap);
        return drawable;
    }

    /**
     * 盒式虚化，结果按转置写出
     * 
     * @param inPix
     * @param outPix
     * @param w
     * @param h
     * @param radius
     */
    public static void applyBoxBlur(int[] inPix, int[] outPix, int w, int h, float radius) {
        int widthMinus1 = w - 1;
        int r = (int) radius;
        int tableSize = 2 * r + 1;
        // The table gives divide[sum] = sum / (2r + 1) without a division; with r = 10 the window
        // is 21 wide and the largest channel sum, 255 * 21 = 5355, stays below the table size 256
        // * 21 = 5376.
        int divide[] = new int[256 * tableSize];

        for (int i = 0; i < 256 * tableSize; i++)
            // Precalculate a division table
            divide[i] = i / tableSize;

        int inIndex = 0;
        for (int y = 0; y < h; y++) {
            int outIndex = y;
            int ta = 0, tr = 0, tg = 0, tb = 0;
            // The first window is summed with indices clamped to the row, so positions past the
            // edge repeat the end pixel.
            for (int i = -r; i <= r; i++) { // Preprocess the beginning
                                            // of the kernel area.
                int rgb = inPix[inIndex + clamp(i, 0, w - 1)]; // Fetch RGB, clamped
                                                               // to the row, and add
                                                               // up the values.
                ta += (rgb >> 24) & 0xff;
                tr += (rgb >> 16) & 0xff;
                tg += (rgb >> 8) & 0xff;
                tb += rgb & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // The output goes to index y + x * h, that is column y of row x, which transposes
                // the image.
                outPix[outIndex] = (divide[ta] << 24) | (divide[tr] << 16) | (divide[tg] << 8) | divide[tb];

                // The window slides one step: the pixel entering on the right is added and the one
                // leaving on the left subtracted, both clamped to the row ends.
                int i1 = x + r + 1;
                if (i1 > widthMinus1)
                    i1 = widthMinus1;
                int i2 = x - r;
                if (i2 < 0)
                    i2 = 0;
                int rgb1 = inPix[inIndex + i1];
                int rgb2 = inPix[inIndex + i2];

                ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
                // Masking before subtracting keeps the difference an exact multiple of 65536, so
                // the shift gives the signed channel change.
                tr += ((rgb1 & 0xff0000) - (rgb2 & 0xff0000)) >> 16;
                tg += ((rgb1 & 0xff00) - (rgb2 & 0xff00)) >> 8;
                tb += (rgb1 & 0xff) - (rgb2 & 0xff);
                outIndex += h;
            }
            inIndex += w;
        }
    }

    /**
     * 半径小数部分的虚化，结果按转置写出
     */
    public static void applyTentBlur(int[] inPix, int[] outPix, int w, int h, float radius) {
        float f1 = radius - (int) radius;
        // Neighbours are weighted by f1 and the centre by 1, normalised by 1 + 2 * f1; radius 10.5
        // gives f1 = 0.5 and f2 = 0.5, so a centre of 100 between two 200s becomes (400 * 0.5 +
        // 100) * 0.5 = 150.
        float f2 = 1.0F / (1.0F + 2.0F * f1);
        int inIndex = 0;
        for (int y = 0; y < h; y++) {
            int outIndex = y;

            // The first and last pixels of each row lack a neighbour and are copied unweighted.
            outPix[outIndex] = inPix[inIndex];
            outIndex += h;
            for (int x = 1; x < w - 1; x++) {
                int i = inIndex + x;
                int rgb1 = inPix[i - 1];
                int rgb2 = inPix[i];
                int rgb3 = inPix[i + 1];

                int ta = (int) ((((rgb1 >> 24) & 0xff) + ((rgb3 >> 24) & 0xff)) * f1) + ((rgb2 >> 24) & 0xff);
                ta = (int) (ta * f2);
                int tr = (int) ((((rgb1 >> 16) & 0xff) + ((rgb3 >> 16) & 0xff)) * f1) + ((rgb2 >> 16) & 0xff);
                tr = (int) (tr * f2);
                int tg = (int) ((((rgb1 >> 8) & 0xff) + ((rgb3 >> 8) & 0xff)) * f1) + ((rgb2 >> 8) & 0xff);
                tg = (int) (tg * f2);
                int tb = (int) (((rgb3 & 0xff) + (rgb1 & 0xff)) * f1) + (rgb2 & 0xff);
                tb = (int) (tb * f2);
                outPix[outIndex] = tb | tr << 16 | tg << 8 | ta << 24;

                outIndex += h;
            }
            outPix[outIndex] = inPix[inIndex + w - 1];
            inIndex += w;
        }
    }

    public static int clamp(int x, int a, int b) {
        // For example clamp(-3, 0, 9) returns 0 and clamp(12, 0, 9) returns 9.
        return x < a ? a : x > b ? b : x;
    }
}
