package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.common.ArrayComparer;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

/**
 * Raw data record. The payload length is whatever the byte array holds.
 */
public class DataRecord extends RecordBase {
    public DataRecord() {
        setRecordType((short) 16387);
    }

    public DataRecord(RecordBase record) {
        super(record);
    }

    private byte[] data;

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    @Override
    public short getFlags() {
        return super.getFlags();
    }

    /**
     * This record type allows no flags. Any value other than zero throws, so only 0 can be stored.
     */
    @Override
    public void setFlags(short value) {
        if (value != 0) {
            throw new ArgumentOutOfRangeException("value");
        }

        super.setFlags(value);
    }

    /**
     * Compares array contents only. Header fields do not take part.
     */
    protected final boolean equalsData(DataRecord other) {
        return ArrayComparer.areEqual(this.getData(), other.getData());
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

        return equalsData((DataRecord) obj);
    }

    @Override
    public int hashCode() {
        // Wrapping the array hashes its contents rather than its reference, which keeps hashCode
        // consistent with equalsData.
        return this.getData() != null ? ArrayHelper2.wrap(this.getData()).hashCode() : 0;
    }


    /**
     * Gets size of record in bytes.
     * @return A size of record in bytes.
     */
    @Override
    public int getSize2() {
        return this.getData().length;
    }
}
