/*
 * Reads a PolylineRecord2 body into records[0] and always returns true. It reads a bounds
 * rectangle and a Count, then Count points read by ObjectArrayReader.readItems.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class PairRecordReader {
    public static boolean read(EmfRecord2[] records, com.belvovio.parser.internal.imaging.io.Stream stream) {
        com.belvovio.parser.internal.imaging.io.BinaryReader reader = new com.belvovio.parser.internal.imaging.io.BinaryReader(stream);
        com.belvovio.parser.internal.metafile.records3.PolylineRecord2 record = new com.belvovio.parser.internal.metafile.records3.PolylineRecord2(records[0]);
        record.setBounds((Rectangle2) new com.belvovio.parser.internal.wmf.records.ObjectFactory2().read(reader));
        record.setCount(reader.readUInt32());
        // The points come straight after Count, so Count alone decides how far this read moves the
        // stream.
        record.setAPoints(com.belvovio.parser.internal.c.a.s.internal.metafile5.ObjectArrayReader.readItems(record.getCount(), reader));
        records[0] = record;
        return true;
    }

}
