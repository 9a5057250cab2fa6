/*
 * Parses a background-mode record into a CountedFlagsRecord built from record[0]. The unsigned
 * 16-bit mode must be defined in BkMode and is stored as the count. A further 16-bit flags value
 * is read only when the record position is above 4 as an unsigned 32-bit number.
 */
package com.belvovio.parser.internal.wmf.handlers;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.enums.BkMode;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.SeekableStream;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.EntryReader;
import com.belvovio.parser.internal.c.a.s.internal.records5.CountedFlagsRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.codecs.graphics.metafile.ms.System.EnumBase;

public class SetBkModeRecordHandler extends EntryReader {
    @Override
    public boolean parseEntry(StructureBase[] record, SeekableStream stream) {
        CountedFlagsRecord countedFlagsRecord = new CountedFlagsRecord(record[0]);
        StreamReader2 reader = new StreamReader2(stream);
        int mode = reader.readUInt16();
        // On failure only the two mode bytes are consumed and record[0] stays as passed in.
        if (EnumBase.isDefined(ObjectCasts.typeOf(BkMode.class), mode))
        {
            // The mask keeps only the low 16 bits of the value read.
            countedFlagsRecord.setCount(mode & 0xffff);
            // For example, a position of 4 leaves flags unset, while 6 reads one more signed
            // 16-bit value.
            if ((countedFlagsRecord.getPosition() & 0xffffffffL) > 0x00000004L)
            {
                countedFlagsRecord.setFlags(reader.readInt16());
            }
            // The wrapper replaces the caller's record only after the optional read.
            record[0] = countedFlagsRecord;
            return true;
        }

        Debug.writeLine("Invalid BkMode for WmfSetBkMode");
        return false;
    }
}
