package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Record that carries a full transform matrix.
 */
public class MatrixDataRecord  extends ExtendedRecordBase {
    public MatrixDataRecord() {
        setRecordType((short) 16426);
    }

    public MatrixDataRecord(RecordBase record) {
        super(record);
    }

    private Matrix2 matrix;

    public final Matrix2 getMatrix() {
        return this.matrix;
    }

    public final void setMatrix(Matrix2 value) {
        this.matrix = value;
    }

    /**
     * Determines whether the specified record is equal to the current object.
     * @param other The record to compare with the current object.
     * @return <b>true</b> if the specified record is equal to the current object; otherwise, <b>false</b>.
     */
    protected final boolean equalsMatrix(MatrixDataRecord other) {
        // Matrices are compared with their own equals. Two nulls count as equal.
        return super.equalsExtended(other) && ObjectUtils.referenceOrEquals(this.getMatrix(), other.getMatrix());
    }

    /**
     * Determines whether the specified object is equal to the current object.
     * @param obj The object to compare with the current object.
     * @return <b>true</b> if the specified object is equal to the current object; otherwise, <b>false</b>.
     */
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

        return equalsMatrix((MatrixDataRecord) obj);
    }

    /**
     * Returns a hash code for the current object.
     * @return Returns a hash code for the current object.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = (result * 397) ^ (getMatrix() != null ? getMatrix().hashCode() : 0);
        return result;
    }

    /**
     * A string that represents the current object.
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        return StringHelper.format("{0}, MatrixData: {1}", new Object[]{super.toString(), getMatrix()});
    }

    /**
     * Six 4-byte floats make a 2x3 affine matrix: 6 * 4 = 24 bytes.
     */
    @Override
    public int getSize2() {
        return 24;
    }
}
