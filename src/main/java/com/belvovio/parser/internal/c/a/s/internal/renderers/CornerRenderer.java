/*
 * Computes where a border's stroke is cut at its corners and stores the cut points in CornerState.
 * For each qualifying corner, computeCornerPoints intersects two lines anchored at the edge pair's
 * end and, when that point lies beyond halfWidth, clips it against a conic built from the pen.
 * Both points must pass AngleCalculator.isValid before they replace the stored ones; otherwise the
 * earlier values stay.
 */
package com.belvovio.parser.internal.c.a.s.internal.renderers;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.Line2;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.Conic;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;
import com.belvovio.parser.internal.c.a.s.internal.margins.BoundsRect;
import com.belvovio.parser.internal.c.a.s.internal.borders.BorderEdge;
import com.belvovio.parser.internal.c.a.s.internal.borders.CornerState;
import com.belvovio.parser.internal.c.a.s.internal.borders.EdgePair;

public class CornerRenderer extends BorderRendererBase
{
    /**
     * Miter limit times half the pen width, so a width of 4 and a limit of 10 give 20; subclasses
     * reuse it as their threshold.
     */
    protected float halfWidth;

    private Conic cornerShape;

    public CornerRenderer(Pen2 pen)
    {
        this.halfWidth = pen.getMiterLimit() * (pen.getWidth() / 2.0f);
        // The conic is built from halfWidth and the pen's affine transform, and intersectEdge cuts
        // lines against it.
        this.cornerShape = Conic.fromTransform(halfWidth, pen.getTransform().toAffineTransform());
    }

    @Override
    public void render(BorderEdge edge, CornerState cornerState, PointF2 start, BoundsRect itemRect, boolean startSide)
    {
        trimCorners(edge, edge.getPair(), cornerState, start, itemRect, startSide);
    }

    private void trimCorners(BorderEdge edge, EdgePair pair, CornerState cornerState, PointF2 start, BoundsRect itemRect, boolean startSide)
    {
        // x1,y1 -- start of the edge pair
        // x2,y2 -- given start point
        // x3,y3 -- end of the edge pair
        float x1 = pair.start.getX();
        float y1 = pair.start.getY();
        float x2 = start.getX();
        float y2 = start.getY();
        float x3 = pair.end.getX();
        float y3 = pair.end.getY();

        BoundsRect cbr = cornerState.bounds;

        if (hasHorizontalCorner(edge, cornerState, startSide))
        {
            PointF2[] ar = computeCornerPoints(
                x3, y3, x1, y1, x2, y2,
                cbr.left, cbr.top,
                itemRect.left, itemRect.top,
                halfWidth);

            if (AngleCalculator.isValid(ar[0]) && AngleCalculator.isValid(ar[1]))
            {
                cornerState.leftStart = ar[0];
                cornerState.leftEnd = ar[1];
            }
        }

        // This is not an else branch, so both corners can be updated in one call.
        if (hasVerticalCorner(edge, cornerState, startSide))
        {
            PointF2[] ar = computeCornerPoints(
                x3, y3, x1, y1, x2, y2,
                cbr.right, cbr.bottom,
                itemRect.right, itemRect.bottom,
                halfWidth);

            if (AngleCalculator.isValid(ar[0]) && AngleCalculator.isValid(ar[1]))
            {
                cornerState.rightStart = ar[0];
                cornerState.rightEnd = ar[1];
            }
        }
    }

    protected boolean hasHorizontalCorner(BorderEdge edge, CornerState cornerState, boolean startSide)
    {
        // A non-compound edge qualifies whenever the style is not none; a compound one qualifies
        // only when isRelevantSide matches, e.g. startSide true requires cornerState.startSide to
        // be LEFT.
        return !cornerState.style.isNone() && (!edge.isCompound() || isRelevantSide(cornerState.startSide, startSide));
    }

    /**
     * As in the horizontal case, a corner with a style of none never qualifies here.
     */
    protected boolean hasVerticalCorner(BorderEdge edge, CornerState cornerState, boolean startSide)
    {
        return !cornerState.style.isNone() && (!edge.isCompound() || isRelevantSide(cornerState.endSide, startSide));
    }

    protected PointF2[] computeCornerPoints(
        float x3, float y3,
        float x1, float y1,
        float x2, float y2,
        float x4, float y4,
        float x5, float y5,
        float lineWidth)
    {
        // The argument order makes (x3, y3), the pair's end, the base point that both intersected
        // lines are offset from.
        PointF2 p2 = computeIntersection(x3, y3, x1, y1, x2, y2, x4, y4, x5, y5);
        PointF2 p4 = p2;
        PointF2 p5 = p2;

        if (AngleCalculator.isValid(p2))
        {
            PointF2 center = new PointF2(x3, y3);
            float distance = (float) AngleCalculator.distance(center, p2);

            // Only points farther than lineWidth are clipped: with lineWidth 20 and distance 15,
            // both entries are p2 itself, and an invalid p2 is returned unchanged for the caller
            // to reject.
            if (lineWidth < distance)
            {
                p4 = intersectEdge(center, p2, distance, x4, y4);
                if (p4 == null)
                {
                    // If the conic misses, fall back to the end point offset by (x4, y4).
                    p4 = new PointF2(x3 + x4, y3 + y4);
                }
                p5 = intersectEdge(center, p2, distance, x5, y5);
                if (p5 == null)
                {
                    p5 = new PointF2(x3 + x5, y3 + y5);
                }
            }
        }

        return new PointF2[] { p4, p5 };
    }

    private PointF2 intersectEdge(PointF2 center, PointF2 point, float distance, float x5, float y5)
    {
        PointF2 vector = new PointF2(point.getX() - center.getX(), point.getY() - center.getY());
        // The line runs through (x5, y5) along the center-to-point direction; a non-null result
        // must hold at least two entries, since both are read.
        PointF2[] iPoints = cornerShape.intersectLine(new Line2(new PointF2(x5, y5), vector));

        if (iPoints != null)
        {
            // Use the closest root
            PointF2 s = (AngleCalculator.distance(iPoints[0], vector) < AngleCalculator.distance(iPoints[1], vector)) ? iPoints[0] : iPoints[1];
            // Mutates the chosen intersection in place, moving it from conic-relative to absolute
            // coordinates by adding the center.
            s.setX(s.getX() + center.getX());
            s.setY(s.getY() + center.getY());
            // A root beyond the original intersection distance is replaced by that intersection,
            // so the result never lies farther from center than point.
            if (AngleCalculator.distance(center, s) > distance)
            {
                s = point;
            }
            return s;
        }
        return null;
    }
}
