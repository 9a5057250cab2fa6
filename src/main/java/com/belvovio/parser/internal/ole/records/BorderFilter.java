/*
 * Reads one path record. It wraps the current record in a PathRecord, reads 32-bit flags and a
 * 16-bit point count, then reads that many points, packed when flag 14 is set and in path-point
 * form otherwise.
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.PathRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.readers.BinaryArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class BorderFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] curRec, SeekableStream stream) {
        PathRecord path = new PathRecord(curRec[0]);
        StreamReader2 reader = new StreamReader2(stream);

        path.setFlags(reader.readInt32());
        // The count has to be read before the array because it sets how many points the array
        // reader consumes.
        path.setPointCount(reader.readInt16());
        if (path.hasFlag14()) {
            path.setPoints(BinaryArrayReader.readPackedPointArray(
                    path.getPointCount(), reader));
        } else {
            path.setPoints(BinaryArrayReader.readPathPointArray(
                    path.getPointCount(), reader));
        }
        // The one-element array is the out-parameter, so the caller's slot now holds the typed
        // record.
        curRec[0] = path;
        return true;
    }
}
