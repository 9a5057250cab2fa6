package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.drawing.model.PackedHeader;

/**
*  A View Header.
*/
public class ViewRecord extends BaseRecord
{
    /**
     * Gets a value indicating whether this instance is locked.
     */
    public final boolean isLocked()
	{
        // This lock flag is bit 0 of the header flags, separate from bit 0 of the int flags field
        // used by isEnabled.
        return isBitSet(0);
    }

    public final void setLocked(boolean value)
	{
        setBit(0, value);
    }


    /**
    * Gets a value indicating whether this instance is enabled.
    */
    public final boolean isEnabled()
	{
        return (getFlags() & 1) > 0;
    }

    public final void setEnabled(boolean value)
	{
        // Clears bit 0 first so that a false value turns the flag off; the other bits of flags are
        // kept.
        setFlags(getFlags() & ~1);
        if (value)
		{
            setFlags(getFlags() | 1);
        }
    }


    /**
    * Gets the flags.
    */
	private int flags;
    public final int getFlags()
	{
        return flags;
    }

    public final void setFlags(int value)
	{
        flags = value;
    }

    /**
    * Gets the width.
    */
	private int width;
    public final int getWidth()
	{
        return width;
    }

    public final void setWidth(int value)
	{
        width = value;
    }

    /**
    * Gets the height.
    */
	private int height;
    public final int getHeight()
	{
        return height;
    }

    public final void setHeight(int value)
	{
        height = value;
    }

    /**
    * Gets the font.
    */
    private PackedHeader font;
    public final PackedHeader getFont()
	{
        return font;
    }

    public final void setFont(PackedHeader value)
	{
        font = value;
    }


    /**
    * Determines whether this instance is valid.
    */
    public final boolean isValid()
	{
        // Valid only when all four header checks match exactly and a font is present; a null font
        // makes the result false instead of throwing.
        return getFlagsA() == 16385 && getRecordSize() == 28 && getValueB() == 16 && getFont() != null && getFont().getSignature() == 900097;
    }


    public ViewRecord(SegmentHeader header)
	{
        super(header);
    }

}
