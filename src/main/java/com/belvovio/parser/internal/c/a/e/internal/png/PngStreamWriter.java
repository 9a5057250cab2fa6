/*
 * Wraps a Stream as a StreamSlice and adds writeInt, which emits a 32-bit value most significant
 * byte first, the byte order the PNG format uses for integers.
 */
package com.belvovio.parser.internal.c.a.e.internal.png;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.c.a.e.system.io.Stream;

public class PngStreamWriter extends StreamSlice {
    public PngStreamWriter(Stream container) {
        super(container);
    }

    /**
     * The shift-and-mask steps select bits 24–31, 16–23, 8–15 and 0–7 in that order, so for a
     * value such as 266 the four bytes are 0, 0, 1 and 10.
     */
    public void writeInt(long value) {
        byte[] data = new byte[4];
        data[0] = TypeHelper.toByte(Long.valueOf(TypeHelper.wrapValue(Long.valueOf(TypeHelper.wrapValue(Long.valueOf(TypeHelper.wrapValue(Long.valueOf(value), 10) >> 24), 10) & 255L), 10)), 10);
        data[1] = TypeHelper.toByte(Long.valueOf(TypeHelper.wrapValue(Long.valueOf(TypeHelper.wrapValue(Long.valueOf(TypeHelper.wrapValue(Long.valueOf(value), 10) >> 16), 10) & 255L), 10)), 10);
        data[2] = TypeHelper.toByte(Long.valueOf(TypeHelper.wrapValue(Long.valueOf(TypeHelper.wrapValue(Long.valueOf(TypeHelper.wrapValue(Long.valueOf(value), 10) >> 8), 10) & 255L), 10)), 10);
        data[3] = TypeHelper.toByte(Long.valueOf(TypeHelper.wrapValue(Long.valueOf(TypeHelper.wrapValue(Long.valueOf(value), 10) & 255L), 10)), 10);
        this.write(data, 0, data.length);
    }
}
