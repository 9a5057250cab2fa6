/*
 * Reads a point count, that many PointL values and a trailing 8-byte block into a PathRecord that
 * replaces record[0]. The count is checked against the record size before the array is allocated,
 * so an out-of-range count raises InvalidDataException instead of allocating.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidDataException;
import com.belvovio.parser.internal.c.a.s.internal.emf.PointL;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PathRecord;
import com.belvovio.parser.internal.c.a.s.internal.imagereaders.PointLReader;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class EmfPathRecordReader {
    public static boolean read(EmfRecord2 [] record, SeekableStream stream) {
        PathRecord emfPathRecord = new PathRecord(record[0]);
        StreamReader2 reader = new StreamReader2(stream);

        emfPathRecord.setOffset(reader.readUInt32());

        // With a record size of 100, a count of 100 is accepted and 100 points are read, while 101
        // throws.
        PointL[] pntArray = new PointL[checkedCount(emfPathRecord.getOffset(), record[0].getSize())];
        PointLReader pointRec = new PointLReader();
        for (int i = 0; i < pntArray.length; i++)
            pntArray[i] = (PointL) pointRec.read(reader);

        emfPathRecord.setEntries(pntArray);

        // The 8 bytes after the points are kept raw.
        emfPathRecord.setData(reader.readBytes(8));

        record[0] = emfPathRecord;
        return true;
    }

    /**
     * Accepts 0 through recordSize inclusive. Since recordSize is an int, any accepted value fits
     * the cast.
     */
    private static int checkedCount(long count, int recordSize) {
        if (count < 0 || count > recordSize)
            throw new InvalidDataException();
        return (int) count;
    }
}
