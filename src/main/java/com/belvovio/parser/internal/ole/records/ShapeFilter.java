/*
 * Reads a header: a 32-bit version value, unsigned 32-bit flags, and 32-bit logical DPI for X and
 * then Y.
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.EmfPlusHeader2;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.graphics3.GraphicsVersion;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

final public class ShapeFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] curRec, SeekableStream stream) {
        EmfPlusHeader2 header = new EmfPlusHeader2(curRec[0]);
        StreamReader2 reader = new StreamReader2(stream);
        // The version object is attached first, so the following getVersion call sets the value on
        // that same object.
        header.setVersion(new GraphicsVersion());
        // The read int is boxed with Integer.valueOf before it is stored.
        header.getVersion().setValue(Integer.valueOf(reader.readInt32()));
        header.setFlags(reader.readUInt32());
        header.setLogicalDpiX(reader.readInt32());
        header.setLogicalDpiY(reader.readInt32());
        curRec[0] = header;
        return true;
    }
}
