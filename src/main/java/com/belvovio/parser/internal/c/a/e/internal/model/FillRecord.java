package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.c.a.e.internal.drawing.RectangleF2;

public class FillRecord extends ElementBase
{
    /**
     * Initializes a new instance of the {@link FillRecord} class.
     * @param parent The parent.
     */
    public FillRecord(Record parent)
    {
        super(parent);
    }

    /**
     * Returns a value indicating whether this instance is filled.
     */
    public final boolean isFilled()
    {
        return this.hasFlag(14);// 0x4000
    }

    /**
     * Held as one object for the life of the record; the setter copies into it.
     */
    private RectangleF2 color = new RectangleF2();

    public final RectangleF2 getColor()
    {
        return this.color;
    }

    public final void setColor(RectangleF2 value)
    {
        value.copyTo(this.color);
    }
}
