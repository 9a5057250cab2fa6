/*
 * Holds a 64-bit id and three 32-bit offsets that readFields and writeFields move to and from a
 * stream. Both use the same order: id first, then x, y, z, 20 bytes in all.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class ExtendedRecordData {
    private long dataId;
    private int xOffset;
    private int yOffset;
    private int zOffset;

    public ExtendedRecordData() {
    }

    public ExtendedRecordData(long dataId, int xOffset, int yOffset, int zOffset) {
        this.dataId = dataId;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.zOffset = zOffset;
    }

    public long getDataId() {
        return dataId;
    }

    public int getXOffset() {
        return xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public int getZOffset() {
        return zOffset;
    }

    /**
     * Overwrites all four fields in place, so the reader must be positioned at the start of the
     * 20-byte block.
     */
    public void readFields(StreamReader2 reader) {
        dataId = reader.readInt64();
        xOffset = reader.readInt32();
        yOffset = reader.readInt32();
        zOffset = reader.readInt32();

    }

    public void writeFields(StreamWriter2 writer) {
        // The id goes through ObjectCasts.toUInt32 before the 64-bit write. The field order here
        // must stay in step with readFields.
        writer.writeInt64(ObjectCasts.toUInt32(Long.valueOf(dataId), 10));
        writer.writeInt32(xOffset);
        writer.writeInt32(yOffset);
        writer.writeInt32(zOffset);
    }
}
