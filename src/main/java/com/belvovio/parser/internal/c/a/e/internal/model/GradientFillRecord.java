/*
 * Holds a gradient fill: a mode, an angle, and start and end color rectangles, with the filled
 * state taken from hasFlag(14). The two colors are owned instances refreshed by copying. Mode and
 * angle are plain ints stored without any range check.
 */
package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.c.a.e.internal.drawing.RectangleF2;

public class GradientFillRecord extends ElementBase
{
    /**
     * Initializes a new instance of the {@link GradientFillRecord} class.
     * @param parent The parent.
     */
    public GradientFillRecord(Record parent)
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

    private int mode;

    public final int getMode()
    {
        return this.mode;
    }

    public final void setMode(int value)
    {
        this.mode = value;
    }

    private RectangleF2 startColor = new RectangleF2();

    public final RectangleF2 getStartColor()
    {
        return this.startColor;
    }

    public final void setStartColor(RectangleF2 value)
    {
        // Copying keeps startColor the same object that getStartColor returned earlier, and
        // endColor follows the same rule.
        value.copyTo(this.startColor);
    }

    private RectangleF2 endColor = new RectangleF2();

    public final RectangleF2 getEndColor()
    {
        return this.endColor;
    }

    public final void setEndColor(RectangleF2 value)
    {
        value.copyTo(this.endColor);
    }

    private int angle;

    public final int getAngle()
    {
        return this.angle;
    }

    public final void setAngle(int value)
    {
        this.angle = value;
    }
}
