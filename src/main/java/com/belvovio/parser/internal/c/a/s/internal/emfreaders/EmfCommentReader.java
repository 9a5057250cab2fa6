/*
 * Reads three unsigned 32-bit fields into an ExtTextOutRecord2, then, if the sum of the second and
 * third is nonzero, that many raw bytes; the record replaces record[0] and true is returned.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.ExtTextOutRecord2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class EmfCommentReader {
    public static boolean read(EmfRecord2 [] record, SeekableStream stream) {
        ExtTextOutRecord2 emfCommentRecord = new ExtTextOutRecord2(record[0]);
        StreamReader2 reader = new StreamReader2(stream);

        emfCommentRecord.setOffset(reader.readUInt32());
        emfCommentRecord.setLength(reader.readUInt32());
        emfCommentRecord.setBufferLength(reader.readUInt32());

        // Both values are taken as unsigned and the sum is wrapped to 32 bits, so 0xFFFFFFFF + 2
        // gives 1. The first field plays no part in the byte count.
        long sumBufferLengthAndLength = (emfCommentRecord.getLength() & 0xFFFFFFFFL) + (emfCommentRecord.getBufferLength() & 0xFFFFFFFFL);
        sumBufferLengthAndLength &= 0xFFFFFFFFL;
        if (sumBufferLengthAndLength > 0)
            emfCommentRecord.setRawData(reader.readBytes((int) sumBufferLengthAndLength));

        record[0] = emfCommentRecord;
        return true;
    }
}
