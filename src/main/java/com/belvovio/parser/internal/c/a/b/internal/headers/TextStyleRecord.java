package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;

/**
*  Represents a TextStyle record.
*/
public class TextStyleRecord extends BaseStyleRecord
{
    /**
     * Gets a value indicating whether this instance is locked.
     */
    public final boolean isLocked()
	{
        return isBitSet(15);
    }

    public final void setLocked(boolean value)
	{
        // Uses bit 15 for lock, bit 14 for visible and bit 11 for enabled, so the three flags
        // never overlap.
        setBit(15, value);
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
        setBit(14, value);
    }

    /**
    * Gets a value indicating whether this instance is enabled.
    */
    public final boolean isEnabled()
	{
        return isBitSet(11);
    }

    public final void setEnabled(boolean value)
	{
        setBit(11, value);
    }

    /**
    * Gets the x screen left.
    */
	private int x;
    public final int getX()
	{
        return x;
    }

    public final void setX(int value)
	{
        x = value;
    }

    /**
    * Gets the y screen top.
    */
	private int y;
    public final int getY()
	{
        return y;
    }

    public final void setY(int value)
	{
        // Rejects any value below 3; 3 itself is accepted and y is left unchanged on failure.
        if (value < 3) throw new ArgumentOutOfRangeException2("value");
        y = value;
    }

    /**
    * Gets the brush.
    */
	private ArrayUtils brush;
    public final ArrayUtils getBrush()
	{
        return brush;
    }

    public final void setBrush(ArrayUtils value)
	{
        // The brush reference is stored as given, without copying.
        brush = value;
    }

    public TextStyleRecord(SegmentHeader header)
	{
        super(header);
    }

}
