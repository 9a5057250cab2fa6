/*
 * Reads one 32-bit value into the record flags of an EmfPlusSimpleRecord and puts the record in
 * the caller's slot.
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.EmfPlusSimpleRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class LeadingFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] curRec, SeekableStream stream) {
        EmfPlusSimpleRecord simpleRecord = new EmfPlusSimpleRecord(curRec[0]);
        StreamReader2 reader = new StreamReader2(stream);
        // Four bytes are consumed, and the method returns true unconditionally.
        simpleRecord.setRecordFlags(reader.readInt32());
        curRec[0] = simpleRecord;
        return true;
    }
}
