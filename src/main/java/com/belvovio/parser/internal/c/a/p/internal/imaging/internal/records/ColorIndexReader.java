/*
 * Reads one 32-bit index from the stream into an index-holding record and makes it the object
 * table's current index, so the shared context reflects the most recently read index.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio.ImageBinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio.ReadContext;
import com.belvovio.parser.internal.c.a.p.internal.shapes.IndexHolder;
import com.belvovio.parser.internal.c.a.p.internal.shapes.ObjectRecord;

public class ColorIndexReader extends RecordParser {
    @Override
    protected void readRecord(ImageBinaryReader reader, ReadContext context, ObjectRecord record, int size) {
        IndexHolder indexRecord = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils.asType(record, IndexHolder.class);
        if (indexRecord == null) {
            return;
        }
        indexRecord.setIndex(reader.readInt32());
        // Runs after setIndex so the table receives the same value the record now holds.
        context.getObjectTable().setCurrentIndex(indexRecord.getIndex());
    }
}
