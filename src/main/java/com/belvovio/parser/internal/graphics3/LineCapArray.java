/*
 * Holds a point count and an array of PointF2 values, compared by value, with a byte size worked
 * out from the count.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import java.util.Arrays;

public final class LineCapArray extends BaseElement
{
    private int count;
    private PointF2[] elements;

    public final int getCount()
    {
        return count;
    }

    public final void setCount(int value)
    {
        count = value;
    }

    public final PointF2[] getElements()
    {
        return elements;
    }

    public final void setElements(PointF2[] value)
    {
        elements = value;
    }

    private boolean equalsFields(LineCapArray other)
    {
        // Count and array are checked separately, so arrays with equal points but different counts
        // make the objects unequal.
        return count == other.count && GraphicsUtils2.arraysEqual(elements, other.elements);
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
        // The class is final, so the instance check accepts only LineCapArray itself.
        return ObjectCasts.isInstanceOf(obj, LineCapArray.class) && equalsFields((LineCapArray) obj);
    }

    @Override
    public int hashCode()
    {
        return (count * 397) ^ (elements != null ? Arrays.hashCode(elements) : 0);
    }

    /**
     * Returns  the data byte size
     */
    @Override
    public int getSize() {
        // The size comes from count, not elements.length: 4 bytes for the count plus 8 per point,
        // so count 3 gives 28. Keep count in step with the array when setting either one.
        return 4 + count * 8;
    }
}
