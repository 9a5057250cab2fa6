package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * EMF+ scale-matrix record. The payload is two floats, Sx and Sy, so the data size is fixed at 8
 * bytes.
 */
public class ScaleMatrixRecord extends ExtendedRecordBase {
    public ScaleMatrixRecord() {
        setRecordType((short) 16430);
    }

    public ScaleMatrixRecord(RecordBase record) {
        super(record);
    }

    /**
     * Bit 13 of the flags selects post-multiplication. When it is clear, the scale is
     * pre-multiplied.
     */
    public final boolean isPostMultiplied() {
        return hasFlag(13);
    }

    private float sx;
    private float sy;

    public final float getSx()
    {
        return sx;
    }

    public final void setSx(float value)
    {
        sx = value;
    }

    public final float getSy()
    {
        return sy;
    }

    public final void setSy(float value)
    {
        sy = value;
    }

    /**
     * The comparison includes the extended base fields. Float equality goes through FloatHelper,
     * so its rules (for example NaN handling) apply here as well.
     */
    protected final boolean equalsScale(ScaleMatrixRecord other)
    {
        return super.equalsExtended(other)
                && FloatHelper.areEqual(getSx(), other.getSx())
                && FloatHelper.areEqual(getSy(), other.getSy());
    }

    /**
     * Determines whether the specified object is equal to the current object.
     * @param obj The object to compare with the current object.
     * @return <b>true</b> if the specified object is equal to the current object; otherwise, <b>false</b>.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.isSameReference(null, obj))
        {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj))
        {
            return true;
        }

        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
        {
            return false;
        }

        return equalsScale((ScaleMatrixRecord)obj);
    }

    /**
     * Returns a hash code for the current object.
     * @return Returns a hash code for the current object.
     */
    @Override
    public int hashCode()
        {
            int result = super.hashCode();
            // 397 is an odd multiplier used with XOR to mix each field into the running hash.
            result = (result * 397) ^ FloatHelper.hash(getSx());
            result = (result * 397) ^ FloatHelper.hash(getSy());
            return result;
        }

    /**
     * A string that represents the current object.
     * @return A string that represents the current object.
     */
    @Override
    public String toString()
    {
        return StringHelper.format("{0}, PostMultipledMatrix: {1}, Sx: {2}, Sy: {3}", new Object[]{super.toString(), isPostMultiplied(), getSx(), getSy()});
    }

    /**
     * Sx and Sy are 4 bytes each. Alignment and the 12-byte header are added in getRecordSize.
     */
    @Override
    public int getSize2()
    {
        return 8;
    }
}
