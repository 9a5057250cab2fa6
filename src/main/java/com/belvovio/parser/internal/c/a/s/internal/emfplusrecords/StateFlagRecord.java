package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Reuses the brush id field of its base class to hold a 4-byte value, with the flag itself in the
 * low byte of the flags.
 */
public class StateFlagRecord extends BrushIdRecord {
    /**
     * Initializes a new instance of the StateFlagRecord, EMF+ State Flag Record class.
     */
    public StateFlagRecord() {
        setRecordType((short) 16404);
    }

    /**
     * Initializes a new instance of the StateFlagRecord, EMF+ State Flag Record class.
     *
     * @param dataStream Data stream.
     */
    public StateFlagRecord(RecordBase dataStream) {
        super(dataStream);
    }

    /**
     * Gets an 8-bit value that specifies a flag value.
     *
     * @return byte
     */
    public final byte getFlag() {
        // Reads and writes the low byte of the flags, not the brush id field.
        return getLowByte();
    }

    /**
     * Sets an 8-bit value that specifies a flag value.
     *
     * @param value byte
     */
    public final void setFlag(byte value) {
        setLowByte(value);
    }

    /**
     * Returns a string that represents the current StateFlagRecord, EMF+ State Flag Record class.
     *
     * @return String
     */
    @Override
    public String toString() {
        // The flag byte is not printed separately; only the base text, which includes the brush
        // id.
        return StringHelper.format("{0}", new Object[]{super.toString()}); //$NON-NLS-1$
    }

    /**
     * Determines whether the StateFlagRecord, EMF+ State Flag Record class is equal to another object.
     *
     * @param obj StateFlagRecord
     * @return boolean
     */
    protected final boolean equalsRecord(StateFlagRecord obj) {
        // Only the brush id is compared; the flag byte and base record state are ignored, so
        // records with different flags can be equal.
        return getBrushId() == obj.getBrushId();
    }

    /**
     * Determines whether the StateFlagRecord, EMF+ State Flag Record class is equal to another object.
     *
     * @param obj Object
     * @return boolean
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

        return this.equalsRecord((StateFlagRecord) obj);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which depends on the brush id alone.
        return getBrushId();
    }

    /**
     * Returns the size of the EMF+ data in bytes.
     *
     * @return int
     */
    @Override
    public int getDataSize() {
        // Four bytes for the 32-bit value held in the brush id field.
        return 4;
    }
}
