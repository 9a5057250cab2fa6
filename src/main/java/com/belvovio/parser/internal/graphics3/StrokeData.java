/*
 * Holds a stroke width and an enabled flag, which can be set but not read back here. Equality and
 * hashing cover both fields, and the reported size is a fixed 8 bytes.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.vendor.imaging.engine.ms.System.BooleanHelper;
import com.belvovio.parser.internal.vendor.imaging.engine.ms.System.FloatHelper;
import com.belvovio.parser.internal.vendor.imaging.engine.ms.System.ObjectUtils;

public class StrokeData extends ErrorLogger
{
    private float width;

    public final void setWidth(float value)
    {
        width = value;
    }

    private boolean enabled;

    public final void setEnabled(boolean value)
    {
        enabled = value;
    }

    protected final boolean equalsStroke(StrokeData other)
    {
        // Width goes through FloatHelper.areEqual and the flag through BooleanHelper.areEqual;
        // both must match.
        return (FloatHelper.areEqual(width, other.width)) && (BooleanHelper.areEqual(enabled, other.enabled));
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
        // Exact runtime class match is required, so subclasses with the same values are never
        // equal.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
        {
            return false;
        }
        return equalsStroke(((StrokeData) obj));
    }

    @Override
    public int hashCode()
    {
        // The width's hash is multiplied by 397 and XORed with the boolean's hash.
        return (FloatHelper.getHashCode(width) * 397) ^ BooleanHelper.getHashCode(enabled);
    }

    @Override
    public int getSize()
    {
        // Constant 8 bytes, independent of the width or flag values.
        return 8;
    }
}
