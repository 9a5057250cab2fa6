/*
 * Holds a parsed record that carries a bitmap: a width, an ExtendedHeader, an x/y position and a
 * raw pixel byte array, each filled in by setters after construction from an EmfRecord2. Equality
 * and hashing cover the inherited BrushBaseRecord state plus all five of these fields.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.ExtendedHeader;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;

public class BitmapObject extends BrushBaseRecord
{
    private long m_width;
    private ExtendedHeader m_bitmap;
    private long m_x;
    private long m_y;
    /**
     * The setter and getter hand over this same array reference, so editing the array afterwards
     * changes this record's equality and hash.
     */
    private byte[] m_pixels;

    public BitmapObject(EmfRecord2 handle)
    {
        super(handle);
    }

    public final long getWidth()
    {
        return m_width;
    }

    public final void setWidth(long value)
    {
        m_width = value;
    }

    public final ExtendedHeader getBitmap()
    {
        return m_bitmap;
    }

    public final void setBitmap(ExtendedHeader value)
    {
        m_bitmap = value;
    }

    public final long getX()
    {
        return m_x;
    }

    public final void setX(long value)
    {
        m_x = value;
    }

    public final long getY()
    {
        return m_y;
    }

    public final void setY(long value)
    {
        m_y = value;
    }

    public final byte[] getPixels()
    {
        return m_pixels;
    }

    public final void setPixels(byte[] value)
    {
        m_pixels = value;
    }

    /**
     * Inherited fields are compared first; pixels go through GraphicsUtils2.arraysEqual while
     * hashCode uses ArrayHelper2.wrap, so those two must be changed together to keep equal records
     * hashing alike.
     */
    protected final boolean fieldsEqual(BitmapObject that)
    {
        return super.fieldsEqual(that) &&
               m_width == that.m_width &&
               ObjectUtils.referenceOrEquals(m_bitmap, that.m_bitmap) &&
               m_x == that.m_x &&
               m_y == that.m_y &&
               GraphicsUtils2.arraysEqual(m_pixels, that.m_pixels);
    }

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

        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
        {
            return false;
        }

        return this.fieldsEqual((BitmapObject)obj);
    }

    public int hashCode()
    {
        int result = super.hashCode();
        // Each step is result*397 XOR the next field, e.g. base 1 and width 2 give 397 ^ 2 = 399;
        // the (int) cast keeps only the low 32 bits of the long.
        result = result * 397 ^ (int) m_width;
        result = result * 397 ^ (m_bitmap != null ? m_bitmap.hashCode() : 0);
        result = result * 397 ^ (int) m_x;
        result = result * 397 ^ (int) m_y;
        result = result * 397 ^ (m_pixels != null ? ArrayHelper2.wrap(m_pixels).hashCode() : 0);
        return result;
    }

    public final Object readValue(GraphicsState2 graphicsState)
    {
        throw new NotImplementedException();
    }
}
