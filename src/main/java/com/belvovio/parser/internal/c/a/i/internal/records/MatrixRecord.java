/*
 * Handles record type 49, which stores an object index followed by a ColorTable. The table parses
 * and serializes its own bytes through readFrom and writeTo, and both return positions that let
 * the index and table sit back to back. No play override appears here.
 */
package com.belvovio.parser.internal.c.a.i.internal.records;

import com.belvovio.parser.internal.c.a.i.internal.graphics2.ColorTable;
import com.belvovio.parser.internal.c.a.i.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.c.a.i.internal.binary.ByteConverter2;
import com.belvovio.parser.internal.c.a.i.internal.core.GraphicsRecord;

import java.io.IOException;

public final class MatrixRecord extends GraphicsRecord {
    int index;
    ColorTable colors;

    @Override
    public void read(byte[] source, int sourceOffset, int length) throws ImageException2, IOException {
        index = ByteConverter2.readInt(source, sourceOffset);
        sourceOffset += 4;
        colors = new ColorTable();
        // readFrom returns the number of bytes it consumed.
        sourceOffset += colors.readFrom(source, sourceOffset);
    }

    @Override
    public void remapIndexes(int[] indexes) {
        index = remapIndex(indexes, index);
    }

    @Override
    public int getType() {
        return 49;
    }

    @Override
    public int getSize() {
        // The table is counted only when present; write calls colors.writeTo directly.
        return 4 + ((colors != null) ? colors.getSize() : 0);
    }

    @Override
    public int write(byte[] target, int targetOffset) {
        ByteConverter2.writeInt(target, targetOffset, index);
        targetOffset += 4;
        // writeTo returns the position after the table bytes.
        targetOffset = colors.writeTo(target, targetOffset);
        return targetOffset;
    }
}
