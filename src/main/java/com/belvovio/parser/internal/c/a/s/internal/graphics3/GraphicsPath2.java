/*
 * Builds and edits a two-dimensional vector path on top of a Path2 held as the base class's
 * source. Callers add lines, cubic curves, elliptical arcs, rectangles, polygons, cardinal splines
 * and text outlines, then read points and type codes, bounds, containment or a Shape. Most
 * mutations write straight to the Path2 and set the dirty flag, and getCache rebuilds the PathData
 * snapshot only while that flag is set, so the point and type readers see the current geometry.
 * The newFigure flag is read and cleared by the next connecting add, deciding whether it starts a
 * new subpath or joins the last point; closing and figure-shaped adds set it again. In type arrays
 * the low three bits give the segment kind (0 start, 1 line, 3 cubic) and higher bits carry close
 * markers such as 0x80.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ErrorLogger;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidEnumArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PathBase;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.points.GeometryUtil;
import com.belvovio.parser.internal.c.a.s.internal.points.Path2;
import com.belvovio.parser.internal.c.a.s.internal.points.PointVariant;
import com.belvovio.parser.internal.c.a.s.internal.fontfallback.FontFallback;
import com.belvovio.parser.internal.c.a.s.internal.render3.FontHelper2;
import com.belvovio.parser.internal.c.a.s.internal.textlayout.TextLayout2;
import com.belvovio.parser.internal.c.a.s.internal.textlayout.TextLine;
import com.belvovio.parser.internal.c.a.s.internal.pathrendering.PathDrawer;
import com.belvovio.parser.internal.c.a.s.internal.shapes.RectangleF;

import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its geometry as the PathBase source; getPath casts that source back, so anything passed to
 * setSource has to be a Path2, as addPathIterator does.
 */
public final class GraphicsPath2 extends PathBase implements ErrorLogger
{
    public Path2 getPath()
    {
        return (Path2) getSource();
    }

    /**
     * Snapshot of points and types built from the Path2; it goes stale while the dirty flag is set
     * and is only handed out as a deep clone by getCache.
     */
    private PathData cache;
    /**
     * Fill mode code; setFillMode limits it to 0 or 1, but the int constructor records any value
     * it is given.
     */
    private int fillMode = 0;
    /**
     * True when the next connecting add must begin a new subpath instead of joining the last
     * point; read and cleared by consumeNewFigureFlag.
     */
    private boolean newFigure = true;

    /**
     * Uses fill mode 0.
     */
    public GraphicsPath2()
    {
        this(0);
    }

    public GraphicsPath2(int fillMode)
    {
        this(new Path2());
        // Values other than 0 or 1 leave the Path2's own fill rule in place but are still kept in
        // fillMode, which getFillMode then reports.
        if (fillMode == 0 || fillMode == 1)
        {
            this.getPath().setFillRule(Path2.fillRuleOf(fillMode));
        }

        this.fillMode = fillMode;
        // Rebuilds the snapshot after the fill rule change, replacing the one the private
        // constructor built.
        this.cache = new PathData(this.getPath());
    }

    public GraphicsPath2(Point2[] points, byte[] types)
    {
        this(points, types, 0);
    }

    public GraphicsPath2(PointF2[] points, byte[] types)
    {
        this(points, types, 0);
    }

    /**
     * Integer points are converted through PointVariant so all point-array constructors share the
     * package-private one below.
     */
    public GraphicsPath2(Point2[] points, byte[] types, int fillMode)
    {
        this(PointVariant.ofPointDArray(points), types, fillMode);
    }

    public GraphicsPath2(PointF2[] points, byte[] types, int fillMode)
    {
        this(PointVariant.ofPointFArray(points), types, fillMode);
    }

    GraphicsPath2(PointVariant[] points, byte[] types, int fillMode)
    {
        this(new Path2());
        this.getPath().setFillRule(Path2.fillRuleOf(fillMode));
        this.fillMode = fillMode;
        // The types array is the caller's own, and setPointsWithTypes may rewrite its first entry
        // when that entry's kind is not a start.
        setPointsWithTypes(points, types);
        this.cache = new PathData(this.getPath());
    }

    /**
     * Every public constructor ends here, so the base class owns the Path2 and a first snapshot
     * exists before any read.
     */
    private GraphicsPath2(Path2 path)
    {
        super(path);
        cache = new PathData(path);
    }

    /**
     * The Path2 is built from the GeneralPath, while the first snapshot is built from the
     * GeneralPath itself.
     */
    private GraphicsPath2(GeneralPath path)
    {
        super(new Path2(path));
        cache = new PathData(path);
    }

    @Override
    public Object deepClone()
    {
        // The cloned Path2 gets a fresh snapshot in the private constructor; copying the dirty
        // flag, fill mode and newFigure makes the clone's next add connect the same way the
        // original's would.
        GraphicsPath2 cloned = new GraphicsPath2((Path2) this.getPath().deepClone());
        cloned.cacheDirty = this.cacheDirty;
        cloned.fillMode = this.fillMode;
        cloned.newFigure = this.newFigure;
        return cloned;
    }

    public int getFillMode()
    {
        // Every path through this method returns a value equal to fillMode: on a mismatch it is
        // returned directly, and otherwise fillRule equals it.
        int fillRule = this.getPath().getFillRuleCode();
        if (fillRule != this.fillMode)
        {
            return this.fillMode;
        }
        if (fillRule == 0)
        {
            return 0;
        }
        else if (fillRule == 1)
        {
            return 1;
        }
        else return fillRule;
    }

    public void setFillMode(int value)
    {
        // Only codes 0 and 1 are accepted; anything else throws InvalidEnumArgumentException and
        // leaves both the path rule and the field unchanged.
        if (value >= 0 && value <= 1)
        {
            this.getPath().setFillRule(Path2.fillRuleOf(value));
            this.fillMode = value;
        }
        else
        {
            throw new InvalidEnumArgumentException("value");
        }
    }

    public PathData getCache()
    {
        // Lazy rebuild: mutations only set the flag, and the first read afterwards pays for one
        // new PathData.
        if (cacheDirty)
        {
            this.cache = new PathData(this.getPath());
            cacheDirty = false;
        }

        // A deep clone is returned on each call, so callers may edit the arrays without touching
        // the cache, at the cost of one copy per read.
        return (PathData) this.cache.deepClone();
    }

    public PointF2[] getPoints()
    {
        // An empty path throws instead of returning an empty array; note that getPointCount and
        // getCache each clone the snapshot.
        if (getPointCount() < 1)
        {
            throw new ArgumentException("Parameter is invalid");
        }
        return getCache().getPoints();
    }

    public byte[] getPointTypes()
    {
        // Same empty-path rule as getPoints, tested on the type array.
        if (this.getCache().getPointTypes().length < 1)
        {
            throw new ArgumentException("Parameter is invalid");
        }

        return getCache().getPointTypes();
    }

    public int getPointCount()
    {
        // Counts points of the snapshot, so curve control points are included.
        return getCache().getPoints().length;
    }

    public void addArc(Rectangle2 rect, float startAngle, float sweepAngle)
    {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void addArc(RectangleF2 rect, float startAngle, float sweepAngle)
    {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void addArc(int x, int y, int width, int height, float startAngle, float sweepAngle)
    {
        addArc((float)x, (float)y, (float)width, (float)height, startAngle, sweepAngle);
    }

    public void addArc(float x, float y, float width, float height, float startAngle, float sweepAngle)
    {
        // The arc is built as a separate open path and appended; it joins the current figure
        // unless a new figure was pending, which consumeNewFigureFlag also clears.
        GraphicsPath2 arc = buildArc(x, y, width, height, startAngle, sweepAngle, false);
        this.getPath().appendShape(arc, !consumeNewFigureFlag());
        // For a non-circular quarter arc that starts at 90 or 270 degrees, a cubic whose three
        // points all equal the arc's end point is appended, adding one zero-length curve segment.
        if (width != height && (startAngle == 270 || startAngle == 90) && sweepAngle == 90)
        {
            PointF2 lastPoint = this.getPath().getLastPoint();
            if (lastPoint != null)
            {
                this.getPath().curveTo(lastPoint.getX(), lastPoint.getY(), lastPoint.getX(), lastPoint.getY(), lastPoint.getX(), lastPoint.getY());
            }
        }
        this.cacheDirty = true;
    }

    // Maps an angle on a circle to the matching angle on an ellipse whose squared axis ratio is given
    static double computeArcAngle(double ratio, double prePointAngle)
    {
        // The acos term always lands in 0 to 90 degrees: with ratio 1 and 30 degrees, tan² is 1/3,
        // the root is 1.1547 and acos(0.866) gives 30; with ratio 4 and 45 degrees it gives
        // acos(1/√5) = 63.43.
        double curPointAngle = Math.toDegrees(Math.acos(1 / Math.sqrt(ratio * Math.pow(Math.tan(Math.toRadians(prePointAngle)), 2) + 1)));

        // The quadrant comes from the absolute angle in quarter turns modulo 4; for 120 degrees
        // with ratio 1 the base is 60 and case 1 turns it into 180 − 60 = 120.
        switch (Math.abs((int) prePointAngle) / 90 & 3)
        {
            case 1:
                curPointAngle = 180 - curPointAngle;
                break;
            case 2:
                curPointAngle = 180 + curPointAngle;
                break;
            case 3:
                curPointAngle = 360 - curPointAngle;
                break;
        }

        // Negative inputs were handled by their absolute value above, so the result is mirrored
        // back here; −30 becomes 30 and then −30.
        if (prePointAngle < 0)
        {
            curPointAngle = -curPointAngle;
        }

        // Whole turns are added back with integer division: 400 degrees maps its 40-degree part
        // and then adds 360, while −30 adds 0.
        curPointAngle = curPointAngle + ((int) prePointAngle / 360 * 360);
        return curPointAngle;
    }

    public void addBezier(PointF2 pt1, PointF2 pt2, PointF2 pt3, PointF2 pt4)
    {
        addBezier(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    public void addBezier(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4)
    {
        addBezier((float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3, (float) x4, (float) y4);
    }

    public void addBezier(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4)
    {
        // The curve goes through appendShape, which joins it to the current figure unless a new
        // figure was pending.
        CubicCurve2D.Float curve = new CubicCurve2D.Float(x1, y1, x2, y2, x3, y3, x4, y4);
        this.getPath().appendShape(curve, !consumeNewFigureFlag());
        this.cacheDirty = true;
    }

    private void addCurves(PointVariant[] points)
    {
        if (points == null)
        {
            throw new ArgumentNullException("points");
        }

        // Needs 3n + 1 points: a start and three points per curve, so 4, 7 or 10 points are
        // accepted and 5 or 6 are not.
        if (points.length < 4 || points.length % 3 != 1)
        {
            throw new ArgumentException("points");
        }

        // The first curve goes through addBezier so the new-figure flag and the dirty flag are
        // handled there.
        addBezier(points[0].getX().floatValue(), points[0].getY().floatValue(),
            points[1].getX().floatValue(), points[1].getY().floatValue(),
            points[2].getX().floatValue(), points[2].getY().floatValue(),
            points[3].getX().floatValue(), points[3].getY().floatValue());
        // Each further triple is two control points and an end point continuing from the previous
        // end; the dirty flag already set by addBezier still covers these calls because nothing
        // reads the snapshot in between.
        for (int i = 4; i < points.length; i += 3)
        {
            this.getPath().curveTo(points[i].getX().floatValue(), points[i].getY().floatValue(),
                points[i + 1].getX().floatValue(), points[i + 1].getY().floatValue(),
                points[i + 2].getX().floatValue(), points[i + 2].getY().floatValue());

        }
    }

    public void addCurves(Point2[] points)
    {
        this.addCurves(PointVariant.ofPointDArray(points));
    }

    public void addCurves(PointF2[] points)
    {
        this.addCurves(PointVariant.ofPointFArray(points));
    }

    public void addRectangle(float x, float y, float width, float height)
    {
        // Appended unconnected as its own figure; a pending new-figure flag is not consumed here.
        RectangleF rect = new RectangleF(x, y, width, height);
        this.getPath().appendShape(rect, false);
        // Forces the next connecting add to start a fresh subpath rather than joining the
        // rectangle's outline.
        this.newFigure = true;
        this.cacheDirty = true;
    }

    public void addRectangle(RectangleF2 rect)
    {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addRectangle(Rectangle2 rect)
    {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addRectangle(int x, int y, int width, int height)
    {
        addRectangle((float) x, (float) y, (float) width, (float) height);
    }

    public void addLine(float x1, float y1, float x2, float y2)
    {
        Line2D.Float line = new Line2D.Float(x1, y1, x2, y2);
        // Joins the current figure unless a new figure was pending.
        this.getPath().appendShape(line, !consumeNewFigureFlag());
        this.cacheDirty = true;
    }

    public void addLine(PointF2 pt1, PointF2 pt2)
    {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    public void addLine(Point2 pt1, Point2 pt2)
    {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    public void addLine(int x1, int y1, int x2, int y2)
    {
        addLine((float) x1, (float) y1, (float) x2, (float) y2);
    }

    private void addLines(PointVariant[] points)
    {
        if (points == null)
        {
            // A null array throws ArgumentNullException and an empty one ArgumentException, before
            // the path is touched.
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (points.length == 0)
        {
            throw new ArgumentException("Value of 'points' cannot be empty");
        }

        // consumeNewFigureFlag is evaluated first, so the flag is cleared even when the path is
        // empty.
        if (consumeNewFigureFlag() || getPath().isEmpty())
        {
            this.getPath().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        }
        else if (points[0].getX().floatValue() != this.getLastPoint().getX()
            || points[0].getY().floatValue() != this.getLastPoint().getY())
        {
            this.getPath().lineTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        }

        for (int i = 1; i < points.length; i++)
        {
            this.getPath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
        }

        this.cacheDirty = true;
    }

    public void addLines(Point2[] points)
    {
        this.addLines(PointVariant.ofPointDArray(points));
    }

    public void addLines(PointF2[] points)
    {
        this.addLines(PointVariant.ofPointFArray(points));
    }

    public void appendArcPath(float x, float y, float width, float height, float startAngle, float sweepAngle)
    {
        // Built with the pie option, so the last quarter piece of the arc comes from Arc2D.PIE.
        GraphicsPath2 arc = GraphicsPath2.buildArc(x, y, width, height, startAngle, sweepAngle, true);
        PointF2[] points = arc.getPoints();
        byte[] types = arc.getPointTypes();
        PointF2 lastPoint = points[points.length - 1];

        // Rotates the points one place to the right so the former last point becomes the start and
        // every other point moves up one slot.
        for (int i = types.length - 1; i >= 1; i -= 1)
        {
            points[i] = points[i - 1];
        }
        points[0] = lastPoint;
        // The second point becomes a line from the new start; −125 is 0x83 as an unsigned byte, a
        // cubic end point carrying the 0x80 close flag.
        types[1] = 1;
        types[types.length - 1] = -125;
        if ((startAngle == 0) && (sweepAngle % 360 == 0))
        {
            points[0].setX((int) (y + (height / 2)));
            points[1].setX(points[0].getY());
            points[points.length - 1].setX(points[0].getY());
        }
        // A temporary path is built from the edited arrays and appended unconnected, and the next
        // add starts a new figure.
        this.getPath().appendPath(new GraphicsPath2(points, types).getPath(), false);
        this.newFigure = true;
        this.cacheDirty = true;
    }

    // Builds an elliptical arc as a separate path; with pie set the last piece is drawn as a pie
    private static GraphicsPath2 buildArc(float x, float y, float width, float height, float startAngle, float sweepAngle, boolean pie)
    {
        GraphicsPath2 result = new GraphicsPath2();
        // Float division, so a zero height makes the ratio infinite, or NaN when the width is zero
        // too.
        double ratio = width / height;
        double ratio2 = ratio * ratio;

        // Arc2D measures angles against the bounding frame, so start and end are mapped through
        // computeArcAngle and the sweep becomes the difference of the mapped angles.
        double prePointAngle = computeArcAngle(ratio2, startAngle);

        double sweepOffset = computeArcAngle(ratio2, startAngle + sweepAngle) - prePointAngle;
        // A mapped sweep of a full turn or more marks a complete ellipse, closed at the end; the
        // sweep is then capped at 360.
        boolean close = sweepOffset >= 360d;

        sweepOffset = Math.min(sweepOffset, 360);
        double quarter = 90.0d;

        if (sweepOffset <= quarter)
        {
            // Angles are negated because Arc2D counts them counter-clockwise, while positive
            // values here are meant to turn clockwise in Java2D's y-down space.
            Arc2D.Double arc = new Arc2D.Double(x, y, width, height, -prePointAngle, -sweepOffset,
                pie ? Arc2D.PIE : Arc2D.OPEN);
            result.getPath().appendShape(arc, false);
        }
        else
        {
            // Longer arcs are appended in quarter-turn pieces
            boolean first = true;
            // A 200-degree sweep gives pieces of 90, 90 and 20 degrees; only the first keeps its
            // moveTo, so the pieces form one continuous figure.
            for (; sweepOffset > quarter; sweepOffset -= quarter)
            {
                appendShape(result, new Arc2D.Double(x, y, width, height, -prePointAngle, -quarter, Arc2D.OPEN), first);
                first = false;
                prePointAngle += quarter;
            }
            // The remainder is at most 90 degrees and is the only piece that can be a pie.
            appendShape(result, new Arc2D.Double(x, y, width, height, -prePointAngle, -sweepOffset,
                pie ? Arc2D.PIE : Arc2D.OPEN), first);
        }

        if (close)
        {
            result.closeOpenFigure();
        }

        result.cacheDirty = true;
        return result;
    }

    private static void appendShape(GraphicsPath2 result, Shape shape, boolean first)
    {
        // Each segment is copied into the result's Path2 by kind; a six-slot buffer fits the
        // largest segment, a cubic with three points.
        for (PathIterator p = shape.getPathIterator(null); !p.isDone(); p.next())
        {
            double[] currentPoint = new double[6];
            int segmentType = p.currentSegment(currentPoint);
            switch (segmentType)
            {
                case PathIterator.SEG_CLOSE:
                    result.getPath().closePath();
                    break;
                case PathIterator.SEG_CUBICTO:
                    result.getPath().curveTo(
                        currentPoint[0], currentPoint[1], currentPoint[2], currentPoint[3], currentPoint[4], currentPoint[5]);
                    break;
                case PathIterator.SEG_LINETO:
                    result.getPath().lineTo(currentPoint[0], currentPoint[1]);
                    break;
                case PathIterator.SEG_MOVETO:
                    // Move segments of later pieces are dropped so they continue from the previous
                    // piece's end instead of opening a new subpath.
                    if (first)
                    {
                        result.getPath().moveTo(currentPoint[0], currentPoint[1]);
                    }
                    break;
                case PathIterator.SEG_QUADTO:
                    result.getPath().quadTo(currentPoint[0], currentPoint[1], currentPoint[2], currentPoint[3]);
                    break;
            }
        }

        result.cacheDirty = true;
    }

    public void appendArc(Rectangle2 rect, float startAngle, float sweepAngle)
    {
        // Goes through the pie-based appendArcPath, not addArc.
        appendArcPath(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    private void addPolygon(PointVariant[] points)
    {
        if (points == null)
        {
            throw new ArgumentNullException("points");
        }

        // Fewer than three points throw before anything is added.
        if (points.length < 3)
        {
            throw new ArgumentException("Invalid parameter used.");
        }

        // Always opens a new subpath, whatever the newFigure flag holds; the flag is not consumed.
        this.getPath().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());

        for (int i = 1; i < points.length; i++)
        {
            // A trailing copy of the first point is dropped when there are more than three points,
            // since closePath draws that edge: A, B, C, D, A gives a move to A, lines to B, C and
            // D, then a close.
            if (points.length > 3 && i == points.length - 1
                && points[i].equalsValue(points[0]))
            {
                break;
            }

            this.getPath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
        }

        // The figure is closed and the next connecting add will start a new subpath.
        this.getPath().closePath();
        this.newFigure = true;
        this.cacheDirty = true;
    }

    public void addPolygon(Point2[] points)
    {
        this.addPolygon(PointVariant.ofPointDArray(points));
    }

    public void addPolygon(PointF2[] points)
    {
        this.addPolygon(PointVariant.ofPointFArray(points));
    }

    public void addClosedRectangle(float x, float y, float width, float height)
    {
        // A zero or negative width or height adds nothing and leaves both flags as they were.
        if (width > 0 && height > 0)
        {
            // Corners go top-left, top-right, bottom-right, bottom-left in y-down space, then
            // close, as one new subpath.
            this.getPath().moveTo(x, y);
            this.getPath().lineTo(x + width, y);
            this.getPath().lineTo(x + width, y + height);
            this.getPath().lineTo(x, y + height);
            this.getPath().closePath();
            this.newFigure = true;
            this.cacheDirty = true;
        }
    }

    public void addClosedRectangle(RectangleF2 rect)
    {
        addClosedRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addClosedRectangle(Rectangle2 rect)
    {
        addClosedRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addPath(GraphicsPath2 addingPath, boolean connect)
    {
        if (addingPath == null)
        {
            throw new ArgumentNullException("Value of 'addingPath' cannot be null");
        }
        // The flag is consumed first by short-circuit order; connecting is also dropped when
        // either path is empty, since there is no end point or no start to join.
        if (consumeNewFigureFlag() || getPath().isEmpty() || addingPath.getPath().isEmpty())
        {
            connect = false;
        }

        this.getPath().appendPath(addingPath.getPath(), connect);
        this.cacheDirty = true;
    }

    public PointF2 getLastPoint()
    {
        // Read from the Path2, not the snapshot, so it reflects changes made since the last
        // rebuild.
        return getPath().getLastPoint();
    }

    public void clear()
    {
        // Only the geometry is reset; fill mode and the newFigure flag are kept.
        this.getPath().reset();
        this.cacheDirty = true;
    }

    public RectangleF2 getBounds()
    {
        return getBounds(null, null);
    }

    public RectangleF2 getBounds(Matrix2 matrix)
    {
        return getBounds(matrix, null);
    }

    public RectangleF2 getBounds(Matrix2 matrix, Pen2 pen)
    {
        // Bounds come from all snapshot points, curve control points included, so a curved path
        // can get a box larger than its drawn outline.
        PointF2[] points = getCache().getPoints();
        if (points.length > 0)
        {
            float minX = points[0].getX(), minY = points[0].getY();
            float maxX = minX, maxY = minY;

            for (int i = 1; i < points.length; i++)
            {
                if (points[i].getX() < minX)
                    minX = points[i].getX();
                if (points[i].getY() < minY)
                    minY = points[i].getY();
                if (points[i].getX() > maxX)
                    maxX = points[i].getX();
                if (points[i].getY() > maxY)
                    maxY = points[i].getY();
            }

            if (pen != null)
            {
                // The box grows by half the pen width on every side, with at least 1 as the width:
                // width 4 adds 2 per side, width 0.5 adds 0.5.
                float width = Math.max(pen.getWidth(), 1.0f);
                minX = minX - (width / 2.0f);
                minY = minY - (width / 2.0f);
                maxX = maxX + (width / 2.0f);
                maxY = maxY + (width / 2.0f);
            }

            if (matrix == null || matrix.isIdentity())
            {
                // RectangleF2.of takes the two corners here, while the constructor below takes
                // position and size.
                return RectangleF2.of(minX, minY, maxX, maxY);
            }
            else
            {
                Rectangle2D.Float floatRect = new Rectangle2D.Float(minX, minY, maxX - minX, maxY - minY);
                // The untransformed box is transformed and its new axis-aligned bounds taken, so
                // rotation can give a box bigger than the transformed points need.
                Rectangle2D rect = matrix.getTransform().createTransformedShape(floatRect).getBounds2D();

                return new RectangleF2((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight());
            }
        }
        else
        {
            // An empty path gives a copy of EMPTY, so callers cannot change the shared constant.
            return RectangleF2.EMPTY.copy();
        }
    }

    public void transform(Matrix2 matrix)
    {
        if (matrix == null)
        {
            throw new ArgumentNullException("matrix");
        }

        // The matrix is applied to the stored coordinates themselves; there is no separate view
        // transform.
        this.getPath().transform(matrix.getTransform());
        this.cacheDirty = true;
    }

    public boolean contains(PointF2 pt)
    {
        return contains(pt.getX(), pt.getY(), null);
    }

    public boolean contains(float x, float y, GraphicsContext g)
    {
        // Coordinates are rounded to the nearest integer before the test and the graphics context
        // is not used: (2.4, 3.6) is tested as (2, 4).
        return this.getPath().contains(Math.round(x), Math.round(y));
    }

    private void addClosedCurve(PointVariant[] points, float tension)
    {
        if (points == null)
        {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }

        if (points.length < 3)
        {
            throw new ArgumentException("Value of 'points' is not valid");
        }

        // For three points P0, P1, P2 the buffer holds six points, P2, P0, P1, P2, P0, P1, filled
        // from the end backwards, so every drawn knot has a neighbour on both sides.
        float[] newPoints = new float[2 * (points.length + 3)];
        int index = newPoints.length;
        // The buffer wraps around: the last point, all points, then the first two points again
        newPoints[--index] = points[1].getY().floatValue();
        newPoints[--index] = points[1].getX().floatValue();
        newPoints[--index] = points[0].getY().floatValue();
        newPoints[--index] = points[0].getX().floatValue();

        for (int i = points.length - 1; i >= 0; i--)
        {
            newPoints[--index] = points[i].getY().floatValue();
            newPoints[--index] = points[i].getX().floatValue();
        }

        newPoints[--index] = points[points.length - 1].getY().floatValue();
        newPoints[--index] = points[points.length - 1].getX().floatValue();
        // Not connected to the previous figure: it starts at P0, and with twelve floats the loop
        // draws three curves, ending at P1, P2 and back at P0 before the close.
        this.addBezierSegments(newPoints, false, tension);
        this.closeOpenFigure();
        this.cacheDirty = true;
    }

    public void addClosedCurve(PointF2[] points, float tension)
    {
        addClosedCurve(PointVariant.ofPointFArray(points), tension);
    }

    public void addCurve(PointF2[] points)
    {
        // Default tension is 0.5.
        addCurve(points, 0.5f);
    }

    private void addCurve(PointVariant[] points, float tension)
    {
        if (points == null)
        {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        // Uses every point as one run: n points give n − 1 segments, and fewer than two points are
        // rejected inside addCurveSegment.
        addCurveSegment(points, 0, points.length - 1, tension);
    }


    public void addCurve(Point2[] points, float tension)
    {
        addCurve(PointVariant.ofPointDArray(points), tension);
    }

    public void addCurve(PointF2[] points, float tension)
    {
        addCurve(PointVariant.ofPointFArray(points), tension);
    }

    private void addCurveSegment(PointVariant[] points, int offset, int numberOfSegments, float tension)
    {
        if (points == null)
        {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (points.length < 2)
        {
            throw new ArgumentException("Value of 'points' is not valid");
        }
        if (numberOfSegments <= 0)
        {
            throw new ArgumentException("Value of 'numberOfSegments' is not valid");
        }
        if (offset < 0)
        {
            throw new ArgumentException("Value of 'offset' is not valid");
        }
        // The last drawn point, offset + numberOfSegments, must be inside the array: with 5
        // points, offset 1 and 3 segments is accepted, 2 and 3 is not.
        if (offset + numberOfSegments >= points.length)
        {
            throw new ArgumentException("Value of 'offset' or 'numberOfSegments' is not valid");
        }

        int finalNumberOfPoints = numberOfSegments + 1;

        // The buffer holds the drawn points plus one neighbour on each side, two floats per point.
        float[] newPoints = new float[2 * (finalNumberOfPoints + 2)];
        int index = newPoints.length;
        // i starts one past the last drawn point, where the right neighbour would be.
        int i = offset + finalNumberOfPoints;

        // When the run reaches the array end there is no right neighbour, so the last point is
        // written twice: 4 points, offset 0 and 3 segments yields P0, P0, P1, P2, P3, P3.
        if (i == points.length)
        {
            // Set 2 values, y and x of last point to the new points buffer
            newPoints[--index] = points[--i].getY().floatValue();
            newPoints[--index] = points[i].getX().floatValue();
        }
        // Copies backwards until the buffer is full or the array runs out; with 5 points, offset 1
        // and 2 segments this fills P0 through P4, so P0 and P4 act as the neighbours.
        while ((index > 0) && (i >= 0))
        {
            newPoints[--index] = points[i].getY().floatValue();
            newPoints[--index] = points[i--].getX().floatValue();
        }
        // Reached only when the run starts at index 0, where the first point doubles as its own
        // left neighbour.
        if (index > 0)
        {
            // Set 2 values, y and x of first point to the new points buffer
            newPoints[1] = points[0].getY().floatValue();
            newPoints[0] = points[0].getX().floatValue();
        }
        // Joins the current figure unless a new figure is pending or the path is empty; the flag
        // is consumed first.
        addBezierSegments(newPoints, !(consumeNewFigureFlag() || getPath().isEmpty()), tension);
    }

    public void addCurveSegment(Point2[] points, int offset, int segments, float tension)
    {
        addCurveSegment(PointVariant.ofPointDArray(points), offset, segments, tension);
    }

    public void addCurveSegment(PointF2[] points, int offset, int segments, float tension)
    {
        addCurveSegment(PointVariant.ofPointFArray(points), offset, segments, tension);
    }

    private void addBezierSegments(float[] knots, boolean connectingToPrevious, float tension)
    {
        // Each tangent is scaled by a third of the tension, so tension 0.5 gives about 0.1667.
        float tCoefficient = tension / 3.0f;
        // It is assumed that the first point is the "current" point,
        // but we need to draw a line to it if connectingToPrevious is true

        if (connectingToPrevious)
        {
            // When joining, a line is added only if the start differs from the last point, so no
            // duplicate point is added.
            if (knots[2] != getLastPoint().getX()
                || knots[3] != getLastPoint().getY())
            {
                getPath().lineTo(knots[2], knots[3]);
            }
        }
        else
        {
            getPath().moveTo(knots[2], knots[3]);
        }

        // The first control point leaves the start along the direction from its left neighbour to
        // the next knot.
        float mirrorPointX = knots[4] - knots[0];
        float mirrorPointY = knots[5] - knots[1];
        float prevFirstControlPointX = knots[2] + tCoefficient * mirrorPointX;
        float prevFirstControlPointY = knots[3] + tCoefficient * mirrorPointY;

        // The last knot only serves as a neighbour: the loop stops four floats before the end, so
        // each curve ends at a knot that still has a right neighbour.
        for (int i = 2, end = knots.length - 4; i < end; i = i + 2)
        {
            int index = i;
            int prevXIndex = index++;
            int prevYIndex = index++;
            int endPointIndex = index++;
            int endPointY = index++;
            int nextXIndex = index++;
            int nextYIndex = index++;

            // The tangent at the end knot is the next knot minus the previous one; for knots
            // (0,0), (1,0), (2,0), (3,0) at tension 0.5 the curve from (1,0) gets controls
            // (1.333,0) and (1.667,0) and ends at (2,0).
            mirrorPointX = knots[nextXIndex] - knots[prevXIndex];
            mirrorPointY = knots[nextYIndex] - knots[prevYIndex];

            float secondControlPointX = knots[endPointIndex] - tCoefficient * mirrorPointX;
            float secondControlPointY = knots[endPointY] - tCoefficient * mirrorPointY;

            getPath().curveTo(prevFirstControlPointX, prevFirstControlPointY,
                secondControlPointX, secondControlPointY,
                knots[endPointIndex], knots[endPointY]);

            // The same tangent, mirrored, becomes the first control of the following curve,
            // keeping the spline smooth at each knot.
            prevFirstControlPointX = knots[endPointIndex] + tCoefficient * mirrorPointX;
            prevFirstControlPointY = knots[endPointY] + tCoefficient * mirrorPointY;
        }
        cacheDirty = true;
    }

    public void addString(String s, Font2 font, int style, float emSize, Point2 origin, StringFormat2 format)
    {
        // The public overloads take style before emSize, but the private one takes emSize before
        // style; unit is fixed at 2 and infinite width and height mean no layout box.
        this.addString(s, font, emSize, style, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    public void addString(String s, Font2 font, int style, float emSize, PointF2 origin, StringFormat2 format)
    {
        this.addString(s, font, emSize, style, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    private void addString(String s, Font2 font, float emSize, int style, int unit, float x, float y, float width, float height, StringFormat2 format)
    {
        addStringLayout(s, font, emSize, style, unit, x, y, width, height, format, false);
    }

    private void addStringLayout(String s, Font2 font, float emSize, int style, int unit, float x, float y, float width, float height, StringFormat2 format, boolean countedWidth)
    {
        if (s == null)
        {
            // A null string throws NullReferenceException and a null font ArgumentException.
            throw new NullReferenceException("Value of 's' cannot be null");
        }
        if (font == null)
        {
            throw new ArgumentException("Value of 'family' cannot be null");
        }
        // NUL characters are removed before glyph mapping and layout.
        String workText = s.replaceAll("\0", "");
        FontSpec merged;
        FontSpec spec;
        String fontString;
        // A zero or negative size is replaced with 0.0001 before the spec is built; otherwise both
        // branches run the same fallback steps.
        if (emSize <= 0)
        {
            emSize = 0.0001f;
            merged = new FontSpec(font, emSize, style, unit);

            // Text is remapped to symbol glyphs for the font name, then its ellipsis handled,
            // before a fallback font that fits the resulting string is chosen.
            fontString = FontFallback.toSymbolGlyphs(merged.getName(), workText);
            fontString = FontFallback.replaceEllipsis(merged, fontString);

            spec = FontFallback.findFallbackFont(merged, fontString);
        }
        else
        {
            merged = new FontSpec(font, emSize, style, unit);

            fontString = FontFallback.toSymbolGlyphs(merged.getName(), workText);
            fontString = FontFallback.replaceEllipsis(merged, fontString);

            spec = FontFallback.findFallbackFont(merged, fontString);
        }

        spec = FontHelper2.applySimSunSpacing(spec, format, 4);

        // Layout runs on a fresh path that is merged afterwards, so the trimming and offset
        // transform in layoutString do not touch existing figures.
        GraphicsPath2 path = new GraphicsPath2();
        path.addStringPath(null, spec, merged, fontString, width, x, y, height, format);

        appendPath(path);
    }

    private void addStringPath(GraphicsPath2 path, FontSpec font, FontSpec baseFont, String parseText, float width, float x, float y, float height, StringFormat2 format)
    {
        layoutString(false, path, font, baseFont, parseText, width, x, y, height, format);
    }

    private GraphicsPath2 layoutString(boolean countedWidth, GraphicsPath2 path, FontSpec font, FontSpec baseFont, String parseText, float width, float x, float y, float height, StringFormat2 format)
    {
        // With countedWidth the outlines go to a new path; otherwise they go into this one.
        GraphicsPath2 workPath = countedWidth ? (new GraphicsPath2()) : this;
        FontRenderContext defaultRenderContext = new FontRenderContext(null, true, true);
        TextLayout2 text = new TextLayout2(null, parseText, font, baseFont, defaultRenderContext, format, width, height, false);
        int pathCount = workPath.getPath().getSize();
        int pathTypeCount = pathCount * 2;
        if (pathTypeCount > 0)
        {
            workPath.getPath().trimTo(pathCount);
        }

        if (path == null)
        {
            // The font-aware shape overload is chosen only when the spec asks for italics, the
            // native font has no italic angle, and the family is not a symbol font.
            boolean italic = font.isItalic4() && font.getNativeFont().getItalicAngle() == 0f && !FontFallback.isSymbolFontName(font.getFamily());
            TextLine line = text.nextLine();
            while (line != null)
            {
                java.awt.Shape shape = italic ? line.getShape(x, y, font) : line.getShape(x, y);
                // Each laid-out line's outline is appended unconnected, one line at a time until
                // nextLine returns null.
                workPath.getPath().appendShape(shape, false);
                line = text.nextLine();
            }
        }
        else
        {
            // A supplied path is used instead of laying out text.
            workPath.addPath(path, false);
        }

        workPath.closeFigure();

        AffineTransform am = text.getDecorationOffset();
        // The offset transform is applied from coordinate offset pathTypeCount, twice the size
        // read before layout, through the end, so coordinates before that offset keep their
        // positions.
        if (am != null)
            workPath.getPath().applyTransform(am, pathTypeCount, (workPath.getPath().getCoordinateCount() - pathTypeCount));

        workPath.cacheDirty = true;

        return workPath;
    }

    private void appendPath(GraphicsPath2 path)
    {
        // The text path is first copied into an intermediate path, which is then added
        // unconnected; addPath also consumes the newFigure flag.
        GraphicsPath2 unInterruptGraphicsPath = new GraphicsPath2();
        int pathCount = getPath().getSize();
        int pathTypeCount = pathCount * 2;
        if (pathTypeCount > 0)
        {
            this.getPath().trimTo(pathCount);
        }
        unInterruptGraphicsPath.addPath(path, false);
        this.addPath(unInterruptGraphicsPath, false);

        this.closeFigure();
    }

    public void closeFigures()
    {
        // An empty path returns at once without setting newFigure or the dirty flag.
        if (getPointCount() < 1)
        {
            return;
        }
        Path2 path = this.getPath();
        // Closes every figure in the Path2, then closes the current one if anything is left, and
        // makes the next add start a new figure.
        path.closeFigures();
        if (!path.isEmpty())
        {
            path.closePath();
        }
        this.newFigure = true;
        this.cacheDirty = true;
    }

    public void closeOpenFigure()
    {
        // A fresh PathData is built just for this test instead of the cloned snapshot; the close
        // is skipped on an empty path, but newFigure is set either way.
        if (new PathData(this.getPath()).getPointTypes().length > 0)
        {
            this.getPath().closePath();
        }
        this.newFigure = true;
        this.cacheDirty = true;
    }

    // Replaces the curves of the path with line segments
    public void flatten()
    {
        // Default flatness 0.25 and no transform.
        flatten(null, 0.25f);
    }

    public void flatten(Matrix2 matrix, float flatness)
    {
        AffineTransform am = null;
        if (matrix != null)
        {
            am = matrix.getTransform();
        }
        // A path without segments is left unchanged.
        if (!this.getPath().hasSegments())
        {
            return;
        }
        // The iterator output is rebuilt into a new Path2 that replaces the source, so a given
        // matrix becomes part of the stored points.
        addPathIterator(this.getPath().getPathIterator(am, flatness));
        this.cacheDirty = true;
    }

    public void closeFigure()
    {
        // Unlike closeOpenFigure, leaves newFigure and the dirty flag as they are.
        this.getPath().closeFigure();
    }

    public void markNewFigure()
    {
        // Makes the next connecting add start a new subpath without closing the current one.
        this.newFigure = true;
    }

    public void addPen(Pen2 pen)
    {
        addPen(pen, null);
    }

    public void addPen(Pen2 pen, Matrix2 matrix)
    {
        // Default flatness is two thirds, about 0.6667.
        this.addPen(pen, matrix, (float) (2.0 / 3.0));
    }

    public void addPen(Pen2 pen, Matrix2 matrix, float flatness)
    {
        if (pen == null)
        {
            throw new ArgumentNullException("pen");
        }
        // An empty path is a no-op; a single point throws OutOfMemoryException before PathDrawer
        // is called.
        if (this.getPointCount() == 0)
        {
            return;
        }
        if (this.getPointCount() <= 1)
        {
            throw new OutOfMemoryException("Path count must be greater than 1");
        }
        // PathDrawer works on this path in place, so the dirty flag is set afterwards.
        PathDrawer.paintPath(this, pen, matrix, flatness);
        this.cacheDirty = true;
    }

    private boolean consumeNewFigureFlag()
    {
        // if new figure flag set, consume it and return true
        // if new figure flag not set, leave unset and return false
        boolean retval = this.newFigure;
        this.newFigure = false;
        return retval;
    }

    private void addPathIterator(PathIterator iter)
    {
        // The new Path2 replaces the source, and the snapshot refreshes only through the dirty
        // flag the caller sets.
        Path2 result = new Path2();
        result.appendIterator(iter, false);
        this.setSource(result);
    }

    void setPoints(PointF2[] points, byte[] types)
    {
        this.setPointsWithTypes(PointVariant.ofPointFArray(points), types);
    }

    private void setPointsWithTypes(PointVariant[] points, byte[] types)
    {
        if (points == null)
        {
            // Null points throw ArgumentNullException, null types NullReferenceException, and
            // unequal lengths ArgumentException, all before the path is reset.
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }

        if (types == null)
        {
            throw new NullReferenceException("Value of 'types' cannot be null");
        }

        if (points.length != types.length)
        {
            throw new ArgumentException("Value of 'pts.length' must be equal to 'types.length'");
        }

        // Any existing geometry is discarded; the arrays fully replace it.
        this.getPath().reset();

        if (types.length > 0 && (types[0] & 0xFF & 0x7) != 0)
        {
            // Treat an illegal start type as starting the path
            types[0] = 0;
        }

        for (int i = 0; i < points.length; i++)
        {
            // The 0xFF mask reads the byte as unsigned, so −125 becomes 0x83; the low three bits
            // choose move, line or cubic, and other kinds add no point but still have their flag
            // bits checked below.
            switch (types[i] & 0xFF & 0x7)
            {
                case 0:
                    this.getPath().moveTo(points[i].getX().floatValue(), points[i].getY().floatValue());
                    break;
                case 1:
                    this.getPath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
                    break;
                case 3:
                    // A cubic needs three consecutive cubic-typed points; if they are missing the
                    // whole path is reset to empty and the method returns.
                    if (i + 2 >= points.length ||
                        ((types[i + 1] & 0xFF & 0x7) != 3) ||
                        ((types[i + 2] & 0xFF & 0x7) != 3))
                    {
                        this.setPoints(new PointF2[0], new byte[0]);
                        cacheDirty = true;
                        return;
                    }
                    float cX = points[i].getX().floatValue();
                    float cY = points[i].getY().floatValue();
                    // i moves on to the curve's end point, so the flag checks below read that
                    // point's type.
                    i++;
                    float cX2 = points[i].getX().floatValue();
                    float cY2 = points[i].getY().floatValue();
                    i++;

                    this.getPath().curveTo(cX, cY, cX2, cY2, points[i].getX().floatValue(), points[i].getY().floatValue());
                    break;
                default:
                    break;
            }
            // Bit 0x80 and bit 0x4 each close the subpath; when both are set, closePath is called
            // twice.
            if ((types[i] & 0xFF & 0x80) != 0)
            {
                this.getPath().closePath();
            }
            if ((types[i] & 0xFF & 0x4) != 0)
            {
                this.getPath().closePath();
            }

            if (i == points.length - 1 && points.length == types.length - 1)
            {
                // An extra trailing type entry also contributes its close flags
                if ((types[(i + 1)] & 0xFF & 0x80) != 0)
                {
                    this.getPath().closePath();
                }

                if ((types[(i + 1)] & 0xFF & 0x4) != 0)
                {
                    this.getPath().closePath();
                }
            }
            // Bit 0x20 also ends the figure, through closeFigure.
            if ((types[i] & 0xFF & 0x20) != 0)
            {
                this.closeFigure();
            }
        }

        this.cacheDirty = true;
    }

    public GraphicsPath2[] split(boolean useEuclideanDistance)
    {
        // A path with fewer than two segments is returned whole as a clone.
        if (this.getPath().getSegmentCount() < 2)
        {
            return new GraphicsPath2[]{(GraphicsPath2)this.deepClone()};
        }

        byte[] types = this.getPointTypes();

        int[] startPoints = new int[types.length];
        int count = 0;

        for (int i = 0; i < types.length; i++)
        {
            // Only a type of exactly 0, a start with no flags, opens a piece; with no such type
            // the result is an empty array.
            if (types[i] == 0)
            {
                startPoints[count++] = i;
            }
        }

        if (count == 1)
        {
            return new GraphicsPath2[]{(GraphicsPath2)this.deepClone()};
        }

        PointF2[] pts = this.getPoints();
        List<GraphicsPath2> result = new ArrayList<>();

        for (int i = 0; i < count; i++)
        {
            // Each piece runs from its start to the next start or the array end: types 0, 1, 1, 0,
            // 1 give pieces of three and two points.
            int pathsize = (i == count - 1 ? types.length : startPoints[i + 1]) - startPoints[i];

            byte[] buffer = new byte[pathsize];
            PointF2[] pathpoints = new PointF2[pathsize];

            for (int j = 0; j < pathsize; j++)
            {
                // Points are copied so the pieces do not share point objects with each other.
                pathpoints[j] = pts[startPoints[i] + j].copy(); // Copy point structure, not just address
                buffer[j] = types[startPoints[i] + j];
            }

            GraphicsPath2 path = new GraphicsPath2(pathpoints, buffer);
            if (useEuclideanDistance)
            {
                throw new NotImplementedException();
            }

            result.add(path);
        }

        return result.toArray(new GraphicsPath2[result.size()]);
    }

    public boolean hasMultipleFigures()
    {
        if (this.getPath().isEmpty())
            return false;

        byte[] pointTypes = this.getPointTypes();

        for (int i = 1; i < pointTypes.length; ++i)
        {
            // A start counts as a second figure only when the point before it lacks the 0x80 close
            // flag: types 0, 1, 0, 1 give true, while 0, 1, 0x81, 0, 1 give false.
            if (pointTypes[i] == 0 && (pointTypes[i - 1] & 0x80) == 0)
                return true;
        }

        return false;
    }

    public boolean hasCurves()
    {
        // Both empty checks come before getPointTypes, which throws on an empty path.
        if (this.getPointCount() == 0)
            return false;

        if (this.getPath().isEmpty())
            return false;

        byte[] pointTypes = this.getPointTypes();

        for (byte type : pointTypes)
        {
            // A type whose low three bits are 3 marks a cubic point.
            if ((type & 7) == 3)
                return true;
        }

        return false;
    }

    boolean hasCurveOutsideTolerance()
    {
        if (this.getPath().isEmpty())
            return false;

        byte[] types = this.getPointTypes();
        PointF2[] points = this.getPoints();

        int start = 0;

        for (int i = 0; i < types.length; ++i)
        {
            // Only figures ending in a type with the 0x80 bit are checked; the sign-extended byte
            // keeps that bit for negative values, and figures without it are never tested.
            if ((types[i] & 0x80) != 0)
            {
                int offset = i - start;

                if (offset >= 2)
                {
                    // Slides a window of three consecutive points over the figure, so points 0 to
                    // 4 give the triples (0,1,2), (1,2,3) and (2,3,4), each tested with tolerance
                    // 0.499.
                    for (int j = start; j + 2 <= i; ++j)
                    {
                        if (!GeometryUtil.isFlat(points[j], points[j + 1], points[j + 2], 0.499f))
                            return true;
                    }
                }

                start = i + 1;
            }
        }

        return false;
    }

    public static Shape toShape(GraphicsPath2 path)
    {
        // A null path gives null instead of throwing.
        if (path == null)
            return null;
        return path.getPath().toShape();
    }

    public static GraphicsPath2 fromObject(Object shape)
    {
        if (shape == null)
        {
            return null;
        }
        // A GeneralPath goes to its own constructor, any other Shape is wrapped in a new Path2,
        // and other objects and null give null.
        if (shape instanceof GeneralPath)
        {
            return new GraphicsPath2((GeneralPath) shape);
        }
        else if (shape instanceof Shape)
        {
            return new GraphicsPath2(new Path2((Shape) shape));
        }
        else
        {
            return null;
        }
    }
}
