package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * EMF+ record holding a rotation angle.
 */
public class RotationRecord extends ExtendedRecordBase {
    /**
     * Rotation angle as a 32-bit float; it is the record's only data.
     */
    private float angle;

    /**
     * Initializes a new instance of the RotationRecord, EMF+ Rotation Record class.
     */
    public RotationRecord() {
        setRecordType((short) 16431);
    }

    /**
     * Initializes a new instance of the RotationRecord, EMF+ Rotation Record class.
     *
     * @param dataStream Data stream.
     */
    public RotationRecord(RecordBase dataStream) {
        super(dataStream);
    }

    /**
     * Gets a value that indicates if flag 13 is set.
     *
     * @return The bool (Boolean) value.
     */
    public final boolean hasFlag13() {
        return hasFlag(13);
    }

    /**
     * Gets a 32-bit floating-point value that specifies an angle of a rotation.
     *
     * @return The float (32-bit single-precision floating-point) object.
     */
    public final float getAngle() {
        return angle;
    }

    /**
     * Sets a 32-bit floating-point value that specifies an angle of a rotation.
     *
     * @param value The float (32-bit single-precision floating-point) object.
     */
    public final void setAngle(float value) {
        angle = value;
    }

    /**
     * Determines whether the RotationRecord, EMF+ Rotation Record class is equal to another object.
     *
     * @param obj An Object to compare with this object.
     * @return True when object is equal to current object. Otherwise, false.
     */
    protected final boolean equalsRecord(RotationRecord obj) {
        // Floats are compared through the helper so equality and hashing treat them the same way.
        return super.isSameRecord(obj) && FloatHelper.isEqual(getAngle(), obj.getAngle());
    }

    /**
     * Determines whether the RotationRecord, EMF+ Rotation Record class is equal to another object.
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

        return this.equalsRecord((RotationRecord) obj);
    }

    /**
     * Gets the hash code for the current RotationRecord, EMF+ Rotation Record class.
     *
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        // Without brackets this is (super hash * 397) XOR angle hash, since multiplication binds
        // tighter than XOR.
        return super.hashCode() * 397 ^ FloatHelper.hash(getAngle());
    }

    /**
     * Returns a string that represents the current RotationRecord, EMF+ Rotation Record class.
     *
     * @return String that represents the current object.
     */
    @Override
    public String toString() {
        // Flag 13 is printed under the post-multiplied matrix label.
        return StringHelper.format(
                "{0}, PostMultipledMatrix: {1}, Angle: {2}", //$NON-NLS-1$
                new Object[]{
                        super.toString(),
                        hasFlag13(),
                        angle});
    }

    /**
     * Returns the size of the EMF+ data in bytes.
     *
     * @return The size.
     */
    @Override
    public int getDataSize() {
        // Four bytes for the single float angle; flag 13 lives in the flags header and adds
        // nothing.
        return 4;
    }
}
