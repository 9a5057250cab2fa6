/*
 * Turns a glyph's outline points into a GraphicsPath2. buildPath walks the points from
 * getPointList in order, drawing straight segments to corner or already visited points and
 * quadratic Bezier segments through the others. It closes one PathFigure per contour. The
 * contourStart field and swapContourStart track where each contour began so it can be closed back
 * to that point, and Y values are negated as they are emitted.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.NumberConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PolyLineSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;

public class GlyphPathBuilder
{
    public final short getXMin()
    {
        return xMin;
    }

    public final void setXMin(short value)
    {
        xMin = value;
    }

    private short xMin;

    public final short getYMin()
    {
        return yMin;
    }

    public final void setYMin(short value)
    {
        yMin = value;
    }

    private short yMin;

    public final short getXMax()
    {
        return xMax;
    }

    public final void setXMax(short value)
    {
        xMax = value;
    }

    private short xMax;

    public final short getYMax()
    {
        return yMax;
    }

    public final void setYMax(short value)
    {
        yMax = value;
    }

    private short yMax;

    private final PointSource points;

    private static final int TARGET_UNITS_PER_EM = 1024;


    public GlyphPathBuilder(int unitsPerEm)
    {
        // Points are scaled to a 1024-unit em, e.g. a 2048-unit font gives a factor of 0.5.
        points = new PointSource(((float) (TARGET_UNITS_PER_EM) / unitsPerEm));
    }

    public PointSource getPointList()
    {
        return points;
    }

    // first point of the contour being built
    private CurvePoint contourStart;

    public GraphicsPath2 buildPath()
    {
        GraphicsPath2 graphicsPath = new GraphicsPath2();
        PathFigure currentFigure = new PathFigure();

        // This assumes at least one point; it is marked visited so that reaching it again draws a
        // straight closing line.
        contourStart = points.getPoint(0); // moving to the first point
        contourStart.setVisited(true);

        CurvePoint p1 = contourStart, p2, p3;
        currentFigure.addSegments(new PolyLineSegment(new float[]{contourStart.getRight(), (-contourStart.getBottom())}));
        // The loop runs one step past the last point so the final contour can be closed back to
        // its start.
        for (int i = 1; i <= points.getCount(); i++)
        {
            // At a contour end, or past the last point, p2 becomes the finished contour's start,
            // and point i, when swapContourStart gets one, becomes the next start.
            p2 = (i < points.getCount() && !p1.isContourEnd())
                     ? points.getPoint(i)
                     : swapContourStart(points.getPoint(i));

            if (p2.isCorner() || p2.isVisited())
            {
                currentFigure.addSegments(new PolyLineSegment(new float[]{p2.getRight(), (-p2.getBottom())}));
            }
            else
            {
                // An off-curve p2 needs the following point p3 to decide where the curve ends.
                p3 = (i + 1 < points.getCount() && !p2.isContourEnd())
                         ? points.getPoint(i + 1)
                         : swapContourStart(points.getPoint(i + 1));
                // p3 is a corner, so p1, p2 and p3 form one quadratic curve, and the extra i++
                // skips p3.
                if (p3.isCorner())
                {
                    currentFigure.addSegments(new BezierSegment2(
                                                                new PointF3(p1.getRight(), (-p1.getBottom())),
                                                                new PointF3(p2.getRight(), (-p2.getBottom())),
                                                                new PointF3(p3.getRight(), (-p3.getBottom()))
                    ));

                    p1 = p2;
                    p2 = p3;
                    i++;
                }
                else
                {
                    // With two off-curve points in a row, the curve ends at their implied
                    // midpoint, e.g. p2 at (100, 40) and p3 at (160, 80) give offsets (30, 20) and
                    // a point at (130, 60); p3 is handled next from there.
                    int midX = NumberConverter.toInt((p3.getRight() - p2.getRight()) / 2.0f);
                    int midY = NumberConverter.toInt((p3.getBottom() - p2.getBottom()) / 2.0f);
                    CurvePoint virtP3 = new CurvePoint(midX, midY, p2.getRight() + midX, p2.getBottom() + midY, true, false);

                    currentFigure.addSegments(new BezierSegment2(
                            new PointF3(p1.getRight(), (-p1.getBottom())),
                            new PointF3(p2.getRight(), (-p2.getBottom())),
                            new PointF3(virtP3.getRight(), (-virtP3.getBottom()))
                    ));

                    p1 = p2;
                    p2 = virtP3;
                }
            }

            // When p1 ends a contour, the figure is closed and a fresh one is started, and p2 is
            // reset to point i while that point exists.
            if (p1.isContourEnd())
            {
                currentFigure = endContour(currentFigure, graphicsPath);
                if (i < points.getCount())
                {
                    p2 = points.getPoint(i);
                }
            }

            p1 = p2;
        }

        // The last contour is closed with a straight line back to its start.
        if (contourStart != null)
        {
            currentFigure.addSegments(new PolyLineSegment(new float[]{contourStart.getRight(), (-contourStart.getBottom())}));
        }

        endContour(currentFigure, graphicsPath);
        return graphicsPath;
    }

    private static PathFigure endContour(PathFigure currentFigure, GraphicsPath2 graphicsPath)
    {
        // Callers must go on with the returned figure, because the one passed in now belongs to
        // the path.
        currentFigure.setClosed(true);
        graphicsPath.addFigure(currentFigure);
        return new PathFigure();
    }

    // returns the start of the finished contour and makes the given point the start of the next one
    private CurvePoint swapContourStart(CurvePoint p)
    {
        CurvePoint p1 = contourStart;
        // A null point keeps the current start, which is still returned.
        if (p != null)
        {
            contourStart = p;
            contourStart.setVisited(true);
        }

        return p1;
    }
}
