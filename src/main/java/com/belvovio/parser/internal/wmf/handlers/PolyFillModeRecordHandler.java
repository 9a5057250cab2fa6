/*
 * Parses a poly-fill-mode record into a WeightRecord built from record[0]. The unsigned 16-bit
 * mode must be defined in PolyFillMode and is stored as the total weight. A second 16-bit value is
 * read only when the record's position, treated as unsigned 32-bit, is above 4.
 */
package com.belvovio.parser.internal.wmf.handlers;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.enums.PolyFillMode;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.SeekableStream;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.EntryReader;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.records5.WeightRecord;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.codecs.graphics.metafile.ms.System.EnumBase;

public class PolyFillModeRecordHandler extends EntryReader {
    @Override
    public boolean parseEntry(StructureBase[] record, SeekableStream stream) {
        WeightRecord weightRecord = new WeightRecord(record[0]);
        StreamReader2 reader = new StreamReader2(stream);
        int mode = reader.readUInt16();
        // A mode that fails this check returns false after only two bytes have been consumed.
        if (EnumBase.isDefined(ObjectCasts.typeOf(PolyFillMode.class), mode))
        {
            weightRecord.setTotalWeight(mode & 0xffff);

            // For example, a position of 4 skips the extra read and 5 performs it. The mask also
            // makes a negative int position compare as a large unsigned value, so it takes the
            // read.
            if ((weightRecord.getPosition() & 0xffffffffL) > 0x00000004L)
            {
                weightRecord.setWeight(reader.readInt16());
            }
            // The slot is replaced only when the mode is valid.
            record[0] = weightRecord;
            return true;
        }

        Debug.writeLine("Invalid PolyFillMode for WmfSetPolyfillMode");
        return false;
    }
}
