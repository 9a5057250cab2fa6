/*
 * Pairs a long count with a raw byte block on top of AbstractObjectRecord, and adds both to
 * equality and hashing.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;

public class IndexedBlockRecord extends AbstractObjectRecord {
    public IndexedBlockRecord(EmfRecord2 o) {
        super(o);
    }

    /**
     * Nothing checks the count against the length of data; the two are stored and compared
     * independently.
     */
    public final long getCount() {
        return this.count;
    }

    public final void setCount(long value) {
        this.count = value;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    protected final boolean fieldsEqual(IndexedBlockRecord other) {
        // Checks the base fields through equalsFields, then the count with ==, then the arrays
        // through GraphicsUtils2.arraysEqual.
        return super.equalsFields(other) && count == other.count && GraphicsUtils2.arraysEqual(data, other.data);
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
        return fieldsEqual((IndexedBlockRecord) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        hashCode = (hashCode * 397) ^ (int) count;
        // A null array contributes 0. Otherwise ArrayHelper2.hashArray supplies the value, since
        // an array's own hashCode is identity-based.
        hashCode = (hashCode * 397) ^ ((data != null) ? ArrayHelper2.hashArray(data).hashCode() : 0);
        return hashCode;
    }

    private long count;
    private byte[] data;
}
