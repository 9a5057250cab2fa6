/*
 * Describes a placeholder by where it came from, an offset, a type id and flags. The source id is
 * 0, 1 or 2, and each public constructor chooses it from the kind of record it is given. Only
 * IndexModeRecord supplies an offset and flags that can be nonzero. toString formats the source
 * and the type through their enum names for debugging.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.records2.IndexModeRecord;
import com.belvovio.parser.internal.records2.PlaceholderTypes;
import com.belvovio.parser.internal.records2.UnsignedByteRecord1056;
import com.belvovio.parser.internal.records2.UnsignedByteRecord3037;

final class StyleInfo {

    private int sourceId;
    private long offset;
    private int typeId;
    private byte flags;

    StyleInfo(IndexModeRecord data) {
        // The index is widened as unsigned, so an index of -1 becomes offset 4294967295 rather
        // than a negative number.
        this(data.getIndex() & 0xFFFFFFFFL, data.getLevel());

        setFlags((byte) data.getMode());
        // A mode that turns negative as a byte is reset to 0; for example, mode 200 casts to -56
        // and is stored as 0.
        if (getFlags() < 0) {
            setFlags((byte) 0);
        }

        setSourceId(0);
    }

    StyleInfo(UnsignedByteRecord1056 percent) {
        // Percent records supply only a type id, so the offset and the flags are 0.
        this(0, percent.getValue());

        setFlags((byte) 0);
        setSourceId(1);
    }

    StyleInfo(UnsignedByteRecord3037 textProps) {
        this(0, textProps.getValue());

        setFlags((byte) 0);
        setSourceId(2);
    }

    /**
     * Shared by the public constructors. setTypeId is private, so the type id cannot change after
     * construction.
     */
    private StyleInfo(long offset, int typeId) {
        setOffset(offset);
        setTypeId(typeId);
    }

    final int getSourceId() {
        return sourceId;
    }

    final void setSourceId(int value) {
        sourceId = value;
    }

    final long getOffset() {
        return offset;
    }

    final void setOffset(long value) {
        offset = value;
    }

    final int getTypeId() {
        return typeId;
    }

    private void setTypeId(int value) {
        typeId = value;
    }

    final byte getFlags() {
        return flags;
    }

    final void setFlags(byte value) {
        flags = value;
    }

    /// Returns debug string representation.
    @Override
    public String toString() {
        return StringHelper.concat(new String[]{"placeholder [Source: ",

                EnumHelper.format(PlaceholderSource.class, this.getSourceId()), "|Type: ",
                EnumHelper.format(PlaceholderTypes.class, this.getTypeId()), "]"});
    }
}
