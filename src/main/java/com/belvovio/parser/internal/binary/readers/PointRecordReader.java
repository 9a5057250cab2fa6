/*
 * Reads two 32-bit signed integers, width then height, into a SizeData record, consuming 8 bytes
 * with no range check, so negative values pass through.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.records.SizeData;

public class PointRecordReader extends RecordReader {
    public RecordBase read(final BinaryReader dataStream) {
        SizeData result = new SizeData();
        result.setWidth(dataStream.readInt32());
        result.setHeight(dataStream.readInt32());
        return result;
    }
}
