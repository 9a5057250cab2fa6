/*
 * Reads a ScaleExtRecord body into records[0] as four signed 32-bit values, always returning true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class TimeRecordReader {
    public static boolean read(EmfRecord2[] records, com.belvovio.parser.internal.imaging.io.Stream stream) {
        com.belvovio.parser.internal.metafile.records3.ScaleExtRecord record = new com.belvovio.parser.internal.metafile.records3.ScaleExtRecord(records[0]);
        com.belvovio.parser.internal.imaging.io.BinaryReader reader = new com.belvovio.parser.internal.imaging.io.BinaryReader(stream);
        // The order is X numerator, X denominator, Y numerator, Y denominator. A zero denominator
        // is stored as read.
        record.setXNum(reader.readInt32());
        record.setXDenom(reader.readInt32());
        record.setYNum(reader.readInt32());
        record.setYDenom(reader.readInt32());
        records[0] = record;
        return true;
    }

}
