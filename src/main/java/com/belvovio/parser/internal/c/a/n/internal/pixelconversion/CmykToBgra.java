/*
 * Converts rows of 4-byte CMYK pixels into 4-byte BGRA pixels. PixelConverter.convert clips the
 * request to the palette bounds, works out offsets and the output line size, then calls
 * convertRows once for the whole block. Each output channel equals channelByte * kByte / 255, and
 * alpha is always opaque.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;

/**
 * This pixels converter can be used to convert CMYK into BGRA formats.
 */
public class CmykToBgra extends PixelConverter {
    /**
     * The base constructor throws ArgumentOutOfRangeException when either line size is too small
     * for the palette width or the source width.
     */
    public CmykToBgra(int width, int originOffset, int sourceDataLineSize, PixelFormat2 sourcePixelFormat, Rectangle2 sourcePalette, PixelFormat2 destinationPixelFormat, int destinationLineSize) {
        super(width, originOffset, sourceDataLineSize, sourcePixelFormat, sourcePalette.copy(), destinationPixelFormat, destinationLineSize);
    }

    @Override
    protected void convertRows(byte[] data, int dataOffset, int bitOffset, int width, int height, byte[] outputData, int outputDataOffset, int outputLineSize) {
        int x, y;
        double c, m, y_, k;
        this.sourceFormat.getBytesPerPixel();
        for (y = 0; y < height; y++) {
            // Rows are addressed by the sourceLineSize stride, so any padding at the end of a
            // source row is skipped.
            int sourceOffset = dataOffset + this.sourceLineSize * y;
            int targetOffset = outputDataOffset + outputLineSize * y;
            // The index starts one byte before the pixel, so each pre-increment below lands on the
            // next channel; each pixel advances 4 source and 4 target bytes.
            for (x = 0, sourceOffset--; x < width; x++, targetOffset += 4) {
                // Inverting to 1 - byte/255 is undone by the (1 - c)(1 - k) product below: a
                // channel byte of 128 with a K byte of 255 gives 255 * (128/255) * 1 = 128.
                c = 1.0 - (double) (data[++sourceOffset] & 0xFF) / 255.0;
                m = 1.0 - (double) (data[++sourceOffset] & 0xFF) / 255.0;
                y_ = 1.0 - (double) (data[++sourceOffset] & 0xFF) / 255.0;
                k = 1.0 - (double) (data[++sourceOffset] & 0xFF) / 255.0;
                // Blue comes from the third source byte; the min/max clamp keeps the value within
                // 0..255 before it is truncated to a byte.
                outputData[targetOffset] = (byte) FloatMath.max(0, FloatMath.min(255, 255 * (1 - y_) * (1 - k)));
                outputData[targetOffset + 1] = (byte) FloatMath.max(0, FloatMath.min(255, 255 * (1 - m) * (1 - k)));
                outputData[targetOffset + 2] = (byte) FloatMath.max(0, FloatMath.min(255, 255 * (1 - c) * (1 - k)));
                outputData[targetOffset + 3] = (byte) 0xFF;
            }
        }
    }
}
