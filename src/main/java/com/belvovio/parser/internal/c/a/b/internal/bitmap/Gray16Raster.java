/*
 * Base for regions of 16-bit gray samples, each stored as two bytes with the low byte first.
 * drawSamples writes the 16-bit value unchanged into the DataBuffer. drawRgb hands the value to
 * the subclass's toArgb and draws the result with setRGB, so subclasses decide only the color
 * mapping.
 */
package com.belvovio.parser.internal.c.a.b.internal.bitmap;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

@Deprecated
abstract class Gray16Raster extends AbstractBitmapReader {
    protected Gray16Raster(Bitmap2 bitmap, LockRegion region, Context context) {
        super(bitmap, region, context);
    }

    @Override
    protected void drawSamples() {
        int bitmapOffset;
        int bitmapScanlineRemainder;

        DataBuffer bitmapBuffer = getDataBuffer();

        byte[] samples = readBytes();
        int sOffset = 0;
        bitmapOffset = getBufferOffset();
        bitmapScanlineRemainder = getBufferRowRemainder();

        for (int j = 0; j < height; j++) {
            for (int k = 0; k < width; k++) {
                // Bytes 0x34 then 0x12 combine to 0x1234.
                int l = samples[sOffset++] & 0xFF;
                int h = (samples[sOffset++] & 0xFF) << 8;

                int value = l | h;
                bitmapBuffer.setElem(bitmapOffset++, value);
            }

            sOffset += rowPadding;
            bitmapOffset += bitmapScanlineRemainder;
        }
    }

    @Override
    protected void drawRgb() {
        BufferedImage bitmapImage = getImage();
        byte[] samples = readBytes();
        int sOffset = 0;
        for (int j = 0; j < height; j++) {
            for (int k = 0; k < width; k++) {
                int l = samples[sOffset++] & 0xFF;
                int h = (samples[sOffset++] & 0xFF) << 8;

                int value = l | h;
                // Called once per pixel, so a toArgb that throws ends the draw at the first pixel.
                int argbColor = toArgb(value);

                bitmapImage.setRGB(x + k, y + j, argbColor);
            }

            sOffset += rowPadding;
        }
    }

    /**
     * Maps one 16-bit sample (0 to 65535) to the packed int passed to setRGB; drawSamples never
     * calls it.
     */
    protected abstract int toArgb(int value);
}
