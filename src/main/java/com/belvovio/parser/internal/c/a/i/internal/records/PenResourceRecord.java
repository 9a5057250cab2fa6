/*
 * Handles record type 82, which holds an object index, a FontRecord and any bytes that follow the
 * font within the record's data. The trailing bytes are kept as raw bytes so that write can
 * reproduce them and getSize can count them. play wraps the font in a FontDescriptor tied to the
 * visitor and registers it under the index.
 */
package com.belvovio.parser.internal.c.a.i.internal.records;

import com.belvovio.parser.internal.c.a.i.internal.graphics2.FontDescriptor;
import com.belvovio.parser.internal.c.a.i.internal.graphics2.FontRecord;
import com.belvovio.parser.internal.c.a.i.internal.graphics2.LogFont;
import com.belvovio.parser.internal.c.a.i.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.c.a.i.internal.binary.ByteConverter2;
import com.belvovio.parser.internal.c.a.i.internal.core.GraphicsRecord;
import com.belvovio.parser.internal.c.a.i.internal.render.RecordVisitor;
import com.belvovio.parser.internal.c.a.i.internal.wmf.MetafileBase;

import java.io.IOException;

public final class PenResourceRecord extends GraphicsRecord {
    int index;
    FontRecord font;
    byte[] trailingData;

    public PenResourceRecord() {
    }

    public PenResourceRecord(LogFont font, int resourceIndex) {
        index = resourceIndex;
        this.font = new FontRecord(font);
        // An empty array means a record built here adds no trailing bytes to getSize or write.
        trailingData = new byte[0];
    }

    @Override
    public void remapIndexes(int[] indexes) {
        index = remapIndex(indexes, index);
    }

    @Override
    public void read(byte[] source, int sourceOffset, int dataSize) throws ImageException2, IOException {
        int dataEnd = sourceOffset + dataSize;
        index = ByteConverter2.readInt(source, sourceOffset);
        sourceOffset += 4;
        font = new FontRecord();
        // font.read returns the number of bytes it consumed, so sourceOffset ends where the font
        // stops.
        sourceOffset += font.read(source, sourceOffset);
        // dataSize is a length counted from the start of the data; dataEnd is its end position
        // in source. For example, a data end of 120 with the font ending at 100 keeps 20 bytes.
        // If the font ends past dataEnd, the length is negative and the allocation throws.
        trailingData = new byte[dataEnd - sourceOffset];
        System.arraycopy(source, sourceOffset, trailingData, 0, dataEnd - sourceOffset);
    }

    @Override
    public int getType() {
        return 82;
    }

    @Override
    public int getSize() {
        // The index, the font as FontRecord sizes it, and the kept trailing bytes.
        return 4 + font.getRecordSize() + trailingData.length;
    }

    /**
     * endIndex is the start position for writing; the method returns the position after the
     * trailing bytes.
     */
    @Override
    public int write(byte[] data, int endIndex) {
        ByteConverter2.writeInt(data, endIndex, index);
        endIndex += 4;
        endIndex = font.write(data, endIndex);
        // Trailing bytes go right after the font, in the same order read found them.
        System.arraycopy(trailingData, 0, data, endIndex, trailingData.length);
        return endIndex + trailingData.length;
    }

    @Override
    public void play(RecordVisitor recorder, MetafileBase renderer, int brushIndex) throws ImageException2 {
        FontDescriptor descriptor = new FontDescriptor(recorder, font);
        recorder.setObject(index, descriptor);
    }
}
