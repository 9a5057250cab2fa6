/*
 * Converts rows of 4-byte CMYK pixels into 3-byte RGB pixels in C, M, Y order, with no alpha.
 * PixelConverter.convert supplies the clipped size, offsets and output stride. Each channel is
 * computed as channelByte * kByte / 255.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;

/**
 * This pixel converter converts CMYK into RGB format.
 */
public class CmykToRgb extends PixelConverter {
    public CmykToRgb(int width, int originOffset, int sourceDataLineSize, PixelFormat2 sourcePixelFormat, Rectangle2 sourcePalette, PixelFormat2 destinationPixelFormat, int destinationLineSize) {
        super(width, originOffset, sourceDataLineSize, sourcePixelFormat, sourcePalette.copy(), destinationPixelFormat, destinationLineSize);
    }

    @Override
    protected void convertRows(byte[] data, int dataOffset, int bitOffset, int width, int height, byte[] outputData, int outputDataOffset, int outputLineSize) {
        this.sourceFormat.getBytesPerPixel();
        for (int y = 0; y < height; y++) {
            int sourceOffset = dataOffset + this.sourceLineSize * y;
            int targetOffset = outputDataOffset + outputLineSize * y;
            // sourceIndex starts at the row start and advances 4 bytes per pixel, while the target
            // advances 3 bytes per pixel.
            for (int x = 0, sourceIndex = sourceOffset; x < width; x++, targetOffset += 3) {
                double c1 = 1.0 - (double) (data[sourceIndex++] & 0xFF) / 255.0;
                double m1 = 1.0 - (double) (data[sourceIndex] & 0xFF) / 255.0;
                sourceIndex++;
                double y1 = 1.0 - (double) (data[sourceIndex] & 0xFF) / 255.0;
                sourceIndex++;
                double k = 1.0 - (double) (data[sourceIndex] & 0xFF) / 255.0;
                sourceIndex++;
                // A K byte of 0 gives 0 on all three outputs, which is black. A C byte of 255 with
                // a K byte of 255 gives a red of 255.
                outputData[targetOffset] = (byte) FloatMath.max(0, FloatMath.min(255, 255 * (1 - c1) * (1 - k)));
                outputData[targetOffset + 1] = (byte) FloatMath.max(0, FloatMath.min(255, 255 * (1 - m1) * (1 - k)));
                outputData[targetOffset + 2] = (byte) FloatMath.max(0, FloatMath.min(255, 255 * (1 - y1) * (1 - k)));
            }
        }
    }
}
