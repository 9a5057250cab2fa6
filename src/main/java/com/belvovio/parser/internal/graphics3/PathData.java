/*
 * Pairs an int count with an optional graphics path. Equality requires the exact same runtime
 * class and matching fields, and getSize adds a 4-byte count to the path's size.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.vendor.imaging.engine.ms.System.ObjectUtils;

public class PathData extends GraphicsObjectBase
{
    private int count;

    public final int getCount()
    {
        return count;
    }

    public final void setCount(int value)
    {
        count = value;
    }

    private GraphicsPath2 path;

    public final GraphicsPath2 getPath()
    {
        return path;
    }

    public final void setPath(GraphicsPath2 value)
    {
        path = value;
    }

    protected final boolean equalsPathAndCount(PathData other)
    {
        // The counts must be equal, and the paths must be the same reference or pass
        // ObjectUtils.referenceOrEquals.
        return (count == other.count) && (ObjectUtils.referenceOrEquals(path, other.path));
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
        // Exact runtime class match is required, so subclass instances do not equal a plain
        // PathData.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
        {
            return false;
        }
        return equalsPathAndCount(((PathData) obj));
    }

    @Override
    public int hashCode()
    {
        // A missing path contributes 0, leaving count * 397 as the hash.
        return (count * 397) ^ (path != null ? path.hashCode() : 0);
    }

    @Override
    public int getSize()
    {
        // With no path the size is just the 4-byte count; a path reporting 36 bytes gives 40.
        return (getPath() != null) ? 4 + getPath().getSize() : 4;
    }
}
