/*
 * Reads a DIB header-like record directly into the ExtendedIntRecord the caller supplies in
 * record[0], so that element must already exist. The mode must be defined in DibStyle and the
 * stride in DibColorUsage, and the method returns false at the first value that fails. Fields are
 * set as they are read, so a stride failure leaves mode and count already written.
 */
package com.belvovio.parser.internal.wmf.handlers;

import com.belvovio.parser.internal.codecs.graphics.metafile.internal.enums.DibColorUsage;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.enums.DibStyle;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.SeekableStream;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.records5.ExtendedIntRecord;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.codecs.graphics.metafile.ms.System.EnumBase;

public class DibRecordReader {
    /**
     * Unlike the EntryReader handlers, this mutates record[0] in place rather than building a new
     * wrapper and storing it.
     */
    public final boolean readRecord(ExtendedIntRecord[] record, SeekableStream stream) {
        StreamReader2 reader = new StreamReader2(stream);

        int mode = reader.readUInt16();
        if (EnumBase.isDefined(ObjectCasts.typeOf(DibStyle.class), mode))
        {
            record[0].setMode(mode & 0xffff);
            // The count is stored without validation before the stride check, so it stays set even
            // if the stride is rejected.
            record[0].setCount(reader.readUInt16());

            int stride = reader.readUInt16();
            if (EnumBase.isDefined(ObjectCasts.typeOf(DibColorUsage.class), stride))
            {
                record[0].setStride(stride & 0xffff);
                // The remaining fields are read in a fixed order: address as 32 bits, line count
                // as 16, length as 32 and reserved as 16.
                record[0].setAddress(reader.readUInt32());
                record[0].setLineCount(reader.readUInt16());
                record[0].setLength(reader.readUInt32());
                record[0].setReserved(reader.readUInt16());
                return true;
            }

            return false;
        }
        return false;
    }
}
