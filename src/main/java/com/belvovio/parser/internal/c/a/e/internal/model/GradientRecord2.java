/*
 * Holds a float angle, start and end indices, a stop count and an Array of stops, with an enabled
 * state from hasFlag(14). Every setter stores its argument as given, with no check, so the count,
 * the index pair and the size of stops can disagree.
 */
package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.vendor.core.graphics.system.Array;

public class GradientRecord2 extends ElementBase
{
    /**
     * Initializes a new instance of the {@link GradientRecord2} class.
     * @param parent The parent.
     */
    public GradientRecord2(Record parent)
    {
        super(parent);
    }

    public final boolean isEnabled()
    {
        return this.hasFlag(14);// 0x4000;
    }

    private float angle;

    public final float getAngle()
    {
        return this.angle;
    }

    public final void setAngle(float value)
    {
        this.angle = value;
    }

    private int startIndex;

    public final int getStartIndex()
    {
        return this.startIndex;
    }

    public final void setStartIndex(int value)
    {
        this.startIndex = value;
    }

    private int endIndex;

    public final int getEndIndex()
    {
        return this.endIndex;
    }

    public final void setEndIndex(int value)
    {
        this.endIndex = value;
    }

    private int count;

    public final int getCount()
    {
        return this.count;
    }

    public final void setCount(int value)
    {
        this.count = value;
    }

    private Array stops;

    public final Array getStops()
    {
        return this.stops;
    }

    public final void setStops(Array value)
    {
        // The Array is kept by reference, so changes the caller makes to it afterwards show
        // through getStops.
        this.stops = value;
    }
}
