package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.graphics3.EmfPlusRecord2;
import com.belvovio.parser.internal.c.a.s.internal.emfplustypes.ObjectType;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * EMF+ object record holding an object type, an object id, the total object size and the object data.
 */
public class ObjectRecord extends ExtendedRecord {
    private int totalObjectSize;
    private EmfPlusRecord2 objectData;
    private byte[] payload;

    /**
     * Initializes a new instance of the ObjectRecord, EMF+ Object Record class.
     */
    public ObjectRecord() {
        setRecordType((short) 16392);
    }

    /**
     * Initializes a new instance of the ObjectRecord, EMF+ Object Record class.
     *
     * @param dataStream Data stream.
     */
    public ObjectRecord(RecordBase dataStream) {
        super(dataStream);
    }

    /**
     * Gets a value that indicates if flag 15 is set.
     *
     * @return The bool (Boolean) value.
     */
    public final boolean isContinuable() {
        // Bit 15 is the top bit of the 16-bit flags, so it lies outside the 7-bit type mask below
        // and is unaffected by setting the type.
        return hasFlag(15);
    }

    /**
     * Gets or sets a 7-bit unsigned integer in the high-order byte of Flags value that specifies the type of object.
     *
     * @return The byte (8-bit unsigned integer).
     */
    public final byte getObjectType() {
        // Mask 0x7F00 takes bits 8 to 14; for example flags 0x8305 give type 3, ignoring the
        // continuation bit 15.
        return (byte) ((getFlags() & 0b111_1111_0000_0000) >>> 8);
    }

    public final void setObjectType(byte value) {
        // Clearing bits 8 to 14 first keeps bit 15 and the low-byte id intact.
        setFlags((short) (getFlags() & ~0b111_1111_0000_0000));
        // Only the low seven bits of the value fit; a value with bit 7 set spills into bit 15 and
        // turns the continuation flag on.
        setFlags((short) (getFlags() | (short) ((value & 0xff) << 8)));
    }

    /**
     * Gets the low-order byte of the 2-byte Flags value that specifies an 8-bit unsigned integer.
     *
     * @return The byte (8-bit unsigned integer).
     */
    public final byte getObjectId() {
        return getLowByte();
    }

    /**
     * Sets the low-order byte of the 2-byte Flags value that specifies an 8-bit unsigned integer.
     *
     * @param value byte
     */
    public final void setObjectId(byte value) {
        setLowByte(value);
    }

    /**
     * Gets the total object size.
     *
     * @return The int (32-bit signed integer) total object size.
     */
    public final int getTotalObjectSize() {
        return totalObjectSize;
    }

    /**
     * Sets the total object size.
     *
     * @param value The int (32-bit signed integer) total object size.
     */
    public final void setTotalObjectSize(int value) {
        totalObjectSize = value;
    }

    /**
     * Gets the object data.
     *
     * @return The object data.
     */
    public final EmfPlusRecord2 getObjectData() {
        return objectData;
    }

    /**
     * Sets the object data.
     *
     * @param value The object data.
     */
    public final void setObjectData(EmfPlusRecord2 value) {
        objectData = value;
    }

    /**
     * Gets the raw payload bytes.
     *
     * @return The byte[] (array of bytes).
     */
    public final byte[] getPayload() {
        return payload;
    }

    /**
     * Sets the raw payload bytes.
     *
     * @param value The byte[] (array of bytes).
     */
    public final void setPayload(byte[] value) {
        payload = value;
    }

    /**
     * Returns the size of the EMF+ data in bytes.
     *
     * @return The size.
     */
    @Override
    public int getDataSize() {
        // Size comes wholly from the object data and throws if none is set; the payload bytes and
        // total object size are not counted.
        return getObjectData().getSize();
    }

    /**
     * Returns a string that represents the current ObjectRecord, EMF+ Object Record class.
     *
     * @return String that represents the current object.
     */
    @Override
    public String toString() {
        return StringHelper.format(
                "{0}, IsContinuable: {1}, ObjectType: {2}, ObjectId: {3}, TotalObjectSize: {4}, ObjectData: \n[{5}]",
                new Object[]{
                        super.toString(),
                        isContinuable(),
                        EnumHelper.format(ObjectType.class, getObjectType()),
                        getObjectId(),
                        getTotalObjectSize(),
                        getObjectData()});
    }

    /**
     * Determines whether the ObjectRecord, EMF+ Object Record class is equal to another object.
     *
     * @param obj An Object to compare with this object.
     * @return True when object is equal to current object. Otherwise, false.
     */
    protected final boolean equalsRecord(ObjectRecord obj) {
        // Type, id, continuation flag and payload are not compared; only the total size and the
        // object data decide equality.
        return getTotalObjectSize() == obj.getTotalObjectSize() && ObjectUtils.referenceOrEquals(getObjectData(), obj.getObjectData());
    }

    /**
     * Determines whether the ObjectRecord, EMF+ Object Record class is equal to another object.
     *
     * @param obj An Object to compare with this object.
     * @return True when object is equal to current object. Otherwise, false.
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

        return this.equalsRecord((ObjectRecord) obj);
    }

    /**
     * Gets the hash code for the current ObjectRecord, EMF+ Object Record class.
     *
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        // Starts from the total size to match the fields used by equals.
        int result = getTotalObjectSize();
        result = (result * 397) ^ (getObjectData() != null ? getObjectData().hashCode() : 0);
        return result;
    }
}
