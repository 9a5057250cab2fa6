/*
 * Renders a border corner either by suppressing it or by falling back to CornerRenderer.
 * trimCorners builds the same intersection the parent uses and reports true when that point is
 * invalid or lies farther than halfWidth from the edge pair's end. In that case render skips the
 * parent, and no corner points are written in this call. Otherwise the parent computes and stores
 * the corner points.
 */
package com.belvovio.parser.internal.c.a.s.internal.renderers;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;
import com.belvovio.parser.internal.c.a.s.internal.margins.BoundsRect;
import com.belvovio.parser.internal.c.a.s.internal.borders.BorderEdge;
import com.belvovio.parser.internal.c.a.s.internal.borders.CornerState;
import com.belvovio.parser.internal.c.a.s.internal.borders.EdgePair;

public class ClippedCornerRenderer extends CornerRenderer
{
    public ClippedCornerRenderer(Pen2 pen)
    {
        super(pen);
    }

    @Override
    public void render(BorderEdge edge, CornerState cornerState, PointF2 start, BoundsRect itemRect, boolean startSide)
    {
        if (!trimCorners(edge, edge.getPair(), cornerState, start, itemRect, startSide))
        {
            super.render(edge, cornerState, start, itemRect, startSide);
        }
    }

    private boolean trimCorners(BorderEdge edge, EdgePair pair, CornerState cornerState, PointF2 start, BoundsRect itemRect, boolean startSide)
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
        // Once a horizontal corner qualifies, its result is returned directly, so the vertical
        // corner is not checked in that call.
        if (hasHorizontalCorner(edge, cornerState, startSide))
        {
            return isPointOutside(x3, y3, x1, y1, x2, y2, cbr.left, cbr.top, itemRect.left, itemRect.top, halfWidth);
        }

        if (hasVerticalCorner(edge, cornerState, startSide))
        {
            return isPointOutside(x3, y3, x1, y1, x2, y2, cbr.right, cbr.bottom, itemRect.right, itemRect.bottom, halfWidth);
        }
        return false;
    }

    private boolean isPointOutside(
        float x3, float y3,
        float x1, float y1,
        float x2, float y2,
        float x4, float y4,
        float x5, float y5,
        float lineWidth)
    {
        PointF2 p2 = computeIntersection(x3, y3, x1, y1, x2, y2, x4, y4, x5, y5);
        if (!AngleCalculator.isValid(p2))
            return true;
        PointF2 center = new PointF2(x3, y3);
        // The comparison is strict: with halfWidth 3, a point 5 away returns true and the corner
        // is suppressed, while a point exactly 3 away returns false and the parent renders.
        return (lineWidth < (float) AngleCalculator.distance(center, p2));
    }
}
