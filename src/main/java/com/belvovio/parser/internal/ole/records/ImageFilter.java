/*
 * Reads a pen: four enum values for start cap, end cap, dash cap and line join, a miter limit
 * byte, an alignment byte, unsigned 32-bit style flags, two more enum values for dash style and
 * pen alignment, then a pattern object and an optional brush entry.
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.PenRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.graphics3.PaletteRecord;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.binary.readers.EntryReader;
import com.belvovio.parser.internal.binary.readers.MetadataReader;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class ImageFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] curRec, SeekableStream stream) {
        PenRecord pen = new PenRecord(curRec[0]);
        StreamReader2 reader = new StreamReader2(stream);

        // Fields come off the stream strictly in this order; moving any read shifts every field
        // after it.
        pen.setStartCap(reader.readEnumValue());
        pen.setEndCap(reader.readEnumValue());
        pen.setDashCap(reader.readEnumValue());
        pen.setLineJoin(reader.readEnumValue());

        pen.setMiterLimit(reader.readByte());
        pen.setAlignment(reader.readByte());
        pen.setStyleFlags(reader.readUInt32());
        pen.setDashStyle(reader.readEnumValue());
        pen.setPenAlignment(reader.readEnumValue());

        // The pattern is always read, before the optional brush, and the MetadataReader result is
        // cast to Matrix2.
        pen.setPattern((Matrix2) (new MetadataReader().read(reader)));
        // the brush entry is only stored when the flag is set
        if (pen.hasFlag0()) {
            pen.setBrush((PaletteRecord) (new EntryReader().read(reader)));
        }
        curRec[0] = pen;
        return true;
    }
}
