/*
 * Maps pixels through the inherited lookupTable in the same way as the other table decoders, but
 * hands byte reading to a ByteRowDecoder supplied at construction. For each output pixel, the
 * inner decoder returns a byte array whose first three entries become table indices, and the inner
 * decoder sets how far the stream position moves. Row starts and segments are forwarded to the
 * inner decoder, so its state stays in step with this object's calls.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster.TiffImageInfo;
import com.belvovio.parser.internal.core.engine.lib.internal.imaging.internal.rowdecoding.ByteRowDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.core.engine.lib.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class LutDelegatingDecoder extends Glyph {
    private final ByteRowDecoder innerDecoder;

    public LutDelegatingDecoder(int samplesPerPixel, int width, int height, Rectangle2 rect, TiffImageInfo imageInfo, ByteRowDecoder rowDecoder) {
        super(samplesPerPixel, width, height, rect.Clone(), imageInfo);
        this.innerDecoder = rowDecoder;
    }

    @Override
    protected void writePixels(Object result, int[] offset, ByteAccessor data, int streamOffset, int charIndex, int count) {
        int[] bytes = TypeUtils.cast(result, int[].class);
        int[] lutTable = this.lookupTable;

        for (int ax = 0; ax < count; ++ax) {
            // the inner decoder reads one pixel and advances the stream position
            int chRead[] = new int[1];
            // chRead acts as an in/out holder: it passes streamOffset in and carries the advanced
            // position back, so no fixed stride is added here.
            chRead[0] = streamOffset;
            byte[] row = this.innerDecoder.readRow(data, chRead);
            streamOffset = chRead[0];

            // Entries are signed bytes; the & 255 below turns -1 into index 255.
            int i = row[0];
            int r = row[1];
            int g = row[2];
            int b = lutTable[0 + (i & 255)] + lutTable[768 + (g & 255)] >> 16;
            int lm = lutTable[256 + (i & 255)] + lutTable[1024 + (r & 255)] + lutTable[1280 + (g & 255)] >> 16;
            int lp = lutTable[512 + (i & 255)] + lutTable[1536 + (r & 255)] >> 16;
            b = b < 0 ? 0 : (b > 255 ? 255 : b);
            lm = lm < 0 ? 0 : (lm > 255 ? 255 : lm);
            lp = lp < 0 ? 0 : (lp > 255 ? 255 : lp);
            // Opaque pixel: alpha is 0xFF, and b, lm and lp are clamped to 0..255 and placed in
            // bits 16-23, 8-15 and 0-7.
            bytes[offset[0]++] = 0xFF000000 | b << 16 | lm << 8 | lp;

        }

    }

    @Override
    protected void onRowStart() {
        // Resetting the inner decoder at each row start means it carries nothing over from the
        // previous row.
        this.innerDecoder.reset();
    }

    @Override
    protected void onSegment(ByteAccessor data, int streamOffset, int charIndex, int count) {
        this.innerDecoder.onSegment(data, streamOffset, charIndex, count);
    }
}
