/*
 * Builds file records from a position format and a length format. The two factories differ only in
 * the start position: -1 for createWithNegativeOffset and 0 for createZeroOffset, each with a
 * length of 0.
 */
package com.belvovio.parser.internal.c.a.n.internal.format;

public class DataStoreRecord extends FileRecordBase {

    public DataStoreRecord(PositionFormat position, LengthFormat length) {
        super(position, length);
    }

    /**
     * requiredSize goes to the position format and requiredLengthSize to the length format.
     */
    public static DataStoreRecord createWithNegativeOffset(byte requiredSize, byte requiredLengthSize) {
        PositionFormat position = ((PositionFormat.Factory) null).createWithPosition(requiredSize, -1L);
        LengthFormat length = ((LengthFormat.Factory) null).createWithLength(requiredLengthSize, 0L);

        return new DataStoreRecord(position, length);
    }

    public static DataStoreRecord createZeroOffset(byte requiredSize, byte requiredLengthSize) {
        PositionFormat position = ((PositionFormat.Factory) null).createWithPosition(requiredSize, 0L);
        LengthFormat length = ((LengthFormat.Factory) null).createWithLength(requiredLengthSize, 0L);

        return new DataStoreRecord(position, length);
    }
}
