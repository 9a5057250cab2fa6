/*
 * Holds a path's point count, two short flag fields, an Array, Record points and padding bytes.
 * computeSize reads pointCount, flags and points and writes padding as a side effect, so those
 * fields should be set before it is called.
 */
package com.belvovio.parser.internal.document.model;

import com.belvovio.parser.internal.mapi.system.Array;

public final class PathDataRecord extends ObjectBase {
    private int pointCount;

    public final int getPointCount() {
        return this.pointCount;
    }

    public final void setPointCount(int value) {
        this.pointCount = value;
    }

    private short flags;

    public final short getFlags() {
        return this.flags;
    }

    public final void setFlags(short value) {
        this.flags = value;
    }

    private Array dataArray;

    public final Array getDataArray() {
        return this.dataArray;
    }

    public final void setDataArray(Array value) {
        this.dataArray = value;
    }

    private short extraFlags;

    public final short getExtraFlags() {
        return this.extraFlags;
    }

    public final void setExtraFlags(short value) {
        this.extraFlags = value;
    }

    private Record[] points;

    public final Record[] getPoints() {
        return this.points;
    }

    public final void setPoints(Record[] value) {
        this.points = value;
    }

    private byte[] padding;

    public final byte[] getPadding() {
        return this.padding;
    }

    public final void setPadding(byte[] value) {
        this.padding = value;
    }

    // Computes size of data to write in bytes.
    public int computeSize() {
        int size = 0;
        // Three fixed 4-byte fields come first, giving a base of 12.
        size += 4;
        size += 4;
        size += 4;

        if (this.pointCount > 0) {
            // The flag bits select how many bytes each point takes.
            if ((this.flags & 0x800) > 0) {
                // 0x800 is tested first, so when both 0x800 and 0x4000 are set, each point takes 8
                // bytes.
                size += this.pointCount * 8;
            } else if ((this.flags & 0x4000) > 0) {
                size += this.pointCount * 4;
            } else {
                size += this.pointCount * 8;
            }
        }

        if (this.points != null && this.points.length > 0) {
            // Adds one more byte per point when the points array is non-empty; a null or empty
            // array adds nothing.
            size += this.pointCount;
        }

        // Pad to a multiple of 4 bytes.
        if (size % 4 != 0) {
            // Example: pointCount 3, flags 0x4000 and points present give 12 + 12 + 3 = 27, so one
            // pad byte is made and 28 is returned; an already aligned size leaves any earlier
            // padding in place.
            this.padding = new byte[4 - size % 4];
            if (this.padding != null) {
                size += this.padding.length;
            }
        }

        return size;
    }

}
