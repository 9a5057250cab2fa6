/*
 * Holds an id, a size and an owner callback as one value, with copy and equality built over all
 * three fields. Copies share the same owner object rather than duplicating it, and the
 * Struct-style Clone and CloneTo overrides both route through copyTo.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.lib.email.mapi.system.Struct;

/**
 * 表示回调的条目。
 */
class CallbackEntry extends Struct
{
    private short id;
    private int size;
    private ResponseCallback owner;

    /**
     * Leaves id and size at zero and owner null; copy uses it as the blank target that copyTo then
     * fills.
     */
    public CallbackEntry()
    {
    }

    CallbackEntry(short id, int size, ResponseCallback owner)
    {
        this.id = id;
        this.size = size;
        this.owner = owner;
    }

    final short getId()
    {
        return this.id;
    }

    final int getSize()
    {
        return this.size;
    }

    final ResponseCallback getOwner()
    {
        return this.owner;
    }

    /**
     * Overwrites every field of target; the owner reference is shared, not copied.
     */
    public void copyTo(CallbackEntry target)
    {
        target.id = this.id;
        target.size = this.size;
        target.owner = this.owner;
    }

    public CallbackEntry copy()
    {
        CallbackEntry target = new CallbackEntry();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean isSameAs(CallbackEntry obj)
    {
        return obj.id == this.id && obj.size == this.size && ObjectHelper.areEqual(obj.owner, this.owner);
    }

    @Override
    public int hashCode()
    {
        // Combines id, owner and size, the same fields isSameAs compares, so equal entries hash
        // alike; a null owner contributes 0.
        final int prime = 31;
        int result = 1;
        result = prime * result + this.id;
        result = prime * result + ((this.owner == null) ? 0 : this.owner.hashCode());
        result = prime * result + this.size;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        Object value = (Object)obj != null ? obj : null;
        assert value != null;
        if (ObjectHelper.referenceEquals(null, value))
        {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, value))
        {
            return true;
        }
        if ((CallbackEntry)((obj instanceof CallbackEntry) ? obj : null) == null)
        {
            return false;
        }
        return isSameAs((CallbackEntry)((obj instanceof CallbackEntry) ? obj : null));
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    /**
     * The cast throws ClassCastException when o is not a CallbackEntry.
     */
    @Override
    public void CloneTo(Object o)
    {
        copyTo((CallbackEntry)o);
    }
}
