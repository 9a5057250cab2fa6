/*
 * Holds a graphics path and a point count as one boundary element of brush data. Equality and
 * hashing combine both fields, toString prints them, and getSize derives the encoded size from the
 * path's own size.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.imaging.engine.ms.System.ObjectUtils;
import com.belvovio.parser.internal.vendor.imaging.engine.ms.System.StringHelper;

public final class BoundaryPathData extends BaseElement
{
    private GraphicsPath2 path;

    public final GraphicsPath2 getPath()
    {
        return path;
    }

    public final void setPath(GraphicsPath2 value)
    {
        path = value;
    }

    private int pointCount;

    public final int getPointCount()
    {
        return pointCount;
    }

    public final void setPointCount(int value)
    {
        pointCount = value;
    }

    /**
     * Paths match when ObjectUtils.referenceOrEquals accepts them, which covers the same
     * reference, and the point counts must also be equal.
     */
    private boolean equalsPath(BoundaryPathData other)
    {
        return (ObjectUtils.referenceOrEquals(path, other.path)) && (pointCount == other.pointCount);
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
        return (ObjectCasts.isInstanceOf(obj, BoundaryPathData.class)) && (equalsPath(((BoundaryPathData) obj)));
    }

    @Override
    public int hashCode()
    {
        // A null path contributes 0, so only pointCount drives the hash; with a path hash of 1 and
        // pointCount 3 the result is 397 ^ 3 = 398.
        return ((path != null ? path.hashCode() : 0) * 397) ^ pointCount;
    }

    @Override
    public int getSize()
    {
        // Adds a 4-byte prefix to the path's own size, so a path that reports 20 bytes gives 24;
        // the path must be set first.
        return 4 + path.getSize();
    }

    @Override
    public String toString()
    {
        // pointCount is printed under the BoundaryPathSize label.
        return StringHelper.format("BoundaryPathData: {0}, BoundaryPathSize: {1}", new Object[]{path, pointCount});
    }
}
