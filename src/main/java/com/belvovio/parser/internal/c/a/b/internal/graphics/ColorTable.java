/*
 * Reads and writes a colour palette laid out as a 16-bit version, a 16-bit count, then four bytes
 * per colour through ByteConverter2. read returns the number of bytes consumed, while write
 * returns the position just past the block.
 */
package com.belvovio.parser.internal.c.a.b.internal.graphics;

import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;

import java.awt.Color;

public final class ColorTable {
    int version;
    Color[] colors;

    public int read(byte[] buffer, int pos) {
        int startPos = pos;
        version = ByteConverter2.readShort(buffer, pos);
        pos += 2;
        short count = ByteConverter2.readShort(buffer, pos);
        pos += 2;
        // A negative count from the buffer makes this allocation throw NegativeArraySizeException.
        colors = new Color[count];
        for (int i = 0; i < count; ++i) {
            colors[i] = ByteConverter2.readColor(buffer, pos);
            pos += 4;
        }
        return pos - startPos;
    }

    public int size() {
        // Two shorts plus four bytes per colour; three colours give 4 + 12 = 16 bytes.
        return 2 * 2 + 4 * (colors != null ? colors.length : 0);
    }

    public int write(byte[] buffer, int pos) {
        ByteConverter2.writeShort(buffer, pos, (short) version);
        pos += 2;
        ByteConverter2.writeShort(buffer, pos, (short) colors.length);
        pos += 2;
        for (int i = 0; i < colors.length; ++i) {
            ByteConverter2.writeColor(buffer, pos, colors[i]);
            pos += 4;
        }
        return pos;
    }
}
