/*
 * Writes each pixel as eight samples: blue, green and red each become two bytes looked up in a
 * shared table from that channel together with alpha, then alpha follows as a two-byte scaled
 * value.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;
import com.belvovio.parser.internal.lib.image.core.internal.stream.StreamAdapter;

/**
 * Writes each pixel as 64 bits in BGRA order, looking up the color channels
 * together with the alpha value.
 */
public class Packed64Writer extends Abstract32BitWriter {
    public Packed64Writer(RasterBitmap image, BitmapLockInfo srcRect) {
        super(image, srcRect);
    }

    @Override
    protected void writePixel(int mappedPixel, SampleCursor output) {
        int a = (mappedPixel >> 24) & 0xff;
        int r = (mappedPixel >> 16) & 0xff;
        int g = (mappedPixel >> 8) & 0xff;
        int b = mappedPixel & 0xff;

        writeLookupPair(output, b, a);
        writeLookupPair(output, g, a);
        writeLookupPair(output, r, a);

        // Alpha scaled by 32, split into remainder and quotient of 255.
        int alphaHigh = (a & 0xFF) << 5;

        // E.g. alpha 200 gives 6400, written as 6400 % 255 = 25 then 6400 / 255 = 25; alpha 255
        // gives 8160, written as 0 then 32.
        output.writeSample((byte) (alphaHigh % 255));
        output.writeSample((byte) ((alphaHigh / 255) & 0xFF));
    }

    private void writeLookupPair(SampleCursor output, int value, int alpha) {
        // The index puts the channel in the high byte and alpha in the low byte, so it lies in
        // 0..65535; the high byte is written first.
        int stretched = StreamAdapter.getLookupTable()[((value << 8) | alpha) & 0xFFFF];
        output.writeSample((byte) ((stretched >> 8) & 0xFF));
        output.writeSample((byte) (stretched & 0xFF));
    }
}
