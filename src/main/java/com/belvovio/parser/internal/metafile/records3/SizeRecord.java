/*
 * Adds width and height longs to ByteCodec and includes them in equality and hashing.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.core.common.shared.ms.System.ObjectUtils;

public class SizeRecord extends ByteCodec {
    /**
     * Both values are stored as given, with no range check, so negative values are kept.
     */
    private long width;
    private long height;

    /**
     * A record built from an EmfRecord2 keeps width and height at 0 until their setters run.
     */
    public SizeRecord(EmfRecord2 record) {
        super(record);
    }

    public final long getWidth() {
        return this.width;
    }

    public final void setWidth(long width) {
        this.width = width;
    }

    public final long getHeight() {
        return this.height;
    }

    public final void setHeight(long height) {
        this.height = height;
    }

    protected final boolean equalsRecord(SizeRecord other) {
        // Width and height are both compared.
        return super.equalsRecord(other) && this.width == other.width && this.height == other.height;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return equalsRecord((SizeRecord) obj);
    }

    @Override
    public int hashCode() {
        // Height is left out of the hash, which stays consistent with equalsRecord.
        return (super.hashCode() * 397) ^ ((int) this.width);
    }
}
