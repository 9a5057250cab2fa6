/*
 * Handles record type 39, which pairs an object index with a BorderFormat stored in extended form.
 * read, write and getSize all use the same layout: a 4-byte index followed by the brush bytes.
 * play turns the brush into a fill with createFill and registers the fill with the visitor under
 * the index.
 */
package com.belvovio.parser.internal.c.a.i.internal.records;

import com.belvovio.parser.internal.c.a.i.internal.graphics2.BorderFormat;
import com.belvovio.parser.internal.c.a.i.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.c.a.i.internal.binary.ByteConverter2;
import com.belvovio.parser.internal.c.a.i.internal.core.GraphicsRecord;
import com.belvovio.parser.internal.c.a.i.internal.render.RecordVisitor;
import com.belvovio.parser.internal.c.a.i.internal.wmf.MetafileBase;

import java.io.IOException;

public final class FontResourceRecord extends GraphicsRecord {
    int index;
    BorderFormat brush;

    public FontResourceRecord() {
    }

    public FontResourceRecord(BorderFormat brush, int resourceIndex) {
        index = resourceIndex;
        this.brush = brush;
    }

    @Override
    public void read(byte[] source, int sourceOffset, int dataSize) throws ImageException2, IOException {
        index = ByteConverter2.readInt(source, sourceOffset);
        sourceOffset += 4;
        brush = new BorderFormat();
        // readExtended returns the number of bytes it consumed; parsing stops after the brush.
        sourceOffset += brush.readExtended(source, sourceOffset);
    }

    @Override
    public void remapIndexes(int[] indexes) {
        index = remapIndex(indexes, index);
    }

    @Override
    public int getType() {
        return 39;
    }

    @Override
    public int getSize() {
        // Needs brush to be set, either by read or by the two-argument constructor.
        return 4 + brush.getExtendedSize();
    }

    @Override
    public int write(byte[] target, int targetOffset) {
        ByteConverter2.writeInt(target, targetOffset, index);
        targetOffset += 4;
        // writeExtended returns the position after the brush, which becomes the record's end.
        targetOffset = brush.writeExtended(target, targetOffset);
        return targetOffset;
    }

    @Override
    public void play(RecordVisitor recorder, MetafileBase renderer, int brushIndex) throws ImageException2 {
        // A new fill object is created each time the record is played.
        recorder.setObject(index, brush.createFill());
    }
}
