/*
 * Reads a metafile body: an unsigned type, a declared byte size, and then the data, capped at the
 * bytes actually left in the stream.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.graphics3.MetafileData;
import com.belvovio.parser.internal.graphics3.RecordBase;

public class SizedDataReader extends RecordReader {
    public RecordBase read(StreamReader2 reader) {
        MetafileData output = new MetafileData();
        output.setType(reader.readUInt() & 4294967295L);
        output.setMetafileDataSize(reader.readUInt());
        long size = output.getMetafileDataSize() & 4294967295L;
        // A declared size of 500 with 120 bytes left reads 120. A position past the end clamps the
        // remainder to 0, so the read never asks for more than the stream holds.
        long remaining = Math.max(reader.getStream().getLength() - reader.getStream().getPosition(), 0L);
        output.setData(reader.readBytes((int) Math.min(size, remaining)));

        return output;
    }
}
