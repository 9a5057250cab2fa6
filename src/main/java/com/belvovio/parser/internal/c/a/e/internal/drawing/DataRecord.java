/*
 * Holds a named byte-array range given by data, offset and length, with value-style copy, equality
 * and hashing over all four fields.
 */
package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.core.common.imaging.system.Struct;

import java.util.Arrays;

/**
 * A named slice of a byte array.
 */
public class DataRecord extends Struct {
    /**
     * Gets the record data.
     */
    public byte[] data;
    /**
     * Gets the record data offset.
     */
    public int offset;
    /**
     * Gets the record data length.
     */
    public int length;
    /**
     * Gets the record name.
     */
    public String name;

    /**
     * This is a shallow copy: the target shares the same data array instance, so writes through
     * either record are seen by both.
     */
    public void copyTo(DataRecord targetCopy) {
        targetCopy.data = this.data;
        targetCopy.offset = this.offset;
        targetCopy.length = this.length;
        targetCopy.name = this.name;
    }

    public DataRecord copy() {
        DataRecord targetCopy = new DataRecord();
        copyTo(targetCopy);
        return targetCopy;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsFields(DataRecord other) {
        return ObjectHelper.areEqual(other.data, this.data)
                && other.offset == this.offset
                && other.length == this.length
                && ObjectHelper.areEqual(other.name, this.name);
    }

    @Override
    public boolean equals(Object other) {
        // With assertions enabled, a null argument throws AssertionError; with them disabled, the
        // null check below returns false.
        assert other != null;
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }
        if (!(other instanceof DataRecord)) {
            return false;
        }
        return equalsFields((DataRecord) other);
    }

    @Override
    public int hashCode() {
        int hc = 0;
        // Fields are folded with a multiplier of 31 and data is hashed by content. With null data
        // and name, offset 2 and length 3, the running value goes 0, 2, 65, then 2015.
        hc = 31 * hc + ((data != null ? Arrays.hashCode(data) : 0));
        hc = 31 * hc + offset;
        hc = 31 * hc + length;
        hc = 31 * hc + (name != null ? name.hashCode() : 0);
        return hc;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object TypeInfoRef) {
        // The argument is cast, so anything other than a DataRecord throws ClassCastException.
        this.copyTo((DataRecord) TypeInfoRef);
    }
}
