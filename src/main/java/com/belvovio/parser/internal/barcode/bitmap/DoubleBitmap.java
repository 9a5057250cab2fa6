/*
 * Holds a width by height grid of doubles in a row-major array, with value (x, y) at index y *
 * width + x. The constructors can allocate a blank grid, fill it with one value, copy a flat
 * array, transpose a column-major two-dimensional array, or copy another DoubleBitmap.
 */
package com.belvovio.parser.internal.barcode.bitmap;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;

import java.util.Arrays;

public class DoubleBitmap {
    protected double[] data;
    protected int width;
    protected int height;

    public double getValue(int x, int y) {
        return data[y * width + x];
    }

    public void setValue(int x, int y, double value) {
        data[y * width + x] = value;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double[] getData() {
        // Returns the internal array rather than a copy, so writes through it change the bitmap.
        return data;
    }

    public DoubleBitmap(int newWidth, int newHeight) {
        this.width = newWidth;
        this.height = newHeight;
        // A new double array starts at 0.0 everywhere.
        data = new double[this.width * this.height];
    }

    public DoubleBitmap(int newWidth, int newHeight, double value) {
        this.width = newWidth;
        this.height = newHeight;
        data = new double[this.width * this.height];
        for (int i = 0; i < data.length; i++) {
            data[i] = value;
        }
    }

    public DoubleBitmap(int newWidth, int newHeight, double[] aData) {
        if (aData.length != newWidth * newHeight) {
            throw new ArgumentException2("Incorrect aData size in DoubleBitmap initialization.");
        }
        this.width = newWidth;
        this.height = newHeight;
        // The array is copied, so the caller can reuse aData without affecting the bitmap.
        data = Arrays.copyOf(aData, aData.length);
    }

    public DoubleBitmap(int newWidth, int newHeight, double[][] aData) {
        // The length checked is the outer dimension of aData, which must equal newWidth,
        // as the loop below reads aData[x][y] as if it were column-major.
        if (aData.length != newWidth) {
            throw new ArgumentException2("Incorrect aData size in DoubleBitmap initialization.");
        }
        this.width = newWidth;
        this.height = newHeight;
        data = new double[this.width * this.height];
        for (int y = 0; y < newHeight; y++) {
            for (int x = 0; x < newWidth; x++) {
                // Each column aData[x] must hold at least newHeight values, or this read throws
                // ArrayIndexOutOfBoundsException.
                data[y * width + x] = aData[x][y];
            }
        }
    }

    public DoubleBitmap(DoubleBitmap img) {
        width = img.width;
        height = img.height;
        // Copies the data so the two bitmaps do not share storage.
        data = Arrays.copyOf(img.data, img.data.length);
    }
}
