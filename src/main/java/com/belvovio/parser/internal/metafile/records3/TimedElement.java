package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.vendor.lib.shared.ms.System.ObjectUtils;

/**
 Represents element with timing information
 */
public class TimedElement extends ByteCodec {
    /**
     The duration
     */
    private long duration;
    
    /**
     Initializes new instance of TimedElement
     
     @param handle Handle to WMF/EMF record
     */
    public TimedElement(EmfRecord2 handle)
    {
         super(handle);

    }
    public final long getDuration()
    {
        return this.duration;
    }
    public final void setDuration(long value)
    {
        this.duration = value;
    }

    /**
     Template method that determines whether another instance
     is deep equals to the current one.
     
     @param other The other object.
     @return True if the current instance is deep equals to the other instance, otherwise false.
     */
    protected final boolean deepEquals(TimedElement other)
    {
        // Adds the duration to the base comparison; both sides already share the same runtime
        // type.
        return super.deepEquals(other) && this.duration == other.duration;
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
        // An exact type match is required, so a subclass instance never equals a TimedElement.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
        {
            return false;
        }
        return deepEquals((TimedElement) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The cast keeps only the low 32 bits of the duration, so long durations may collide in
        // the hash without breaking equality.
        result = result * 397 ^ (int) this.duration;
        return result;
    }
}
