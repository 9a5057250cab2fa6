/*
 * Decodes a record with two counted arrays into a TransformedRecord. After the bounds it reads a
 * first count, a second count and an extent selector. It then reads an array of IntMatrix entries,
 * followed by a second array whose form depends on the extent. All arrays go into one RecordTable
 * stored as the fill style, and the record replaces record[0]. Counts are checked against the
 * record size before allocation, and an extent other than 0, 1 or 2 reads no second array.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidDataException;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.emf.LongPoint;
import com.belvovio.parser.internal.c.a.s.internal.emf.IntMatrix;
import com.belvovio.parser.internal.c.a.s.internal.emf.LongTriple;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.RecordTable;
import com.belvovio.parser.internal.metafile.records3.TransformedRecord;
import com.belvovio.parser.internal.c.a.s.internal.imagereaders.LongPointReader;
import com.belvovio.parser.internal.c.a.s.internal.imagereaders.LongTripleReader;
import com.belvovio.parser.internal.imagereaders.ShortHeaderReader;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.wmf.records.ObjectFactory2;

public class EmfPolyPolygonReader {
    public static boolean read(EmfRecord2 [] record, SeekableStream stream) {
        StreamReader2 reader = new StreamReader2(stream);
        TransformedRecord emfPolygon = new TransformedRecord(record[0]);

        ObjectFactory2 of = new ObjectFactory2();
        Rectangle2 bounds = (Rectangle2)of.read(reader);

        emfPolygon.setTransform(bounds);
        emfPolygon.setOffsetX(reader.readUInt32());
        emfPolygon.setOffsetY(reader.readUInt32());
        // Masked to unsigned, so the extent comparisons below never see a negative value.
        emfPolygon.setExtent(reader.readUInt32() & 0xFFFFFFFFL);


        RecordTable table = new RecordTable();

        // OffsetX is the length of the first array, so 3 reads three IntMatrix entries; a value
        // above the record size throws before allocation.
        IntMatrix[] matrixArr = new IntMatrix[checkedCount(emfPolygon.getOffsetX(), record[0].getSize())];
        for (int i = 0; i < matrixArr.length; i++)
            matrixArr[i] = (IntMatrix) new ShortHeaderReader().read(reader);
        table.setFirstItems(matrixArr);

        // extent 0 and 1 carry points plus a 4-byte value per point, extent 2 carries triples
        if (emfPolygon.getExtent() == 0 || emfPolygon.getExtent() == 1) {
            // In this branch OffsetY counts the points.
            LongPoint[] pntArr = new LongPoint[checkedCount(emfPolygon.getOffsetY(), record[0].getSize())];
            for (int i = 0; i < pntArr.length; i++)
                pntArr[i] = (LongPoint) new LongPointReader().read(reader);

            table.setSecondItems(pntArr);

            // One 4-byte value per point follows as a single raw block, so 5 points read 20 bytes
            // after the points.
            table.setPayload(reader.readBytes((int)emfPolygon.getOffsetY() * 4));
        }
        else if (emfPolygon.getExtent() == 2) {
            // With extent 2, OffsetY counts triples instead, and no trailing block is read.
            LongTriple[] triples = new LongTriple[checkedCount(emfPolygon.getOffsetY(), record[0].getSize())];
            for (int i = 0; i < triples.length; i++)
                triples[i] = (LongTriple) new LongTripleReader().read(reader);
            table.setThirdItems(triples);
        }

        // Stored even when no second array was read because the extent was unknown.
        emfPolygon.setFillStyle(table);

        record[0] = emfPolygon;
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
