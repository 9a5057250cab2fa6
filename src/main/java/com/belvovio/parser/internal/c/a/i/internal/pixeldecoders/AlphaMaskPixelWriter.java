/*
 * Turns five-byte pixel groups into packed ints, and uses one of two formulas depending on whether
 * a mask stream was given. With a stream, the first four bytes are packed as they stand unless the
 * fifth is zero. Without one, the first three bytes are inverted, scaled by the inverted fourth
 * and divided by the fifth, which also becomes the alpha.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.internal.conversion.TypeUtils;
import com.belvovio.parser.internal.c.a.i.system.io.MemoryStream;

public class AlphaMaskPixelWriter extends BitPackedPixelWriter {
    /**
     * Distance in bytes between pixel starts, taken as bitsPerPixel / 8; each pixel still reads
     * offsets 0 to 4 from its start.
     */
    protected final int bytesPerPixel;
    private final MemoryStream maskStream;

    public AlphaMaskPixelWriter(MemoryStream stream, int bitsPerPixel, int width, int height, Rectangle e) {
        super(bitsPerPixel, width, height, e);
        this.bytesPerPixel = bitsPerPixel / 8;
        this.maskStream = stream;
    }

    @Override
    protected void decodeRow(Object destination, int[] destPos, BufferCollection source, int sourcePos, int bitOffset, int pixels) {
        int[] pixelsArray = TypeUtils.cast(destination, int[].class);
        int destPixel;
        if (this.maskStream != null) {
            for (int i = 0; i < pixels; i++) {
                if ((source.getByte(sourcePos + 4) & 0xFF) == 0x00) {
                    // A zero fifth byte yields the constant 255, with only the low byte set.
                    destPixel = 255;
                } else {
                    int code1 = (source.getByte(sourcePos)) & 0xFF;
                    int code2 = (source.getByte(sourcePos + 1)) & 0xFF;
                    int code3 = (source.getByte(sourcePos + 2)) & 0xFF;
                    int code4 = (source.getByte(sourcePos + 3)) & 0xFF;
                    // The first byte lands in the top eight bits and the fourth in the lowest.
                    destPixel = (code1 << 24 | code2 << 16 | code3 << 8 | code4);
                }

                pixelsArray[destPos[0]++] = destPixel;

                sourcePos += this.bytesPerPixel;
            }
        } else {

            for (int i = 0; i < pixels; i++) {
                int a = (source.getByte(sourcePos + 4)) & 0xFF;
                if (a == 0x00) {
                    // Zero alpha gives an all-zero pixel and also keeps the divisions below from
                    // dividing by zero.
                    destPixel = 0x00;
                } else {
                    int r = (source.getByte(sourcePos)) & 0xFF;
                    int g = (source.getByte(sourcePos + 1)) & 0xFF;
                    int b = (source.getByte(sourcePos + 2)) & 0xFF;
                    int m = (source.getByte(sourcePos + 3)) & 0xFF;
                    // Worked example: r 0, m 0 and a 255 give 255 * 255 / 255 = 255; with a 128
                    // the result is 508, which the clamp below cuts to 255.
                    int r1 = ((255 - r) * (255 - m)) / a;
                    int g1 = ((255 - g) * (255 - m)) / a;
                    int b1 = ((255 - b) * (255 - m)) / a;
                    if (r1 > 255) {
                        r1 = 255;
                    }
                    if (g1 > 255) {
                        g1 = 255;
                    }
                    if (b1 > 255) {
                        b1 = 255;
                    }
                    destPixel = (a << 24 | r1 << 16 | g1 << 8 | b1);
                }

                pixelsArray[destPos[0]++] = destPixel;

                sourcePos += this.bytesPerPixel;
            }
        }
    }
}
