/*
 * Gives pixel converters a helper that widens one byte to a two-byte, low-byte-first value using
 * FeatureGate.expandByte; subclasses still supply convertPixels and copyRawBytes.
 */
package com.belvovio.parser.internal.imaging.pixelpacking;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelFormatInfo;
import com.belvovio.parser.internal.c.a.p.internal.lookup.FeatureGate;

public abstract class AbstractLookupConverter extends AbstractPixelConverter {
    protected AbstractLookupConverter(Bitmap3 idib, PixelFormatInfo format) {
        super(idib, format);
    }

    protected byte[] expandByte(byte source) {
        byte[] destination = new byte[2];
        int res = FeatureGate.expandByte(source);
        // For example, a result of 0x1234 gives {0x34, 0x12}, while a result of 255 or less leaves
        // the second byte zero.
        if (res > 255) {
            destination[0] = (byte) (res & 0xff);
            destination[1] = (byte) ((res >> 8) & 0xff);
        } else {
            destination[0] = (byte) (res & 0xff);
            destination[1] = 0;
        }
        return destination;
    }
}
