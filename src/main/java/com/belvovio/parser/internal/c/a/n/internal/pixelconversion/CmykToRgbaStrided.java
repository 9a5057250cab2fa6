package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;

/**
 * This pixel converter converts CMYK into RGBA format.
 */
public class CmykToRgbaStrided extends PixelConverter {
    /**
     * Constructs this pixel converter with the given parameters.
     *
     * @param width                     Source image width.
     * @param originOffset              Source image starting bit offset.
     * @param sourceDataLineSize        Source image data line size.
     * @param sourcePixelFormat         Source image pixel format.
     * @param sourcePalette             Source image bounds.
     * @param destinationPixelFormat    Destination pixel format.
     * @param destinationLineSize       Destination data line size.
     */
    public CmykToRgbaStrided(int width, int originOffset, int sourceDataLineSize, PixelFormat2 sourcePixelFormat, Rectangle2 sourcePalette, PixelFormat2 destinationPixelFormat, int destinationLineSize) {
        // Each pixel is located through the source format's bytes per pixel, so any padding bytes
        // after the four CMYK channels are skipped.
        super(width, originOffset, sourceDataLineSize, sourcePixelFormat, sourcePalette.copy(), destinationPixelFormat, destinationLineSize);
    }

    /**
     * Converts source CMYK rows into RGBA.
     *
     * @param data              Source data.
     * @param dataOffset        Source data offset.
     * @param bitOffset         Bit offset from which the source rows starts.
     * @param width             Width of row to be converted.
     * @param height            Height of rows to be converted.
     * @param outputData        Output data.
     * @param outputDataOffset  Output data offset.
     * @param outputLineSize    Output data line size.
     */
    @Override
    protected void convertRows(byte[] data, int dataOffset, int bitOffset, int width, int height, byte[] outputData, int outputDataOffset, int outputLineSize) {
        int x, y, targetOffset;
        double c, m, y_, k;

        for (y = 0; y < height; y++) {
            int sourceOffset = dataOffset + this.sourceLineSize * y;

            targetOffset = outputDataOffset + outputLineSize * y;
            for (x = 0; x < width; x++) {
                // Only the first four bytes of every pixel are read, and the stride comes from
                // getBytesPerPixel() rather than a fixed 4.
                int sourceIndex = x * this.sourceFormat.getBytesPerPixel() + sourceOffset;
                c = 1.0 - (double) (data[sourceIndex++] & 0xFF) / 255.0;
                m = 1.0 - (double) (data[sourceIndex++] & 0xFF) / 255.0;
                y_ = 1.0 - (double) (data[sourceIndex++] & 0xFF) / 255.0;
                k = 1.0 - (double) (data[sourceIndex++] & 0xFF) / 255.0;
                // The formula is the same as in the other CMYK converters: channel = 255 * (1 - c)
                // * (1 - k) with c and k already inverted, clamped to 0..255.
                outputData[targetOffset++] = (byte) FloatMath.max(0, FloatMath.min(255, 255 * (1 - c) * (1 - k)));
                outputData[targetOffset++] = (byte) FloatMath.max(0, FloatMath.min(255, 255 * (1 - m) * (1 - k)));
                outputData[targetOffset++] = (byte) FloatMath.max(0, FloatMath.min(255, 255 * (1 - y_) * (1 - k)));
                // The fourth output byte is an opaque alpha, and targetOffset moves forward by
                // exactly 4 bytes per pixel.
                outputData[targetOffset++] = (byte) 0xFF;
            }
        }
    }
}
