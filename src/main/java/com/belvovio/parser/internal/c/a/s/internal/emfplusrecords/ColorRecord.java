package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.graphics3.ArgbColorData;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * EMF+ record that carries a single ARGB color.
 */
public class ColorRecord  extends PolyRecordBase {
    public ColorRecord() {
        setRecordType((short) 16393);
    }

    public ColorRecord(RecordBase record) {
        super(record);
    }

    private ArgbColorData color;

    public final ArgbColorData getColor() {
        return this.color;
    }

    public final void setColor(ArgbColorData value) {
        this.color = value;
    }

    /**
     * An ARGB color is 4 bytes, so no alignment padding is needed.
     */
    @Override
    public int getSize2() {
        return 4;
    }

    @Override
    public String toString() {
        return StringHelper.format("[{0}, Color: {1}]", new Object[]{super.toString(), this.color});
    }

    /**
     * Only the color is compared; base fields such as flags are not. Two null colors compare
     * equal.
     */
    protected final boolean equalsColor(ColorRecord other) {
        return ObjectUtils.referenceOrEquals(this.color, other.color);
    }

    /** 
     Determines whether the specified object is equal to the current object.
    
     @param obj The object to compare with the current object.
     @return <b>true</b> if the specified object is equal to the current object; otherwise, <b>false</b>.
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

        return equalsColor((ColorRecord) obj);
    }

    /**
     * The hash uses only the color, which matches equalsColor. A null color hashes to 0.
     */
    @Override
    public int hashCode() {
        return this.color != null ? this.color.hashCode() : 0;
    }
}
