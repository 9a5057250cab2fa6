/*
 * Converts rows of three-byte pixels into opaque packed ints and forwards them with unchanged
 * geometry to a ColorSink.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.rendering.ColorSink;
import com.belvovio.parser.internal.c.a.s.internal.rendering.FrameLoader;

class RgbToArgbConverter implements FrameLoader {
    private final ColorSink target;

    public RgbToArgbConverter(ColorSink target) {
        this.target = target;
    }

    @Override
    public final void convertPixels(Rectangle2 rect, byte[] bytes, Point2 srcPoint, Point2 dstPoint) {
        // Rejects any length that is not a multiple of three; 10 bytes fails while 9 gives three
        // pixels.
        if (bytes.length % 3 != 0) {
            throw new ArgumentException("Data must contain 3 bytes for each pixel.");
        }

        int[] pixels = new int[bytes.length / 3];

        // Packs each BGR byte triple into an opaque ARGB value
        for (int i = 0, j = 0; i < bytes.length; i += 3) {
            // Byte i becomes the low byte and byte i+2 the high colour byte, so {0x10, 0x20, 0x30}
            // packs to 0xFF302010.
            pixels[j++] = (0xff000000 | ((bytes[i + 2] & 0xff) << 16) | ((bytes[i + 1] & 0xff) << 8) | (bytes[i] & 0xff)) ;
        }

        target.writePixels(rect.copy(), pixels, srcPoint.copy(), dstPoint.copy());
    }
}
