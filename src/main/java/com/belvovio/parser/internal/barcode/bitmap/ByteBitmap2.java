/*
 * Stores an image as one byte per pixel in a row-major array, with pixel (x, y) at index y * width
 * + x. Pixels are read and written through plain accessors, bounds-checked Safe and OrDefault
 * accessors, and Unchecked accessors. Each kind takes its coordinates as two ints, as an IntPoint,
 * or as a ShortSize whose width is used as x and whose height is used as y. The constructors can
 * allocate a blank bitmap, fill it with one value, copy a flat array, copy another bitmap, or
 * transpose a two-dimensional array indexed [x][y]. The two save methods draw the bytes into a
 * Bitmap2 and write it to a file, either as gray levels or as two known colours.
 */
package com.belvovio.parser.internal.barcode.bitmap;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.image.engine.core.internal.geometry.ShortSize;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.IntPoint;

import java.util.Arrays;

public class ByteBitmap2 {
    /**
     * Bytes are signed, so White and Unset both hold -1, which becomes 255 once masked with 0xFF.
     */
    public static final byte Black = 0;
    public static final byte White = -1;
    public static final byte Unset = -1;
    /**
     * Every constructor makes the length width * height. The fields are public, so code that
     * replaces data or changes width must keep that relation for the index arithmetic to stay
     * right.
     */
    public byte[] data;
    public int width;
    public int height;

    public byte getPixel(int x, int y) {
        // Only the array's own bounds are checked. With width 10, (12, 0) gives index 12 and
        // quietly reads pixel (2, 1), while an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        return data[y * width + x];
    }

    public void setPixel(int x, int y, byte value) {
        data[y * width + x] = value;
    }

    public byte getPixel(IntPoint pt) {
        return data[pt.getY() * width + pt.getX()];
    }

    public void setPixel(IntPoint pt, byte value) {
        data[pt.getY() * width + pt.getX()] = value;
    }

    public byte getPixel(ShortSize sz) {
        // ShortSize is read as a point: sz.width is the column and sz.height is the row.
        return data[sz.height * width + sz.width];
    }

    public void setPixel(ShortSize sz, byte value) {
        data[sz.height * width + sz.width] = value;
    }

    public ByteBitmap2(int width, int height) {
        this.width = width;
        this.height = height;
        data = new byte[this.width * this.height];
    }

    public ByteBitmap2(int width, int height, byte color) {
        this.width = width;
        this.height = height;
        data = new byte[this.width * this.height];
        // a new array is already zero-filled
        if ((color & 0xFF) == 0) {
            return;
        }
        for (int i = 0; i < data.length; i++) {
            data[i] = color;
        }
    }

    /**
     * Throws SystemException3 unless aData holds exactly width * height bytes. The bytes are
     * copied, so later changes to aData do not reach the bitmap.
     */
    public ByteBitmap2(int width, int height, byte[] aData) {
        if (aData.length != width * height) {
            throw new SystemException3("Incorrect data size in ByteBitmap initialization.");
        }
        this.width = width;
        this.height = height;
        data = Arrays.copyOf(aData, aData.length);
    }

    public ByteBitmap2(ByteBitmap2 img) {
        width = img.width;
        height = img.height;
        data = Arrays.copyOf(img.data, img.data.length);
    }

    /**
     * The outer index of aData is x and the inner index is y, so 3 rows of 5 bytes give width 3
     * and height 5. An empty outer array throws at aData[0], and every inner array must be at
     * least as long as the first.
     */
    public ByteBitmap2(byte[][] aData) {
        width = aData.length;
        height = aData[0].length;
        data = new byte[width * height];
        for (int i = 0; i < aData.length; i++) {
            for (int j = 0; j < aData[0].length; j++) {
                setPixel(i, j, aData[i][j]);
            }
        }
    }

    public Object clone() {
        return new ByteBitmap2(this);
    }

    // returns Unset for coordinates outside the bitmap
    public final byte getPixelSafe(int x, int y) {
        return (0 <= x && x < width) && (0 <= y && y < height) ? data[y * width + x] : ByteBitmap2.Unset;
    }

    /**
     * This uses the same bounds test as getPixelSafe but returns the caller's val outside the
     * bitmap. That lets an out-of-range read be told apart from a stored White, since Unset has
     * the same value.
     */
    public final byte getPixelOrDefault(int x, int y, byte val) {
        return (0 <= x && x < width) && (0 <= y && y < height) ? data[y * width + x] : val;
    }

    // ignores coordinates outside the bitmap
    public final void setPixelSafe(int x, int y, byte value) {
        if (0 <= x && x < width && 0 <= y && y < height) {
            data[y * width + x] = value;
        }
    }

    public final byte getPixelSafe(IntPoint pt) {
        int y = pt.getY();
        int x = pt.getX();
        return (0 <= x && x < width) && (0 <= y && y < height) ? data[y * width + x] : ByteBitmap2.Unset;
    }

    final byte getPixelOrDefault(IntPoint pt, byte val) {
        int y = pt.getY();
        int x = pt.getX();
        return (0 <= x && x < width) && (0 <= y && y < height) ? data[y * width + x] : val;
    }

    final void setPixelSafe(IntPoint pt, byte value) {
        int y = pt.getY();
        int x = pt.getX();
        if (0 <= x && x < width && 0 <= y && y < height) {
            data[y * width + x] = value;
        }
    }

    final byte getPixelSafe(ShortSize pt) {
        short nY = pt.height;
        short nX = pt.width;
        // The shorts widen to int for the comparison, so a negative coordinate fails the 0 <= test
        // and returns Unset.
        return (0 <= nX && nX < width) && (0 <= nY && nY < height) ? data[nY * width + nX] : ByteBitmap2.Unset;
    }

    final byte getPixelOrDefault(ShortSize pt, byte def) {
        short nY = pt.height;
        short nX = pt.width;
        return 0 <= nX && nX < width && 0 <= nY && nY < height ? data[nY * width + nX] : def;
    }

    final void setPixelSafe(ShortSize pt, byte value) {
        short nY = pt.height;
        short nX = pt.width;
        if (0 <= nX && nX < width && 0 <= nY && nY < height) {
            data[nY * width + nX] = value;
        }
    }

    public final byte getPixelUnchecked(int x, int y) {
        return data[y * width + x];
    }

    public final byte getPixelUnchecked(IntPoint pt) {
        return data[pt.getY() * width + pt.getX()];
    }

    public final byte getPixelUnchecked(ShortSize pt) {
        return data[pt.height * width + pt.width];
    }

    public final void setPixelUnchecked(IntPoint pt, byte value) {
        data[pt.getY() * width + pt.getX()] = value;
    }

    public final void setPixelUnchecked(ShortSize pt, byte value) {
        data[pt.height * width + pt.width] = value;
    }

    public final void setPixelUnchecked(int x, int y, byte value) {
        data[y * width + x] = value;
    }

    public void saveToFile(String filename) {
        Bitmap2 emgu = new Bitmap2(width, height);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Each byte is masked to 0..255 and used for all three channels, giving a gray
                // pixel; White (-1) becomes 255.
                emgu.setPixel(x, y, DrawingColor.fromRgb(getPixel(x, y) & 0xFF, getPixel(x, y) & 0xFF, getPixel(x, y) & 0xFF));
            }
        }
        emgu.save(filename);
    }

    public void saveAsBinaryImage(String filename) {
        Bitmap2 emgu = new Bitmap2(width, height);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // The comparison is on the byte masked to 0..255, so every nonzero value, including
                // White (-1), counts as positive; only 0 takes the else branch.
                if ((getPixel(x, y) & 0xFF) > 0) {
                    emgu.setPixel(x, y, DrawingColor.knownColor164());
                } else {
                    emgu.setPixel(x, y, DrawingColor.knownColor35().copy());
                }
            }
        }
        emgu.save(filename);
    }
}
