/*
 * Reads a ShapeRecord from the stream: a width int, then a height int that also serves as the
 * number of points, followed by that many points in float or paired form.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.c.a.e.internal.emfplus.FloatPointArrayReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.PointArrayReader;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.c.a.e.internal.model.ShapeRecord;
import com.belvovio.parser.internal.ext.lib.metafile.internal.io.BinaryStreamReader;
import com.belvovio.parser.internal.ext.lib.metafile.system.Array;
import com.belvovio.parser.internal.ext.lib.metafile.system.io.Stream;

public class ColorFilter extends com.belvovio.parser.internal.emf.records.RecordReader {
    @Override
    public boolean readRecords(Record[] records, Stream stream) {
        ShapeRecord result = new ShapeRecord(records[0]);
        BinaryStreamReader reader = new BinaryStreamReader(stream);
        result.setWidth(reader.readInt());
        result.setHeight(reader.readInt());
        // The height is used as an element count, so it must lie between 0 and getDataSize(); a
        // height of -1 returns false and leaves records[0] as it was.
        if (result.getHeight() < 0 || result.getHeight() > result.getDataSize()) {
            return false;
        }
        // When isStroked() on the new record is true, float points are read; otherwise
        // PointArrayReader.readPairs reads the same count.
        if (result.isStroked()) {
            result.setPoints(Array.boxing(FloatPointArrayReader.readPoints(result.getHeight(), reader)));
        } else {
            result.setPoints(Array.boxing(PointArrayReader.readPairs(result.getHeight(), reader)));
        }
        records[0] = result;
        return true;
    }
}
