/*
 * Stores a width by height image of DrawingColor objects in a row-major array, with pixel (x, y)
 * at index y * width + x. The copying constructors give each slot its own copy of the colour they
 * receive. setColor writes into the stored object with copyTo rather than replacing the reference.
 */
package com.belvovio.parser.internal.barcode.bitmap;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.text.sst.DrawingColor;

public class ColorBitmap {
    protected DrawingColor[] data;
    protected int width;
    protected int height;

    /**
     * Returns the stored object itself, so changing it changes the bitmap; getData likewise hands
     * out the internal array.
     */
    public DrawingColor getColor(int x, int y) {
        return data[y * width + x];
    }

    public void setColor(int x, int y, DrawingColor color) {
        // The slot must already hold an object. copyTo fills it in place, so the caller's colour
        // stays separate from the bitmap.
        color.copyTo(data[y * width + x]);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public DrawingColor[] getData() {
        return data;
    }

    public ColorBitmap(int newWidth, int newHeight) {
        this.width = newWidth;
        this.height = newHeight;
        data = (DrawingColor[]) ArrayUtils.unwrap(ArrayUtils.createInstance(TypeUtils.getType(DrawingColor.class),
                this.width * this.height));
    }

    public ColorBitmap(int newWidth, int newHeight, DrawingColor color) {
        this.width = newWidth;
        this.height = newHeight;
        // Each element gets its own copy of the color, so changing one pixel in place leaves the
        // others alone.
        data = new DrawingColor[this.width * this.height];
        for (int i = 0; i < data.length; i++) {
            this.data[i] = color.copy();
        }
    }

    public ColorBitmap(int newWidth, int newHeight, DrawingColor[] aData) {
        // Throws ArgumentException2 unless aData has exactly newWidth * newHeight elements.
        if (aData.length != newWidth * newHeight) {
            throw new ArgumentException2("Incorrect aData size in ColorBitmap initialization.");
        }
        this.width = newWidth;
        this.height = newHeight;
        data = new DrawingColor[aData.length];
        for (int i = 0; i < data.length; i++) {
            data[i] = aData[i].copy();
        }
    }

    public ColorBitmap(int newWidth, int newHeight, DrawingColor[][] aData) {
        // Only the outer length is checked against newWidth. Each inner array, read as column
        // aData[x], needs at least newHeight elements, or the loop throws
        // ArrayIndexOutOfBoundsException.
        if (aData.length != newWidth) {
            throw new ArgumentException2("Incorrect aData size in ColorBitmap initialization.");
        }
        this.width = newWidth;
        this.height = newHeight;
        data = new DrawingColor[this.width * this.height];
        for (int y = 0; y < newHeight; y++) {
            for (int x = 0; x < newWidth; x++) {
                // Each element is copied, as in the flat-array constructor, so the bitmap does
                // not share colour objects with the caller's array.
                data[y * width + x] = aData[x][y].copy();
            }
        }
    }

    public ColorBitmap(ColorBitmap img) {
        width = img.width;
        height = img.height;
        data = new DrawingColor[img.data.length];
        for (int i = 0; i < data.length; i++) {
            data[i] = img.data[i].copy();
        }
    }
}
