/*
 * Replaces the current record with a CompositingModeRecord built from it. Nothing is read from the
 * stream, so the stream position is unchanged, and the method returns true unconditionally.
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.CompositingModeRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;

public class BoundaryFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] curRec, SeekableStream stream) {
        curRec[0] = new CompositingModeRecord(curRec[0]);
        return true;
    }
}
