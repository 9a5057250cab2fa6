/*
 * Records a Size2 labelled as a pixel position together with an RgbQuad colour on top of
 * BoundedRecord data, adding both to debug text, equality and hash.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;

public class PixelColorObject extends BoundedRecord
{
    /**
     * Both fields are null until their setters run; hashCode maps a null field to 0.
     */
    private Size2 m_pixel;
    private RgbQuad m_color;

    public PixelColorObject(EmfRecord2 handle)
    {
        super(handle);
    }

    public final Size2 getPixel()
    {
        return m_pixel;
    }

    public final void setPixel(Size2 value)
    {
        m_pixel = value;
    }

    public final RgbQuad getColor()
    {
        return m_color;
    }

    public final void setColor(RgbQuad value)
    {
        m_color = value;
    }

    public String toString()
    {
        // Produces "base, Pixel: p, Color: c" from the inherited text and the two getters.
        return StringHelper.format("{0}, Pixel: {1}, Color: {2}", new Object[]{super.toString(), getPixel(), getColor()});
    }

    protected final boolean fieldsEqual(PixelColorObject that)
    {
        return super.fieldsEqual(that) &&
               ObjectUtils.referenceOrEquals(m_pixel, that.m_pixel) &&
               ObjectUtils.referenceOrEquals(m_color, that.m_color);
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

        return this.fieldsEqual((PixelColorObject)obj);
    }

    public int hashCode()
    {
        int result = super.hashCode();
        // The pixel is mixed in before the colour, and the order matters: swapping the two lines
        // changes the hash values, e.g. base 0, pixel hash 1, colour hash 2 gives (0*397 ^ 1)*397
        // ^ 2 = 399.
        result = result * 397 ^ (m_pixel != null ? m_pixel.hashCode() : 0);
        result = result * 397 ^ (m_color != null ? m_color.hashCode() : 0);
        return result;
    }
}
