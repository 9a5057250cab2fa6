package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.InterpolationModeRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;

/**
 * Replaces the current record with an InterpolationModeRecord built from it. Nothing is read from
 * the stream, and the method returns true unconditionally.
 */
public class LineFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] curRec, SeekableStream stream) {
        curRec[0] = new InterpolationModeRecord(curRec[0]);
        return true;
    }
}
