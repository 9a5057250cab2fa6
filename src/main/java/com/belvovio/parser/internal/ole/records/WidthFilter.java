/*
 * Reads a single signed 16-bit width into an ElementRecord and stores it in the caller's slot.
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.ElementRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class WidthFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] curRec, SeekableStream stream) {
        ElementRecord element = new ElementRecord(curRec[0]);
        StreamReader2 reader = new StreamReader2(stream);
        // Only these two bytes are consumed, and the method returns true unconditionally.
        element.setWidth(reader.readInt16());
        curRec[0] = element;
        return true;
    }
}
