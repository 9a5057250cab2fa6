/*
 * Parses an extended flood-fill record into a FloodFillRecord built from record[0]. The leading
 * unsigned 16-bit mode must be defined in ExtFloodFillMode. If it is, it is stored as the id,
 * followed by a Pen read through PenFactory and two signed 16-bit fields.
 */
package com.belvovio.parser.internal.wmf.handlers;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.enums.ExtFloodFillMode;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.SeekableStream;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.StreamReader2;
import com.belvovio.parser.internal.wmf.records.PenFactory;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.objects.Pen;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.EntryReader;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.records.FloodFillRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.codecs.graphics.metafile.ms.System.EnumBase;

public class ExtFloodFillRecordHandler extends EntryReader {
    @Override
    public boolean parseEntry(StructureBase[] record, SeekableStream stream) {
        FloodFillRecord floodFillRecord = new FloodFillRecord(record[0]);
        StreamReader2 reader = new StreamReader2(stream);
        int mode = reader.readUInt16();
        // The mode is validated before anything else is read, so a rejected record consumes only
        // these two bytes.
        if (EnumBase.isDefined(ObjectCasts.typeOf(ExtFloodFillMode.class), mode))
        {
            // The mask keeps only the low 16 bits of the value read.
            floodFillRecord.setId(mode & 0xffff);
            // The Pen is read before level and mode, so its reader decides where those two fields
            // start.
            floodFillRecord.setData((Pen) new PenFactory().read(reader));
            floodFillRecord.setLevel(reader.readInt16());
            floodFillRecord.setMode(reader.readInt16());
            record[0] = floodFillRecord;
            return true;
        }

        // record[0] is left unchanged when this path returns false.
        Debug.write("Invalid Mode value for WmfExtFloodFill");
        return false;
    }
}
