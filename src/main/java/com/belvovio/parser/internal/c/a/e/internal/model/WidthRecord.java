package com.belvovio.parser.internal.c.a.e.internal.model;

public class WidthRecord extends ElementBase
{
    /**
     * Initializes a new instance of the {@link WidthRecord} class.
     * @param parent The parent.
     */
    public WidthRecord(Record parent)
    {
        super(parent);
    }

    /**
     * Stored as given; negative values are not rejected.
     */
    private int width;

    public final int getWidth()
    {
        return this.width;
    }

    public final void setWidth(int value)
    {
        this.width = value;
    }
}
