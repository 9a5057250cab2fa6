package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.vendor.lib.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;

/**
 Represents pattern
 */
public class PatternElement extends BoundedRecord {
    /**
     The bounds
     */
    private Rectangle2 bounds;
    
    /**
     The start point to draw pattern
     */
    private Size2 startPoint;
    
    /**
     The end point to draw pattern
     */
    private Size2 endPoint;
    
    /**
     Initializes new instance of PatternElement
     
     @param handle Handle to WMF/EMF record
     */
    public PatternElement(EmfRecord2 handle)
    {
         super(handle);

    }
    /**
     * This bounds field is separate from any bounds the base record holds, and both take part in
     * equality.
     */
    public final Rectangle2 getBounds()
    {
        return this.bounds;
    }
    public final void setBounds(Rectangle2 value)
    {
        this.bounds = value;
    }

    public final Size2 getStartPoint()
    {
        return this.startPoint;
    }
    public final void setStartPoint(Size2 value)
    {
        this.startPoint = value;
    }

    public final Size2 getEndPoint()
    {
        return this.endPoint;
    }
    public final void setEndPoint(Size2 value)
    {
        this.endPoint = value;
    }

    /**
     Template method that determines whether another instance
     is deep equals to the current one.
     
     @param other The other object.
     @return True if the current instance is deep equals to the other instance, otherwise false.
     */
    protected final boolean deepEquals(PatternElement other)
    {
        // Bounds and both points are compared with referenceOrEquals, so a null point equals only
        // a null point.
        return super.deepEquals(other) && ObjectUtils.referenceOrEquals(this.bounds, other.bounds) && ObjectUtils.referenceOrEquals(this.startPoint, other.startPoint) && ObjectUtils.referenceOrEquals(this.endPoint, other.endPoint);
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
        // Types must match exactly, so that comparison with subclasses stays symmetric.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
        {
            return false;
        }
        return deepEquals((PatternElement) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Bounds, start point and end point go in that order; a null field contributes 0.
        result = result * 397 ^ (this.bounds != null ? this.bounds.hashCode() : 0);
        result = result * 397 ^ (this.startPoint != null ? this.startPoint.hashCode() : 0);
        result = result * 397 ^ (this.endPoint != null ? this.endPoint.hashCode() : 0);
        return result;
    }
}
