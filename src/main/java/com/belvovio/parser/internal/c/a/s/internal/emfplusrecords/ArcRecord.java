package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidDataException;
import com.belvovio.parser.internal.c.a.s.internal.emfplusobjects.RectangleData;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * EMF+ arc record with a bounding rectangle, a start angle and a sweep angle.
 */
public class ArcRecord extends PolyRecordBase {
    private RectangleData rectangle;
    private float startAngle;
    private float sweepAngle;

    /**
     * Initializes a new instance of the ArcRecord, EMF+ Arc Record class.
     */
    public ArcRecord() {
        setRecordType((short) 16402);
    }

    /**
     * Initializes a new instance of the ArcRecord, EMF+ Arc Record class.
     *
     * @param dataStream Data stream.
     */
    public ArcRecord(RecordBase dataStream) {
        super(dataStream);
    }

    /**
     * Gets the short size of the record in bytes, which depends on whether flag 14 is set.
     *
     * @return The record size.
     */
    @Override
    public int getShortSize() {
        // Sixteen bytes when flag 14 is set and twenty-four otherwise; the pair always differs by
        // eight, matching the eight-byte gap between the two long sizes.
        int size = 0;
        if (hasFlag14()) {
            size = 16;
        } else {
            size = 24;
        }
        return size;
    }

    /**
     * Sets the short size of the record in bytes. Only 24, or 16 when flag 14 is set, is accepted.
     *
     * @param value The record size.
     */
    @Override
    public void setShortSize(int value) {
        // Both accepted branches store through the long-size setter of the base class, so a short
        // size is kept in the same slot as a long size; values other than the one matching the
        // current flag 14 state throw.
        if (!hasFlag14() && value == 24) {
            super.setLongSize(value);
        } else if (hasFlag14() && value == 16) {
            super.setLongSize(value);
        } else {
            throw new InvalidDataException("Invalid value"); //$NON-NLS-1$
        }
    }

    /**
     * Gets a value that indicates if flag 14 is set.
     *
     * @return The bool (Boolean) value.
     */
    public final boolean hasFlag14() {
        return hasFlag(14);
    }

    /**
     * Gets the low-order byte of the flags.
     *
     * @return The byte (8-bit integer).
     */
    public final byte getFlagByte() {
        return getLowByte();
    }

    /**
     * Gets the long size of the record in bytes, which depends on whether flag 14 is set.
     *
     * @return The record size.
     */
    @Override
    public int getLongSize() {
        // Thirty-six bytes when flag 14 is clear and twenty-eight when set, each twelve more than
        // the matching short size.
        int size = 0;
        if (!hasFlag14()) {
            size = 36;
        } else {
            size = 28;
        }
        return size;
    }

    /**
     * Sets the long size of the record in bytes. Only 36, or 28 when flag 14 is set, is accepted.
     *
     * @param value The record size.
     */
    @Override
    public void setLongSize(int value) {
        // The accepted value depends on flag 14, so the flags must be set before the size; setting
        // the size first and the flag afterwards leaves a stored size that this getter no longer
        // reports.
        if (!hasFlag14() && value == 36) {
            super.setLongSize(value);
        } else if (hasFlag14() && value == 28) {
            super.setLongSize(value);
        } else {
            throw new InvalidDataException("Invalid value"); //$NON-NLS-1$
        }
    }

    /**
     * Gets the start angle of the arc.
     *
     * @return The float (32-bit single-precision floating-point) object.
     */
    public final float getStartAngle() {
        return startAngle;
    }

    /**
     * Sets the start angle of the arc.
     *
     * @param value The float (32-bit single-precision floating-point) object.
     */
    public final void setStartAngle(float value) {
        startAngle = value;
    }

    /**
     * Gets the sweep angle of the arc.
     *
     * @return The float (32-bit single-precision floating-point) object.
     */
    public final float getSweepAngle() {
        return sweepAngle;
    }

    /**
     * Sets the sweep angle of the arc.
     *
     * @param value The float (32-bit single-precision floating-point) object.
     */
    public final void setSweepAngle(float value) {
        sweepAngle = value;
    }

    /**
     * Gets RectangleData object that specifies the bounding rectangle of the arc.
     *
     * @return The RectangleData object.
     */
    public final RectangleData getRectangle() {
        return rectangle;
    }

    /**
     * Sets RectangleData object that specifies the bounding rectangle of the arc.
     *
     * @param value The RectangleData object.
     */
    public final void setRectangle(RectangleData value) {
        rectangle = value;
    }

    /**
     * Returns a string that represents the current ArcRecord object.
     *
     * @return String that represents the current object.
     */
    @Override
    public String toString() {
        return StringHelper.format(
                "{0}, RectangleData: {1}, StartAngle: {2}, SweepAngle: {3}", //$NON-NLS-1$
                new Object[]{
                        super.toString(),
                        rectangle,
                        startAngle,
                        sweepAngle});
    }

    /**
     * Determines whether the ArcRecord, EMF+ Arc Record class is equal to another object.
     *
     * @param obj An object to compare with this object.
     * @return True when object is equal to current object. Otherwise, false.
     */
    protected final boolean equalsRecord(ArcRecord obj) {
        // Only the rectangle and both angles are compared; the flags and the record type from the
        // base class take no part, so two arcs differing only in flag 14 compare equal.
        return ObjectUtils.referenceOrEquals(rectangle, obj.rectangle)
                && FloatHelper.isEqual(startAngle, obj.startAngle)
                && FloatHelper.isEqual(sweepAngle, obj.sweepAngle);
    }

    /**
     * Determines whether the ArcRecord, EMF+ Arc Record class is equal to another object.
     *
     * @param obj An Object to compare with this object.
     * @return True when object is equal to current object. Otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // Null, identity and exact runtime type are checked before the cast below, so a subclass
        // instance never equals an ArcRecord and the cast cannot fail.
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return this.equalsRecord((ArcRecord) obj);
    }

    /**
     * Gets the hash code for the current ArcRecord, EMF+ Arc Record class.
     *
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        // A null rectangle hashes as zero; each later field is folded in by multiplying by 397 and
        // XOR-ing, the same pattern used by the other records here.
        int result = rectangle != null ? rectangle.hashCode() : 0;
        result = (result * 397) ^ FloatHelper.hash(startAngle);
        result = (result * 397) ^ FloatHelper.hash(sweepAngle);
        return result;
    }

    /**
     * Returns the size of the EMF+ data in bytes.
     *
     * @return The size.
     */
    @Override
    public int getDataSize() {
        // Eight bytes for the two 32-bit angles plus the rectangle size; throws if no rectangle
        // has been set.
        return 8 + rectangle.getSize();
    }
}
