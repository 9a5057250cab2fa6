/*
 * Adds a fill flag and a stroke width to a named shape, and reports its bounds as a square whose
 * side equals the stroke width.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;

public class StrokedShape extends NamedShape {
    private boolean filled;
    private float strokeWidth;

    public StrokedShape(PointF2 origin, String name, float strokeWidth) {
        super(origin.copy(), name);
        setStrokeWidth(strokeWidth);
    }

    public StrokedShape() {
    }

    @Override
    public RectangleF2 getBounds() {
        // The square starts at the origin, so a stroke width of 3 gives a 3 by 3 size, and the
        // default constructor's width of 0 gives a zero size.
        return new RectangleF2(getOrigin().copy(), new SizeF2(getStrokeWidth(), getStrokeWidth()));
    }

    public final boolean isFilled() {
        return filled;
    }

    public final void setFilled(boolean value) {
        filled = value;
    }

    public final float getStrokeWidth() {
        return strokeWidth;
    }

    public final void setStrokeWidth(float value) {
        strokeWidth = value;
    }
}
