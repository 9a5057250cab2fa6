/*
 * Mutable holder of a byte array with an offset, a length and a label, plus value-style copying,
 * equality and hashing built on the TiffBaseObject cloning hooks. copy, clone and Clone all go
 * through copyTo, which assigns field by field. A copy therefore shares the same byte array rather
 * than duplicating its contents.
 */
package com.belvovio.parser.internal.c.a.i.internal.geometry;

import com.belvovio.parser.internal.shaded.core.imaging.internal.runtime.ObjectsHelper;
import com.belvovio.parser.internal.shaded.core.imaging.internal.types.TiffBaseObject;

import java.util.Arrays;

public class DataState extends TiffBaseObject {
    ////checker:off
    public byte[] data;

    public int offset;

    public int length;

    public String label;

    ////checker:on

    public void copyTo(DataState target) {
        // Assigns the array reference, so writing into target.data also changes this.data.
        target.data = this.data;

        target.offset = this.offset;

        target.length = this.length;

        target.label = this.label;

    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    public DataState copy() {
        DataState copy = new DataState();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean fieldsEqual(DataState other) {
        return
        ////primitive array field 'byte' comparing with 'areEqual'
            ObjectsHelper.areEqual(other.data, this.data)
                &&
                ////primitive field 'int' comparing with '=='
                other.offset == this.offset
                &&
                ////primitive field 'int' comparing with '=='
                other.length == this.length && ObjectsHelper.areEqual(other.label, this.label)
            ;
    }

    @SuppressWarnings({"UnnecessaryLocalVariable", "ConstantConditions"})
    @Override
    public boolean equals(Object obj) {
        assert obj != null;

        // Null returns false and the same reference returns true; any object that is not a
        // DataState returns false before the fields are compared.
        if (ObjectsHelper.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectsHelper.referenceEquals((Object) this, obj)) {
            return true;
        }

        if (!(obj instanceof DataState)) {
            return false;
        }

        return this.fieldsEqual((DataState) obj);

    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    public static boolean equal(DataState a, DataState b) {
        final DataState left = ((DataState) (a));

        final DataState right = ((DataState) (b));

        return left.equals(right);
    }

    @Override
    public int hashCode() {
        ////checker:off
        ////start of hash calculation
        int result = ((this.data != null) ? Arrays.hashCode(this.data) : 0);

        // Folds each field in with the factor 31: data null, offset 1, length 2 and label null
        // give 1, then 33, then 1023.
        result = result * 31 + this.offset;

        int objHash = this.length;

        result = result * 31 + objHash;

        result = result * 31 + ((this.label != null) ? this.label.hashCode() : 0);

        return result;

        ////end of hash calculation
        ////checker:on
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // The cast throws ClassCastException when target is not a DataState.
        this.copyTo((DataState) target);
    }
}
