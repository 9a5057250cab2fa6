/*
 * Builds a PolygonRecord from the generic record header and fills its rectangle array from the
 * stream, one rectangle per count entry. Each rectangle is read as X, Y, width and height, either
 * as 16-bit values or through the reader's coordinate method depending on the compressed flag, and
 * the finished record replaces record[0].
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.ole.internal.io.SeekableStream;
import com.belvovio.parser.internal.ole.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.PolygonRecord;
import com.belvovio.parser.internal.ole.internal.model.RecordBase;
import com.belvovio.parser.internal.ole.ms.System.ArrayHelper2;

public class ArrayRecordHandler extends RecordHandler {
    /// <summary>
/// Reads the record data from the stream.
/// </summary>
/// <param name="record">Record to read data from</param>
/// <param name="memory">To read from</param>
/// <returns>Always true</returns>
    @Override
    public boolean readRecord(RecordBase[] record, SeekableStream memory) {
        PolygonRecord polygonRecord = new PolygonRecord(record[0]);
        StreamReader2 reader = new StreamReader2(memory);
        // The array length comes from the record's count, so a count of 3 means three rectangles
        // are read by the loop below.
        Rectangle2[] points = (Rectangle2[]) ((Rectangle2[]) ArrayHelper2.toJava(ArrayHelper2.createInstance(ObjectCasts.toType(Rectangle2.class), polygonRecord.getCount())));
        int i;
        if (polygonRecord.isCompressed()) {
            for (i = 0; i < points.length; ++i) {
                // Two bytes make one little-endian signed 16-bit value: 0x34 then 0x12 give
                // 0x1234, and 0xFF then 0xFF give -1 after the short cast; each rectangle takes 8
                // bytes here.
                points[i].setX((short) ((reader.readByte() & 255) | ((reader.readByte() & 255) << 8)));
                points[i].setY((short) ((reader.readByte() & 255) | ((reader.readByte() & 255) << 8)));
                points[i].setWidth((short) ((reader.readByte() & 255) | ((reader.readByte() & 255) << 8)));
                points[i].setHeight((short) ((reader.readByte() & 255) | ((reader.readByte() & 255) << 8)));
            }
        } else {
            for (i = 0; i < points.length; ++i) {
                points[i].setX(reader.readCoordinate());
                points[i].setY(reader.readCoordinate());
                points[i].setWidth(reader.readCoordinate());
                points[i].setHeight(reader.readCoordinate());
            }
        }

        // Replacing record[0] hands the typed record back to the caller through the one-element
        // array.
        polygonRecord.setRectangles(points);
        record[0] = polygonRecord;
        return true;
    }
}
