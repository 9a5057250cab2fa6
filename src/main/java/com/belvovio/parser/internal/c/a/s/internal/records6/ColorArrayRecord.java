/*
 * Reads a record of type 50 made of two leading 4-byte integers, a color count and that many
 * 4-byte colors, all through ByteReader.
 */
package com.belvovio.parser.internal.c.a.s.internal.records6;

import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.recordbase.TableRecord;
import java.awt.Color;
import java.io.IOException;

public final class ColorArrayRecord extends TableRecord {
    int x;
    int y;
    Color[] colors;

    @Override
    public void read(byte[] data, int offset, int count) throws ParseException2, IOException {
        this.x = ByteReader.readInt(data, offset);
        offset += 4;
        this.y = ByteReader.readInt(data, offset);
        offset += 4;
        int colorCount = ByteReader.readInt(data, offset);
        offset += 4;
        // The bound counts the bytes left after the header in the whole array, not count. With 40
        // bytes and offset 0, 28 remain after the three integers, which allows up to 7 colors; a
        // negative count also throws.
        if (colorCount < 0 || colorCount > (data.length - offset) / 4) {
            throw new IOException("Invalid color count: " + colorCount);
        }
        this.colors = new Color[colorCount];
        for (int index = 0; index < colorCount; index++) {
            this.colors[index] = ByteReader.readColor(data, offset);
            offset += 4;
        }
    }

    @Override
    public int getRecordType() {
        return 50;
    }
}
