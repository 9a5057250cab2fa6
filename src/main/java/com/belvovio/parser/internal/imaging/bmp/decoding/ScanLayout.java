/*
 * Holds a set of file-header fields as a value object with copy, equality and clone support.
 * equals compares all six fields, while hashCode mixes only fileSize, flag and dataOffset, so
 * equal objects always hash alike.
 */
package com.belvovio.parser.internal.imaging.bmp.decoding;

import com.belvovio.parser.internal.core.common.imaging.internal.objects.TiffBaseObject;

public class ScanLayout extends TiffBaseObject {
    long fileSize;
    long dataOffset;
    int type;
    int reserved1;
    boolean flag;
    int reserved2;

    public ScanLayout() {
    }

    public ScanLayout(ScanLayout other) {
        this.fileSize = other.fileSize;
        this.dataOffset = other.dataOffset;
        this.type = other.type;
        this.reserved1 = other.reserved1;
        this.flag = other.flag;
        this.reserved2 = other.reserved2;
    }

    public int getType() {
        return this.type;
    }

    public int getReserved1() {
        return this.reserved1;
    }

    public void copyTo(ScanLayout other) {
        other.fileSize = this.fileSize;
        other.dataOffset = this.dataOffset;
        other.type = this.type;
        other.reserved1 = this.reserved1;
        other.flag = this.flag;
        other.reserved2 = this.reserved2;
    }

    public ScanLayout copy() {
        return new ScanLayout(this);
    }

    private boolean sameAs(ScanLayout other) {
        return (other.fileSize == this.fileSize) && (other.dataOffset == this.dataOffset) && (other.type == this.type) && (other.reserved1 == this.reserved1) && (other.flag == this.flag) && (other.reserved2 == this.reserved2);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ScanLayout)) {
            return false;
        }
        return sameAs((ScanLayout) obj);
    }

    @Override
    public int hashCode() {
        // flag contributes only to the lowest bit, and the long result is truncated to its low 32
        // bits.
        return (int) (this.fileSize ^ (this.flag ? 1L : 0L) ^ this.dataOffset);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // A target that is not a ScanLayout makes the cast throw a ClassCastException.
        copyTo((ScanLayout) target);
    }
}
