package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.FontRecord2;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;

/**
 * Replaces the current record with a FontRecord2 built from it. No bytes are read from the stream,
 * and the method returns true unconditionally.
 */
public class MarginFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] curRec, SeekableStream stream) {
        curRec[0] = new FontRecord2(curRec[0]);
        return true;
    }
}
