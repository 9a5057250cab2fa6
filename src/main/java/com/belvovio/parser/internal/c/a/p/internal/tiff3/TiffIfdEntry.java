package com.belvovio.parser.internal.c.a.p.internal.tiff3;

import com.belvovio.parser.internal.c.a.p.internal.xml.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * Represents a single IFD entry inside of a TIFF file. Provides helpers for
 * reading fields from little-endian or big-endian byte readers.
 */
public class TiffIfdEntry {
    private static final int UNSET = -1;
    private int tag = UNSET;
    private int type = UNSET;
    private int count = UNSET;
    private int valueOffset = UNSET;

    /**
     * Reads a little-endian TIFF IFD entry from the provided reader.
     */
    public void readFrom(com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader reader) {
        // Fields follow the 12-byte TIFF entry layout: tag, type, count, then value or offset.
        tag = reader.readInt16();
        type = reader.readInt16();
        count = reader.readInt32();
        valueOffset = reader.readInt32();
    }

    /**
     * Reads a big-endian TIFF IFD entry from the provided compact reader.
     */
    public void readFrom(BinaryReader reader) {
        tag = reader.readInt16();
        type = reader.readInt16();
        count = reader.readInt();
        valueOffset = reader.readInt();
    }

    public int getValueOffset() {
        return valueOffset;
    }

    public int getCount() {
        return count;
    }

    /**
     * Gets the tag index.
     */
    public int getTagIndex() {
        // Maps raw TIFF tag numbers to the small TiffTag values; every other tag reports UNKNOWN.
        int tagIndex = TiffTag.UNKNOWN;
        switch (tag) {
            case 257:
                tagIndex = TiffTag.IMAGE_LENGTH;
                break;
            case 278:
                tagIndex = TiffTag.ROWS_PER_STRIP;
                break;
            case 273:
                tagIndex = TiffTag.STRIP_OFFSETS;
                break;
            case 279:
                tagIndex = TiffTag.STRIP_BYTE_COUNTS;
                break;
            default:
        }
        return tagIndex;
    }

    public int getType() {
        // Any type outside 1 to 5 throws, so entries with other field types stop IFD parsing at
        // the first call.
        if (type >= TiffFieldType.BYTE && type <= TiffFieldType.RATIONAL) {
            return type;
        } else {
            throw new ArgumentException3(StringHelper.EMPTY);
        }
    }
}
