/*
 * Describes a clip record that carries a RectangleF2 and stores its combine mode in the four-bit
 * level field inherited from ObjectStateRecord. equals checks the type first, then the base record
 * fields and the rectangle; hashCode, toString and getSize2 all build on the same rectangle.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.internal.enums.ClipCombineMode;
import com.belvovio.parser.internal.graphics3.RectangleF2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class SetClipRecord extends ObjectStateRecord {
    private RectangleF2 clipRect;

    public SetClipRecord() {
        setRecordType((short) 16434);
    }

    public SetClipRecord(RecordBase level) {
        super(level);
    }

    /**
     * The mode shares bits 8 to 11 of the flags, so only values 0 to 15 survive a round trip
     * through setCm.
     */
    public final byte getCm() {
        return getLevel();
    }

    public final void setCm(byte value) {
        setLevel(value);
    }

    public final RectangleF2 getClipRect() {
        return clipRect;
    }

    public final void setClipRect(RectangleF2 value) {
        clipRect = value;
    }

    protected final boolean equalsClip(SetClipRecord obj) {
        // The base fields go to equalsRecord and the rectangle to ObjectUtils.referenceOrEquals.
        return super.equalsRecord(obj) && ObjectUtils.referenceOrEquals(clipRect, obj.clipRect);
    }

    /**
     * Returns a value indicating whether this instance is equal to a specified object.
     *
     * @param obj An object to compare with this instance.
     * @return true if obj is of the same type and equal to this instance; otherwise, false.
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
        return equalsClip((SetClipRecord) obj);
    }

    @Override
    public int hashCode() {
        // A null rectangle contributes 0 to the hash.
        return (super.hashCode() * 397) ^ (clipRect != null ? clipRect.hashCode() : 0);
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, ClipRect: {1}, Cm: {2}", super.toString(), clipRect, EnumHelper.format(ClipCombineMode.class, getCm()));
    }

    @Override
    public int getSize2() {
        // The size comes only from the rectangle, so clipRect must be set before this is called.
        return clipRect.getSize();
    }
}
