/*
 * Copies pixels as 4 bytes each, lowest byte first, straight into the buffer.
 */
package com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.encoders;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap.BitmapPixelReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap.EncoderOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap.ScanlineWriter;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class Rgba32Encoder extends BitmapPixelReader {
    public Rgba32Encoder(EncoderOptions options, DwgOutputStream data) {
        super(options, data, null);
    }

    @Override
    protected void fillRow(byte[] buffer, int[] pixels, Rectangle2 bounds, ScanlineWriter writer) {
        int height = bounds.getHeight();
        int width = bounds.getWidth();

        // The writer's stride is ignored: bytes are written back to back from index 0, so buffer
        // must hold 4 times width times height bytes.
        int index = 0;
        for (int i = 0, pixelCount = width * height; i < pixelCount; i++) {
            int pixel = pixels[i];

            buffer[index++] = (byte)(pixel & 0xff);
            buffer[index++] = (byte)((pixel >> 8) & 0xff);
            buffer[index++] = (byte)((pixel >> 16) & 0xff);
            // Casting to byte keeps only the top 8 bits after the shift, so 0x80112233 is written
            // as 0x33, 0x22, 0x11, 0x80.
            buffer[index++] = (byte)(pixel >> 24);
        }
    }
}
