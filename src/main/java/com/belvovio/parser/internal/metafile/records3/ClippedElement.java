package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.vendor.lib.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.vendor.lib.shared.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;

/**
 Represents clipped element
 */
public class ClippedElement extends MetafileRecord {
    /**
     The clip area
     */
    private Rectangle2 clip = new Rectangle2();
    
    /**
     Initializes new instance of clipped element
     
     @param handle Handle to WMF/EMF recored
     */
    public ClippedElement(EmfRecord2 handle)
    {
         super(handle);

    }
    /**
     * Returns the stored rectangle itself, so a caller that changes it also changes this element
     * and its hash.
     */
    public final Rectangle2 getClip()
    {
        return this.clip;
    }
    /**
     * Null is accepted; equality and hashing both treat a null clip as a value.
     */
    public final void setClip(Rectangle2 value)
    {
        this.clip = value;
    }

    /**
     Returns representation  of the current instance
     
     @return representation  of the current instance
     */
    @Override
    public String toString()
    {
        // The base description comes first, then the clip, e.g. "<base>, Clip: <rect>".
        return StringHelper.format("{0}, Clip: {1}", new Object[]{super.toString(), this.getClip()});
    }
    
    /**
     Template method that determines whether another instance
     is deep equals to the current one.
     
     @param other The other object.
     @return True if the current instance is deep equals to the other instance, otherwise false.
     */
    protected final boolean deepEquals(ClippedElement other)
    {
        // referenceOrEquals lets two null clips count as equal.
        return super.deepEquals(other) && ObjectUtils.referenceOrEquals(this.clip, other.clip);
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
        // Requires an exact runtime type match, so a subclass instance never equals an instance of
        // this class, which keeps equals symmetric.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
        {
            return false;
        }
        return deepEquals((ClippedElement) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null clip contributes 0, so it matches the null case in deepEquals.
        result = result * 397 ^ (this.clip != null ? this.clip.hashCode() : 0);
        return result;
    }
}
