package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;

/**
* Represents a BrushStyle record.
*/
public class BrushStyleRecord extends BaseStyleRecord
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
        // Bit 14 marks visibility here, where other style records use it as the lock flag.
        setBit(14, value);
    }

    /**
    * Gets a value indicating whether this instance is clipped.
    */
    public final boolean isClipped()
	{
        return isBitSet(11);
    }

    public final void setClipped(boolean value)
	{
        // Bit 11 marks clipping here.
        setBit(11, value);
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
        // The scale is stored without a range check.
        scale = value;
    }

    /**
    * Gets the count.
    */
	private int count;
    public final int getCount()
	{
        return count;
    }

    public final void setCount(int value)
	{
        count = value;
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


    public BrushStyleRecord(SegmentHeader header)
	{
        super(header);
    }


}
