package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.LongPoint;
import com.belvovio.parser.internal.imaging.metafile.emf.ms.System.ObjectUtils;
import com.belvovio.parser.internal.imaging.metafile.emf.ms.System.StringHelper;

/** Record that specifies an extent, in logical units.*/
public class ExtentRecord2 extends MetaStyledObject {
    /** A LongPoint object that defines the extent, in logical units.*/
    private LongPoint extent;

    /** Initializes a new instance of the ExtentRecord2 class.
        @param instanceHolder The instance holder.*/
    public ExtentRecord2(EmfRecord instanceHolder) {
        // The extent stays null until set; equals and hashCode both accept null.
        super(instanceHolder);
    }

    /** Gets a LongPoint object that defines the extent, in logical units.*/
    public final LongPoint getExtent() {
        return this.extent;
    }

    public final void setExtent(LongPoint value) {
        this.extent = value;
    }

    /** Returns a string that represents the current object.
        @return A string that represents the current object.*/
    @Override
    public String toString() {
        return StringHelper.format("{0}, Extent: {1}", new Object[] { (Object)super.toString(), (Object)getExtent() });
    }

    /**
     * Two null extents count as equal through referenceOrEquals.
     */
    protected final boolean equalsFields(ExtentRecord2 other) {
        return super.equalsFields(other) 
            && ObjectUtils.referenceOrEquals(this.extent, other.extent);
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

        return equalsFields((ExtentRecord2)obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null extent contributes 0 to the hash, consistent with equals.
        result = (result * 397) ^ (this.extent != null ? this.extent.hashCode() : 0);
        return result;
    }
}
