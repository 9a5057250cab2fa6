package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.vendor.lib.shared.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.vendor.lib.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;

/**
 Represents element with path
 */
public class PathElement extends BoundedRecord {
    /**
     The path bounds
     */
    private Rectangle2 bounds;
    
    /**
     The number of points
     */
    private long pointCount;
    
    /**
     The points
     */
    private Size2[] points;
    
    /**
     Initializes new instance of PathElement
     
     @param handle Handle to WMF/EMF record
     */
    public PathElement(EmfRecord2 handle)
    {
         super(handle);

    }
    public final Rectangle2 getBounds()
    {
        return this.bounds;
    }
    public final void setBounds(Rectangle2 value)
    {
        this.bounds = value;
    }

    public final long getPointCount()
    {
        return this.pointCount;
    }
    /**
     * The count is stored independently of the points array, and nothing here keeps the two in
     * agreement.
     */
    public final void setPointCount(long value)
    {
        this.pointCount = value;
    }

    public final Size2[] getPoints()
    {
        return this.points;
    }
    public final void setPoints(Size2[] value)
    {
        this.points = value;
    }

    /**
     Template method that determines whether another instance
     is deep equals to the current one.
     
     @param other The other object.
     @return True if the current instance is deep equals to the other instance, otherwise false.
     */
    protected final boolean deepEquals(PathElement other)
    {
        // The count and the array are both compared, so equal arrays with different stored counts
        // are unequal; arrays are compared element by element.
        return super.deepEquals(other) && ObjectUtils.referenceOrEquals(this.bounds, other.bounds) && this.pointCount == other.pointCount && GraphicsUtils2.arraysEqual(this.points, other.points);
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
        // Requires an exact type match, so that equality with subclasses stays symmetric.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
        {
            return false;
        }
        return deepEquals((PathElement) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = result * 397 ^ (this.bounds != null ? this.bounds.hashCode() : 0);
        // Only the low 32 bits of the count enter the hash.
        result = result * 397 ^ (int) this.pointCount;
        // The array is hashed through a wrapper so that its content counts, in line with the
        // element-wise comparison in deepEquals.
        result = result * 397 ^ (this.points != null ? ArrayHelper2.wrap((Object) this.points).hashCode() : 0);
        return result;
    }
}
