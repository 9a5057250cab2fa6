package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;
import com.belvovio.parser.internal.imaging.metafile.emf.ms.System.ObjectUtils;
import com.belvovio.parser.internal.imaging.metafile.emf.ms.System.StringHelper;

/** Record that specifies a new origin, in logical units.*/
public class OriginRecord2 extends MetaStyledObject {
    /** The new origin, in logical units.*/
    private Size2 origin;

    /** Initializes a new instance of the OriginRecord2 class.
        @param instanceHolder The instance holder.*/
    public OriginRecord2(EmfRecord instanceHolder) {
        // The origin stays null until set; equals and hashCode both accept a null origin.
        super(instanceHolder);
    }

    /** Gets the new origin, in logical units.*/
    public final Size2 getOrigin() {
        return this.origin;
    }

    public final void setOrigin(Size2 value) {
        this.origin = value;
    }

    /** Returns a string that represents the current object.
        @return A string that represents the current object.*/
    @Override
    public String toString() {
        return StringHelper.format("{0}, Origin: {1}", new Object[] { (Object)super.toString(), (Object)getOrigin() });
    }

    /**
     * A null origin on both sides counts as equal through referenceOrEquals.
     */
    protected final boolean equalsFields(OriginRecord2 other) {
        return super.equalsFields(other) 
            && ObjectUtils.referenceOrEquals(this.origin, other.origin);
    }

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

        return equalsFields((OriginRecord2)obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null origin contributes 0 to the hash, consistent with equals.
        result = (result * 397) ^ (this.origin != null ? this.origin.hashCode() : 0);
        return result;
    }
}
