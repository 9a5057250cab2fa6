/*
 * Draws a region of 64-bit pixels holding four 16-bit values each, stored low byte first, without
 * the premultiplied handling of Rgba64PremultipliedRaster. drawSamples writes the raw values into
 * the DataBuffer with the first and third swapped. drawRgb narrows the three color values with
 * JavaImageHelper.as8BitColorComponent and derives alpha from the last two bytes, then makes one
 * setRGB call per pixel.
 */
package com.belvovio.parser.internal.c.a.b.internal.bitmap;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.c.a.b.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

@Deprecated
public class Rgba64Raster extends AbstractBitmapReader {
    public Rgba64Raster(Bitmap2 bitmap, LockRegion region, Context context) {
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
                int r = (samples[sOffset + 1] & 0xFF) << 8 | samples[sOffset + 0] & 0xFF;
                sOffset += 2;
                int g = (samples[sOffset + 1] & 0xFF) << 8 | samples[sOffset + 0] & 0xFF;
                sOffset += 2;
                int b = (samples[sOffset + 1] & 0xFF) << 8 | samples[sOffset + 0] & 0xFF;
                sOffset += 2;
                int a = (samples[sOffset + 1] & 0xFF) << 8 | samples[sOffset + 0] & 0xFF;
                sOffset += 2;

                bitmapBuffer.setElem(bitmapOffset++, b);
                bitmapBuffer.setElem(bitmapOffset++, g);
                bitmapBuffer.setElem(bitmapOffset++, r);
                bitmapBuffer.setElem(bitmapOffset++, a);
            }

            // Both offsets move past their row's extra after width pixels: rowPadding source bytes
            // and the buffer's row remainder.
            sOffset += rowPadding;
            bitmapOffset += bitmapScanlineRemainder;
        }
    }

    @Override
    protected void drawRgb() {
        int r, g, b, a;

        BufferedImage bitmapImage = getImage();
        byte[] samples = readBytes();
        int sOffset = 0;
        for (int j = 0; j < height; j++) {
            for (int k = 0; k < width; k++) {
                // Each color channel reads two bytes relative to sOffset before advancing, so a
                // pixel consumes eight bytes.
                r = JavaImageHelper.as8BitColorComponent(((samples[sOffset + 1] & 0xFF) << 8) | (samples[sOffset + 0] & 0xFF)) & 0xFF;
                sOffset += 2;
                g = JavaImageHelper.as8BitColorComponent(((samples[sOffset + 1] & 0xFF) << 8) | (samples[sOffset + 0] & 0xFF)) & 0xFF;
                sOffset += 2;
                b = JavaImageHelper.as8BitColorComponent(((samples[sOffset + 1] & 0xFF) << 8) | (samples[sOffset + 0] & 0xFF)) & 0xFF;
                sOffset += 2;
                // The alpha bytes combine as low + high * 255, the same formula as
                // Rgba64PremultipliedRaster.readAlpha.
                int v = (samples[sOffset + 0] & 0xFF) + ((samples[sOffset + 1] & 0xFF) * 255);
                sOffset += 2;

                // Values whose shift by 5 stays within 255 are used directly: bytes 0x00, 0x20
                // give 8160, and 8160 >> 5 = 255. Bytes 0x00, 0x28 give 10200, whose shift of 318
                // sends v through as8BitColorComponent instead.
                if ((v >> 5) > 255) {
                    a = JavaImageHelper.as8BitColorComponent(v) & 0xFF;
                } else {
                    a = (v >> 5) & 0xFF;
                }

                bitmapImage.setRGB(x + k, y + j, (r) | (g << 8) | (b << 16) | (a << 24));
            }

            sOffset += rowPadding;
        }
    }
}
