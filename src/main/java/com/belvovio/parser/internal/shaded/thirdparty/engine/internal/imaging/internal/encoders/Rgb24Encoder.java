/*
 * Writes pixels as 3 bytes each, lowest byte first, into buffer rows that start at y times the
 * writer's stride.
 */
package com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.encoders;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap.BitmapPixelReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap.EncoderOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap.ScanlineWriter;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class Rgb24Encoder extends BitmapPixelReader {
    public Rgb24Encoder(EncoderOptions options, DwgOutputStream data) {
        super(options, data, null);
    }

    @Override
    protected void fillRow(byte[] buffer, int[] pixels, Rectangle2 bounds, ScanlineWriter writer) {
        int height = bounds.getHeight();
        int width = bounds.getWidth();

        // pixelIdx runs across all rows, while byteIndex restarts at each row's stride offset, so
        // padding bytes are left untouched.
        int pixelIdx = 0;
        for (int y = 0; y < height; y++) {
            int byteIndex = y * writer.getStride();
            for (int x = 0; x < width; x++) {
                // Bits 24 to 31 are dropped, e.g. 0xFF112233 becomes 0x33, 0x22, 0x11.
                int pixel = pixels[pixelIdx++];

                buffer[byteIndex++] = (byte)(pixel & 0xff);
                buffer[byteIndex++] = (byte)((pixel >> 8) & 0xff);
                buffer[byteIndex++] = (byte)((pixel >> 16) & 0xff);
            }
        }
    }
}
