/*
 * Holds the pen returned by deepClone, widened to at least minWidth, while baseWidth keeps the
 * width from before widening. Example: width 0.5 with minimum 1 gives a pen width of 1 and a
 * baseWidth of 0.5.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;

public class StrokeInfo
{
    private final Pen2 pen;
    private final float baseWidth;
    private final float minWidth;

    public StrokeInfo(Pen2 pen, float minWidth)
    {
        this.pen = (Pen2)pen.deepClone();
        this.minWidth = minWidth;
        this.baseWidth = this.pen.getWidth();

        if (this.pen.getWidth() < this.minWidth)
        {
            this.pen.setWidth(this.minWidth);
        }
    }

    public Pen2 getPen()
    {
        return pen;
    }

    public float getBaseWidth()
    {
        return baseWidth;
    }

    public float getEffectiveWidth()
    {
        // A base width of zero or less is reported as 1.
        return baseWidth > 0 ? baseWidth : 1;
    }

    public float getMinWidth()
    {
        return minWidth;
    }
}
