/*
 * Builds a PathRecord whose points are rectangles. A length int and a count int are read, and the
 * count is checked against the record's data size. Then count rectangles are read in float or
 * integer form.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.c.a.e.internal.emfplus.RectangleFReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.RectangleReader;
import com.belvovio.parser.internal.c.a.e.internal.model.PathRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.ext.lib.metafile.internal.io.BinaryStreamReader;
import com.belvovio.parser.internal.ext.lib.metafile.system.Array;
import com.belvovio.parser.internal.ext.lib.metafile.system.io.Stream;

public class GrayFilter extends com.belvovio.parser.internal.emf.records.RecordReader {
    @Override
    public boolean readRecords(Record[] records, Stream stream) {
        PathRecord result = new PathRecord(records[0]);
        BinaryStreamReader reader = new BinaryStreamReader(stream);
        result.setLength(reader.readInt());
        result.setCount(reader.readInt());
        // With getDataSize() of 16, a count of 20 fails here, and no rectangles are read from the
        // stream.
        if (result.getCount() < 0 || result.getCount() > result.getDataSize()) {
            return false;
        }
        // isFilled() selects RectangleFReader; otherwise RectangleReader reads the same number of
        // rectangles.
        if (result.isFilled()) {
            result.setPoints(Array.boxing(RectangleFReader.readRectangleFs(result.getCount(), reader)));
        } else {
            result.setPoints(Array.boxing(RectangleReader.readRectangles(result.getCount(), reader)));
        }
        records[0] = result;
        return true;
    }
}
