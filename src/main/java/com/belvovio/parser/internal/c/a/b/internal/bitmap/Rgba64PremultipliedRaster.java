/*
 * Draws a region of 64-bit pixels holding four 16-bit values each, stored low byte first.
 * drawSamples writes the raw values into the DataBuffer. drawRgb builds 8-bit ARGB with one
 * JavaImageHelper.getColorFrom64PArgb call per color channel, and every call shares the same alpha
 * bits. When a call throws IllegalStateException, that channel is narrowed with
 * as8BitColorComponent instead and scaled by 255 over the alpha from readAlpha.
 */
package com.belvovio.parser.internal.c.a.b.internal.bitmap;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.c.a.b.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

public class Rgba64PremultipliedRaster extends AbstractBitmapReader {
    public Rgba64PremultipliedRaster(Bitmap2 bitmap, LockRegion region, Context context) {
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

                // Source values 1, 2, 3, 4 in read order are written as 3, 2, 1, 4.
                bitmapBuffer.setElem(bitmapOffset++, b);
                bitmapBuffer.setElem(bitmapOffset++, g);
                bitmapBuffer.setElem(bitmapOffset++, r);
                bitmapBuffer.setElem(bitmapOffset++, a);
            }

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
                g = 0;
                b = 0;
                r = 0;

                // Computed before the conversions so that every fallback below can share it.
                int a = readAlpha(samples, sOffset);
                // Alpha bytes 6 and 7 are masked to unsigned values and packed into the high bits
                // once; each conversion below adds its own channel in the low bits.
                int alphaBits = ((samples[sOffset + 7] & 0xFF) << 24) |
                        ((samples[sOffset + 6] & 0xFF) << 16);
                // the first conversion also supplies the alpha; any fallback uses the raw alpha instead
                int alpha;
                // Bytes 4 and 5 fill the low 16 bits here; the result's bits 8 to 15 are taken as
                // alpha and its low byte as red.
                try {
                    int argb = JavaImageHelper
                            .getColorFrom64PArgb(
                                    alphaBits |
                                            ((samples[sOffset + 5] & 0xFF) << 8) |
                                            (samples[sOffset + 4] & 0xFF));

                    alpha = (argb >> 8) & 0xFF;
                    r = argb & 0xFF;
                } catch (IllegalStateException e) {
                    alpha = a;
                    r = JavaImageHelper.as8BitColorComponent(((samples[sOffset + 5] & 0xFF) << 8) | (samples[sOffset + 4] & 0xFF)) & 0xFF;
                    // A zero alpha skips the division and keeps the narrowed value; otherwise the
                    // value is scaled up, so r 64 with alpha 128 gives 64 * 255 / 128 = 127.
                    if (a != 0) {
                        r = (r * 255) / a;
                    }
                }

                // Green comes from bytes 2 and 3, and only the result's low byte is kept, so a
                // success here leaves alpha unchanged.
                try {
                    int argb = JavaImageHelper
                            .getColorFrom64PArgb(
                                    alphaBits |
                                            ((samples[sOffset + 3] & 0xFF) << 8) |
                                            (samples[sOffset + 2] & 0xFF));

                    g = argb & 0xFF;
                } catch (IllegalStateException e) {
                    alpha = a;
                    g = JavaImageHelper.as8BitColorComponent(((samples[sOffset + 3] & 0xFF) << 8) | (samples[sOffset + 2] & 0xFF)) & 0xFF;
                    if (a != 0) {
                        g = (g * 255) / a;
                    }
                }

                // Blue comes from bytes 0 and 1 and is handled like green.
                try {
                    int argb = JavaImageHelper
                            .getColorFrom64PArgb(
                                    alphaBits |
                                            ((samples[sOffset + 1] & 0xFF) << 8) |
                                            (samples[sOffset + 0] & 0xFF));

                    b = argb & 0xFF;
                } catch (IllegalStateException e) {
                    alpha = a;
                    b = JavaImageHelper.as8BitColorComponent(((samples[sOffset + 1] & 0xFF) << 8) | (samples[sOffset + 0] & 0xFF)) & 0xFF;
                    if (a != 0) {
                        b = (b * 255) / a;
                    }
                }

                // The reads above all index from the pixel start, so the eight-byte step happens
                // once, after all three channels.
                sOffset += 8;
                bitmapImage.setRGB(x + k, y + j, (alpha << 24) | (r << 16) | (g << 8) | b);
            }

            sOffset += rowPadding;
        }
    }

    /**
     * Combines bytes 6 and 7 as low + high * 255 and shifts right by 5. Results up to 255 are used
     * directly, and larger ones go through as8BitColorComponent. Bytes 0x00, 0x20 give 0 + 32 *
     * 255 = 8160, and 8160 >> 5 = 255.
     */
    private int readAlpha(byte[] samples, int sOffset) {
        int alpha = (samples[sOffset + 6] & 0xFF) + ((samples[sOffset + 7] & 0xFF) * 255);
        if ((alpha >> 5) > 255) {
            return JavaImageHelper.as8BitColorComponent(alpha) & 0xFF;
        }
        return (alpha >> 5) & 0xFF;
    }
}
