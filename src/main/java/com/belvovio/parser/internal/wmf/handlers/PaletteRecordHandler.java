/*
 * Parses a palette record into a ChildRecordContainer built from record[0], reading its body as a
 * PolyPolygon through PolyPolygonReader. Unlike the other handlers, a bad value here throws
 * InvalidRecordException instead of returning false.
 */
package com.belvovio.parser.internal.wmf.handlers;

import com.belvovio.parser.internal.codecs.graphics.metafile.internal.exceptions.InvalidRecordException;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.SeekableStream;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.StreamReader2;
import com.belvovio.parser.internal.wmf.records.PolyPolygonReader;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.objects.PolyPolygon;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.EntryReader;
import com.belvovio.parser.internal.c.a.s.internal.records5.ChildRecordContainer;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

public class PaletteRecordHandler extends EntryReader {
    @Override
    public boolean parseEntry(StructureBase[] record, SeekableStream stream) {
        ChildRecordContainer containerRecord = new ChildRecordContainer(record[0]);
        StreamReader2 reader = new StreamReader2(stream);

        // The child is attached before the check, so the container holds it even when the check
        // fails.
        containerRecord.setChild((PolyPolygon) new PolyPolygonReader().read(reader));
        // Only the low 16 bits of rows are compared with 0x0300; any other value throws after the
        // polygon has been consumed from the stream.
        if ((containerRecord.getChild().getRows() & 0xffff) != 0x0300)
        {
            throw new InvalidRecordException("Invalid Pallete Start value for WmfPallete");
        }
        // record[0] is replaced only when the check passes.
        record[0] = containerRecord;
        return true;
    }
}
