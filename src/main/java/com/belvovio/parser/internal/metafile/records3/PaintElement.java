package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.vendor.lib.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.emf.Os2Metrics;

/**
 Represents element that can be painted
 */
public class PaintElement extends MetaStyledObject {
    /**
     The OS2 metrices
     */
    private Os2Metrics brush;
    
    /**
     Initializes new instance of PaintElement
     
     @param handle Handle to WMF/EMF record
     */
    public PaintElement(EmfRecord2 handle)
    {
         super(handle);

    }
    public final Os2Metrics getBrush()
    {
        return this.brush;
    }
    public final void setBrush(Os2Metrics value)
    {
        this.brush = value;
    }

    /**
     Template method that determines whether another instance
     is deep equals to the current one.
     
     @param other The other object.
     @return True if the current instance is deep equals to the other instance, otherwise false.
     */
    protected final boolean deepEquals(PaintElement other)
    {
        // Two null brushes count as equal; otherwise the brush's own equals decides.
        return super.deepEquals(other) && ObjectUtils.referenceOrEquals(this.brush, other.brush);
    }
    
    /**
     Determines whether the current instance is equals to another instance.
     
     @param obj The instance to check equality.
     @return True if the specified instance is equals to the current instance, otherwise false.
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
        // Types must match exactly, so that equality stays symmetric across the class hierarchy.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
        {
            return false;
        }
        return deepEquals((PaintElement) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null brush contributes 0 to the hash, consistent with deepEquals.
        result = result * 397 ^ (this.brush != null ? this.brush.hashCode() : 0);
        return result;
    }
}
