/*
 * Writes 32-bit pixel samples into a byte cursor. Blue, green and red each pass through the
 * inherited encodeByte, and alpha is stored as two bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor;
import com.belvovio.parser.internal.c.a.s.internal.regions.ImageRegion;

public class ChecksumPixelWriter extends PixelWriterBase {
    public ChecksumPixelWriter(Bitmap2 image, ImageRegion region) {
        super(image, region);
    }

    @Override
    protected void writePixel(int sample, ByteCursor cursor) {
        final byte a = (byte) ((sample >> 24) & 0xff);
        final byte r = (byte) ((sample >> 16) & 0xff);
        final byte g = (byte) ((sample >> 8) & 0xff);
        final byte b = (byte) ((sample >> 0) & 0xff);

        _writeEncodedByte(cursor, b);
        _writeEncodedByte(cursor, g);
        _writeEncodedByte(cursor, r);
        int alpha = (a & 0xff) << 5; // alpha scaled by 32, written as low and high base-255 digits
        // Full alpha 0xFF gives 8160, stored as 0 then 32; alpha 1 gives 32, stored as 32 then 0.
        cursor.writeByte((byte) (alpha % 255));
        cursor.writeByte((byte) (alpha / 255 & 0xff));
    }

    private void _writeEncodedByte(ByteCursor cursor, byte value) {
        // Writes as many bytes as encodeByte returns, in order, so a channel's width in the output
        // depends on that encoding.
        for (byte b : encodeByte(value)) {
            cursor.writeByte(b);
        }
    }
}
