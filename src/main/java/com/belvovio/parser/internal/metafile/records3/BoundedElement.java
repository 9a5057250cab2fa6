package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.vendor.lib.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.vendor.lib.shared.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;

/**
 Represents element with bounds
 */
public class BoundedElement extends BoundedRecord {
    /**
     The bounding rectangle
     */
    private Rectangle2 bounds;
    
    /**
     Initializes new instance of bounded element
     
     @param handle Handle to Wmf/EMF record
     */
    public BoundedElement(EmfRecord2 handle)
    {
         super(handle);

    }
    /**
     * Returns the stored rectangle itself; changing it afterwards changes this element's equality
     * and hash.
     */
    public final Rectangle2 getBounds()
    {
        return this.bounds;
    }
    public final void setBounds(Rectangle2 value)
    {
        this.bounds = value;
    }

    /**
     Returns representation  of the current instance
     
     @return representation  of the current instance
     */
    @Override
    public String toString()
    {
        // Appends the bounds to the base description, e.g. "<base>, Bounds: <rect>"; a null bounds
        // is formatted as the formatter renders null.
        return StringHelper.format("{0}, Bounds: {1}", new Object[]{super.toString(), this.getBounds()});
    }
    
    /**
     Template method that determines whether another instance
     is deep equals to the current one.
     
     @param other The other object.
     @return True if the current instance is deep equals to the other instance, otherwise false.
     */
    protected final boolean deepEquals(BoundedElement other)
    {
        // referenceOrEquals lets two null bounds compare equal.
        return super.deepEquals(other) && ObjectUtils.referenceOrEquals(this.bounds, other.bounds);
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
        // Types must match exactly, so a subclass never equals a BoundedElement.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
        {
            return false;
        }
        return deepEquals((BoundedElement) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null bounds hashes to 0, matching the null handling in deepEquals.
        result = result * 397 ^ (this.bounds != null ? this.bounds.hashCode() : 0);
        return result;
    }
}
