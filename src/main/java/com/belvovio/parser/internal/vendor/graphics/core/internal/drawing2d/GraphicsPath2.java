package com.belvovio.parser.internal.vendor.graphics.core.internal.drawing2d;

import com.belvovio.parser.internal.vendor.graphics.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.graphics.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.vendor.graphics.core.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.parser.internal.vendor.graphics.core.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.vendor.graphics.core.internal.Exceptions.NullReferenceException;
import com.belvovio.parser.internal.vendor.graphics.core.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.vendor.graphics.core.internal.common.DeepCloneable;
import com.belvovio.parser.internal.drawing3.Bitmap2;
import com.belvovio.parser.internal.vendor.graphics.core.internal.drawing.DefaultArea;
import com.belvovio.parser.internal.drawing3.Font2;
import com.belvovio.parser.internal.vendor.graphics.core.internal.drawing.FontFamily;
import com.belvovio.parser.internal.drawing3.FontResource;
import com.belvovio.parser.internal.drawing3.Graphics2;
import com.belvovio.parser.internal.vendor.graphics.core.internal.drawing.PathWidener;
import com.belvovio.parser.internal.drawing3.Pen2;
import com.belvovio.parser.internal.drawing3.Point2;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.drawing3.Rectangle2;
import com.belvovio.parser.internal.drawing3.RectangleF2;
import com.belvovio.parser.internal.vendor.graphics.core.internal.drawing.ShapeWrapper;
import com.belvovio.parser.internal.vendor.graphics.core.internal.fonts.OutlineFonts;
import com.belvovio.parser.internal.vendor.graphics.core.internal.geometry.ArrayHandler;
import com.belvovio.parser.internal.vendor.graphics.core.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.vendor.graphics.core.internal.geometry.PathShape;
import com.belvovio.parser.internal.vendor.graphics.core.internal.geometry.PathShapeIterator;
import com.belvovio.parser.internal.vendor.graphics.core.internal.geometry.PointD;
import com.belvovio.parser.internal.vendor.graphics.core.internal.geometry.PointTransform;
import com.belvovio.parser.internal.vendor.graphics.core.internal.geometry.ShapeConverter;
import com.belvovio.parser.internal.vendor.graphics.core.internal.glyphs.GlyphMapper;
import com.belvovio.parser.internal.vendor.graphics.core.internal.layout.GlyphContainer;
import com.belvovio.parser.internal.vendor.graphics.core.internal.layout.GlyphLayout;
import com.belvovio.parser.internal.vendor.graphics.core.internal.util.Ref;

import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Path made of lines and curves that can be filled and stroked.
 */
public final class GraphicsPath2 extends ShapeWrapper implements DeepCloneable
{
    public PathShape getPathData()
    {
        return (PathShape)getShape();
    }

    private GraphicsPath2(PathShape data)
    {
        super(data);
    }

    private GraphicsPath2(GeneralPath path)
    {
        super(new PathShape(path));
    }

    /**
     * Initializes a new instance of the {@code GraphicsPath2} class with fill
     * mode 0.
     */
    public GraphicsPath2()
    {
        this(0);
    }

    /**
     * Initializes a new instance of the {@code GraphicsPath2} class with a
     * specified fill mode.
     * 
     * @param fillMode
     *            Fill mode for the {@code GraphicsPath2}; only 0 and 1 are
     *            applied to the path data.
     */
    public GraphicsPath2(int fillMode)
    {
        this(new PathShape());
        // Only 0 and 1 reach the winding rule. Other values are stored in fillMode alone and are
        // returned by getFillMode.
        if (fillMode == 0 || fillMode == 1)
        {
            getPathData().setWindingRule(PathShape.toWindingRule(fillMode));
        }

        this.fillMode = fillMode;
    }

    /**
     * Initializes a new instance of the {@code GraphicsPath2}
     * class by using arrays of points and types with fill mode 0.
     * 
     * @param points
     *            An array of {@code Point2} structures that define
     *            the coordinates of the points that make up the path.
     * @param types
     *            An array of types that specify the type of each point in {@code
     *            points} relative to the segment that the point is a part of.
     */
    public GraphicsPath2(Point2[] points, byte[] types)
    {
        this(points, types, 0);
    }

    public GraphicsPath2(PointF2[] points, byte[] types)
    {
        this(points, types, 0);
    }

    /**
     * Initializes a new instance of the {@code GraphicsPath2}
     * class using the specified array of points, types, and fill mode.
     * 
     * @param points
     *            An array of points that define the coordinates of the points
     *            that make up the path.
     * @param types
     *            An array of types that specify the type of each point in {@code
     *            points} relative to the segment that the point is a part of.
     * @param fillMode
     *            Fill mode for the {@code GraphicsPath2}.
     */
    GraphicsPath2(PointD[] points, byte[] types, int fillMode)
    {
        this(new PathShape());
        // This constructor converts fillMode without the 0/1 check the int constructor makes.
        getPathData().setWindingRule(PathShape.toWindingRule(fillMode));
        this.fillMode = fillMode;
        setPoints(points, types);
    }

    /**
     * Initializes a new instance of the {@code GraphicsPath2}
     * class using the specified array of points, types, and fill mode.
     *
     * @param points   An array of {@code Point2} structures that define
     *                 the coordinates of the points that make up the path.
     * @param types    An array of types that specify the type of each point in {@code
     *                 points} relative to the segment that the point is a part of.
     * @param fillMode Fill mode for the {@code GraphicsPath2}.
     */
    public GraphicsPath2(Point2[] points, byte[] types, int fillMode)
    {
        this(PointD.fromPoints(points), types, fillMode);
    }

    public GraphicsPath2(PointF2[] points, byte[] types, int fillMode)
    {
        this(PointD.fromPoints(points), types, fillMode);
    }


    @Override
    public Object deepClone()
    {
        // The path data is deep-cloned and both flags are copied, so the clone connects the next
        // segment exactly as the source would.
        GraphicsPath2 cloned = new GraphicsPath2((PathShape)getPathData().deepClone());
        cloned.fillMode = fillMode;
        cloned.dirty = dirty;
        return cloned;
    }

    /**
     * Gets an {@code Int32} value that indicates how the interiors of
     * shapes in this path are filled.
     * 
     * @return A {@code Int32} value that indicates how the interiors of
     *         shapes in this path are filled.
     */
    public int getFillMode()
    {
        // The stored fillMode wins whenever it differs from the winding rule, for example after
        // the constructor got a value other than 0 or 1, which is never applied to the winding
        // rule.
        int windingRule = getPathData().getWindingRule();
        if (windingRule != fillMode)
        {
            return fillMode;
        }

        switch (windingRule)
        {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return windingRule;
        }
    }

    /**
     * Sets a {@code FillMode} value that specifies how the interiors of
     * shapes in this path are filled.
     * 
     * @param value
     *            A {@code FillMode} that specifies how the interiors
     *            of shapes in this path are filled.
     */
    public void setFillMode(int value)
    {
        // Unlike the constructor, the setter rejects anything but 0 and 1.
        if (value < 0 || value > 1)
        {
            throw new InvalidEnumArgumentException("value");
        }

        getPathData().setWindingRule(PathShape.toWindingRule(value));
        fillMode = value;
    }

    /**
     * Returns the {@link PathData} of this {@code GraphicsPath2}.
     * 
     * @return {@link PathData} of this {@code GraphicsPath2}.
     */
    public PathData toPathData()
    {
        return new PathData(getPathData());
    }

    /**
     * Returns an array of {@code PointF2} structures that represents the
     * points in the path.
     * 
     * @return An array of {@code PointF2} structures that represents the points
     *         in the path.
     */
    public PointF2[] getPoints()
    {
        // An empty path throws instead of returning an empty array, so callers must check
        // getPointCount first.
        if (getPointCount() < 1)
        {
            throw new ArgumentException("Parameter is invalid");
        }

        return toPathData().getPoints();
    }

    /**
     * Returns an array of bytes containing the types for associated array of
     * points. Each element in the array specifies the type of an associated
     * point in the array of points.
     * 
     * @return An array of bytes containing the types that represents the types
     *         of the points in the path.
     */
    public byte[] getPointTypes()
    {
        // Builds PathData twice: once for the check and once for the result.
        if (toPathData().getTypes().length < 1)
        {
            throw new ArgumentException("Parameter is invalid");
        }

        return toPathData().getTypes();
    }

    /**
     * Returns the number of elements in the {@link #getPoints()}.
     * 
     * @return The number of elements in the {@link #getPoints()}.
     */
    public int getPointCount()
    {
        return toPathData().getPoints().length;
    }

    /**
     * Appends an elliptical arc to the current figure.
     * 
     * @param rect
     *            The bounding rectangle for the ellipse.
     * @param startAngle
     *            Starting angle of the arc.
     * @param sweepAngle
     *            Sweep angle of the arc.
     */
    public void addArc(Rectangle2 rect, float startAngle, float sweepAngle)
    {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Appends an elliptical arc to the current figure.
     * 
     * @param rect
     *            The bounding rectangle for the ellipse.
     * @param startAngle
     *            Starting angle of the arc.
     * @param sweepAngle
     *            Sweep angle of the arc.
     */
    public void addArc(RectangleF2 rect, float startAngle, float sweepAngle)
    {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Appends an elliptical arc to the current figure.
     * 
     * @param x
     *            The x-coordinate of the upper-left corner of the rectangular
     *            area that defines the ellipse.
     * @param y
     *            The y-coordinate of the upper-left corner of the rectangular
     *            area that defines the ellipse.
     * @param width
     *            Width of the rectangular area that defines the ellipse.
     * @param height
     *            Height of the rectangular area that defines the ellipse.
     * @param startAngle
     *            Starting angle of the arc.
     * @param sweepAngle
     *            Sweep angle of the arc.
     */
    public void addArc(int x, int y, int width, int height, float startAngle, float sweepAngle)
    {
        addArc((float)x, (float)y, (float)width, (float)height, startAngle, sweepAngle);
    }

    /**
     * Appends an elliptical arc to the current figure.
     * 
     * @param x
     *            The x-coordinate of the upper-left corner of the rectangular
     *            area that defines the ellipse.
     * @param y
     *            The y-coordinate of the upper-left corner of the rectangular
     *            area that defines the ellipse.
     * @param width
     *            Width of the rectangular area that defines the ellipse.
     * @param height
     *            Height of the rectangular area that defines the ellipse.
     * @param startAngle
     *            Starting angle of the arc.
     * @param sweepAngle
     *            Sweep angle of the arc.
     */
    public void addArc(float x, float y, float width, float height, float startAngle, float sweepAngle)
    {
        // The ellipse ratio feeds adjustAngle so that start and sweep follow the ellipse, not a
        // circle. A zero height makes N infinite.
        double N = width / height;
        double nSquared = N * N;
        double angleStartDouble = adjustAngle(nSquared, startAngle);
        double spanAngle = adjustAngle(nSquared, startAngle + sweepAngle) - angleStartDouble;

        // Arc2D measures angles counter-clockwise while this API measures them clockwise, so both
        // angles are negated.
        Arc2D.Double arc = new Arc2D.Double(x, y, width, height, -angleStartDouble, -spanAngle, Arc2D.OPEN);

        // consumeDirtyFlag clears the flag as a side effect. After a closed shape or a fresh path,
        // the arc starts a new figure; otherwise it connects to the current one.
        getPathData().appendShape(arc, !consumeDirtyFlag());

        // Only for non-circular quarter arcs starting at 90 or 270 degrees: a zero-length cubic
        // that sits on the last point is appended after the arc.
        if (width != height && (startAngle == 270 || startAngle == 90) && sweepAngle == 90)
        {
            PointF2 p = getPathData().getLastPoint();
            if (p != null)
            {
                // Degenerate curve that stays on the last point
                getPathData().curveTo(p.getX(), p.getY(), p.getX(), p.getY(), p.getX(), p.getY());
            }
        }
    }

    /**
     * Converts an angle on the ellipse into the angle used by {@link Arc2D}.
     * 
     * @param ratioSquared
     *            Square of the ratio of width to height of the ellipse.
     * @param angle
     *            Angle in degrees.
     * @return Converted angle in degrees.
     */
    static double adjustAngle(double ratioSquared, double angle)
    {
        // Maps a parametric ellipse angle to the angle Arc2D expects by stretching the tangent by
        // the width/height ratio. With ratioSquared 1 (a circle) the angle comes back unchanged:
        // 45 gives acos(1/sqrt(2)) = 45.
        double tan = Math.tan(Math.toRadians(angle));
        double toDegrees = Math.toDegrees(Math.acos(1.0 / Math.sqrt(ratioSquared * (tan * tan) + 1.0)));
        // Picks the quadrant from the whole-degree part of the angle. For example, 135 gives
        // 135/90 = 1 and 200 gives 2. The acos result, which is always 0..90, is then mirrored
        // into that quadrant.
        switch (Math.abs((int)angle) / 90 & 3)
        {
            case 1:
                toDegrees = 180.0 - toDegrees;
                break;
            case 2:
                toDegrees = 180.0 + toDegrees;
                break;
            case 3:
                toDegrees = 360.0 - toDegrees;
                break;
            default:
                break;
        }
        // The quadrant was chosen from |angle|, so a negative input is mirrored back here. For
        // example, -45 gives -45.
        if (angle < 0.0)
        {
            toDegrees = -toDegrees;
        }

        // Whole turns are added back after the mapping. For ratioSquared 1, 400 maps tan(40) to 40
        // and then adds 360, giving 400.
        return toDegrees + (int)angle / 360 * 360;
    }

    /**
     * Adds a cubic Bezier curve to the current figure.
     * 
     * @param pt1
     *            The starting point of the curve.
     * @param pt2
     *            The first control point for the curve.
     * @param pt3
     *            The second control point for the curve.
     * @param pt4
     *            The endpoint of the curve.
     */
    public void addBezier(Point2 pt1, Point2 pt2, Point2 pt3, Point2 pt4)
    {
        addBezier(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    /**
     * Adds a cubic Bezier curve to the current figure.
     * 
     * @param pt1
     *            The starting point of the curve.
     * @param pt2
     *            The first control point for the curve.
     * @param pt3
     *            The second control point for the curve.
     * @param pt4
     *            The endpoint of the curve.
     */
    public void addBezier(PointF2 pt1, PointF2 pt2, PointF2 pt3, PointF2 pt4)
    {
        addBezier(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    /**
     * Adds a cubic Bezier curve to the current figure.
     * 
     * @param x1
     *            The x coordinate of the starting point of the curve.
     * @param y1
     *            The y coordinate of the starting point of the curve.
     * @param x2
     *            The x coordinate of the first control point for the curve.
     * @param y2
     *            The y coordinate of the first control point for the curve.
     * @param x3
     *            The x coordinate of the second control point for the curve.
     * @param y3
     *            The y coordinate of the second control point for the curve.
     * @param x4
     *            The x coordinate of the endpoint of the curve.
     * @param y4
     *            The y coordinate of the endpoint of the curve.
     */
    public void addBezier(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4)
    {
        addBezier((float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3, (float) x4, (float) y4);
    }

    /**
     * Adds a cubic Bezier curve to the current figure.
     * 
     * @param x1
     *            The x coordinate of the starting point of the curve.
     * @param y1
     *            The y coordinate of the starting point of the curve.
     * @param x2
     *            The x coordinate of the first control point for the curve.
     * @param y2
     *            The y coordinate of the first control point for the curve.
     * @param x3
     *            The x coordinate of the second control point for the curve.
     * @param y3
     *            The y coordinate of the second control point for the curve.
     * @param x4
     *            The x coordinate of the endpoint of the curve.
     * @param y4
     *            The y coordinate of the endpoint of the curve.
     */
    public void addBezier(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4)
    {
        CubicCurve2D.Float bezier = new CubicCurve2D.Float(x1, y1, x2, y2, x3, y3, x4, y4);
        getPathData().appendShape(bezier, !consumeDirtyFlag());
    }

    private void addBeziers(PointD[] pointsF)
    {
        if (pointsF == null)
        {
            throw new ArgumentNullException("points");
        }
        // Needs a start point plus three points per curve: 4, 7, 10 and so on. For example, 7
        // points give two curves.
        if (pointsF.length < 4 || pointsF.length % 3 != 1)
        {
            throw new ArgumentException("points");
        }

        addBezier(
            pointsF[0].getX().floatValue(),
            pointsF[0].getY().floatValue(),
            pointsF[1].getX().floatValue(),
            pointsF[1].getY().floatValue(),
            pointsF[2].getX().floatValue(),
            pointsF[2].getY().floatValue(),
            pointsF[3].getX().floatValue(),
            pointsF[3].getY().floatValue());
        // The first curve goes through addBezier, which handles figure connection; the rest
        // continue from its end.
        for (int i = 4; i < pointsF.length; i += 3)
        {
            getPathData().curveTo(
                pointsF[i].getX().floatValue(),
                pointsF[i].getY().floatValue(),
                pointsF[i + 1].getX().floatValue(),
                pointsF[i + 1].getY().floatValue(),
                pointsF[i + 2].getX().floatValue(),
                pointsF[i + 2].getY().floatValue());
        }
    }


    /**
     * Adds a series of cubic Bezier curves to the current figure.
     * 
     * @param points
     *            Points which form a Bezier curve.
     */
    public void addBeziers(Point2[] points)
    {
        addBeziers(PointD.fromPoints(points));
    }

    /**
     * Adds a series of cubic Bezier curves to the current figure.
     * 
     * @param points
     *            Points which form a Bezier curve.
     */
    public void addBeziers(PointF2[] points)
    {
        addBeziers(PointD.fromPoints(points));
    }

    /**
     * Adds an ellipse to the current path.
     * 
     * @param x
     *            The x-coordinate of the upper-left corner of the bounding
     *            rectangle that defines the ellipse.
     * @param y
     *            The y-coordinate of the upper-left corner of the bounding
     *            rectangle that defines the ellipse.
     * @param width
     *            Width of the bounding rectangle that defines the ellipse.
     * @param height
     *            Height of the bounding rectangle that defines the ellipse.
     */
    public void addEllipse(float x, float y, float width, float height)
    {
        Ellipse2D.Float ellipse = new Ellipse2D.Float(x, y, width, height);
        // Always starts its own figure; the dirty flag set afterwards keeps the next open shape
        // from joining the ellipse.
        getPathData().appendShape(ellipse, false);
        markDirty();
    }

    /**
     * Adds an ellipse to the current path.
     * 
     * @param rect
     *            {@code RectangleF2} that represents the bounding
     *            rectangle that defines the ellipse.
     */
    public void addEllipse(RectangleF2 rect)
    {
        addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Adds an ellipse to the current path.
     * 
     * @param rect
     *            {@code Rectangle2} structure that represents the bounding
     *            rectangle that defines the ellipse.
     */
    public void addEllipse(Rectangle2 rect)
    {
        addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Adds an ellipse to the current path.
     * 
     * @param x
     *            The x-coordinate of the upper-left corner of the bounding
     *            rectangle that defines the ellipse.
     * @param y
     *            The y-coordinate of the upper-left corner of the bounding
     *            rectangle that defines the ellipse.
     * @param width
     *            Width of the bounding rectangle that defines the ellipse.
     * @param height
     *            Height of the bounding rectangle that defines the ellipse.
     */
    public void addEllipse(int x, int y, int width, int height)
    {
        addEllipse((float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Appends a line segment to the current figure.
     * 
     * @param x1
     *            The x-coordinate of the starting point of the line.
     * @param y1
     *            The y-coordinate of the starting point of the line.
     * @param x2
     *            The x-coordinate of the endpoint of the line.
     * @param y2
     *            The y-coordinate of the endpoint of the line.
     */
    public void addLine(float x1, float y1, float x2, float y2)
    {
        Line2D.Float line = new Line2D.Float(x1, y1, x2, y2);
        getPathData().appendShape(line, !consumeDirtyFlag());
    }

    /**
     * Appends a line segment to the current figure.
     * 
     * @param pt1
     *            {@code Point2} that represents the starting coordinates
     *            of the line.
     * @param pt2
     *            {@code Point2} that represents the ending coordinates of
     *            the line.
     */
    public void addLine(Point2 pt1, Point2 pt2)
    {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    /**
     * Appends a line segment to the current figure.
     * 
     * @param pt1
     *            {@code PointF2} that represents the starting coordinates
     *            of the line.
     * @param pt2
     *            {@code PointF2} that represents the ending coordinates of
     *            the line.
     */
    public void addLine(PointF2 pt1, PointF2 pt2)
    {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    /**
     * Appends a line segment to the current figure.
     * 
     * @param x1
     *            The x-coordinate of the starting point of the line.
     * @param y1
     *            The y-coordinate of the starting point of the line.
     * @param x2
     *            The x-coordinate of the endpoint of the line.
     * @param y2
     *            The y-coordinate of the endpoint of the line.
     */
    public void addLine(int x1, int y1, int x2, int y2)
    {
        addLine((float) x1, (float) y1, (float) x2, (float) y2);
    }

    private void addLines(PointD[] pointsF)
    {
        if (pointsF == null)
        {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (pointsF.length == 0)
        {
            throw new ArgumentException("Value of 'points' cannot be empty");
        }

        // The dirty flag is evaluated first and is cleared even when the figure is closed. When
        // continuing a figure, the first point gets a lineTo only if it differs from the last
        // point, so no zero-length segment is added.
        if (consumeDirtyFlag() || getPathData().isFigureClosed())
        {
            getPathData().moveTo(pointsF[0].getX().floatValue(), pointsF[0].getY().floatValue());
        }
        else if (pointsF[0].getX().floatValue() != getLastPoint().getX()
            || pointsF[0].getY().floatValue() != getLastPoint().getY())
        {
            getPathData().lineTo(pointsF[0].getX().floatValue(), pointsF[0].getY().floatValue());
        }

        for (int i = 1; i < pointsF.length; i++)
        {
            getPathData().lineTo(pointsF[i].getX().floatValue(), pointsF[i].getY().floatValue());
        }

    }

    /**
     * Adds a series of line segments to the current figure.
     * 
     * @param points
     *            An array of {@code Point2} structures that represents the
     *            points that define the line segments to add.
     */
    public void addLines(Point2[] points)
    {
        addLines(PointD.fromPoints(points));
    }

    /**
     * Adds a series of line segments to the current figure.
     * 
     * @param points
     *            An array of {@code PointF2} structures that represents the
     *            points that define the line segments to add.
     */
    public void addLines(PointF2[] points)
    {
        addLines(PointD.fromPoints(points));
    }

    /**
     * Adds a pie-shaped arc of an ellipse to the current path.
     * 
     * @param x
     *            The x-coordinate of the upper-left corner of the rectangular
     *            area that defines the ellipse from which the arc is drawn.
     * @param y
     *            The y-coordinate of the upper-left corner of the rectangular
     *            area that defines the ellipse from which the arc is drawn.
     * @param width
     *            Width of the rectangular area that defines the ellipse from
     *            which the arc is drawn.
     * @param height
     *            Height of the rectangular area that defines the ellipse from
     *            which the arc is drawn.
     * @param startAngle
     *            Starting angle of the arc, measured in degrees clockwise from
     *            the x-axis.
     * @param sweepAngle
     *            Angle between {@code startAngle} and the ending of the arc, measured in degrees clockwise from {@code
     *            startAngle}.
     */
    public void addArcSegmentCentered(
        float x,
        float y,
        float width,
        float height,
        float startAngle,
        float sweepAngle)
    {
        double N = width / height;
        double nSquared = N * N;
        double angleStartDouble = adjustAngle(nSquared, startAngle);
        double sweepAngleDouble = adjustAngle(nSquared, startAngle + sweepAngle) - angleStartDouble;
        Arc2D.Double arcDir = new Arc2D.Double(x, y, width, height, -angleStartDouble, -sweepAngleDouble, Arc2D.PIE);

        GraphicsPath2 tempPath = new GraphicsPath2();
        tempPath.getPathData().appendShape(arcDir, false);

        // getPoints and getPointTypes return fresh arrays from toPathData, so reordering them does
        // not touch tempPath.
        PointF2[] tempPoints = tempPath.getPoints();
        byte[] tempTypes = tempPath.getPointTypes();
        // The last point of the pie outline is moved to the front and everything else shifts
        // right, so the figure starts at the last point of the pie outline.
        PointF2 last = tempPoints[tempPoints.length - 1];
        for (int i = tempTypes.length - 1; i >= 1; i--)
        {
            tempPoints[i] = tempPoints[i - 1];
        }

        tempPoints[0] = last;
        // After the rotation, point 1 must be reached by a line, and the last point keeps cubic
        // type 3 with the 0x80 close bit: (byte) 0x83 == -125.
        tempTypes[1] = 1;
        tempTypes[tempTypes.length - 1] = -125;

        // For a full turn starting at 0, the start, second and last points are snapped to the
        // vertical centre, truncated to int. For example, y 10 and height 5 give 12.
        if (startAngle == 0 && sweepAngle % 360 == 0)
        {
            tempPoints[0].setY((int)(y + height / 2));
            tempPoints[1].setY(tempPoints[0].getY());
            tempPoints[tempPoints.length - 1].setY(tempPoints[0].getY());
        }

        // Appended as its own figure, then marked dirty so the next open shape does not connect to
        // it.
        getPathData().appendPath(new GraphicsPath2(tempPoints, tempTypes).getPathData(), false);
        markDirty();
    }

    /**
     * Adds a pie-shaped arc of an ellipse to the current path.
     * 
     * @param rect
     *            {@code Rectangle2} structure that represents the rectangular
     *            area that defines the ellipse from which the arc is drawn.
     * @param startAngle
     *            Starting angle of the arc, measured in degrees clockwise from
     *            the x-axis.
     * @param sweepAngle
     *            Angle between {@code startAngle} and the ending of the arc, measured in degrees clockwise from {@code
     *            startAngle}.
     */
    public void addArcSegmentCentered(Rectangle2 rect, float startAngle, float sweepAngle)
    {
        addArcSegmentCentered((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(),
                              (float) rect.getHeight(), startAngle, sweepAngle);
    }

    public void addArcSegmentCentered(int x, int y, int width, int height, float startAngle, float sweepAngle)
    {
        addArcSegmentCentered((float) x, (float) y, (float) width, (float) height, startAngle, sweepAngle);
    }

    private void addPolygon(PointD[] pointsF)
    {
        if (pointsF == null)
        {
            throw new ArgumentNullException("points");
        }

        // A polygon needs at least three vertices.
        if (pointsF.length < 3)
        {
            throw new ArgumentException("Invalid parameter used.");
        }

        getPathData().moveTo(pointsF[0].getX().floatValue(), pointsF[0].getY().floatValue());

        for (int i = 1; i < pointsF.length; i++)
        {
            // a last point equal to the first one is not repeated
            if (pointsF.length > 3 && i == pointsF.length - 1 && pointsF[i].isSame(pointsF[0]))
            {
                break;
            }

            getPathData().lineTo(pointsF[i].getX().floatValue(), pointsF[i].getY().floatValue());
        }

        getPathData().closePath();
        // Marked dirty so the next open segment starts a new figure instead of continuing the
        // closed polygon.
        markDirty();
    }

    /**
     * Adds a polygon to this path.
     *
     * @param points An array of {@code Point2} structures that represent the
     *               vertices of the polygon.
     */
    public void addPolygon(Point2[] points)
    {
        addPolygon(PointD.fromPoints(points));
    }

    /**
     * Adds a polygon to this path.
     *
     * @param points An array of {@code PointF2} structures that represent the
     *               vertices of the polygon.
     */
    public void addPolygon(PointF2[] points)
    {
        addPolygon(PointD.fromPoints(points));
    }

    /**
     * Adds a rectangle to the current path.
     * 
     * @param x
     *            The x-coordinate of the upper-left corner of the rectangle to
     *            add.
     * @param y
     *            The y-coordinate of the upper-left corner of the rectangle to
     *            add.
     * @param width
     *            Width of the rectangle to add.
     * @param height
     *            Height of the rectangle to add.
     */
    public void addRectangle(float x, float y, float width, float height)
    {
        // A rectangle with zero or negative width or height is silently skipped. The dirty flag is
        // set only when it is added.
        if (width > 0 && height > 0)
        {
            getPathData().moveTo(x, y);
            getPathData().lineTo(x + width, y);
            getPathData().lineTo(x + width, y + height);
            getPathData().lineTo(x, y + height);
            getPathData().closePath();
            markDirty();
        }
    }

    /**
     * Adds a rectangle to the current path.
     * 
     * @param rect
     *            {@code RectangleF2} structure that represents the rectangle
     *            to add.
     */
    public void addRectangle(RectangleF2 rect)
    {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Adds a rectangle to the current path.
     * 
     * @param rect
     *            {@code Rectangle2} structure that represents the rectangle
     *            to add.
     */
    public void addRectangle(Rectangle2 rect)
    {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }


    /**
     * Adds a series of rectangles to the current path.
     * 
     * @param rects
     *            Array of {@code Rectangle2} structures to add.
     */
    public void addRectangles(Rectangle2[] rects)
    {
        if (rects == null)
        {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0)
        {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }

        for (Rectangle2 rect : rects)
        {
            addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }

    }

    /**
     * Adds a series of rectangles to the current path.
     * 
     * @param rects
     *            Array of {@code RectangleF2} structures to add.
     */
    public void addRectangles(RectangleF2[] rects)
    {
        if (rects == null)
        {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0)
        {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }

        for (RectangleF2 rect : rects)
        {
            addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
    }

    /**
     * Adds the specified {@code GraphicsPath2} object to this path.
     * 
     * @param addingPath
     *            {@code GraphicsPath2} object to add to this path.
     * @param connect
     *            {@code true} to add the first figure of {@code addingPath} as
     *            a continuation of the last figure in this path; otherwise,
     *            {@code false}.
     */
    public void addPath(GraphicsPath2 addingPath, boolean connect)
    {
        if (addingPath == null)
        {
            throw new ArgumentNullException("Value of 'addingPath' cannot be null");
        }

        // consumeDirtyFlag is evaluated first so the flag is always cleared. connect is honoured
        // only when both this path and addingPath end in an open figure.
        if (consumeDirtyFlag() || this.getPathData().isFigureClosed() || addingPath.getPathData().isFigureClosed())
        {
            connect = false;
        }

        getPathData().appendPath(addingPath.getPathData(), connect);
    }

    /**
     * Gets the last point on the path.
     * 
     * @return The last point on the path.
     */
    public PointF2 getLastPoint()
    {
        return getPathData().getLastPoint();
    }

    /**
     * Starts a new figure.
     */
    public void startFigure()
    {
        getPathData().startNewFigure();
    }

    public RectangleF2 getPathBounds()
    {
        return getPathBounds((Matrix2)null, (Pen2)null);
    }

    /**
     * Gets the bounding rectangle for this path.
     * 
     * @param matrix
     *            An optional {@code Matrix2} object that represents a
     *            transformation to apply to the path before the bounding
     *            rectangle is calculated.
     * @return A {@code RectangleF2} structure that represents the bounding
     *         rectangle for this path.
     */
    public RectangleF2 getPathBounds(Matrix2 matrix)
    {
        return getPathBounds(matrix, null);
    }

    /**
     * Gets the precise bounding rectangle for this path using matrix and pen.
     * 
     * @param matrix
     *            An optional {@code Matrix2} object that represents a
     *            transformation to apply to the path before the bounding
     *            rectangle is calculated.
     * @param pen
     *            Specifies the pen.
     * @return A {@code RectangleF2} structure that represents the bounding
     *         rectangle for this path.
     */
    private RectangleF2 computePreciseBounds(Matrix2 matrix, Pen2 pen)
    {
        Ref<RectangleF2> rectangle = new Ref<RectangleF2>(new RectangleF2());
        if (getPathData().computeBounds(rectangle, matrix, pen))
        {
            return rectangle.value;
        }

        // Thrown when the path data cannot compute bounds for the given matrix and pen.
        throw new ArgumentException();
    }

    /**
     * Gets the bounding rectangle for this path.
     * 
     * @param matrix
     *            An optional {@code Matrix2} object that represents a
     *            transformation to apply to the path before the bounding
     *            rectangle is calculated.
     * @param pen
     *            An optional {@code Pen2} object.
     * @return {@code RectangleF2} structure that represents the bounding
     *         rectangle for this path.
     */
    public RectangleF2 getPathBounds(Matrix2 matrix, Pen2 pen)
    {
        // Bounds reaching the default area's edge or size are treated as empty or unbounded, and a
        // copy of the default bounds is returned. Otherwise matrix and pen are used.
        RectangleF2 emptyBounds = new RectangleF2(new DefaultArea().getBounds());

        RectangleF2 bounds = new RectangleF2(getPathData().getBounds2D());
        if (bounds.getX() <= emptyBounds.getX() || bounds.getY() <= emptyBounds.getY()
            || bounds.getWidth() >= emptyBounds.getWidth() || bounds.getHeight() >= emptyBounds.getHeight())
        {
            return emptyBounds.copy();
        }

        return computePreciseBounds(matrix, pen);
    }

    /**
     * Applies a transform to this path.
     * 
     * @param matrix
     *            The {@code Matrix2} to multiply the path by.
     */
    public void transform(Matrix2 matrix)
    {
        if (matrix == null)
        {
            throw new ArgumentNullException("matrix");
        }

        getPathData().transform(matrix.toAffineTransform());
    }

    /**
     * Indicates whether the specified point is contained within this
     * {@code GraphicsPath2} object.
     * 
     * @param pt
     *            The {@code Point2} to test.
     * @return <b>true</b> if this {@code GraphicsPath2} object contains the
     *         specified point; otherwise, <b>false</b>.
     */
    public boolean isVisible(Point2 pt)
    {
        return isVisible(pt.getX(), pt.getY(), (Graphics2)null);
    }

    /**
     * Indicates whether the specified point is contained within this
     * {@code GraphicsPath2} object.
     * 
     * @param pt
     *            The {@code PointF2} to test.
     * @return <b>true</b> if this {@code GraphicsPath2} object contains the
     *         specified point; otherwise, <b>false</b>.
     */
    public boolean isVisible(PointF2 pt)
    {
        return isVisible(pt.getX(), pt.getY(), (Graphics2)null);
    }

    /**
     * Indicates whether the specified point is contained within this
     * {@code GraphicsPath2} object.
     * 
     * @param x
     *            The x-coordinate of the point to test.
     * @param y
     *            The y-coordinate of the point to test.
     * @return {@code true} if this {@code GraphicsPath2} object contains the
     *         point; otherwise, {@code false}.
     */
    public boolean isVisible(int x, int y)
    {
        return isVisible(x, y, (Graphics2)null);
    }

    /**
     * Indicates whether the specified point is contained within this
     * {@code GraphicsPath2} object.
     * 
     * @param x
     *            The x-coordinate of the point to test.
     * @param y
     *            The y-coordinate of the point to test.
     * @return {@code true} if this {@code GraphicsPath2} object contains the
     *         point; otherwise, {@code false}.
     */
    public boolean isVisible(float x, float y)
    {
        return isVisible(x, y, (Graphics2)null);
    }

    /**
     * Indicates whether the specified point is contained within this
     * {@code GraphicsPath2} object. The {@code Graphics2} argument is not
     * used by the test.
     * 
     * @param point
     *            The {@code Point2} to test.
     * @param graphics
     *            The {@code Graphics2} object against which to test.
     * @return {@code true} if this {@code GraphicsPath2} object contains the
     *         specified point; otherwise, {@code false}.
     */
    public boolean isVisible(Point2 point, Graphics2 graphics)
    {
        return isVisible(point.getX(), point.getY(), graphics);
    }

    /**
     * Indicates whether the specified point is contained within this
     * {@code GraphicsPath2} object. The {@code Graphics2} argument is not
     * used by the test.
     * 
     * @param point
     *            The {@code PointF2} to test.
     * @param graphics
     *            The {@code Graphics2} object against which to test.
     * @return {@code true} if this {@code GraphicsPath2} object contains the
     *         specified point; otherwise, {@code false}.
     */
    public boolean isVisible(PointF2 point, Graphics2 graphics)
    {
        return isVisible(point.getX(), point.getY(), graphics);
    }

    /**
     * Indicates whether the specified point is contained within this
     * {@code GraphicsPath2} object. The {@code Graphics2} argument is not
     * used by the test.
     * 
     * @param x
     *            The x-coordinate of the point to test.
     * @param y
     *            The y-coordinate of the point to test.
     * @param graphics
     *            The {@code Graphics2} object against which to test.
     * @return {@code true} if this {@code GraphicsPath2} object contains the
     *         point; otherwise, {@code false}.
     */
    public boolean isVisible(int x, int y, Graphics2 graphics)
    {
        // The graphics argument is dropped here as well.
        return isVisible((float) x, (float) y, (Graphics2)null);
    }

    public boolean isVisible(float x, float y, Graphics2 graphics)
    {
        // Coordinates are rounded to whole units with Math.round: 2.5 becomes 3 and -2.5 becomes
        // -2. The Graphics2 argument is ignored.
        return getPathData().contains(Math.round(x), Math.round(y));
    }

    /**
     * Empties the path.
     */
    public void clear()
    {
        getPathData().reset();
    }

    /**
     * Adds a closed cardinal spline to the current path.
     * 
     * @param points
     *            An array of {@code Point2} structures that represent
     *            the points that define the curve.
     */
    public void addClosedCurve(Point2[] points)
    {
        addClosedCurve(points, 0.5F);
    }

    /**
     * Adds a closed cardinal spline to the current path.
     * 
     * @param points
     *            An array of {@code PointF2} structures that represent
     *            the points that define the curve.
     */
    public void addClosedCurve(PointF2[] points)
    {
        addClosedCurve(points, 0.5F);
    }

    private void addClosedCurve(PointD[] pointsFs, float tension)
    {
        if (pointsFs == null)
        {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }

        if (pointsFs.length < 3)
        {
            throw new ArgumentException("Value of 'points' is not valid");
        }

        // The closed curve needs one wrap-around neighbour before and two after the points. n
        // points give (n + 3) * 2 floats.
        float[] pointsF = new float[(pointsFs.length + 3) * 2];

        // Filled from the end backwards. For 3 points p0..p2 the layout is p2, p0, p1, p2, p0, p1,
        // so the spline starts at p0 and ends back at p0 with tangents taken from the real
        // neighbours.
        int index = pointsF.length;

        pointsF[--index] = pointsFs[1].getY().floatValue();
        pointsF[--index] = pointsFs[1].getX().floatValue();

        pointsF[--index] = pointsFs[0].getY().floatValue();
        pointsF[--index] = pointsFs[0].getX().floatValue();

        for (int i = pointsFs.length - 1; i >= 0; i--)
        {
            pointsF[--index] = pointsFs[i].getY().floatValue();
            pointsF[--index] = pointsFs[i].getX().floatValue();
        }
        pointsF[--index] = pointsFs[pointsFs.length - 1].getY().floatValue();
        pointsF[--index] = pointsFs[pointsFs.length - 1].getX().floatValue();

        // Always starts a new figure (connect false); the figure is then closed.
        addCardinalSpline(pointsF, false, tension);
        this.closeFigureIfNeeded();
    }

    public void addClosedCurve(Point2[] points, float tension)
    {
        addClosedCurve(PointD.fromPoints(points), tension);
    }

    public void addClosedCurve(PointF2[] points, float tension)
    {
        addClosedCurve(PointD.fromPoints(points), tension);
    }

    /**
     * Adds an open cardinal spline through the points to this path.
     * 
     * @param points
     *            An array of {@code Point2} structures that define the spline.
     */
    public void addCurve(Point2[] points)
    {
        addCurve(points, 0.5F);
    }

    /**
     * Adds an open cardinal spline through the points to this path.
     * 
     * @param points
     *            An array of {@code PointF2} structures that define the spline.
     */
    public void addCurve(PointF2[] points)
    {
        addCurve(points, 0.5F);
    }

    private void addCurve(PointD[] pointsF, float tension)
    {
        if (pointsF == null)
        {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }

        // Uses every point: n points give n - 1 segments. A single point fails the segment check.
        addCurve(pointsF, 0, pointsF.length - 1, tension);
    }

    /**
     * Adds an open cardinal spline through the points to this path.
     * 
     * @param points
     *            An array of {@code Point2} structures that define the spline.
     * @param tension
     *            A value between 0 and 1 that specifies the amount that the
     *            curve bends between control points. An argument of zero
     *            produces a straight line. An argument over one will produce
     *            unpredictable results.
     */
    public void addCurve(Point2[] points, float tension)
    {
        addCurve(PointD.fromPoints(points), tension);
    }

    /**
     * Adds an open cardinal spline through the points to this path.
     * 
     * @param points
     *            An array of {@code PointF2} structures that define the spline.
     * @param tension
     *            A value between 0 and 1 that specifies the amount that the
     *            curve bends between control points. An argument of zero
     *            produces a straight line. An argument over one will produce
     *            unpredictable results.
     */
    public void addCurve(PointF2[] points, float tension)
    {
        addCurve(PointD.fromPoints(points), tension);
    }

    private void addCurve(PointD[] pointsFs, int offset, int numberOfSegments,
                            float tension)
    {
        if (pointsFs == null)
        {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }

        if (pointsFs.length < 2)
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
        // offset + numberOfSegments must name an existing point. For 4 points, offset 1 allows at
        // most 2 segments.
        if (offset + numberOfSegments >= pointsFs.length)
        {
            throw new ArgumentException("Value of 'offset' or 'numberOfSegments' is not valid");
        }

        // The spline needs dim = numberOfSegments + 1 points plus one neighbour on each side, so
        // the buffer holds dim + 2 pairs.
        int dim = numberOfSegments + 1;
        int index = dim * 2 + 4;
        float[] pointsF = new float[index];

        // i starts at the point after the last one used. If that lies past the array, the last
        // point is duplicated as its own trailing neighbour.
        int i = offset + dim;
        if (i == pointsFs.length)
        {
            --i;
            pointsF[--index] = pointsFs[i].getY().floatValue();
            pointsF[--index] = pointsFs[i].getX().floatValue();
        }

        // Copies backwards until the buffer is full or the array runs out. With 3 points, offset 0
        // and 2 segments, the result is p0, p0, p1, p2, p2.
        for (; index > 0 && i >= 0; i--)
        {
            pointsF[--index] = pointsFs[i].getY().floatValue();
            pointsF[--index] = pointsFs[i].getX().floatValue();
        }
        // Space left means offset was 0, so there is no leading neighbour; the first point is
        // repeated instead.
        if (index > 0)
        {
            pointsF[1] = pointsFs[0].getY().floatValue();
            pointsF[0] = pointsFs[0].getX().floatValue();
        }

        // Connect is decided after consuming the dirty flag. A closed current figure also forces a
        // new figure.
        addCardinalSpline(pointsF, !consumeDirtyFlag() && !this.getPathData().isFigureClosed(),
                                 tension);
    }

    /**
     * Adds an open cardinal spline through part of the points to this path.
     * 
     * @param points
     *            An array of {@code Point2} structures that define the spline.
     * @param offset
     *            Offset from the first element in the array of the {@code
     *            points} parameter to the starting point in the curve.
     * @param numberOfSegments
     *            Number of segments after the starting point to include in the
     *            curve.
     * @param tension
     *            A value between 0 and 1 that specifies the amount that the
     *            curve bends between control points. An argument of zero
     *            produces a straight line. An argument over one will produce
     *            unpredictable results.
     */
    public void addCurve(Point2[] points, int offset, int numberOfSegments,
                           float tension)
    {
        addCurve(PointD.fromPoints(points), offset, numberOfSegments, tension);
    }

    /**
     * Adds an open cardinal spline through part of the points to this path.
     * 
     * @param points
     *            An array of {@code PointF2} structures that define the spline.
     * @param offset
     *            Offset from the first element in the array of the {@code
     *            points} parameter to the starting point in the curve.
     * @param numberOfSegments
     *            Number of segments after the starting point to include in the
     *            curve.
     * @param tension
     *            A value between 0 and 1 that specifies the amount that the
     *            curve bends between control points. An argument of zero
     *            produces a straight line. An argument over one will produce
     *            unpredictable results.
     */
    public void addCurve(PointF2[] points, int offset, int numberOfSegments,
                           float tension)
    {
        addCurve(PointD.fromPoints(points), offset, numberOfSegments, tension);
    }

    /**
     * Expects pairs laid out as a leading neighbour, then the curve points, then a trailing
     * neighbour. Each point's tangent is the difference of its neighbours scaled by tension / 3;
     * the default tension 0.5 gives 1/6.
     */
    private void addCardinalSpline(float[] pointsF, boolean connect, float tension)
    {
        float k = tension / 3F;
        // When connecting, a line is added only if the first curve point differs from the current
        // last point.
        if (connect)
        {
            if (pointsF[2] != getLastPoint().getX() || pointsF[3] != getLastPoint().getY())
            {
                getPathData().lineTo(pointsF[2], pointsF[3]);
            }
        }
        else
        {
            getPathData().moveTo(pointsF[2], pointsF[3]);
        }

        float dx3 = (pointsF[4] - pointsF[0]);
        float dy3 = (pointsF[5] - pointsF[1]);

        float xH = pointsF[2] + k * dx3;
        float yH = pointsF[3] + k * dy3;

        // Each pass emits one cubic ending at pointsF[i2], pointsF[i3]. Its first handle comes
        // from the previous point and its second handle from the neighbours of the end point.
        for (int index = 2, limit = pointsF.length - 4; index < limit; index += 2)
        {
            int n = index;
            int i0 = n;
            int i1 = ++n;
            int i2 = ++n;
            int i3 = ++n;
            int i4 = ++n;
            int i5 = ++n;

            float dx0 = (pointsF[i4] - pointsF[i0]);
            float dy0 = (pointsF[i5] - pointsF[i1]);
            float xI = pointsF[i2] - k * dx0;
            float yI = pointsF[i3] - k * dy0;
            getPathData().curveTo(xH, yH, xI, yI, pointsF[i2], pointsF[i3]);

            // Outgoing handle for the next segment: the mirror of the incoming one through the
            // same point.
            xH = pointsF[i2] + k * dx0;
            yH = pointsF[i3] + k * dy0;
        }
    }

    /**
     * Adds a text string to this path.
     * 
     * @param s
     *            String to draw.
     * @param family
     *            {@code FontFamily} that represents the name of the font with
     *            which to draw the text.
     * @param style
     *            Integer representing a bitwise addition of {@code System.Drawing.FontStyle} members.
     * @param emSize
     *            Float em size.
     * @param origin
     *            {@code Point2} structure that represents the upper-left
     *            corner of the drawn text.
     * @param format
     *            {@code Font2} that represents formatting information,
     *            such as line spacing, for the text.
     */
    public void addString(String s, FontFamily family, int style, float emSize,
                  Point2 origin, Font2 format)
    {
        addStringCore(s, family, emSize, style, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY,
          Float.POSITIVE_INFINITY, format);
    }


    public void addString(String s, FontFamily family, int style, float emSize, PointF2 origin, Font2 format)
    {
        addStringCore(s, family, emSize, style, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY,
                Float.POSITIVE_INFINITY, format);
    }


    /**
     * Adds a text string to this path.
     * 
     * @param s
     *            String to draw.
     * @param family
     *            {@code FontFamily} that represents the name of the font with
     *            which to draw the text.
     * @param style
     *            {@code FontStyle} that represents style information about the
     *            text to draw.
     * @param emSize
     *            Float em size.
     * @param layoutRect
     *            {@code Rectangle2} that represents the location of the
     *            layout rectangle for the text.
     * @param format
     *            {@code Font2} that represents formatting information
     *            such as line spacing for the text.
     */
    public void addString(String s, FontFamily family, int style, float emSize,
                  Rectangle2 layoutRect, Font2 format)
    {
        addStringCore(s, family, emSize, style, 2, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(),
                                 layoutRect.getHeight(), format);
    }

    /**
     * Adds a text string to this path.
     * 
     * @param s
     *            String to draw.
     * @param family
     *            {@code FontFamily} that represents the name of the font with
     *            which to draw the text.
     * @param style
     *            {@code FontStyle} that represents style information about the
     *            text to draw.
     * @param emSize
     *            Float em size.
     * @param layoutRect
     *            {@code RectangleF2} that represents the location of the
     *            layout rectangle for the text.
     * @param format
     *            {@code Font2} that represents formatting information
     *            such as line spacing for the text.
     */
    public void addString(String s, FontFamily family, int style, float emSize,
                           RectangleF2 layoutRect, Font2 format)
    {
        addStringCore(s, family, emSize, style, 2, layoutRect.getX(), layoutRect.getY(),
                                 layoutRect.getWidth(), layoutRect.getHeight(), format);
    }

    /**
     * Adds a text string to this path.
     * 
     * @param s
     *            String to draw.
     * @param family
     *            {@code FontFamily} that represents the name of the font with
     *            which to draw the text.
     * @param style
     *            {@code FontStyle} that represents style information about the
     *            text to draw.
     * @param emSize
     *            Float em size.
     * @param origin
     *            {@code Point2} structure that represents the upper-left
     *            corner of the drawn text.
     * @param format
     *            {@code Font2} that represents formatting information,
     *            such as line spacing, for the text.
     * @param allowNegativeEmSize
     *            not used.
     */
    public void addString(String s, FontFamily family, int style, float emSize,
                           Point2 origin, Font2 format,
                           boolean allowNegativeEmSize)
    {
        addStringCore(s, family, emSize, style, 2, origin.getX(), origin.getY(),
                                 Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format, allowNegativeEmSize);
    }

    /**
     * Adds a text string to this path.
     * 
     * @param s
     *            String to draw.
     * @param family
     *            {@code FontFamily} that represents the name of the font with
     *            which to draw the text.
     * @param style
     *            {@code FontStyle} that represents style information about the
     *            text to draw.
     * @param emSize
     *            Float em size.
     * @param origin
     *            {@code PointF2} structure that represents the upper-left
     *            corner of the drawn text.
     * @param format
     *            {@code Font2} that represents formatting information,
     *            such as line spacing, for the text.
     * @param allowNegativeEmSize
     *            not used.
     */
    public void addString(String s, FontFamily family, int style, float emSize,
                           PointF2 origin, Font2 format, boolean allowNegativeEmSize)
    {
        addStringCore(s, family, emSize, style, 2, origin.getX(), origin.getY(),
                                 Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format, allowNegativeEmSize);
    }

    /**
     * Adds the outline of a text string to this {@code GraphicsPath2} object.
     * 
     * @param s
     *            String to draw.
     * @param family
     *            {@code FontFamily} that represents the name of the font with
     *            which to draw the text.
     * @param style
     *            {@code FontStyle} that represents style information about the
     *            text to draw.
     * @param emSize
     *            Float em size.
     * @param layoutRect
     *            {@code Rectangle2} that represents the location of the
     *            layout rectangle for the text.
     * @param format
     *            {@code Font2} that represents formatting information
     *            such as line spacing for the text.
     * @param allowNegativeEmSize
     *            not used.
     */
    public void addString(String s, FontFamily family, int style, float emSize,
                           Rectangle2 layoutRect, Font2 format,
                           boolean allowNegativeEmSize)
    {
        addStringCore(s, family, emSize, style, 2, layoutRect.getX(), layoutRect.getY(),
                                 layoutRect.getWidth(), layoutRect.getHeight(), format, allowNegativeEmSize);
    }

    /**
     * Adds the outline of a text string to this {@code GraphicsPath2} object.
     * 
     * @param s
     *            String to draw.
     * @param family
     *            {@code FontFamily} that represents the name of the font with
     *            which to draw the text.
     * @param style
     *            {@code FontStyle} that represents style information about the
     *            text to draw.
     * @param emSize
     *            Float em size.
     * @param layoutRect
     *            {@code RectangleF2} structure that represents the rectangular
     *            area for text layout.
     * @param format
     *            {@code Font2} that represents formatting information
     *            such as line spacing for the text.
     * @param allowNegativeEmSize
     *            not used.
     */
    public void addString(String s, FontFamily family, int style, float emSize,
                           RectangleF2 layoutRect, Font2 format,
                           boolean allowNegativeEmSize)
    {
        addStringCore(s, family, emSize, style, 2, layoutRect.getX(), layoutRect.getY(),
                                 layoutRect.getWidth(), layoutRect.getHeight(), format, allowNegativeEmSize);
    }

    private void addStringCore(String s, FontFamily family, float emSize, int style, int hdpi,
                            float x, float y, float width, float height, Font2 format)
    {
        addStringCore(s, family, emSize, style, hdpi, x, y, width, height, format, false);
    }

    private void addStringCore(String s, FontFamily family, float emSize, int style, int hdpi,
                            float x, float y, float width, float height, Font2 format,
                            boolean allowNegativeEmSize)
    {
        // s is rejected with NullReferenceException, while family is rejected with
        // ArgumentException.
        if (s == null)
        {
            throw new NullReferenceException("Value of 's' cannot be null");
        }
        if (family == null)
        {
            throw new ArgumentException("Value of 'family' cannot be null");
        }

        // remove null characters
        s = s.replaceAll("\0", "");

        FontResource fontResourceSampled = null;
        FontResource fontResourceScaledForOutline = null;
        // Text under 80 em is laid out at 128 times the size and scaled back. An emSize of 12
        // gives a 1536 outline font and coordinates multiplied by 128.
        int samplingScale = 128;
        FontResource fontResource;
        String sGlyphsPresent;
        FontResource fontResourceScaled;
        // A zero or negative size uses a 1/10000 em font and leaves the sampled resources null, so
        // the direct branch below is always taken.
        if (emSize <= 0)
        {
            FontResource fontResourceZero = new FontResource(family, 1/10000f, style, hdpi);
            fontResource = fontResourceZero;
            sGlyphsPresent = GlyphMapper.filterPresentGlyphs(
                fontResourceZero, GlyphMapper.mapCharacters(fontResourceZero.getGlyphSource(), s));
            fontResourceScaled = GlyphMapper.resolveFont(fontResourceZero, sGlyphsPresent);
        }
        else
        {
            FontResource fontResourceRequested = new FontResource(family, emSize, style, hdpi);
            fontResource = fontResourceRequested;
            sGlyphsPresent = GlyphMapper.filterPresentGlyphs(
                fontResourceRequested, GlyphMapper.mapCharacters(fontResourceRequested.getGlyphSource(), s));
            fontResourceScaled = GlyphMapper.resolveFont(fontResourceRequested, sGlyphsPresent);
            // emSize becomes the size of the resolved font, so the 80 threshold and the scaled
            // font use that size, not the requested one.
            emSize = fontResourceScaled.getSize();

            fontResourceScaledForOutline = new FontResource(
                fontResourceScaled.getFamily(), emSize * samplingScale, style, hdpi);
            fontResourceSampled = new FontResource(
                fontResource.getFamily(), fontResource.getSize() * samplingScale, style, hdpi);
        }

        if (fontResourceScaledForOutline != null && emSize < 80)
        {
            // small sizes are laid out at a larger scale and scaled back
            GraphicsPath2 tmp = new GraphicsPath2();
            tmp.addTextOutline(null,
                                 OutlineFonts.getOutlineFont(fontResourceScaledForOutline, format, 4), fontResourceSampled,
                                 sGlyphsPresent, x * samplingScale, y * samplingScale, width * samplingScale,
                                 height * samplingScale, format);
            // Undoes the 128x sampling scale. Because the coordinates were also multiplied by 128,
            // the origin returns to x, y.
            tmp.transform(new Matrix2(1f / samplingScale, 0, 0, 1f / samplingScale, 0, 0));
            appendScaledPath(tmp);
        }
        else
        {
            addTextOutline(null,
                                     OutlineFonts.getOutlineFont(fontResourceScaled, format, 4), fontResource, sGlyphsPresent, x, y,
                                     width, height, format);
        }
    }

    private void addTextOutline(GraphicsPath2 path, FontResource fontResourceOutline, FontResource fontResource, String s, float x,
                                   float y, float width, float height, Font2 format)
    {
        buildTextOutline(false, path, fontResourceOutline, fontResource, s, x, y, width, height, format);
    }

    private GraphicsPath2 buildTextOutline(boolean clone, GraphicsPath2 path, FontResource fontResourceOutline,
                                                     FontResource fontResource, String s, float x, float y, float width, float height,
                                                     Font2 format)
    {
        GraphicsPath2 jqPath = clone ? new GraphicsPath2() : this;
        FontRenderContext context = new FontRenderContext(null, true /* isAntiAliased */,
            true/* usesFractionalMetrics */);
        GlyphLayout layout =
            new GlyphLayout(
                null, s, fontResourceOutline, fontResource, context,
                format, width, height, false);

        // offset counts coordinates, two per point, already in the path. Only coordinates from
        // offset on get the layout transform, so existing figures are never moved.
        int index = jqPath.getPathData().getPointCount();
        int offset = 2 * index;

        // Glyphs are appended to a non-empty path as a new figure starting at the current point
        // count.
        if (offset > 0)
        {
            jqPath.getPathData().setFigureStart(index);
        }

        if (path == null)
        {
            // For an italic font that reports a zero italic angle, outlines are taken through the
            // outline font resource instead of the container's own outline.
            boolean applyItalicDetectionWorkaround = fontResourceOutline.isItalic()
                    && fontResourceOutline.getAwtFont().getItalicAngle() == 0;

            // Create vector representation of each glyph
            for (GlyphContainer container = layout.nextGlyph(); container != null; container =
                layout.nextGlyph())
            {
                Shape outline = applyItalicDetectionWorkaround
                    ? container.getFontOutline(x, y, fontResourceOutline)
                    : container.getOutline(x, y);
                jqPath.getPathData().appendShape(outline, false);
            }
        }
        else
        {
            jqPath.addPath(path, false);
        }

        jqPath.finishCurrentFigure();

        // the layout transform is applied to the points added above
        AffineTransform t = layout.getTransform();
        if (t != null)
        {
            // The count covers every coordinate added since offset, including those from path when
            // one is given.
            jqPath.getPathData().transformCoordinates(t, offset, jqPath.getPathData().getCoordinateCount() - offset);
        }

        return jqPath;
    }

    private void appendScaledPath(GraphicsPath2 path)
    {
        GraphicsPath2 tmp = new GraphicsPath2();

        // Same figure-start bookkeeping as buildTextOutline. The path is copied into tmp first, so
        // addPath receives a separate object.
        int index = this.getPathData().getPointCount();
        int offset = 2 * index;

        if (offset > 0)
        {
            this.getPathData().setFigureStart(index);
        }

        tmp.addPath(path, false);

        this.addPath(tmp, false);
        finishCurrentFigure();
    }

    /**
     * Closes the current figure on this path.
     */
    public void closeFigure()
    {
        getPathData().closeFigure();
    }

    /**
     * Finishes the current figure and closes it if it is not closed yet.
     * Does nothing if the path has no points.
     */
    public void closePath()
    {
        // An empty path is left untouched and the dirty flag is not set.
        if (getPointCount() < 1)
        {
            return;
        }

        PathShape pathData = getPathData();
        // The pending figure is flushed before the closed check, so the check sees its final
        // state.
        pathData.flushFigure();
        if (!pathData.isFigureClosed())
        {
            pathData.closePath();
        }
        markDirty();
    }

    /**
     * Closes the current figure if the path has any points.
     */
    public void closeFigureIfNeeded()
    {
        // Closes only when points exist, but marks the path dirty either way.
        if ((new PathData(this.getPathData())).getTypes().length > 0)
        {
            this.getPathData().closePath();
        }
        markDirty();
    }

    /**
     * Flattens the path by converting each curve in this path into a sequence
     * of connected line segments.
     */
    public void flatten()
    {
        flatten((Matrix2)null, 0.25f);
    }

    /**
     * Applies the transform to this path and flattens the path by
     * converting each curve in this path into a sequence of connected line
     * segments.
     * 
     * @param matrix
     *            {@code Matrix2} object to apply to this path before flattening
     *            occurs.
     */
    public void flatten(Matrix2 matrix)
    {
        flatten(matrix, 0.25f);
    }

    /**
     * Applies the transform to this path and flattens the path by
     * converting each curve in this path into a sequence of connected line
     * segments.
     * 
     * @param matrix
     *            {@code Matrix2} object to apply to this path before flattening
     *            occurs.
     * @param flatness
     *            Maximum permitted error between the curve and its flattened
     *            approximation.
     */
    public void flatten(Matrix2 matrix, float flatness)
    {
        AffineTransform transform = null;
        if (matrix != null)
        {
            transform = matrix.toAffineTransform();
        }

        // A path without an outline keeps its data. When it has one, the data is replaced by the
        // flattened copy, with any matrix applied.
        if (!hasOutline())
        {
            return;
        }

        setFromIterator((PathShapeIterator)getPathData().getPathIterator(transform, flatness));
    }

    private void setFromIterator(PathShapeIterator iterator)
    {
        PathShape data = new PathShape();
        data.appendIterator(iterator, false);
        setShape(data);
    }

    /**
     * Indicates whether the specified point is contained within the outline of
     * this {@code GraphicsPath2} object when drawn using the specified pen.
     * 
     * @param pointF
     *            The {@code Point2} to test.
     * @param pen
     *            Pen that would be used to draw this {@code GraphicsPath2}.
     * @return <b>true</b> if the specified point is contained within the
     *         outline; otherwise, <b>false</b>.
     */
    public boolean isOutlineVisible(Point2 pointF, Pen2 pen)
    {
        return isOutlineVisible(pointF.getX(), pointF.getY(), pen, null);
    }

    /**
     * Indicates whether the specified point is contained within the outline of
     * this {@code GraphicsPath2} object when drawn using the specified pen.
     * 
     * @param pointF
     *            The {@code PointF2} to test.
     * @param pen
     *            Pen that would be used to draw this {@code GraphicsPath2}.
     * @return <b>true</b> if the specified point is contained within the
     *         outline; otherwise, <b>false</b>.
     */
    public boolean isOutlineVisible(PointF2 pointF, Pen2 pen)
    {
        return isOutlineVisible(pointF.getX(), pointF.getY(), pen, null);
    }

    /**
     * Indicates whether the specified point is contained within the outline of
     * this {@code GraphicsPath2} object when drawn using the specified pen.
     * 
     * @param x
     *            The x-coordinate of the point to test.
     * @param y
     *            The y-coordinate of the point to test.
     * @param pen
     *            Pen that would be used to draw this {@code GraphicsPath2}.
     * @return <b>true</b> if the specified point is contained within the
     *         outline; otherwise, <b>false</b>.
     */
    public boolean isOutlineVisible(int x, int y, Pen2 pen)
    {
        return isOutlineVisible(x, y, pen, null);
    }

    /**
     * Indicates whether the specified point is contained within the outline of
     * this {@code GraphicsPath2} object when drawn using the specified pen.
     * 
     * @param x
     *            The x-coordinate of the point to test.
     * @param y
     *            The y-coordinate of the point to test.
     * @param pen
     *            Pen that would be used to draw this {@code GraphicsPath2}.
     * @return <b>true</b> if the specified point is contained within the
     *         outline; otherwise, <b>false</b>.
     */
    public boolean isOutlineVisible(float x, float y, Pen2 pen)
    {
        return isOutlineVisible(x, y, pen, null);
    }

    /**
     * Indicates whether the specified point is contained within the outline of
     * this {@code GraphicsPath2} object when drawn using the specified pen.
     * 
     * @param pointF
     *            The {@code Point2} to test.
     * @param pen
     *            Pen that would be used to draw this {@code GraphicsPath2}.
     * @param graphics
     *            The {@code Graphics2} object against which to test.
     * @return <b>true</b> if the specified point is contained within the
     *         outline; otherwise, <b>false</b>.
     */
    public boolean isOutlineVisible(Point2 pointF, Pen2 pen, Graphics2 graphics)
    {
        return isOutlineVisible(pointF.getX(), pointF.getY(), pen, graphics);
    }

    /**
     * Indicates whether the specified point is contained within the outline of
     * this {@code GraphicsPath2} object when drawn using the specified pen.
     * 
     * @param pointF
     *            The {@code PointF2} to test.
     * @param pen
     *            Pen that would be used to draw this {@code GraphicsPath2}.
     * @param graphics
     *            The {@code Graphics2} object against which to test.
     * @return <b>true</b> if the specified point is contained within the
     *         outline; otherwise, <b>false</b>.
     */
    public boolean isOutlineVisible(PointF2 pointF, Pen2 pen, Graphics2 graphics)
    {
        return isOutlineVisible(pointF.getX(), pointF.getY(), pen, graphics);
    }

    /**
     * Indicates whether the specified point is contained within the outline of
     * this {@code GraphicsPath2} object when drawn using the specified pen.
     * 
     * @param x
     *            The x-coordinate of the point to test.
     * @param y
     *            The y-coordinate of the point to test.
     * @param pen
     *            Pen that would be used to draw this {@code GraphicsPath2}.
     * @param graphics
     *            The {@code Graphics2} object against which to test.
     * @return <b>true</b> if the specified point is contained within the
     *         outline; otherwise, <b>false</b>.
     */
    public boolean isOutlineVisible(int x, int y, Pen2 pen, Graphics2 graphics)
    {
        return isOutlineVisible((float) x, (float) y, pen, graphics);
    }

    /**
     * Tests the point against the shape stroked with a pen that is half a
     * unit narrower than the given one.
     */
    private static boolean isPointInStrokedPath(GraphicsPath2 path, float x, float y,
                                                Pen2 pen, Graphics2 graphics)
    {
        if (path == null || pen == null)
        {
            throw new ArgumentNullException();
        }

        Graphics2 target;
        int smoothingMode = 2;
        GraphicsState oldState = null;

        if (graphics != null)
        {
            target = graphics;
            // The caller's state and smoothing mode are saved here and restored below, because
            // smoothing mode 2 is forced on the caller's Graphics2 for the test.
            oldState = graphics.save();
            smoothingMode = target.getSmoothingMode();
        }
        else
        {
            // With no Graphics2 supplied, a 1x1 bitmap is the drawing target, so no caller state
            // has to be saved or restored.
            target = Graphics2.fromImage(new Bitmap2(1, 1));
        }

        target.setSmoothingMode(2);
        // The pen is half a unit narrower than the given one. A 1-unit pen tests against a
        // 0.5-unit stroke; a pen of 0.5 or less gives a width of zero or below.
        Pen2 narrowedPen = new Pen2(pen.getColor(), pen.getWidth() - 0.5f);
        if (graphics == null)
        {
            target.drawPath(narrowedPen, path);
        }

        // Hit test runs on the stroked outline of the narrowed pen, with the point rounded to
        // whole units. The drawPath call above only renders onto the target; it does not affect
        // the result.
        boolean res = narrowedPen.createStrokedShape(ShapeConverter.toShape(path.getPathData()))
            .contains(Math.round(x), Math.round(y));

        if (graphics != null)
        {
            graphics.restore(oldState);
            target.setSmoothingMode(smoothingMode);
        }

        return res;
    }

    public boolean isOutlineVisible(float x, float y, Pen2 pen, Graphics2 graphics)
    {
        if (pen == null)
        {
            throw new ArgumentNullException("pen");
        }

        return isPointInStrokedPath(this, x, y, pen, graphics);
    }

    public void finishCurrentFigure()
    {
        getPathData().finishFigure();
    }

    public void markDirty()
    {
        dirty = true;
    }

    /**
     * Returns the flag and clears it in one step. Every caller that evaluates it consumes it, so a
     * second add call connects unless markDirty runs in between.
     */
    private boolean consumeDirtyFlag()
    {
        boolean newValue = this.dirty;
        this.dirty = false;

        return newValue;
    }

    private int fillMode = 0;
    /**
     * Starts true so the first open segment added to a new path begins its own figure instead of
     * joining one.
     */
    private boolean dirty = true;

    /**
     * Warps the points of this path to the destination points.
     * 
     * @param destPoints
     *            An array of {@code PointF2} structures that represent the
     *            destination points.
     * @param srcRect
     *            A {@code RectangleF2} that represents the source rectangle.
     */
    public void warp(PointF2[] destPoints, RectangleF2 srcRect)
    {
        warp(destPoints, srcRect.copy(), null, 0, 0.25F);
    }

    /**
     * Warps the points of this path to the destination points.
     * 
     * @param destPoints
     *            An array of {@code PointF2} structures that represent the
     *            destination points.
     * @param srcRect
     *            A {@code RectangleF2} that represents the source rectangle.
     * @param matrix
     *            An optional {@code Matrix2} that is applied to the path.
     */
    public void warp(PointF2[] destPoints, RectangleF2 srcRect,
                           Matrix2 matrix)
    {
        warp(destPoints, srcRect.copy(), matrix, 0, 0.25F);
    }

    /**
     * Warps the points of this path to the destination points.
     * 
     * @param destPoints
     *            An array of {@code PointF2} structures that represent the
     *            destination points.
     * @param srcRect
     *            A {@code RectangleF2} that represents the source rectangle.
     * @param matrix
     *            An optional {@code Matrix2} that is applied to the path.
     * @param warpMode
     *            0 or 1 to select the warp mode.
     */
    public void warp(PointF2[] destPoints, RectangleF2 srcRect,
                           Matrix2 matrix, int warpMode)
    {
        warp(destPoints, srcRect.copy(), matrix, warpMode, 0.25F);
    }

    /**
     * Checks if there is any points of figure in this path.
     * 
     * @return {@code true} means that this {@link GraphicsPath2} is not empty;
     *         otherwise, {@code false}.
     */
    public boolean hasOutline()
    {
        return getPathData().hasOutline();
    }

    /**
     * Checks if there are any open figures inside of this {@link GraphicsPath2}
     * path.
     * 
     * @return True means that this path contains figures that are not closed.
     */
    public boolean hasOpenFigure()
    {
        if (!getPathData().isFigureClosed())
        {
            return true;
        }
        byte[] types = getPointTypes();
        for (int i = 1; i < types.length; i++)
        {
            // A figure start whose previous point lacks the 0x80 close bit means the previous
            // figure was left open.
            if (types[i] == 0 && (types[i - 1] & 0x80) == 0)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks if there is any curves in this path.
     * 
     * @return True means that this path contains curves.
     */
    public boolean hasCurves()
    {
        if (getPointCount() == 0)
        {
            return false;
        }
        byte[] types = getPointTypes();
        for (int i = 0; i < types.length; i++)
        {
            if ((types[i] & 7) == 3)
            {
                return true;
            }
        }

        return false;
    }

    boolean hasSmoothCurves()
    {
        if (!getPathData().isFigureClosed())
        {
            return false;
        }

        byte[] types = getPointTypes();
        PointF2[] pts = getPoints();
        int last = 0;
        // Every 0x80-closed run of three or more points is scanned for a non-collinear triple,
        // with a 0.499 tolerance. last moves past each closing point.
        for (int i = 0; i < types.length; i++)
        {
            if ((types[i] & 0x80) != 0)
            {
                if (i - last >= 2)
                {
                    for (int j = last; j + 2 <= i; j++)
                    {
                        if (!GeometryUtils.isCollinear(pts[j], pts[j + 1], pts[j + 2], 0.499f))
                        {
                            return true;
                        }
                    }
                }
                last = i + 1;
            }
        }

        return false;
    }

    /**
     * Warps the points of this path to the destination points.
     * 
     * @param destPoints
     *            An array of {@link PointF2}s that represent the destination
     *            points.
     * @param srcRect
     *            A {@link RectangleF2} that represents the source rectangle.
     * @param matrix
     *            An optional {@link Matrix2} that is applied to the path.
     * @param warpMode
     *            0 or 1 to select the warp mode; any other value only starts a
     *            new figure.
     * @param tolerance
     *            Flatness used after warping; values outside 0..1 are replaced
     *            by 0.5.
     */
    public void warp(PointF2[] destPoints, RectangleF2 srcRect,
                           Matrix2 matrix, int warpMode, float tolerance)
    {
        if (destPoints == null)
        {
            throw new ArgumentNullException("destPoints");
        }

        if (destPoints.length < 1)
        {
            throw new ArgumentException("destPoints");
        }

        // An empty path is left unchanged.
        int count = getPointCount();
        if (count == 0)
        {
            return;
        }

        // An unknown mode or a single-point path only starts a new figure.
        if (warpMode != 0 && warpMode != 1 || count == 1)
        {
            startFigure();
            return;
        }
        if (srcRect.getWidth() < 0 || srcRect.getHeight() < 0)
        {
            return;
        }

        // An empty source rectangle clears all points.
        if (srcRect.isEmpty())
        {
            getPathData().clearPoints();
            return;
        }

        // With fewer than three destination points, points are reset and only the matrix is
        // applied.
        if (destPoints.length < 3)
        {
            getPathData().resetPoints();
            if (matrix != null)
            {
                transform(matrix);
            }

            return;
        }

        PointF2[] pts = destPoints;
        if (destPoints.length >= 3)
        {
            // The fourth corner is derived from the first three, so extra destination points are
            // ignored.
            pts = GeometryUtils.completeParallelogram(destPoints[0], destPoints[1], destPoints[2]);
        }

        PointF2[] rectPts = GeometryUtils
            .orderCorners(pts[0], pts[1], pts[2], pts[3]);

        double slopeW = GeometryUtils.slope(rectPts[0], rectPts[1]);
        double slopeH = GeometryUtils.slope(rectPts[1], rectPts[2]);

        double slopeWCos = GeometryUtils.slopeRatio(rectPts[0], rectPts[1]);
        double slopeWSin = GeometryUtils.slopeRatio(rectPts[0], rectPts[3]);

        // A zero width or height of the path bounds is replaced by 1, so ms and ns below never
        // divide by zero.
        RectangleF2 sourceRect = new RectangleF2(
            (float)getPathData().getBounds2D().getX(), (float)getPathData().getBounds2D().getY(),
            (float)getPathData().getBounds2D().getWidth() == 0 ? 1 : (float)getPathData().getBounds2D().getWidth(),
            (float)getPathData().getBounds2D().getHeight() == 0 ? 1 : (float)getPathData().getBounds2D().getHeight());

        GraphicsPath2 gp = new GraphicsPath2();
        gp.addRectangle(sourceRect);

        Matrix2 gm = new Matrix2();
        // ms and ns scale the path bounds onto srcRect. A 200-wide path warped from a 100-wide
        // srcRect gives ms 2, so gp is shrunk by half.
        double ms = sourceRect.getWidth() / srcRect.getWidth();
        double ns = sourceRect.getHeight() / srcRect.getHeight();

        gm.scale((float)(1.0 / ms), (float)(1.0 / ns));
        gp.transform(gm);

        Matrix2 fm = new Matrix2();
        fm.translate(-(float)((sourceRect.getX() * 1f) / ms),
                             -(float)((sourceRect.getY() * 1f) / ns));

        fm.translate(-(-(srcRect.getX()) * 1f),
                             -(-(srcRect.getY()) * 1f));

        gp.transform(fm);

        PointF2[] allPoints = getPoints();

        if (warpMode == 0)
        {
            for (int i = 0; i < allPoints.length; i++)
            {
                allPoints[i] = ArrayHandler.mapPoint(gp.getPathBounds(), rectPts[0], slopeW, slopeH, slopeWCos,
                                                     slopeWSin, allPoints[i]);
            }

            setPoints(allPoints, getPointTypes());

            // Out-of-range tolerance becomes 0.5; 0 and 1 are kept.
            flatten(matrix, tolerance < 0 || tolerance > 1 ? 0.5f : tolerance);
        }
        else
        {
            PointF2[] originalPoints = getPoints();

            PointTransform affineTransform = new PointTransform(
                                          gp.getPathBounds().getLeft(), gp.getPathBounds().getTop(),
                                          gp.getPathBounds().getRight(), gp.getPathBounds().getBottom(),
                                          new float[]
                                          {
                                               rectPts[0].getX(), rectPts[0].getY(), rectPts[1].getX(), rectPts[1].getY(),
                                               rectPts[2].getX(), rectPts[2].getY(), rectPts[3].getX(), rectPts[3].getY()
                                          }
            );

            for (int i = 0; i < originalPoints.length; i++)
            {
                originalPoints[i] = affineTransform.apply(originalPoints[i]);
            }

            setPoints(originalPoints, getPointTypes());

            if (matrix != null)
            {
                transform(matrix);
            }

            // In mode 1 the matrix is applied before flattening, so flatten gets the identity
            // matrix.
            flatten(new Matrix2(),
                                     tolerance < 0 || tolerance > 1 ? 0.5f : tolerance);
        }
    }

    /**
     * Widens the path.
     * 
     * @param pen
     *            Pen that is used to determine the width of the widened path.
     */
    public void widen(Pen2 pen)
    {
        widen(pen, null);
    }

    /**
     * Widens the path.
     * 
     * @param pen
     *            Pen that is used to determine the width of the widened path.
     * @param matrix
     *            Matrix that is applied to the path before widening.
     */
    public void widen(Pen2 pen, Matrix2 matrix)
    {
        widen(pen, matrix, 0.6666667f);
    }

    /**
     * Gets an array of sub paths, one for each figure start.
     *
     * @param addClosingElement Must be {@code false}; adding closing elements
     *                          to split figures is not supported.
     * @return An array of sub paths found in {@link GraphicsPath2} or a single
     * clone of the source {@code GraphicsPath2} object if it has fewer than two
     * figures or exactly one figure start.
     */
    public GraphicsPath2[] splitIntoSubpaths(boolean addClosingElement)
    {
        // Paths with under two figures return a single deep clone.
        if (getPathData().getFigureCount() < 2)
        {
            return new GraphicsPath2[] { (GraphicsPath2) deepClone() };
        }
        else
        {
            byte[] types = getPointTypes();
            int[] startFigureIndices = new int[types.length];
            int figureStartsCount = 0;
            for (int i = 0; i < types.length; i++)
            {
                byte type = types[i];
                // Only type 0 marks a figure start. Each subpath runs to the next start or to the
                // end.
                if (type == 0)
                {
                    startFigureIndices[figureStartsCount++] = i;
                }
            }

            if (figureStartsCount == 1)
            {
                return new GraphicsPath2[] { (GraphicsPath2) deepClone() };
            }
            else
            {
                final PointF2[] allPoints = getPoints();
                List<GraphicsPath2> subs = new ArrayList<GraphicsPath2>();
                for (int i = 0; i < figureStartsCount; i++)
                {
                    int end = i == figureStartsCount - 1 ? types.length : startFigureIndices[i + 1];
                    byte[] subtypes = new byte[end - startFigureIndices[i]];
                    PointF2[] subpoints = new PointF2[end - startFigureIndices[i]];
                    for (int k = 0; k < subpoints.length; k++)
                    {
                        // Points are copied so the subpaths do not share point objects with this
                        // path's array.
                        subpoints[k] = allPoints[startFigureIndices[i] + k].copy();
                        subtypes[k] = types[startFigureIndices[i] + k];
                    }

                    GraphicsPath2 sub = new GraphicsPath2(subpoints, subtypes);
                    // The check is made after the subpath is built, so any true value throws on
                    // the first figure.
                    if (addClosingElement)
                    {
                        throw new NotImplementedException();
                    }

                    subs.add(sub);
                }

                return subs.toArray(new GraphicsPath2[0]);
            }
        }
    }

    public void widen(Pen2 pen, Matrix2 matrix, float flatness)
    {
        if (pen == null)
        {
            throw new ArgumentNullException("pen");
        }

        // An empty path is a no-op, but a single point throws OutOfMemoryException.
        if (getPointCount() == 0)
        {
            return;
        }

        if (getPointCount() <= 1)
        {
            throw new OutOfMemoryException("Path count must be greater than 1");
        }

        PathWidener.widen(this, pen, matrix, flatness);
    }

    void setPoints(PointF2[] pts, byte[] types)
    {
        setPoints(PointD.fromPoints(pts), types);
    }

    private void setPoints(PointD[] pointsFs, byte[] pointTypes)
    {
        if (pointsFs == null)
        {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }

        if (pointTypes == null)
        {
            throw new NullReferenceException("Value of 'types' cannot be null");
        }

        // Points and types must pair one to one. Empty arrays are accepted and add nothing.
        if (pointsFs.length != pointTypes.length)
        {
            throw new ArgumentException("Value of 'pts.length' must be equal to 'types.length'");
        }

        // Points are appended after any existing data as a new figure; the path is not cleared
        // first.
        getPathData().startNewFigure();

        // A first point that is not a move is forced to be one. This writes into the caller's
        // types array.
        if (pointTypes.length > 0 && (pointTypes[0] & 0xFF & 7) != 0)
        {
            pointTypes[0] = 0;
        }

        for (int i = 0; i < pointsFs.length; i++)
        {
            // Only the low three bits pick the segment: 0 move, 1 line, 3 cubic. Any other value
            // adds no point but still honours the flag bits below.
            switch (pointTypes[i] & 0xFF & 7)
            {
                case 0:
                    getPathData().moveTo(pointsFs[i].getX().floatValue(), pointsFs[i].getY().floatValue());
                    break;
                case 1:
                    getPathData().lineTo(pointsFs[i].getX().floatValue(), pointsFs[i].getY().floatValue());
                    break;
                case 3:
                    // A cubic needs this point and the next two all typed 3. The triple is
                    // consumed at once and i skips past it.
                    if (i + 2 < pointsFs.length
                        && ((pointTypes[i + 1] & 0xFF & 7) == 3) && ((pointTypes[i + 2] & 0xFF & 7) == 3))
                    {
                        int n = i;
                        float f1 = pointsFs[n].getX().floatValue();
                        float f2 = pointsFs[n].getY().floatValue();
                        float f3 = pointsFs[n += 1].getX().floatValue();
                        float f4 = pointsFs[n].getY().floatValue();
                        float f5 = pointsFs[n += 1].getX().floatValue();
                        float f6 = pointsFs[n].getY().floatValue();
                        getPathData().curveTo(f1, f2, f3, f4, f5, f6);
                        i += 2;
                    }
                    else
                    {
                        // an incomplete cubic segment clears the path
                        setPoints(new PointF2[0], new byte[0]);
                        return;
                    }
                    break;
                default:
                    break;
            }
            // Both the 0x80 and the 4 bit close the figure after this point.
            if ((pointTypes[i] & 0xFF & 0x80) != 0)
            {
                getPathData().closePath();
            }
            if ((pointTypes[i] & 0xFF & 4) != 0)
            {
                getPathData().closePath();
            }
            if (i == pointsFs.length - 1 && pointsFs.length == pointTypes.length - 1)
            {
                if ((pointTypes[i + 1] & 0xFF & 4) != 0)
                {
                    getPathData().closePath();
                }
                if ((pointTypes[i + 1] & 0xFF & 0x80) != 0)
                {
                    getPathData().closePath();
                }
            }
            // The 0x20 bit ends the figure without closing it.
            if ((pointTypes[i] & 0xFF & 0x20) != 0)
            {
                finishCurrentFigure();
            }
        }
    }

    /**
     * Converts a portable GraphicsPath2 to an AWT Shape.
     */
    public static Shape toShape(GraphicsPath2 path)
    {
        // A null path maps to null instead of throwing.
        if (path == null)
        {
            return null;
        }
        return path.getPathData().toShape();
    }

    /**
     * Converts an AWT Shape to a portable GraphicsPath2.
     */
    public static GraphicsPath2 fromShape(Shape shape)
    {
        if (shape == null)
        {
            return null;
        }
        // A GeneralPath uses its own constructor; any other Shape goes through the PathShape
        // constructor.
        if (shape instanceof GeneralPath)
        {
            return new GraphicsPath2((GeneralPath)shape);
        }
        else
        {
            return new GraphicsPath2(new PathShape(shape));
        }
    }

    /**
     * Specifies the type of path segment.
     */
    public final static class PathSegmentType extends com.belvovio.parser.internal.vendor.graphics.core.system.Enum
    {
        /**
         * MoveTo.
         */
        public static final int SEG_MOVE_TO = 0;
        /**
         * LineTo.
         */
        public static final int SEG_LINE_TO = 1;
        /**
         * QuadTo.
         */
        public static final int SEG_QUAD_TO = 2;
        /**
         * CubicTo.
         */
        public static final int SEG_CUBIC_TO = 3;
        /**
         * Close.
         */
        public static final int SEG_CLOSE = 4;

        static
        {
            // The registered names map to the same values as the SEG_ constants above.
            register(new com.belvovio.parser.internal.vendor.graphics.core.system.Enum.SimpleEnum(PathSegmentType.class,
                Integer.class)
            {
                {
                    addConstant("SegMoveTo", (long)0);
                    addConstant("SegLineTo", (long)1);
                    addConstant("SegQuadTo", (long)2);
                    addConstant("SegCubicTo", (long)3);
                    addConstant("SegClose", (long)4);

                }
            });
        }
    }

}
