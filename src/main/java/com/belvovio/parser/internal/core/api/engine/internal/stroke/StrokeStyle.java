/*
 * Holds the pen used for stroking, widened to at least minWidth, together with the width it had
 * before widening.
 */
package com.belvovio.parser.internal.core.api.engine.internal.stroke;

import com.belvovio.parser.internal.bitmap.Pen2;

/**
 * Stores stroke related options.
 */
public class StrokeStyle
{
    private final Pen2 state;
    private final float originalWidth;
    private final float minWidth;


    public StrokeStyle(Pen2 pen, float minWidth)
    {
        this.state = (Pen2) pen.deepClone();
        this.minWidth = minWidth;
        // Recorded before clamping. Example: width 0.5 with minWidth 1 leaves the pen at 1 and
        // originalWidth at 0.5.
        this.originalWidth = this.state.getWidth();
        if (this.state.getWidth() < this.minWidth)
        {
            this.state.setWidth(this.minWidth);
        }
    }

    public Pen2 getState()
    {
        return this.state;
    }

    public float getOriginalWidth()
    {
        return this.originalWidth;
    }

    /**
     * Reports 1 when the original width is zero or less; otherwise returns the unclamped width.
     */
    public float getEffectiveWidth()
    {
        return (this.originalWidth > 0) ? this.originalWidth : 1;
    }

    public float getMinWidth()
    {
        return this.minWidth;
    }
}
