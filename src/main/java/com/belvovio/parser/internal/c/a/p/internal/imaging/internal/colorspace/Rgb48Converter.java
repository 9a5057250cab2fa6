/*
 * Reads three 16-bit samples per pixel (red, green and blue) in the byte order chosen at
 * construction, scales each down to 8 bits and writes opaque ARGB ints. writePixels is the only
 * override and keeps no state between calls.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class Rgb48Converter extends TextLine {
    private final int bytesPerPixel;
    private final boolean littleEndian;

    public Rgb48Converter(int width, int height, int stride, Rectangle2 dstRect, int order) {
        super(width, height, stride, dstRect.Clone());
        // An order of exactly 18761 selects low-byte-first reads, and any other value reads the
        // high byte first.
        this.littleEndian = order == 18761;
        // width is read as bits per pixel: 48 gives 6 bytes, exactly the three samples, and
        // anything larger leaves trailing bytes of each pixel unread.
        this.bytesPerPixel = width / 8;
    }

    @Override
    protected void writePixels(Object buffer, int[] index, ByteAccessor source, int offset, int y, int count) {
        int[] dst = TypeUtils.cast(buffer, int[].class);
        int srcOffset = offset;
        boolean endian = littleEndian;
        // Multiplying by 255/65535 maps 65535 to 255.0; 0x8080 (32896) maps to 128.0, and adding
        // 0.5 gives 128.5 before roundToInt.
        float scale = 255.0f / 65535.0f;

        for (int i = 0; i < count; i++) {
            int r, g, b;

            // With order 18761, the bytes 0xCD, 0xAB give 0xABCD; on the other branch they give
            // 0xCDAB.
            if (endian) {
                r = ((source.byteAt(srcOffset + 1) & 0xFF) << 8) | (source.byteAt(srcOffset) & 0xFF);
                g = ((source.byteAt(srcOffset + 3) & 0xFF) << 8) | (source.byteAt(srcOffset + 2) & 0xFF);
                b = ((source.byteAt(srcOffset + 5) & 0xFF) << 8) | (source.byteAt(srcOffset + 4) & 0xFF);
            } else {
                r = ((source.byteAt(srcOffset) & 0xFF) << 8) | (source.byteAt(srcOffset + 1) & 0xFF);
                g = ((source.byteAt(srcOffset + 2) & 0xFF) << 8) | (source.byteAt(srcOffset + 3) & 0xFF);
                b = ((source.byteAt(srcOffset + 4) & 0xFF) << 8) | (source.byteAt(srcOffset + 5) & 0xFF);
            }

            // Scale 16-bit to 8-bit with rounding
            int r8 = TypeUtils.roundToInt(r * scale + 0.5f);
            int g8 = TypeUtils.roundToInt(g * scale + 0.5f);
            int b8 = TypeUtils.roundToInt(b * scale + 0.5f);

            // Clamp to 255
            if (r8 > 0xFF) r8 = 0xFF;
            // Capping guards the top end, where 65535 becomes 255.5 after the 0.5 offset.
            if (g8 > 0xFF) g8 = 0xFF;
            if (b8 > 0xFF) b8 = 0xFF;

            // Alpha is forced to 0xFF because no alpha sample is read.
            dst[index[0]++] = 0xFF000000 | (r8 << 16) | (g8 << 8) | b8;
            srcOffset += bytesPerPixel;
        }
    }
}
