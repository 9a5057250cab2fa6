/*
 * Collects a snapshot of drawing-device settings on top of the BitmapRecordBase data: pen style,
 * width, join, cap and colour, fill and polygon fill modes, a transform, text colour, origin and
 * extent pairs, a bitmap handle, a raster operation code, background mode, a palette image and a
 * Rectangle2 stored as the brush. Every setting is a plain field with a getter and setter and no
 * validation. Equality and hashCode both walk all eighteen fields in the same order after the
 * inherited ones, so adding a field means adding it to both methods.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;
import com.belvovio.parser.internal.c.a.s.internal.emf.Matrix2;

public class DeviceState extends BitmapRecordBase
{
    private Rectangle2 m_brush;
    /**
     * The int settings hold whatever code the caller sets; nothing here checks a range or maps
     * them to constants.
     */
    private int m_penStyle;
    private int m_penWidth;
    private int m_penJoin;
    private int m_penCap;
    private RgbQuad m_penColor;

    private int m_fillMode;
    private int m_polyFillMode;
    private Matrix2 m_transform;
    private RgbQuad m_textColor;
    private long m_originX;
    private long m_originY;
    private long m_extentX;
    private long m_extentY;
    private long m_bitmapHandle;
    private int m_rop;
    private int m_bkMode;
    /**
     * Like the other object-typed fields, a null palette hashes as 0.
     */
    private DibImage m_palette;

    public DeviceState(EmfRecord2 handle)
    {
        super(handle);
    }

    public final Rectangle2 getBrush()
    {
        return m_brush;
    }

    public final void setBrush(Rectangle2 value)
    {
        m_brush = value;
    }

    public final int getPenStyle()
    {
        return m_penStyle;
    }

    public final void setPenStyle(int value)
    {
        m_penStyle = value;
    }

    public final int getPenWidth()
    {
        return m_penWidth;
    }

    public final void setPenWidth(int value)
    {
        m_penWidth = value;
    }

    public final int getPenJoin()
    {
        return m_penJoin;
    }

    public final void setPenJoin(int value)
    {
        m_penJoin = value;
    }

    public final int getPenCap()
    {
        return m_penCap;
    }

    public final void setPenCap(int value)
    {
        m_penCap = value;
    }

    public final RgbQuad getPenColor()
    {
        return m_penColor;
    }

    public final void setPenColor(RgbQuad value)
    {
        m_penColor = value;
    }

    public final int getFillMode()
    {
        return m_fillMode;
    }

    public final void setFillMode(int value)
    {
        m_fillMode = value;
    }

    public final int getPolyFillMode()
    {
        return m_polyFillMode;
    }

    public final void setPolyFillMode(int value)
    {
        m_polyFillMode = value;
    }

    public final Matrix2 getTransform()
    {
        return m_transform;
    }

    public final void setTransform(Matrix2 value)
    {
        m_transform = value;
    }

    public final RgbQuad getTextColor()
    {
        return m_textColor;
    }

    public final void setTextColor(RgbQuad value)
    {
        m_textColor = value;
    }

    public final long getOriginX()
    {
        return m_originX;
    }

    public final void setOriginX(long value)
    {
        m_originX = value;
    }

    public final long getOriginY()
    {
        return m_originY;
    }

    public final void setOriginY(long value)
    {
        m_originY = value;
    }

    public final long getExtentX()
    {
        return m_extentX;
    }

    public final void setExtentX(long value)
    {
        m_extentX = value;
    }

    public final long getExtentY()
    {
        return m_extentY;
    }

    public final void setExtentY(long value)
    {
        m_extentY = value;
    }

    public final long getBitmapHandle()
    {
        return m_bitmapHandle;
    }

    public final void setBitmapHandle(long value)
    {
        m_bitmapHandle = value;
    }

    public final int getRop()
    {
        return m_rop;
    }

    public final void setRop(int value)
    {
        m_rop = value;
    }

    public final int getBkMode()
    {
        return m_bkMode;
    }

    public final void setBkMode(int value)
    {
        m_bkMode = value;
    }

    public final DibImage getPalette()
    {
        return m_palette;
    }

    public final void setPalette(DibImage value)
    {
        m_palette = value;
    }

    /**
     * Inherited fields are compared first, then all eighteen settings in declaration order; the &&
     * chain stops at the first difference. Object-typed fields go through
     * ObjectUtils.referenceOrEquals and primitives through ==.
     */
    protected final boolean fieldsEqual(DeviceState that)
    {
        return super.fieldsEqual(that) &&
               ObjectUtils.referenceOrEquals(m_brush, that.m_brush) &&
               m_penStyle == that.m_penStyle &&
               m_penWidth == that.m_penWidth &&
               m_penJoin == that.m_penJoin &&
               m_penCap == that.m_penCap &&
               ObjectUtils.referenceOrEquals(m_penColor, that.m_penColor) &&
               m_fillMode == that.m_fillMode &&
               m_polyFillMode == that.m_polyFillMode &&
               ObjectUtils.referenceOrEquals(m_transform, that.m_transform) &&
               ObjectUtils.referenceOrEquals(m_textColor, that.m_textColor) &&
               m_originX == that.m_originX &&
               m_originY == that.m_originY &&
               m_extentX == that.m_extentX &&
               m_extentY == that.m_extentY &&
               m_bitmapHandle == that.m_bitmapHandle &&
               m_rop == that.m_rop &&
               m_bkMode == that.m_bkMode &&
               ObjectUtils.referenceOrEquals(m_palette, that.m_palette);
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

        // Requires matching ObjectUtils.getType on both sides, so an instance of a subclass never
        // equals a DeviceState and the cast below is only reached for the same type.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
        {
            return false;
        }

        return this.fieldsEqual((DeviceState)obj);
    }

    public int hashCode()
    {
        // Starts from the inherited hash; for example with it at 0, a null brush, pen style 1 and
        // pen width 3 the value goes 0, then 0*397 ^ 1 = 1, then 1*397 ^ 3 = 398. Overflow from
        // the repeated multiply wraps silently, as int arithmetic does in Java.
        int result = super.hashCode();
        result = result * 397 ^ (m_brush != null ? m_brush.hashCode() : 0);
        result = result * 397 ^ m_penStyle;
        result = result * 397 ^ m_penWidth;
        result = result * 397 ^ m_penJoin;
        result = result * 397 ^ m_penCap;
        result = result * 397 ^ (m_penColor != null ? m_penColor.hashCode() : 0);
        result = result * 397 ^ m_fillMode;
        result = result * 397 ^ m_polyFillMode;
        result = result * 397 ^ (m_transform != null ? m_transform.hashCode() : 0);
        result = result * 397 ^ (m_textColor != null ? m_textColor.hashCode() : 0);
        // Casting each long to int drops the upper 32 bits, so origins such as 5 and 0x100000005
        // hash alike while fieldsEqual still separates them.
        result = result * 397 ^ (int) m_originX;
        result = result * 397 ^ (int) m_originY;
        result = result * 397 ^ (int) m_extentX;
        result = result * 397 ^ (int) m_extentY;
        result = result * 397 ^ (int) m_bitmapHandle;
        result = result * 397 ^ m_rop;
        result = result * 397 ^ m_bkMode;
        result = result * 397 ^ (m_palette != null ? m_palette.hashCode() : 0);
        return result;
    }
}
