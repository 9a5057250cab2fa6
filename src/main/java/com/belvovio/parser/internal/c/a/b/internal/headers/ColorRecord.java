package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.formats.imaging.graphics.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RectangleF2;

/**
*  Represents a Color record.
*/
public class ColorRecord extends BaseStyleRecord
{
    /**
    * Gets the kind.
    */
    public final byte getKind()
	{
        return getByteValue();
    }

    public final void setKind(byte value)
	{
        setByteValue(value);
    }

    /**
    * Gets a value indicating whether this instance is visible.
    */
    public final boolean isVisible()
	{
        return isBitSet(14);
    }

    public final void setVisible(boolean value)
	{
        // Bit 14 marks visibility here.
        setBit(14, value);
    }

    /**
    * Gets the color.
    */
    private RectangleF2 color = new RectangleF2();
    public final RectangleF2 getColor()
	{
        return color;
    }

    public final void setColor(RectangleF2 value)
	{
        // Copies into the existing color instance rather than keeping the argument.
        value.copyTo(color);
    }

    public ColorRecord(SegmentHeader header)
	{
        super(header);
    }
}
