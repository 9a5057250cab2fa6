/*
 * Replaces the current record with an EmfPlusPixelOffsetMode built from it. Nothing is read from
 * the stream, and the method returns true unconditionally.
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.EmfPlusPixelOffsetMode;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;

public class PositionFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] curRec, SeekableStream stream) {
        curRec[0] = new EmfPlusPixelOffsetMode(curRec[0]);
        return true;
    }
}
