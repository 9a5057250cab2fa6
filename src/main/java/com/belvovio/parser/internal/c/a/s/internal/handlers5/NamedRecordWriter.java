/*
 * Writes a PaletteRecord: its version cut to 16 bits, the indices through
 * PrimitiveArrayWriter.writeInts, then the glyphs through ArrayWriter.writeAll. All three use one
 * StreamWriter2, so the parts follow one another in that order.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers5;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records5.PaletteRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.serialization2.ArrayWriter;
import com.belvovio.parser.internal.c.a.s.internal.serialization2.PrimitiveArrayWriter;
import com.belvovio.parser.internal.c.a.s.internal.serialization.RecordWriterBase;

public class NamedRecordWriter extends RecordWriterBase {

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
        // rec must be a PaletteRecord; otherwise the cast throws ClassCastException.
        PaletteRecord record = (PaletteRecord) rec;
        StreamWriter2 sw = new StreamWriter2(stream);

        // The mask turns a version of -1 into 65535 and a version of 65536 into 0.
        sw.write(record.getVersion() & 0xFFFF);
        PrimitiveArrayWriter.writeInts(record.getIndices(), sw);
        ArrayWriter.writeAll(sw, record.getGlyphs());

        return true;
    }
}
