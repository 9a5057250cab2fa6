/*
 * Holds one 12-byte TIFF directory entry: tag number, data type, value count and a value-or-offset
 * field, read in that order. getTagIndex maps the raw tag number to a TiffTag index, and getType
 * checks that the type is a known one before returning it.
 */
package com.belvovio.parser.internal.c.a.p.internal.tiff4;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;

/**
 * Reads and stores TIFF image file directory (IFD) tags.
 */
public class TiffIfdEntry {
    /**
     * Stays -1 until read is called.
     */
    private int tag = -1;

    private int type = -1;

    private int count = -1;

    private int valueOffset = -1;

    private static final int UNSET = -1;

    public void read(BinaryReader reader) {
        // This overload is used for little-endian files.
        tag = reader.readInt16();
        type = reader.readInt16();
        count = reader.readInt32();
        valueOffset = reader.readInt32();
    }

    public void read(com.belvovio.parser.internal.c.a.p.internal.support.BinaryReader reader) {
        // Same field order as above; this overload is used with the big-endian reader.
        tag = reader.readInt16();
        type = reader.readInt16();
        count = reader.readInt32();
        valueOffset = reader.readInt32();
    }

    public int getValueOffset() {
        return valueOffset;
    }

    public int getCount() {
        return count;
    }

    /**
     * Only the four strip-related tag numbers are recognised; every other number gives
     * TiffTag.UNKNOWN.
     */
    public int getTagIndex() {
        int tag;
        switch (this.tag) {
            case 0x0101:
                tag = TiffTag.IMAGE_LENGTH;
                break;
            case 0x0111:
                tag = TiffTag.STRIP_OFFSETS;
                break;
            case 0x0116:
                tag = TiffTag.ROWS_PER_STRIP;
                break;
            case 0x0117:
                tag = TiffTag.STRIP_BYTE_COUNTS;
                break;
            default:
                tag = TiffTag.UNKNOWN;
                break;
        }
        return tag;
    }

    public int getType() {
        // Any type outside BYTE..RATIONAL, including the -1 of an entry that was never read,
        // throws.
        if ((type < TiffDataType.BYTE) | (type > TiffDataType.RATIONAL)) {
            throw new ArgumentException3("");
        }
        return type;
    }
}
