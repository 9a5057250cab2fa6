package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.internal.enums.PageUnit;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Page-scale record: a unit in the low flag byte and one float scale.
 */
public class PageScaleRecord   extends ExtendedRecordBase {
    public PageScaleRecord() {
        setRecordType((short) 16432);
    }

    public PageScaleRecord(RecordBase record) {
        super(record);
    }

    /**
     * Gets unit used to measure the page size.
     */
    public final int getPageUnit() {
        return this.getLowFlags() & 0xFF;
    }

    private float pageScale;

    /**
     * Page scale.
     */
    public final float getPageScale() {
        return this.pageScale;
    }

    public final void setPageScale(float value) {
        this.pageScale = value;
    }

    /**
     * Determines whether the specified record is equal to the current object.
     * @param other The record to compare with the current object.
     * @return <b>true</b> if the specified record is equal to the current object; otherwise, <b>false</b>.
     */
    protected final boolean equalsPageScale(PageScaleRecord other) {
        return super.equalsExtended(other) && FloatHelper.areEqual(this.getPageScale(), other.getPageScale());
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

        return equalsPageScale((PageScaleRecord) obj);
    }

    /**
     * Returns a hash code for the current object.
     * @return Returns a hash code for the current object.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = (result * 397) ^ FloatHelper.hash(this.getPageScale());
        return result;
    }

    /**
     * A string that represents the current object.
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        return StringHelper.format("{0}, PageUnit: {1}, PageScale: {2}", 
                new Object[]{super.toString(),
                EnumHelper.format(PageUnit.class, getPageUnit()), this.getPageScale()});
    }

    /**
     * Gets size of record in bytes.
     * @return A size of record in bytes.
     */
    @Override
    public int getSize2() {

        return 4;
    }
}
