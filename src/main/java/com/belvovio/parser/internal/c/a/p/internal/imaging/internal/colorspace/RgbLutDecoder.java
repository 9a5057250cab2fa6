/*
 * Maps the first three bytes of each pixel through the inherited lookupTable into an opaque packed
 * 32-bit int, with no state carried between pixels or calls. Each output channel is a sum of
 * entries from separate 256-entry blocks of the table, shifted right 16 bits and clamped to
 * 0..255.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster.TiffImageInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.core.engine.lib.internal.imaging.internal.util.TypeUtils;

public class RgbLutDecoder extends Glyph {
    private final int bytesPerPixel;

    public RgbLutDecoder(int samplesPerPixel, int width, int height, Rectangle2 rect, TiffImageInfo imageInfo) {
        super(samplesPerPixel, width, height, rect.Clone(), imageInfo);
        this.bytesPerPixel = samplesPerPixel / 8;
    }

    @Override
    protected void writePixels(Object result, int[] offset, ByteAccessor data, int streamOffset, int charIndex, int count) {
        int bytes[] = TypeUtils.cast(result, int[].class);
        int[] lutTable = this.lookupTable;

        for (int ax = 0; ax < count; ++ax) {
            // Bytes are signed; & 255 below gives indices 0..255, so the byte -128 becomes 128.
            byte i = data.getByte(streamOffset);
            byte r = data.getByte(streamOffset + 1);
            byte g = data.getByte(streamOffset + 2);
            // Addition binds before >>, so the entries are summed first; a sum of 13107200 gives
            // 200.
            int b = lutTable[0 + (i & 255)] + lutTable[768 + (g & 255)] >> 16;
            int lm = lutTable[256 + (i & 255)] + lutTable[1024 + (r & 255)] + lutTable[1280 + (g & 255)] >> 16;
            int lp = lutTable[512 + (i & 255)] + lutTable[1536 + (r & 255)] >> 16;
            b = b < 0 ? 0 : (b > 255 ? 255 : b);
            lm = lm < 0 ? 0 : (lm > 255 ? 255 : lm);
            lp = lp < 0 ? 0 : (lp > 255 ? 255 : lp);
            bytes[offset[0]++] = 0xFF000000 | b << 16 | lm << 8 | lp;
            // The stride is the first constructor argument divided by 8.
            streamOffset += this.bytesPerPixel;
        }
    }
}
