/*
 * Holds an integer x and y point with value equality, a text form and a fixed 8-byte size.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public final class Point2 extends PathHolder
{
    private int x;
    private int y;

    public final int getY()
    {
        return y;
    }

    public final void setY(int value)
    {
        y = value;
    }

    public final int getX()
    {
        return x;
    }

    public final void setX(int value)
    {
        x = value;
    }

    @Override
    public String toString()
    {
        return StringHelper.format("X: {0}, Y: {1}", new Object[] { x, y });
    }

    private boolean equalsFields(Point2 other)
    {
        return x == other.x && y == other.y;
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
        // Point2 is final, so the instance check admits only Point2 objects.
        return ObjectCasts.isInstanceOf(obj, Point2.class) && equalsFields((Point2) obj);
    }

    @Override
    public int hashCode()
    {
        // Example: x 1, y 2 gives 397 ^ 2 = 399, while x 2, y 1 gives 794 ^ 1 = 795, so swapped
        // points hash differently.
        return (x * 397) ^ y;
    }

    /**
     * Returns  the data byte size
     */
    @Override
    public int getSize() {
        // Two 4-byte ints.
        return 8;
    }
}
