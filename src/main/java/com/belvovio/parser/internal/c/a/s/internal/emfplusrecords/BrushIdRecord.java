package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Base class for EMF+ records that carry a brush id.
 */
public abstract class BrushIdRecord extends PolyRecordBase {
    private int brushId;

    /**
     * Initializes a new instance of the BrushIdRecord, EMF+ Brush ID Record class.
     */
    protected BrushIdRecord() {
    }

    /**
     * Initializes a new instance of the BrushIdRecord, EMF+ Brush ID Record class.
     *
     * @param dataStream Data stream.
     */
    protected BrushIdRecord(RecordBase dataStream) {
        super(dataStream);
    }

    /**
     * Gets a value that indicates if flag 15 is set.
     *
     * @return The bool (Boolean) value.
     */
    public final boolean hasFlag15() {
        return hasFlag(15);
    }

    /**
     * Sets a value that indicates if flag 15 is set.
     *
     * @param value boolean
     */
    public final void setFlag15(boolean value) {
        setFlag(15, value);
    }

    /**
     * Gets an integer that specifies the brush id.
     *
     * @return int
     */
    public final int getBrushId() {
        return brushId;
    }

    /**
     * Sets an integer that specifies the brush id.
     *
     * @param value int
     */
    public final void setBrushId(int value) {
        brushId = value;
    }

    /**
     * Determines whether the BrushIdRecord, EMF+ Brush ID Record class is equal to another object.
     *
     * @param obj BrushIdRecord
     * @return boolean
     */
    protected final boolean equalsRecord(BrushIdRecord obj) {
        // Includes the base record state, unlike the subclasses here that compare only their own
        // fields.
        return super.isSameRecord(obj) && brushId == obj.brushId;
    }

    /**
     * Determines whether the BrushIdRecord, EMF+ Brush ID Record class is equal to another object.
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

        return this.equalsRecord((BrushIdRecord) obj);
    }

    @Override
    public int hashCode() {
        // The base hash is folded with the brush id using the same 397 multiplier as the other
        // records.
        return (super.hashCode() * 397) ^ brushId;
    }

    /**
     * Returns a string that represents the current BrushIdRecord, EMF+ Brush ID Record class.
     *
     * @return String
     */
    @Override
    public String toString() {
        return StringHelper.format("{0}, BrushId: {1}", new Object[]{super.toString(), brushId}); //$NON-NLS-1$
    }
}
