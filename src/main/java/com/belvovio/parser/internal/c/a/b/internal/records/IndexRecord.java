/*
 * Holds a record of an id followed by a LineFilter. Parsing, size and writing use that same order,
 * and setIndexes remaps the id. No apply is defined here, so playback uses whatever Record
 * provides.
 */
package com.belvovio.parser.internal.c.a.b.internal.records;

import com.belvovio.parser.internal.codecs.image.metafile.internal.graphics.LineFilter;
import com.belvovio.parser.internal.codecs.image.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.codecs.image.metafile.internal.io.ByteConverter2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;

import java.io.IOException;

/**
 * Index Record Wrapper.
 */
public final class IndexRecord extends Record {
    int recordId;
    LineFilter index;

    @Override
    public void write(byte[] content, int offset, int size) throws DataFormatException2, IOException {
        recordId = ByteConverter2.readInt(content, offset);
        offset += 4;

        index = new LineFilter();
        // readFrom returns the bytes it consumed.
        offset += index.readFrom(content, offset);
    }

    @Override
    public void setIndexes(int[] indexes) {
        recordId = remapIndex(indexes, recordId);
    }

    @Override
    public int getType() {
        return 49;
    }

    @Override
    public int getPayloadSize() {
        // A record that has not been parsed reports only the 4-byte id.
        return 4 + (index != null ? index.getSize() : 0);
    }

    @Override
    public int writeRecord(byte[] buffer, int offset) {
        ByteConverter2.writeInt(buffer, offset, recordId);
        offset += 4;

        return index.writeTo(buffer, offset);
    }
}
