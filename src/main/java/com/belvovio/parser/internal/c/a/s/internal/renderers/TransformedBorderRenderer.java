/*
 * Renders border corners as arcs of transformed ellipses. For each corner side, render asks
 * whether isRelevantSide matches; a matching side gets an elliptical arc from ArcSweep, which
 * drawPath feeds into the edge with every point shifted by the edge pair's end. On a non-compound
 * edge, a non-matching side collapses to one intersection point, stored as both its start and end.
 * A compound edge draws at most one arc and assigns no CornerState points here.
 */
package com.belvovio.parser.internal.c.a.s.internal.renderers;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;
import com.belvovio.parser.internal.c.a.s.internal.margins.BoundsRect;
import com.belvovio.parser.internal.c.a.s.internal.geometry6.ArcSweep;
import com.belvovio.parser.internal.c.a.s.internal.geometry6.EllipseAxes;
import com.belvovio.parser.internal.c.a.s.internal.paths3.Path2;
import com.belvovio.parser.internal.c.a.s.internal.paths3.PathItem;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.c.a.s.internal.borders.BorderEdge;
import com.belvovio.parser.internal.c.a.s.internal.borders.CornerState;
import com.belvovio.parser.internal.c.a.s.internal.borders.EdgePair;

import java.awt.geom.AffineTransform;
import java.util.Iterator;

/**
 * Renderer for transformed borders
 */
public class TransformedBorderRenderer extends BorderRendererBase
{
    /**
     * Transformed horizontal semi-axis
     */
    private final EllipseAxes horizontalScaler;

    /**
     * Transformed vertical semi-axis
     */
    private final EllipseAxes verticalScaler;

    /**
     * Initializes a new instance of the {@code TransformedBorderRenderer} class. 
     * 
     * @param horizontalRadius The horizontal radius.
     * @param verticalRadius The vertical radius.
     * @param transform The transformation.
     */
    public TransformedBorderRenderer(float horizontalRadius, float verticalRadius, AffineTransform transform)
    {
        // Both axes share one transform and differ only in radius: horizontalScaler serves the arc
        // built from left/top values, verticalScaler the one built from right/bottom values.
        this.horizontalScaler = new EllipseAxes(horizontalRadius, transform);
        this.verticalScaler = new EllipseAxes(verticalRadius, transform);
    }

    @Override
    public void render(BorderEdge edge, CornerState cornerState, PointF2 start, BoundsRect itemRect, boolean startSide)
    {
        renderTransformed(edge, edge.getPair(), cornerState, start, itemRect, startSide);
    }

    private void renderTransformed(BorderEdge edge, EdgePair pair, CornerState cornerState, PointF2 start, BoundsRect itemRect, boolean startSide)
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

        BoundsRect corner = cornerState.bounds;
        // Compound edges never reach computeIntersection here; the start-side test alone picks the
        // horizontal or the vertical arc.
        if (edge.isCompound())
        {
            // draw whole elliptical segment
            if (isRelevantSide(cornerState.startSide, startSide))
            {
                drawSegment(horizontalScaler, edge, cornerState, x3, y3, corner.left, corner.top, itemRect.left, itemRect.top, false, startSide);
            }
            else
            {
                drawSegment(verticalScaler, edge, cornerState, x3, y3, corner.right, corner.bottom, itemRect.right, itemRect.bottom, true, startSide);
            }
        }
        else
        {
            if (isRelevantSide(cornerState.startSide, startSide))
            {
                drawSegment(horizontalScaler, edge, cornerState, x3, y3, corner.left, corner.top, itemRect.left, itemRect.top, false, startSide);
            }
            else
            {
                // Start and end are the same object, so this side of the corner has zero extent.
                cornerState.leftStart = cornerState.leftEnd = computeIntersection(x3, y3, x1, y1, x2, y2, corner.left, corner.top, itemRect.left, itemRect.top);
            }
            // This is checked independently of the first branch, so both sides may draw arcs or
            // both may collapse to points.
            if (isRelevantSide(cornerState.endSide, startSide))
            {
                // draw ellipse
                drawSegment(verticalScaler, edge, cornerState, x3, y3, corner.right, corner.bottom, itemRect.right, itemRect.bottom, true, startSide);
            }
            else
            {
                cornerState.rightStart = cornerState.rightEnd = computeIntersection(x3, y3, x1, y1, x2, y2, corner.right, corner.bottom, itemRect.right, itemRect.bottom);
            }
        }
    }

    private void drawSegment(EllipseAxes ellipse, BorderEdge edge, CornerState cornerState, float dx, float dy, float x1, float y1, float x2, float y2, boolean clockwise, boolean startSide)
    {
        // When isZeroLength reports the two corner values within 1e-05 of each other, return
        // without emitting anything to the edge.
        if (AngleCalculator.isZeroLength(x1, y1, x2, y2, 1e-05f))
        {
            return;
        }

        ArcSweep sw = new ArcSweep(ellipse, x1, y1, x2, y2, startSide);
        // The clockwise flag is what drawPath receives as its startSide parameter and passes as
        // the last argument of every edge call: false for the horizontal arc, true for the
        // vertical one.
        drawPath(edge, cornerState, dx, dy, clockwise, sw.isReversed(), sw.getPath());
    }

    private void drawPath(final BorderEdge edge, final CornerState cornerState, final float dx, final float dy, final boolean startSide, boolean reversed, Path2 path)
    {
        // Only drawing segments are forwarded; moveTo, closePath4 and done are ignored, so each
        // arc continues from wherever the edge already is.
        PathConsumer consumer = new PathConsumer()
        {
            @Override
            public void moveTo(float x1, float y1)
            {
                // do nothing
            }

            @Override
            public void lineTo4(float x1, float y1)
            {
                // Each point is shifted by (dx, dy), the pair's end: with dx 10 and dy 5,
                // lineTo4(2, 3) becomes edge.lineTo(cornerState, 12, 8, startSide).
                edge.lineTo(cornerState, dx + x1, dy + y1, startSide);
            }

            @Override
            public void quadTo4(float x1, float y1, float x2, float y2)
            {
                edge.quadTo(cornerState, dx + x1, dy + y1, dx + x2, dy + y2, startSide);
            }

            @Override
            public void curveTo4(float x1, float y1, float x2, float y2, float x3, float y3)
            {
                edge.curveTo(cornerState, dx + x1, dy + y1, dx + x2, dy + y2, dx + x3, dy + y3, startSide);
            }

            @Override
            public void closePath4()
            {
                // do nothing
            }

            @Override
            public void done()
            {
                // do nothing
            }
        };

        // ArcSweep decides the direction, and reversed walks the path items from last to first.
        Iterator<PathItem> it = reversed ? path.reverseIterator() : path.iterator();
        while (it.hasNext())
        {
            PathItem item = it.next();
            // Each item dispatches itself to the matching consumer callback.
            item.emitTo(consumer);
        }
    }
}
