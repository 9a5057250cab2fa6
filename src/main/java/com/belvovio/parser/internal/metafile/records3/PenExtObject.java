/*
 * Describes an extended pen record on top of BoundedRecord: a Rectangle2 box, a style word, a
 * float width and height and a Pen2 object, all set by plain setters. Equality and hashing both
 * cover these five fields after the inherited ones.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.emf.Pen2;

public class PenExtObject extends BoundedRecord
{
    private Rectangle2 m_box;
    /**
     * The style is a long; only its low 32 bits reach hashCode, so two styles that hash alike may
     * still differ in fieldsEqual.
     */
    private long m_style;
    private float m_width;
    private float m_height;
    private Pen2 m_pen;

    public PenExtObject(EmfRecord2 handle)
    {
        super(handle);
    }

    public final Rectangle2 getBox()
    {
        return m_box;
    }

    public final void setBox(Rectangle2 value)
    {
        m_box = value;
    }

    public final long getStyle()
    {
        return m_style;
    }

    public final void setStyle(long value)
    {
        m_style = value;
    }

    public final float getWidth()
    {
        return m_width;
    }

    public final void setWidth(float value)
    {
        m_width = value;
    }

    public final float getHeight()
    {
        return m_height;
    }

    public final void setHeight(float value)
    {
        m_height = value;
    }

    public final Pen2 getPen()
    {
        return m_pen;
    }

    public final void setPen(Pen2 value)
    {
        m_pen = value;
    }

    protected final boolean fieldsEqual(PenExtObject that)
    {
        // Width and height are compared with FloatHelper.areEqual rather than ==, and hashCode
        // pairs them with FloatHelper.hashFloat; keep these two helpers in step so equal records
        // always hash alike.
        return super.fieldsEqual(that) &&
               ObjectUtils.referenceOrEquals(m_box, that.m_box) &&
               m_style == that.m_style &&
               FloatHelper.areEqual(m_width, that.m_width) &&
               FloatHelper.areEqual(m_height, that.m_height) &&
               ObjectUtils.referenceOrEquals(m_pen, that.m_pen);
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

        return this.fieldsEqual((PenExtObject)obj);
    }

    public int hashCode()
    {
        int result = super.hashCode();
        // Each field is mixed as result*397 XOR its hash, e.g. base 1 and a null box give 397,
        // then style 3 gives 397*397 ^ 3 = 157609 ^ 3 = 157610.
        result = result * 397 ^ (m_box != null ? m_box.hashCode() : 0);
        result = result * 397 ^ (int) m_style;
        result = result * 397 ^ FloatHelper.hashFloat(m_width);
        result = result * 397 ^ FloatHelper.hashFloat(m_height);
        result = result * 397 ^ (m_pen != null ? m_pen.hashCode() : 0);
        return result;
    }
}
