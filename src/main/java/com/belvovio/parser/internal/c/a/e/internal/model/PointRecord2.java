package com.belvovio.parser.internal.c.a.e.internal.model;

public class PointRecord2 extends ObjectRecordBase
{
    /**
     * Initializes a new instance of the {@link PointRecord2} class.
     * @param parent The parent.
     */
    public PointRecord2(Record parent)
    {
        super(parent);
    }

    public final boolean isSet()
    {
        // Bit 13 of the raw value.
        return this.hasFlag(13); //0x2000
    }

    /**
     * The coordinates are stored as given; they do not depend on the flag.
     */
    private float x;

    public final float getX()
    {
        return this.x;
    }

    public final void setX(float value)
    {
        this.x = value;
    }

    private float y;

    public final float getY()
    {
        return this.y;
    }

    public final void setY(float value)
    {
        this.y = value;
    }
}
