package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.internal.emfplusobjects.RectangleData;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * EMF+ record holding a brush id and a rectangle.
 */
public class FillRectRecord extends BrushIdRecord {
    private RectangleData rectangle;

    /**
     * Initializes a new instance of the FillRectRecord, EMF+ Fill Rect Record class.
     */
    public FillRectRecord() {
        setRecordType((short) 16398);
    }

    /**
     * Initializes a new instance of the FillRectRecord, EMF+ Fill Rect Record class.
     *
     * @param dataStream Data stream.
     */
    public FillRectRecord(RecordBase dataStream) {
        super(dataStream);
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
     * Gets the RectangleData object.
     *
     * @return The RectangleData object.
     */
    public final RectangleData getRectangle() {
        return rectangle;
    }

    /**
     * Sets the RectangleData object.
     *
     * @param value The RectangleData object.
     */
    public final void setRectangle(RectangleData value) {
        rectangle = value;
    }

    /**
     * Returns the size of the EMF+ data in bytes.
     *
     * @return The size.
     */
    @Override
    public int getDataSize() {
        // Four bytes for the brush id plus the rectangle size; throws if no rectangle has been
        // set.
        return 4 + rectangle.getSize();
    }

    /**
     * Returns a string that represents the current FillRectRecord, EMF+ Fill Rect Record class.
     *
     * @return String that represents the current object.
     */
    @Override
    public String toString() {
        return StringHelper.format("{0}, RectData: {1}", new Object[]{super.toString(), rectangle}); //$NON-NLS-1$
    }

    /**
     * Determines whether the FillRectRecord, EMF+ Fill Rect Record class is equal to another object.
     *
     * @param obj An Object to compare with this object.
     * @return True when object is equal to current object. Otherwise, false.
     */
    protected final boolean equalsRecord(FillRectRecord obj) {
        // Base record state and flag 14 are not compared, only the brush id and rectangle.
        return getBrushId() == obj.getBrushId() && ObjectUtils.referenceOrEquals(rectangle, obj.rectangle);
    }

    /**
     * Determines whether the FillRectRecord, EMF+ Fill Rect Record class is equal to another object.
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

        return this.equalsRecord((FillRectRecord) obj);
    }

    /**
     * Gets the hash code for the current FillRectRecord, EMF+ Fill Rect Record class.
     *
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        int result = getBrushId();
        result = (result * 397) ^ (rectangle != null ? rectangle.hashCode() : 0);
        return result;
    }
}
