/*
 * Reads a point record as two signed 16-bit values, X and then Y, and puts it in the caller's
 * slot.
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.EmfPlusPointRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class ColumnFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] curRec, SeekableStream stream) {
        EmfPlusPointRecord point = new EmfPlusPointRecord(curRec[0]);
        StreamReader2 reader = new StreamReader2(stream);
        // X must be read before Y; swapping the two reads would transpose every point.
        point.setX(reader.readInt16());
        point.setY(reader.readInt16());
        curRec[0] = point;
        return true;
    }
}
