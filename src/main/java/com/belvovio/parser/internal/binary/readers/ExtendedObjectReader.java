/*
 * Reads an unsigned 32-bit value and then a typed object through TypedObjectReader, and pairs them
 * in an ObjectData; the value comes first in the stream.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.graphics3.CustomLineCap;
import com.belvovio.parser.internal.graphics3.ObjectData;
import com.belvovio.parser.internal.graphics3.RecordBase;

public class ExtendedObjectReader extends RecordReader {
    public RecordBase read(StreamReader2 reader) {
        ObjectData base = new ObjectData();
        base.setValue(reader.readUInt());
        base.setData((CustomLineCap) new TypedObjectReader().read(reader));

        return base;
    }
}
