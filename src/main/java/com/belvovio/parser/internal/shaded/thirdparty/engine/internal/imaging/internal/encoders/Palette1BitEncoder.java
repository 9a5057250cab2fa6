/*
 * Packs each pixel into one bit by taking the low bit of its nearest palette index, filling rows
 * of the buffer at the writer's stride.
 */
package com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.encoders;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap.BitmapPixelReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap.EncoderOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap.ScanlineWriter;
import com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class Palette1BitEncoder extends BitmapPixelReader {
    public Palette1BitEncoder(EncoderOptions options, DwgOutputStream data, Palette palette) {
        super(options, data, palette);
    }

    @Override
    protected void fillRow(byte[] buffer, int[] pixels, Rectangle2 bounds, ScanlineWriter writer) {
        int height = bounds.getHeight();
        int width = bounds.getWidth();
        Palette palette = getPalette();
        for (int y = 0; y < height; y++) {
            int pixelIdx = y * width;
            int byteIndex = y * writer.getStride();
            // Each row starts at the writer's start bit, and bits fill from the most significant
            // end, so bit 0 is shifted by 7.
            int bit = writer.getStartBit();

            int x = width;
            while (x > 0) {
                // Take only as many pixels as fit in the current byte, e.g. start bit 3 and width
                // 10 put 5 pixels here and 5 in the next byte.
                int xCount = MathUtils.min(x, 8 - bit);
                byte b = buffer[byteIndex];
                for (int i = 0; i < xCount; i++, bit++) {
                    // Bits are ORed into the existing byte, so earlier contents of the buffer are
                    // kept.
                    b = (byte)((b & 0xff) | ((byte)((palette.getNearestColorIndex(pixels[pixelIdx++]) & 1) << (7 - bit)) & 0xff));
                }

                x -= xCount;
                buffer[byteIndex++] = b;
                bit = 0;
            }
        }
    }
}
