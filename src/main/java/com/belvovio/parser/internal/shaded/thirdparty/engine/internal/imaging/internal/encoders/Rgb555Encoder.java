/*
 * Converts each pixel to a 16-bit 5-5-5 value and writes it low byte first into rows spaced by the
 * writer's stride.
 */
package com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.encoders;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap.BitmapPixelReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap.EncoderOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap.ScanlineWriter;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class Rgb555Encoder extends BitmapPixelReader {
    public Rgb555Encoder(EncoderOptions options, DwgOutputStream data) {
        super(options, data, null);
    }

    @Override
    protected void fillRow(byte[] buffer, int[] pixels, Rectangle2 bounds, ScanlineWriter writer) {
        int height = bounds.getHeight();
        int width = bounds.getWidth();

        int pixelIdx = 0;
        for (int y = 0; y < height; y++) {
            int byteIndex = y * writer.getStride();
            for (int x = 0; x < width; x++) {
                int pixel = pixels[pixelIdx++];

                // Each channel is rounded by adding 0.5 before truncating, e.g. 128 becomes 16 and
                // 255 becomes 31. r, taken from the lowest byte, lands in bits 0 to 4, g in 5 to 9
                // and b in 10 to 14.
                int r = ((pixel >> 0) & 0xff);
                int g = ((pixel >> 8) & 0xff);
                int b = ((pixel >> 16) & 0xff);

                // 255 / 31 scales each 8-bit channel down to 5 bits
                int rgb = (0x1f & (int)(((double)b / 8.225806451612904) + 0.5)) << 10 | (0x1f & (int)(((double)g / 8.225806451612904) + 0.5)) << 5 | (0x1f & (int)(((double)r / 8.225806451612904) + 0.5));
                // Low byte first, so 0x7FFF for white is written as 0xFF, 0x7F.
                buffer[byteIndex++] = (byte)(rgb & 0x00ff);
                buffer[byteIndex++] = (byte)((rgb & 0xff00) >> 8);
            }
        }
    }
}
