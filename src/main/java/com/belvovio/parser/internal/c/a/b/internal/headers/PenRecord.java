package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;

/**
* Represents a Pen record.
*/
public class PenRecord extends BaseStyleRecord
{
    /**
    * Gets a value indicating whether this instance is locked.
    */
    public final boolean isLocked()
	{
        return isBitSet(14);
    }

    public final void setLocked(boolean value)
	{
        // Same bit 14 lock position as the other style records.
        setBit(14, value);
    }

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
    * Gets the scale.
    */
	private float scale;
    public final float getScale()
	{
        return scale;
    }

    public final void setScale(float value)
	{
        scale = value;
    }

    /**
    * Gets the left value.
    */
	private int left;
    public final int getLeft()
	{
        return left;
    }

    public final void setLeft(int value)
	{
        // Left, top and right are stored as they are, with no ordering check between them.
        left = value;
    }

    /**
    * Gets the top value.
    */
	private int top;
    public final int getTop()
	{
        return top;
    }

    public final void setTop(int value)
	{
        top = value;
    }

    /**
    * Gets the right value.
    */
	private int right;
    public final int getRight()
	{
        return right;
    }

    public final void setRight(int value)
	{
        right = value;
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

    public PenRecord(SegmentHeader header)
	{
        super(header);
    }
}
