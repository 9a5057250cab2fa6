/*
 * A small observable settings holder with an enabled flag and a name. copy, clone and Clone all
 * return a new instance carrying both fields. Equality compares those two fields.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;

public class CloneableSettings extends ObservableBase
{
    public boolean enabled;
    public String name;

    public void copyTo(CloneableSettings result)
    {
        if (result == null)
        {
            result = new CloneableSettings();
        }

        result.enabled = this.enabled;
        result.name = this.name;
    }

    public CloneableSettings copy()
    {
        CloneableSettings result = new CloneableSettings();
        // The new instance gets this instance's enabled and name values.
        this.copyTo(result);

        return result;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean isSameAs(CloneableSettings settings)
    {
        // Names match when they are the same reference or compare equal, so two null names count
        // as equal.
        return settings.enabled == this.enabled && ObjectUtils.referenceOrEquals(settings.name, this.name);
    }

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
        if (!(obj instanceof CloneableSettings))
        {
            return false;
        }
        return isSameAs((CloneableSettings)obj);
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object result)
    {
        // The argument must be a CloneableSettings, or the cast throws ClassCastException.
        copyTo((CloneableSettings)result);
    }
}
