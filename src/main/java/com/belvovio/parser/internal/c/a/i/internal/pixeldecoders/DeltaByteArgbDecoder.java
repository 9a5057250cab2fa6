/*
 * Decodes four-byte pixels into packed 8-bit ARGB ints. The bytes are deltas for red, green, blue
 * and alpha against the previous pixel, and the colours are divided by alpha on output. The
 * running totals are kept as bytes in fields, so a row continues from the end of the previous
 * decoded or skipped row until reset clears them.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.internal.utils.TypeUtils;

public class DeltaByteArgbDecoder extends canvas {
    private byte accRed;
    private byte accGreen;
    private byte accBlue;
    private byte accAlpha;

    public DeltaByteArgbDecoder(int bitsPerPixel, int width, int height, Rectangle dataRectangle) {
        super(bitsPerPixel, width, height, dataRectangle.Clone());
    }

    @Override
    protected void decodeRow(Object data, int[] dataOffset, BufferCollection input, int offset, int y, int w) {
        int[] dst = TypeUtils.castTo(data, int[].class);
        // The stored bytes are masked back to 0–255, so the sums below start from unsigned values.
        int r = accRed & 0xff;
        int g = accGreen & 0xff;
        int b = accBlue & 0xff;
        int a = accAlpha & 0xff;
        for (int x = 0; x < w; x++) {
            // Each channel is stored as a delta to the previous pixel
            a = (byte) (a + (input.getByte(offset + 3) & 0xff)) & 0xff;
            r = (byte) (r + (input.getByte(offset) & 0xff)) & 0xff;
            g = (byte) (g + (input.getByte(offset + 1) & 0xff)) & 0xff;
            b = (byte) (b + (input.getByte(offset + 2) & 0xff)) & 0xff;

            // Starting the factor at zero means a fully transparent pixel gets zero colours, not
            // its accumulated ones.
            double invAlpha = 0;

            if (a != 0) {
                // For a = 128 the factor is about 1.99, so r = 64 comes out near 128.
                invAlpha = (double) 0xff / a;
            }

            int r1 = TypeUtils.toInt(r * invAlpha + 0.5);
            int g1 = TypeUtils.toInt(g * invAlpha + 0.5);
            int b1 = TypeUtils.toInt(b * invAlpha + 0.5);

            // Colours above alpha scale past 255 and are capped so they stay inside their byte
            // when packed.
            if (r1 > 0xff) {
                r1 = 0xff;
            }
            if (g1 > 0xff) {
                g1 = 0xff;
            }
            if (b1 > 0xff) {
                b1 = 0xff;
            }

            dst[dataOffset[0]++] = (a << 24) | (r1 << 16) | (g1 << 8) | b1;
            offset += stride;
        }
        accRed = (byte) (r);
        accGreen = (byte) (g);
        accBlue = (byte) (b);
        accAlpha = (byte) (a);
    }

    /**
     * Carries the byte totals through a row that is not output, so the next decoded row starts
     * from the right values.
     */
    @Override
    protected void skipRows(BufferCollection input, int offset, int y, int w) {
        int r = accRed & 0xff;
        int g = accGreen & 0xff;
        int b = accBlue & 0xff;
        int a = accAlpha & 0xff;

        for (int x = 0; x < w; x++) {
            a = (byte) (a + (input.getByte(offset + 3) & 0xff)) & 0xff;
            r = (byte) (r + (input.getByte(offset) & 0xff)) & 0xff;
            g = (byte) (g + (input.getByte(offset + 1) & 0xff)) & 0xff;
            b = (byte) (b + (input.getByte(offset + 2) & 0xff)) & 0xff;
            offset += stride;
        }

        accRed = (byte) (r);
        accGreen = (byte) (g);
        accBlue = (byte) (b);
        accAlpha = (byte) (a);
    }

    @Override
    protected void reset() {
        accAlpha = 0;
        accRed = 0;
        accGreen = 0;
        accBlue = 0;
    }
}
