package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;

/**
 * Writes each pixel as encoded blue, green and red samples followed by a
 * two-byte alpha value.
 */
public class Packed48Writer extends Abstract32BitWriter {
    public Packed48Writer(RasterBitmap image, BitmapLockInfo srcRect) {
        super(image, srcRect);
    }

    @Override
    protected void writePixel(int mappedPixel, SampleCursor output) {
        byte a = (byte) ((mappedPixel >> 24) & 0xff);
        byte r = (byte) ((mappedPixel >> 16) & 0xff);
        byte g = (byte) ((mappedPixel >> 8) & 0xff);
        byte b = (byte) (mappedPixel & 0xff);

        writeEncodedByte(output, b);
        writeEncodedByte(output, g);
        writeEncodedByte(output, r);

        // Alpha scaled by 32, split into remainder and quotient of 255.
        int alphaHigh = (a & 0xFF) << 5;

        output.writeSample((byte) (alphaHigh % 255));
        output.writeSample((byte) ((alphaHigh / 255) & 0xFF));
    }

    private void writeEncodedByte(SampleCursor output, byte b) {
        byte[] chunk = encodeByte(b);
        for (byte sample : chunk) {
            output.writeSample(sample);
        }
    }
}
