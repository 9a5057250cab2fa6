/*
 * Holds an integer width and height with value equality and a fixed 8-byte size; both are set
 * through setters and compared field by field.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class Size2 extends ErrorLogger
{
    private int width;
    private int height;

    public final void setWidth(int value)
    {
        width = value;
    }

    public final void setHeight(int value)
    {
        height = value;
    }

    protected final boolean equalsFields(Size2 other)
    {
        return width == other.width && height == other.height;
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
        // Runtime types must match exactly, so a subclass never equals a Size2.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
        {
            return false;
        }
        return equalsFields((Size2) obj);
    }

    @Override
    public int hashCode()
    {
        // Example: width 3, height 4 gives 1191 ^ 4 = 1187.
        return (width * 397) ^ height;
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
