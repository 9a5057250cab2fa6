/*
 * Doubles a component in both directions by blending neighbours with weights 9, 3, 3 and 1 out of
 * 16. Each output sample mixes its nearest input sample, the vertical neighbour, the horizontal
 * neighbour and the diagonal sample.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg3;

import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;

class SmoothingUpscaler implements ByteTransform {

    private final FrameInfo component;
    private final int componentIndex;
    private final int height;

    public SmoothingUpscaler(FrameInfo component, int componentIndex, int height) {
        this.component = component;
        this.componentIndex = componentIndex;
        this.height = height;
    }

    @SuppressWarnings("RedundantCast")
    public final byte[] transform(byte[] data, int width, int height) {
        Debug.assertTrue(width * height == data.length);
        int half_width = width >> 1;
        int half_height = height >> 1;
        byte[] res = new byte[width * height];
        int index = 0;
        for (int rowIndex = 0; rowIndex < half_height; ++rowIndex) {
            for (int vertical_factor = 0; vertical_factor < 2; ++vertical_factor) {
                int offset = rowIndex * width;
                int id;
                {
                    // The first row of each output pair blends with the row above and the second
                    // with the row below; at the top and bottom edges the current row is reused.
                    if (vertical_factor == 0) {
                        id = rowIndex == 0 ? 0 : offset - width;
                    } else {
                        id = rowIndex == half_height - 1 ? offset : offset + width;
                    }
                }
                int offset2 = index++ * width;
                // Each value is three parts current row plus one part neighbour row, so it ranges
                // up to 4 * 255.
                int thiscolor = ((int) (data[offset] & 0xFF) * 3 + (data[id++] & 0xFF));
                int nextcolor = ((int) (data[offset + 1] & 0xFF) * 3 + (data[id++] & 0xFF));
                // The weights total 16, so shifting by 4 scales the result back to a byte. A flat
                // input of 100 gives 400 * 4 + 8 = 1608 >> 4 = 100. The +8 and +7 offsets
                // alternate the rounding.
                res[offset2++] = (byte) (thiscolor * 4 + 8 >> 4);
                res[offset2++] = (byte) (thiscolor * 3 + nextcolor + 7 >> 4);
                int lastcolor = thiscolor;
                thiscolor = nextcolor;
                offset += 2;
                // Each input sample yields two outputs, so the two fixed pairs plus the loop write
                // width bytes when half_width is at least 2.
                for (int horizontal_factor = 0; horizontal_factor < half_width - 2; ++horizontal_factor) {
                    nextcolor = ((int) (data[offset++] & 0xFF) * 3 + (data[id++] & 0xFF));
                    res[offset2++] = (byte) (thiscolor * 3 + lastcolor + 8 >> 4);
                    res[offset2++] = (byte) (thiscolor * 3 + nextcolor + 7 >> 4);
                    lastcolor = thiscolor;
                    thiscolor = nextcolor;
                }
                res[offset2++] = (byte) (thiscolor * 3 + lastcolor + 8 >> 4);
                res[offset2++] = (byte) (thiscolor * 4 + 7 >> 4);
            }
        }
        return res;
    }
}
