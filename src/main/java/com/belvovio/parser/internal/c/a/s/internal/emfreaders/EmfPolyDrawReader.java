/*
 * Reads three unsigned 32-bit fields into an OffsetLengthRecord, then a list of ColorRef entries
 * counted by the third field. The list is stored as the record's items, the record replaces
 * record[0] and true is returned. A count below zero or above the record size raises
 * InvalidDataException before allocation.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidDataException;
import com.belvovio.parser.internal.c.a.s.internal.emf.ColorRef;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.OffsetLengthRecord;
import com.belvovio.parser.internal.c.a.s.internal.imagereaders.ColorRefReader;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class EmfPolyDrawReader {
    public static boolean read(EmfRecord2 [] record, SeekableStream stream) {
        OffsetLengthRecord emfOffLenRecord = new OffsetLengthRecord(record[0]);
        StreamReader2 reader = new StreamReader2(stream);

        emfOffLenRecord.setOffset(reader.readUInt32());
        emfOffLenRecord.setLength(reader.readUInt32());
        emfOffLenRecord.setFlags(reader.readUInt32());

        // The third field is the entry count. With a record size of 40, a count of 40 reads 40
        // entries and 41 throws.
        ColorRef[] colorArr = new ColorRef[checkedCount(emfOffLenRecord.getFlags(), record[0].getSize())];
        for (int i = 0; i < colorArr.length; i++)
            colorArr[i] = (ColorRef) new ColorRefReader().read(reader);

        emfOffLenRecord.setItems(colorArr);

        record[0] = emfOffLenRecord;
        return true;
    }

    /**
     * Accepts 0 through recordSize inclusive, so the cast to int cannot overflow.
     */
    private static int checkedCount(long count, int recordSize) {
        if (count < 0 || count > recordSize)
            throw new InvalidDataException();
        return (int) count;
    }
}
