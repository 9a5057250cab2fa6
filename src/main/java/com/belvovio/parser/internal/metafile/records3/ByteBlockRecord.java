/*
 * Holds one record's long value and a raw byte block, and adds both to the equality and hashing
 * inherited from ExtendedRecordBase.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;

public class ByteBlockRecord extends ExtendedRecordBase {
    public ByteBlockRecord(EmfRecord2 o) {
        super(o);
    }

    public final long getValue() {
        return this.value;
    }

    public final void setValue(long value) {
        this.value = value;
    }

    public final byte[] getData() {
        return this.data;
    }

    /**
     * Keeps the caller's array reference as given, without a copy.
     */
    public final void setData(byte[] value) {
        this.data = value;
    }

    protected final boolean fieldsEqual(ByteBlockRecord other) {
        // Runs the base comparison first, then the value with ==, then the arrays through
        // GraphicsUtils2.arraysEqual.
        return super.fieldsEqual(other) && value == other.value
                && GraphicsUtils2.arraysEqual(data, other.data);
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
        return fieldsEqual((ByteBlockRecord) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        hashCode = (hashCode * 397) ^ (int) value;
        // A null array adds 0. Otherwise the value comes from ArrayHelper2.hashArray rather than
        // the array's own hashCode, which in Java is identity-based.
        hashCode = (hashCode * 397) ^ ((data != null) ? ArrayHelper2.hashArray(data).hashCode() : 0);
        return hashCode;
    }

    private long value;
    private byte[] data;
}
