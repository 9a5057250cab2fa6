/*
 * Renders one-bit-per-pixel source data. Each bit becomes either a raw 0 or 1 sample written to
 * the raster, or one of two fixed ARGB colors written to the image.
 */
package com.belvovio.parser.internal.c.a.b.internal.bitmap;

import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;

@Deprecated
public class MonochromeBitmapReader extends AbstractBitmapReader {
    private static final int blackValue = DrawingColor.fromRgba(255, 0, 0, 0).toArgb();
    private static final int whiteValue = DrawingColor.fromRgba(255, 255, 255, 255).toArgb();

    MonochromeBitmapReader(Bitmap2 bitmapSource, LockRegion rgn, Context source) {
        super(bitmapSource, rgn, source);
    }

    @Override
    protected void drawSamples() {
        // Bits go unchanged into band 0 as samples 0 or 1.
        int[] samples = unpackBits(false);
        this.getRaster2().setSamples(this.left, this.top, this.width, this.height, 0, samples);
    }

    @Override
    protected void drawRgb() {
        int[] samples = unpackBits(true);
        this.getBitmapImage().setRGB(this.left, this.top, this.width, this.height, samples, 0, this.width);
    }

    // Expands one bit per pixel into raw samples or ARGB colors, row by row
    private int[] unpackBits(boolean rgb) {
        byte[] array = readBytes();
        // Bits are read most significant first, so the shift starts at 7 and counts down to 0
        // before moving to the next byte.
        int perShift = 7;
        int arrayOffset = 0;
        int[] pixels = new int[this.width * this.height];

        for (int i = 0; i < pixels.length; i++) {
            int value = (array[arrayOffset] >> perShift) & 1;
            int result = value;
            if (rgb)
                result = this.pickColor(value);
            pixels[i] = result;

            perShift--;
            // Each row starts on a fresh byte, with the offset moving from the row's last byte by
            // rowStride + 1. Example: with width 10 and rowStride 1, row one reads bytes 0 and 1,
            // the offset is 1 after pixel 9, and row two starts at byte 3.
            if ((i + 1) % width == 0) {
                perShift = 7;
                arrayOffset += (this.rowStride + 1);
            } else if (perShift == -1) {
                perShift = 7;
                arrayOffset++;
            }
        }
        return pixels;
    }

    private int pickColor(int value) {
        // Zero bits map to blackValue and all other bits map to whiteValue.
        return value == 0 ? blackValue : whiteValue;
    }
}
