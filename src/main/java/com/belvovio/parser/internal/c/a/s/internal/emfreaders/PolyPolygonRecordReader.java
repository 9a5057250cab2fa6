/*
 * Reads a PolyPolygonRecord2 body into records[0]. It reads a source rectangle, a Count, Count
 * points and then Count type bytes, one per point. Returns false, leaving records[0] untouched,
 * when Count exceeds the record size.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class PolyPolygonRecordReader {
    public static boolean read(EmfRecord2[] records, com.belvovio.parser.internal.imaging.io.Stream stream) {
        com.belvovio.parser.internal.imaging.io.BinaryReader reader = new com.belvovio.parser.internal.imaging.io.BinaryReader(stream);
        com.belvovio.parser.internal.metafile.records3.PolyPolygonRecord2 record = new com.belvovio.parser.internal.metafile.records3.PolyPolygonRecord2(records[0]);
        record.setSource((Rectangle2) new com.belvovio.parser.internal.wmf.records.ObjectFactory2().read(reader));
        record.setCount(reader.readUInt32());
        // Count sizes both the point list and the byte array, so it is bounded first. With a size
        // of 40, a Count of 41 is rejected.
        if ((record.getCount() & 0xffffffffL) > (record.getSize() & 0xffffffffL)) {
            return false;
        }
        record.setPoints(com.belvovio.parser.internal.c.a.s.internal.metafile5.ObjectArrayReader.readItems(record.getCount(), reader));
        byte[] pointTypes = new byte[(int) (record.getCount())];
        System.arraycopy((reader.readBytes((int) (record.getCount()))), 0, pointTypes, 0, (int) (record.getCount()));
        record.setPointTypes(pointTypes);
        records[0] = record;
        return true;
    }

}
