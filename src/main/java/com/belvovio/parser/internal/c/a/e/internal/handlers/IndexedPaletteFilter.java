/*
 * Reads a TableRecord: a row count int, checked to lie between 0 and the record's data size,
 * followed by that many rectangles stored as the table's cells.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.c.a.e.internal.emfplus.RectangleFReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.RectangleReader;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.c.a.e.internal.model.TableRecord;
import com.belvovio.parser.internal.ext.lib.metafile.internal.io.BinaryStreamReader;
import com.belvovio.parser.internal.ext.lib.metafile.system.Array;
import com.belvovio.parser.internal.ext.lib.metafile.system.io.Stream;

public class IndexedPaletteFilter extends com.belvovio.parser.internal.emf.records.RecordReader {
    @Override
    public boolean readRecords(Record[] records, Stream stream) {
        TableRecord result = new TableRecord(records[0]);
        BinaryStreamReader reader = new BinaryStreamReader(stream);
        result.setRowCount(reader.readInt());
        // A row count of 0 passes and reads no rectangles; a negative count or one above
        // getDataSize() returns false with records[0] untouched.
        if (result.getRowCount() < 0 || result.getRowCount() > result.getDataSize()) {
            return false;
        }
        // isEnabled() chooses float rectangles; otherwise integer rectangles are read.
        if (result.isEnabled()) {
            result.setCells(Array.boxing(RectangleFReader.readRectangleFs(result.getRowCount(), reader)));
        } else {
            result.setCells(Array.boxing(RectangleReader.readRectangles(result.getRowCount(), reader)));
        }
        records[0] = result;
        return true;
    }
}
