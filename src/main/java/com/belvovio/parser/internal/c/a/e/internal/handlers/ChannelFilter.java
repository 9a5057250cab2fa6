/*
 * Turns the base record in records[0] into a PolygonElement. A kind int, a ratio float and a point
 * count are read in that order. The count is bounded by the record's data size, and the points are
 * then read in one of three layouts.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.c.a.e.internal.emfplus.FloatPointArrayReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.IntPointArrayReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.PointArrayReader;
import com.belvovio.parser.internal.c.a.e.internal.model.PolygonElement;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.ext.lib.metafile.internal.io.BinaryStreamReader;
import com.belvovio.parser.internal.ext.lib.metafile.system.Array;
import com.belvovio.parser.internal.ext.lib.metafile.system.io.Stream;

public class ChannelFilter extends com.belvovio.parser.internal.emf.records.RecordReader {
    @Override
    public boolean readRecords(Record[] records, Stream stream) {
        PolygonElement result = new PolygonElement(records[0]);
        BinaryStreamReader reader = new BinaryStreamReader(stream);
        result.setKind(reader.readInt());
        result.setRatio(reader.readFloat());
        result.setCount(reader.readInt());
        // A negative count or one above getDataSize() is rejected: with a data size of 40, a count
        // of 41 returns false before any point is read, and records[0] keeps the original record.
        if (result.getCount() < 0 || result.getCount() > result.getDataSize()) {
            return false;
        }
        // The layout comes from the new record, and isLocked() is tested before isFilled(), so a
        // record reporting both uses the int point reader.
        if (result.isLocked()) {
            result.setPoints(Array.boxing(IntPointArrayReader.readPoints(result.getCount(), reader)));
        } else if (result.isFilled()) {
            result.setPoints(Array.boxing(FloatPointArrayReader.readPoints(result.getCount(), reader)));
        } else {
            result.setPoints(Array.boxing(PointArrayReader.readPairs(result.getCount(), reader)));
        }
        records[0] = result;
        return true;
    }
}
