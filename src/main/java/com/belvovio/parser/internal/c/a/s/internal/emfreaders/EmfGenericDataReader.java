/*
 * Reads four unsigned 32-bit fields into a BitmapRecord, then a raw byte block whose length is the
 * sum of the third and fourth fields; the record replaces record[0] and true is returned.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.metafile.records3.BitmapRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class EmfGenericDataReader {
    public static boolean read(EmfRecord2 [] record, SeekableStream stream) {
        BitmapRecord emfBitmapRec = new BitmapRecord(record[0]);
        StreamReader2 reader = new StreamReader2(stream);

        emfBitmapRec.setLeft(reader.readUInt32() & 0xFFFFFFFFL);
        emfBitmapRec.setTop(reader.readUInt32() & 0xFFFFFFFFL);
        emfBitmapRec.setSrcOffset(reader.readUInt32());
        emfBitmapRec.setLength(reader.readUInt32());

        // The sum is unsigned and wrapped to 32 bits, so 0xFFFFFFF0 + 0x20 gives 0x10. A zero sum
        // leaves the data unset.
        long sumSrcOffsetAndLength = (emfBitmapRec.getSrcOffset() & 0xFFFFFFFFL) + (emfBitmapRec.getLength() & 0xFFFFFFFFL);
        sumSrcOffsetAndLength &= 0xFFFFFFFFL;
        if (sumSrcOffsetAndLength > 0)
            emfBitmapRec.setData(reader.readBytes((int) sumSrcOffsetAndLength));

        record[0] = emfBitmapRec;
        return true;
    }
}
