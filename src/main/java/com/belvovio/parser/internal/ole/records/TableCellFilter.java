/*
 * Reads a CurveRecord: 32-bit flags, a float tension, a 32-bit count, then count points in one of
 * three encodings picked by the flags. Flag 11 selects packed points, else flag 14 the
 * record-array form, else plain points.
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.CurveRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.readers.BinaryArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class TableCellFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] curRec, SeekableStream stream) {
        CurveRecord curve = new CurveRecord(curRec[0]);
        StreamReader2 reader = new StreamReader2(stream);
        // The flags are read before the branch below tests flags 11 and 14.
        curve.setFlags(reader.readInt32());
        curve.setTension(reader.readSingle());
        curve.setCount(reader.readInt32());
        // Flag 11 is tested first, so when both flags are set, the packed form is used and flag 14
        // is ignored.
        if (curve.hasFlag11()) {
            curve.setPoints(BinaryArrayReader.readPackedPointArray(curve.getCount(),
                    reader));
        } else if (curve.hasFlag14()) {
            curve.setPoints(BinaryArrayReader.readRecordArray(curve.getCount(),
                    reader));
        } else {
            curve.setPoints(BinaryArrayReader.readPointArray(curve.getCount(),
                    reader));
        }

        curRec[0] = curve;
        return true;
    }
}
