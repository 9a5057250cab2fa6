/*
 * Reads a curve: a float tension, a 32-bit point count, then count points in one of three
 * encodings. A closed curve uses packed points, else a curve with the tension-present test uses
 * the record-array form, else plain points.
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.EmfPlusCurve;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.readers.BinaryArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class CellBorderFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] curRec, SeekableStream stream) {
        EmfPlusCurve curve = new EmfPlusCurve(curRec[0]);
        StreamReader2 reader = new StreamReader2(stream);
        curve.setTension(reader.readSingle());
        curve.setCount(reader.readInt32());
        // isClosed is tested first, so when both tests hold, the packed form wins and the
        // record-array form is never used.
        if (curve.isClosed()) {
            curve.setPointData(BinaryArrayReader.readPackedPointArray(
                    curve.getCount(), reader));
        } else if (curve.isTensionPresent()) {
            curve.setPointData(BinaryArrayReader.readRecordArray(
                    curve.getCount(), reader));
        } else {
            curve.setPointData(BinaryArrayReader.readPointArray(curve.getCount(), reader));
        }

        curRec[0] = curve;
        return true;
    }
}
