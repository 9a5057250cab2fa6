/*
 * Draws a region of 48-bit pixels: three 16-bit channels per pixel, each stored low byte first.
 * drawSamples writes the full 16-bit r, g and b values into the DataBuffer. drawRgb narrows each
 * value through JavaImageHelper.as8BitColorComponent and draws an opaque pixel with setRGB.
 */
package com.belvovio.parser.internal.c.a.b.internal.bitmap;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.c.a.b.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

@Deprecated
public class Rgb48Raster extends AbstractBitmapReader {
    public Rgb48Raster(Bitmap2 bitmap, LockRegion region, Context context) {
        super(bitmap, region, context);
    }

    @Override
    protected void drawSamples() {
        DataBuffer bitmapBuffer = getDataBuffer();

        byte[] samples = readBytes();
        int sOffset = 0;

        int bitmapOffset = getBufferOffset();
        int bitmapScanlineRemainder = getBufferRowRemainder();

        for (int j = 0; j < height; j++) {
            for (int k = 0; k < width; k++) {
                // Reads relative to sOffset and then advances by two, so bytes 0x34, 0x12 give
                // 0x1234 and each pixel consumes six bytes.
                int r = (samples[sOffset + 1] & 0xFF) << 8 | samples[sOffset + 0] & 0xFF;
                sOffset += 2;
                int g = (samples[sOffset + 1] & 0xFF) << 8 | samples[sOffset + 0] & 0xFF;
                sOffset += 2;
                int b = (samples[sOffset + 1] & 0xFF) << 8 | samples[sOffset + 0] & 0xFF;
                sOffset += 2;

                bitmapBuffer.setElem(bitmapOffset++, r);
                bitmapBuffer.setElem(bitmapOffset++, g);
                bitmapBuffer.setElem(bitmapOffset++, b);
            }

            // Both offsets skip their per-row extra after width pixels: rowPadding bytes in the
            // source and the buffer's row remainder in the destination.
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
                // The & 0xFF keeps only the low 8 bits of whatever as8BitColorComponent returns,
                // so the shifts below cannot spill into other channels.
                r = JavaImageHelper.as8BitColorComponent(((samples[sOffset + 1] & 0xFF) << 8) | (samples[sOffset + 0] & 0xFF)) & 0xFF;
                sOffset += 2;

                g = JavaImageHelper.as8BitColorComponent(((samples[sOffset + 1] & 0xFF) << 8) | (samples[sOffset + 0] & 0xFF)) & 0xFF;
                sOffset += 2;

                b = JavaImageHelper.as8BitColorComponent(((samples[sOffset + 1] & 0xFF) << 8) | (samples[sOffset + 0] & 0xFF)) & 0xFF;
                sOffset += 2;

                bitmapImage.setRGB(x + k, y + j, 0xFF000000 | (r) | (g << 8) | (b << 16));
            }

            sOffset += rowPadding;
        }
    }
}
