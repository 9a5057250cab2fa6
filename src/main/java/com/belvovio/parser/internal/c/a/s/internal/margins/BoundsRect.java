/*
 * Holds four float offsets and turns them, together with a position and size, into an arrow side.
 * The offset midpoint at (x, y) becomes the arrow head, and the same midpoint shifted by (width,
 * height) becomes the element center.
 */
package com.belvovio.parser.internal.c.a.s.internal.margins;

import com.belvovio.parser.internal.c.a.s.internal.arrows.ArrowShapes;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;

public class BoundsRect
{
    public float left;
    public float top;
    public float right;
    public float bottom;

    public void copyTo(BoundsRect other)
    {
        other.left = this.left;
        other.top = this.top;
        other.right = this.right;
        other.bottom = this.bottom;            
    }

    public void reset()
    {
        this.left = 0;
        this.top = 0;
        this.right = 0;
        this.bottom = 0;
    }

    /**
     * Swaps left with right and top with bottom, so two calls restore the original values.
     */
    public void flip()
    {
        float tmp;
        tmp = this.left;
        this.left = this.right;
        this.right = tmp;
        tmp = this.top;
        this.top = this.bottom;
        this.bottom = tmp;
    }

    /**
     * Example: x=0, y=0, width=10 and height=4, with left, top, right and bottom of 1, 2, 3 and 6,
     * give head (2, 4), center (12, 8) and reference (1, 2), all passed to ArrowShapes.create.
     */
    public ArrowShapes.ArrowSide toPolygon(float x, float y, float width, float height)
    {
        float l = x + this.left;
        float t = y + this.top;
        float r = x + this.right;
        float b = y + this.bottom;
        float elr = x + width + this.left;
        float etb = y + height + this.top;
        float err = x + width + this.right;
        float ebt = y + height + this.bottom;

        PointF2 arrowHead = new PointF2((l + r) / 2, (t + b) / 2);
        PointF2 elementCenter = new PointF2((elr + err) / 2, (etb + ebt) / 2);
        PointF2 reference = new PointF2(l, t);
        ArrowShapes.ArrowSide side = ArrowShapes.create(arrowHead, elementCenter, reference);
        return side;
    }

}
