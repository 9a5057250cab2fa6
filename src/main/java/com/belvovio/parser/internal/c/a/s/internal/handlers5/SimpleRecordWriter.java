/*
 * Writes a BitmapRecord by handing its bitmap to a new BitmapWriter over the stream; nothing else
 * is written before or after it.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers5;

import com.belvovio.parser.internal.c.a.s.internal.metafile.BitmapWriter;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records5.BitmapRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.serialization.RecordWriterBase;

public class SimpleRecordWriter extends RecordWriterBase {

    /**
     * Serialize the record.
     *
     * @param rec
     *            Record to serialize.
     * @param stream
     *            Stream to write the constructed output.
     */
    @Override
    public boolean write(StructureBase rec, SeekableStream stream) {
        // rec must be a BitmapRecord; any other type throws ClassCastException.
        BitmapRecord record = (BitmapRecord) rec;
        StreamWriter2 sw = new StreamWriter2(stream);

        // All output for this record comes from BitmapWriter, so the record's layout is set in
        // that writer and not here.
        new BitmapWriter().write(sw, record.getBitmap());

        return true;
    }
}
