/*
 * Wraps one Rectangle2 with a flag telling whether the holder was built from a rectangle or
 * coordinates; only such holders accept setRect. Values are copied in through copyTo, but getRect
 * hands out the held instance itself, so edits to it change the holder directly.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile;

import com.belvovio.parser.internal.core.common.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;

/// <summary>
/// If the default constructor was used, setting the rectangle throws an exception.
/// </summary>

public class RectangleHolder
{
    private Rectangle2 rect;
    private boolean initialized;

    public RectangleHolder()
    {
        initialized = false;
        rect = new Rectangle2();
    }

    public RectangleHolder(Rectangle2 rect)
    {
        this.rect = new Rectangle2();
        // Copies into a fresh rectangle, so the caller's object stays separate; a null argument
        // fails here.
        rect.copyTo(this.rect);
        this.initialized = true;
    }

    public RectangleHolder(int x1, int y1, int x2, int y2)
    {
        this(new Rectangle2(x1, y1, x2, y2));
    }

    public final Rectangle2 getRect()
    {
        return rect;
    }

    public final void setRect(Rectangle2 value)
    {
        if (isInitialized())
        {
            // copies the value into the held rectangle
            value.copyTo(rect);
        }
        else
        {
            throw new ArgumentException("Use constructor");
        }
    }

    public final boolean isInitialized()
    {
        return this.initialized;
    }

    /**
     * Each call builds a new uninitialised holder, so setRect on it throws.
     */
    public static RectangleHolder getEmpty()
        {
            return new RectangleHolder();
        }
    public static RectangleHolder fromLTRB(int left, int top, int right, int bottom)
    {
        return new RectangleHolder(Rectangle2.fromLTRB(left, top, right, bottom).copy());
    }
}
