/*
 * Copies a region of 24-bit pixels stored three bytes each in b, g, r order. drawSamples copies
 * the three bytes per pixel into the DataBuffer in that same order. drawRgb packs them into an
 * opaque value for setRGB at the region origin.
 */
package com.belvovio.parser.internal.c.a.b.internal.bitmap;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

@Deprecated
public class Rgb24Raster extends AbstractBitmapReader {
    public Rgb24Raster(Bitmap2 bitmap, LockRegion region, Context context) {
        super(bitmap, region, context);
    }

    /**
     * Writes three elements per pixel whatever the buffer's data type.
     */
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
                int b = samples[sOffset++] & 0xFF;
                int g = samples[sOffset++] & 0xFF;
                int r = samples[sOffset++] & 0xFF;

                bitmapBuffer.setElem(bitmapOffset++, b);
                bitmapBuffer.setElem(bitmapOffset++, g);
                bitmapBuffer.setElem(bitmapOffset++, r);
            }

            // Source rows end in rowPadding unused bytes; the destination offset skips
            // getBufferRowRemainder elements before the next row.
            sOffset += rowPadding;
            bitmapOffset += bitmapScanlineRemainder;
        }
    }

    @Override
    protected void drawRgb() {
        int r;
        int g;
        int b;

        BufferedImage bitmapImage = getImage();
        byte[] samples = readBytes();
        int sOffset = 0;

        for (int j = 0; j < height; j++) {
            for (int k = 0; k < width; k++) {
                r = 0;
                g = 0;

                b = samples[sOffset++] & 0xFF;
                g = samples[sOffset++] & 0xFF;
                r = samples[sOffset++] & 0xFF;

                // Alpha is fixed at 0xFF; bytes 0x10, 0x20, 0x30 become 0xFF302010.
                bitmapImage.setRGB(x + k, y + j, 0xFF000000 | (r << 16) | (g << 8) | b);
            }

            sOffset += rowPadding;
        }
    }
}
