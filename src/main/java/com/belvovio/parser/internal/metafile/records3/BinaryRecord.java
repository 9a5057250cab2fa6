/*
 * Stores a long size and a byte array for one record on top of BinaryRecordBase. Equality checks
 * base fields first, then size, then the bytes, and the hash is folded from the same fields in
 * that order.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.core.engine.imaging.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.engine.imaging.ms.System.ObjectUtils;

public class BinaryRecord extends BinaryRecordBase {
    private long size;
    /**
     * setData keeps the given array reference, so changing its contents afterwards changes what
     * equals and hashCode see.
     */
    private byte[] data;

    public BinaryRecord(HandleBase handle) {
        super(handle);
    }

    public final long getSize() {
        return size;
    }

    public final void setSize(long value) {
        size = value;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    protected final boolean equalsFields(BinaryRecord other) {
        return super.equalsFields(other) && size == other.size && GraphicsUtils2.arraysEqual(data, other.data);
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

        return this.equalsFields((com.belvovio.parser.internal.metafile.records3.BinaryRecord) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        hashCode = (hashCode * 397) ^ (int) size;
        // Each step computes hash * 397 XOR field; a null data array adds 0 rather than throwing.
        return (hashCode * 397) ^ (data != null ? ArrayHelper2.arrayHash(data).hashCode() : 0);
    }
}
