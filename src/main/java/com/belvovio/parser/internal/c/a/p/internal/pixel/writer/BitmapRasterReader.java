/*
 * Copies 1-bit-per-pixel data into the destination image and maps a bit value of 0 to opaque black
 * and any other value to opaque white. When the rectangle's left edge falls on a byte boundary,
 * whole packed bytes are copied row by row. Otherwise each pixel is read through a BitReader and
 * written as a single sample to the raster.
 */
package com.belvovio.parser.internal.c.a.p.internal.pixel.writer;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.output.PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.raster.BitReader;
import com.belvovio.parser.internal.c.a.p.internal.raster.ByteReader;
import com.belvovio.parser.internal.c.a.p.internal.raster.RectangleIterator;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class BitmapRasterReader extends PalettePixelUnlocker {

    private static final int BLACK_COLOR = Color2.fromArgb(255, 0, 0, 0).toArgb();
    private static final int WHITE_COLOR = Color2.fromArgb(255, 255, 255, 255).toArgb();

    public BitmapRasterReader(Bitmap3 bitmap, PixelWriter pixelWriter,
            BitmapData2 destData) {
        super(bitmap, pixelWriter, destData);
    }

    @Override
    protected void copyPixels() {
        final byte[] source = getSourceData();
        // A left edge divisible by 8 lines source bytes up with target bytes, so no bit shifting
        // is needed.
        if (left % 8 == 0) {
            copyPackedBits(source);
        } else {
            final WritableRaster raster = getRaster();
            new RectangleIterator(left, top, width, height, createReader(source)).forEach(new RectangleIterator.Visitor() {

                @Override
                public void visit(int i, int j, int x, int y, ByteReader sample) {
                    raster.setSample(x, y, 0, sample.readByte());
                }
            });
        }
    }

    private void copyPackedBits(byte[] source) {
        final byte[] target = ((DataBufferByte) getDataBuffer()).getData();

        // Strides are in bytes, with partial bytes rounded up; e.g. an image width of 13 gives 2
        // bytes per target row.
        final int tStr = (int) Math.ceil(getImage().getWidth() / 8f);
        final int sStr = (int) Math.ceil(width / 8f);
        // The number of valid bits in the last source byte of a row; 0 means the row ends on a
        // byte boundary and can be copied whole.
        final int lastByteMask = width % 8;

        // Both offsets are in bytes: targetLT starts at byte left/8 of row top, and each source
        // row advances by sStr plus rowPadding.
        for (int y = 0, targetLT = left / 8 + top * tStr, sourceLT = 0; y < height; y++, targetLT += tStr, sourceLT += rowPadding + sStr) {
            if (lastByteMask == 0) {
                System.arraycopy(source, sourceLT, target, targetLT, sStr);
            } else {
                System.arraycopy(source, sourceLT, target, targetLT, sStr - 1);
                // Takes the high lastByteMask bits of the last byte, e.g. 5 gives mask 0xF8,
                // and the other target bits are kept.
                final int mask = 0xFF << (8 - lastByteMask) & 0xFF;
                target[targetLT + sStr - 1] = (byte) ((source[sourceLT + sStr - 1] & mask) | (target[targetLT + sStr - 1] & ~mask));
            }
        }
    }

    @Override
    protected ByteReader createReader(byte[] buffer) {
        return new BitReader(width, rowPadding, buffer);
    }

    @Override
    protected int toArgb(int colorLT) {
        return (colorLT == 0) ? BLACK_COLOR : WHITE_COLOR;
    }
}
