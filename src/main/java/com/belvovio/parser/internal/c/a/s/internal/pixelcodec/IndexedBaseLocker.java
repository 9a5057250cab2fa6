/*
 * Base for lockers that encode a byte through ColorTables into a two-byte little-endian pair, and
 * that leave raster colours unchanged before writing.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.codecs.ColorTables;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageRegion;

public abstract class IndexedBaseLocker extends ImageLockBase {
    protected IndexedBaseLocker(Bitmap2 raster, ImageRegion region) {
        super(raster, region);
    }

    protected byte[] encodeIndex(byte index) {
        byte[] stream = new byte[2];
        // A result above 255 keeps its next byte as the high byte, while smaller ones get a zero
        // high byte. For example, 0x1A3 gives A3 01 and 0x7F gives 7F 00.
        int c2 = ColorTables.lookup(index);

        if (c2 > 0xff) {
            stream[0] = (byte) (c2 & 0xff);
            stream[1] = (byte) ((c2 >> 8) & 0xff);
        } else {
            stream[0] = (byte) (c2 & 0xff);
            stream[1] = 0;
        }

        return stream;
    }

    @Override
    protected int transformPixel(int pixel) {
        return pixel;
    }
}
