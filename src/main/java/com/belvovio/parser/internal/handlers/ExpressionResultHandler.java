/*
 * Reads a scale float, a point count and then the points into a BrushStyleRecord that takes the
 * place of headers[0]. isClipped selects int points, otherwise isVisible selects short points,
 * otherwise float points are read. The array is wrapped with ArrayUtils.wrap and stored as the
 * brush.
 */
package com.belvovio.parser.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.headers.BrushStyleRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.PointFReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.PointIntReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.PointShortReader;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class ExpressionResultHandler extends RecordHandler {

    @Override
    public boolean process(SegmentHeader[] headers, AbstractStream stream) {

        BrushStyleRecord record = new BrushStyleRecord(headers[0]);
        ContextReader reader = new ContextReader(stream);

        record.setScale(reader.readFloat());
        // The count must be read before the branch, because all three point readers take it as the
        // number of points; a count of 2 reads exactly two points.
        record.setCount(reader.readInt());

        // isClipped is tested before isVisible, so when both are set the int form is read.
        if (record.isClipped()) {
            record.setBrush(ArrayUtils.wrap((Object)PointIntReader.readIntPointArray(record.getCount(), reader)));
        } else if (record.isVisible()) {
            record.setBrush(ArrayUtils.wrap((Object)PointShortReader.readShortPointArray(record.getCount(), reader)));
        } else {
            record.setBrush(ArrayUtils.wrap((Object)PointFReader.readPointArray(record.getCount(), reader)));
        }

        headers[0] = record;

        return true;
    }
}
