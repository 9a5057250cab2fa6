package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.emfplus2.EmfPlusRecordType;
import com.belvovio.parser.internal.c.a.s.internal.emfplusreader.ResourceCollector;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ShortHexFormatter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Common header for every EMF+ record: type, 16-bit flags, total size and data size. Subclasses
 * supply the payload length through getSize2.
 */
public class RecordBase  extends  Item {
    public RecordBase() {

    }

    public RecordBase(ResourceCollector handle) {
        this.handle = handle;
    }

    /**
     * Copy constructor used to re-type a generic record as a specific one. It carries the header
     * and offset across but no payload.
     */
    public RecordBase(RecordBase record) {
        this(record.getHandle());
        this.setRecordType(record.getRecordType());
        this.flags = record.getFlags();
        this.size = record.getSize();
        this.dataSize = record.getDataSize();
        // The offset is copied so the new record still reports its position in the source stream.
        offset = record.offset;
    }

    private ResourceCollector handle;

    public final ResourceCollector getHandle() {
        return this.handle;
    }

    /**
     * Express EMF+ record type.
     */
    private short recordType;

    public final short getRecordType() {
        return this.recordType;
    }

    public final void setRecordType(short value) {
        this.recordType = value;
    }

    /**
     * Flags. The interpretation of these flags is dependent on the record type.
     */
    private short flags;

    public short getFlags() {
        return this.flags;
    }

    public void setFlags(short value) {
        this.flags = value;
    }

    /**
     * Size, in bytes, of the entire EMF+ record, including the header and the data, aligned to the next multiple of 4 bytes.
     */
    private int size;

    public int getSize() {
        return this.size;
    }

    public void setSize(int value) {
        this.size = value;
    }

    /**
     * Size, in bytes, of the Data field. If the EMF+ record doesn't have a Data field, this value is 0.
     */
    private int dataSize;

    public int getDataSize() {
        return this.dataSize;
    }

    public void setDataSize(int value) {
        this.dataSize = value;
    }


    /**
     * Offset in original emf stream. Service information
     */
    private long offset;

    public final void setOffset(long value) {
        this.offset = value;
    }

    public final byte getLowFlags() {
        return (byte) (this.flags & 0xFF);
    }

    /**
     * Replaces only bits 0-7 and keeps the high byte. Masking with 0xFF stops sign extension of a
     * negative byte from overwriting the high bits.
     */
    public final void setLowFlags(byte value) {
        {
            int tempVar = value & 0xFF;
            this.flags &= ~0xFF;
            this.flags |= (short) tempVar;
        }
    }

    public final byte getHighFlags() {
        // Masking before the shift avoids sign extension. For example, flags 0x0A05 gives 0x0A.
        return (byte) ((this.flags & 0xFF00) >> 8);
    }

    /**
     * Gets size of record data in bytes.
     * @return A size of record data in bytes.
     */
    public int getSize2() {
        throw new NotSupportedException("Should be overridden in inheritors");
    }

    /**
     * Gets size of entire record including alignment.
     * @return A size of entire record including alignment.
     */
    public final int getRecordSize() {
        int length = this.getSize2();
        if (length % 4 != 0) {
            length += (4 - length % 4);
        }

        return 12 + length;
    }

    /**
     * Updates dependent properties
     */
    public final void updateSizes() {
        this.setSize(this.getRecordSize());
        this.setDataSize(this.getSize() - 12);
    }

    /**
     * Checks whether the flag bit at the given position is set.
     * @param bit Bit position in flags.
     * @return <b>true</b> if the bit is set; otherwise, <b>false</b>.
     */
    public final boolean hasFlag(int bit) {
        boolean flag = false;

        // bit must be between 0 and 15 to address a flag. The check needs every bit of the mask
        // set, which is the same as testing a single bit.
        int bitMask = 1 << bit;
        if ((this.flags & bitMask) == bitMask) {
            flag = true;
        }

        return flag;
    }

    public final byte getLowByte() {
        return (byte) (this.flags & 0xFF);
    }

    public final void setFlag(int bit, boolean value) {
        int bitMask = 1 << bit;
        int flg = this.getFlags();
        // A short is widened to int with sign extension, so bit 15 may fill the upper bits. The
        // cast back to short discards them.
        flg = (value) ? (flg | bitMask) : (flg & ~bitMask);
        this.flags = (short) flg;
    }

    /**
     * Set low byte of flags
     * @param value Value of low byte
     */
    public final void setLowByte(byte value) {
        {
            int tempVar = value & 0xFF;
            this.flags &= ~0xFF;
            this.flags |= (short) tempVar;
        }
    }

    /**
     * A string that represents the current object.
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        return StringHelper.format("Type: {0}, Flags: {1}, Size: {2}, DataSize: {3}, Offset: {4}", 
                new Object[]{EnumHelper.format(EmfPlusRecordType.class, this.recordType), this.flags, this.size, this.dataSize, this.offset});
    }

    /**
     * Determines whether the specified record is equal to the current object.
     * @param other The record to compare with the current object.
     * @return <b>true</b> if the specified record is equal to the current object; otherwise, <b>false</b>.
     */
    protected final boolean equalsRecord(RecordBase other) {
        return this.recordType == other.recordType
                && this.flags == other.flags
                && this.size == other.size
                && this.dataSize == other.dataSize;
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

        return equalsRecord((RecordBase) obj);
    }

    /**
     * Returns a hash code for the current object.
     * @return Returns a hash code for the current object.
     */
    @Override
    public int hashCode() {
        int result = this.recordType;
        // The flags go into the hash through ShortHexFormatter. The handle is left out because
        // equality ignores it.
        result = (result * 397) ^ ShortHexFormatter.format(this.flags);
        result = (result * 397) ^ this.size;
        result = (result * 397) ^ this.dataSize;
        return result;
    }
}
