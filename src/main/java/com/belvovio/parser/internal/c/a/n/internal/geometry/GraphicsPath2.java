package com.belvovio.parser.internal.c.a.n.internal.geometry;

import com.belvovio.parser.internal.core.api.net.internal.paths.GeometryUtils;
import com.belvovio.parser.internal.core.api.net.internal.paths.MatrixUtil;
import com.belvovio.parser.internal.core.api.net.internal.paths.NativePath;
import com.belvovio.parser.internal.core.api.net.internal.paths.NativePathConverter;
import com.belvovio.parser.internal.core.api.net.internal.paths.PathIterator2;
import com.belvovio.parser.internal.core.api.net.internal.paths.PathPoint;
import com.belvovio.parser.internal.core.api.net.internal.paths.PathTransformer;
import com.belvovio.parser.internal.core.api.net.internal.paths.PointTransformer;
import com.belvovio.parser.internal.core.api.net.internal.refs.Ref2;
import com.belvovio.parser.internal.core.api.net.internal.textlayout.TextChunk;
import com.belvovio.parser.internal.core.api.net.internal.textlayout.TextLayout2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Bitmap2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.FontFamily;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.FontObject;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.IntPoint;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.core.api.net.internal.graphics2.Pen2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Region2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.RenderCanvas;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.ShapeWrapper;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.StringFormat2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DeepCloneable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.EnumHelper;
import com.belvovio.parser.internal.core.api.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.net.system.exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.parser.internal.core.api.net.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.api.net.system.exceptions.NullReferenceException;
import com.belvovio.parser.internal.core.api.net.system.exceptions.OutOfMemoryException;

import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents a series of connected lines and curves. This class cannot be
 * inherited.
 */
public final class GraphicsPath2 extends ShapeWrapper implements
        DeepCloneable {

    /**
     * Fill mode as given to the constructor or setFillMode. getFillMode returns it whenever it
     * differs from the native path's own mode.
     */
    private int fillMode;
    /**
     * When true, the next line, arc, Bezier or curve starts a new figure instead of joining the
     * last point. It starts true, so the first shape added always begins with a move.
     */
    private boolean dirty = true;

    /**
     * The wrapped shape is always a NativePath, because every constructor passes one and every
     * setShape call in this class passes one.
     */
    public NativePath getNativePath() {
        return (NativePath) getShape();
    }

    private GraphicsPath2(NativePath nativePath) {
        super(nativePath);
        fillMode = 0;
    }

    private GraphicsPath2(GeneralPath generalPath) {
        this(new NativePath(generalPath));
    }

    /**
     * Initializes a new instance of the {@link GraphicsPath} class with a
     * {@link FillMode#Alternate} FillMode.
     * 
     */
    public GraphicsPath2() {
        this(0);
    }

    /**
     * Initializes a new instance of the {@link GraphicsPath} class with the
     * specified {@link FillMode} FillMode.
     * 
     * @param fillMode A {@link FillMode} that determines how the insides of
     * closed figure fill curves in the path are filled.
     */
    public GraphicsPath2(int fillMode) {
        this(new NativePath());
        if (fillMode == 0 || fillMode == 1) {
            // Only 0 and 1 are mapped to a winding rule. Any other value leaves the native path's
            // default rule, but it is still stored in the field below.
            getNativePath().setWindingRule(NativePath.toWindingRule(fillMode));
        }
        this.fillMode = fillMode;
    }

    /**
     * Initializes a new instance of the {@link GraphicsPath} class with the
     * specified array of {@link Point} structures and an array of bytes that
     * indicates the path type for each point.
     * 
     * @param pts An array of {@link Point} structures that define path points.
     * @param types An array of byte values that specify path type of each point
     * in {@code pts}. The type can be a combination of one of the three lowest
     * bits and one or more of the higher bits, as indicated in the following
     * table.
     * 
     * <table><tr><th> Enumeration member</th> <th>Specifies</th></tr>
     * <tr><td>{@link PathPointType#Start Start}</td><td>Specifies the start of
     * a figure.</td></tr> <tr><td>{@link PathPointType#Line Line}</td>
     * <td>Specifies that the associated point is one of the endpoints for a
     * line segment, but not the beginning of a figure.</td></tr>
     * <tr><td>{@link PathPointType#Bezier Bezier}</td> <td>Specifies that the
     * associated point is one of the endpoints or control points for a
     * b√©zier</td></tr> <tr><td>{@link PathPointType#PathTypeMask
     * PathTypeMask}</td> <td>Specifies a mask with the lowest 3 bits for
     * identifying the type of point as indicated below.</td></tr> <tr><td>{@link
     * PathPointType#DashMode DashMode}</td> <td>Specifies that the line segment
     * ending with the associated point is dashed.</td></tr>
     * <tr><td>{@link PathPointType#PathMarker PathMarker}</td> <td>Specifies
     * that the associated point is a user-defined marker.</td></tr>
     * <tr><td>{@link PathPointType#CloseSubpath CloseSubpath}</td>
     * <td>Specifies that the associated point is the last point of a closed
     * subpath.</td></tr></table>
     */
    public GraphicsPath2(IntPoint[] pts, byte[] types) {
        this(pts, types, 0);
    }

    /**
     * Initializes a new instance of the {@link GraphicsPath} class with the
     * specified array of {@link PointF} structures and an array of bytes that
     * indicates the path type for each point.
     * 
     * @param pts An array of {@link PointF} structures that define path points.
     * @param types An array of byte values that specify path type of each point
     * in {@code pts}. The type can be a combination of one of the three lowest
     * bits and one or more of the higher bits, as indicated in the following
     * table.
     * 
     * <table><tr><th> Enumeration member</th> <th>Specifies</th></tr>
     * <tr><td>{@link PathPointType#Start Start}</td><td>Specifies the start of
     * a figure.</td></tr> <tr><td>{@link PathPointType#Line Line}</td>
     * <td>Specifies that the associated point is one of the endpoints for a
     * line segment, but not the beginning of a figure.</td></tr>
     * <tr><td>{@link PathPointType#Bezier Bezier}</td> <td>Specifies that the
     * associated point is one of the endpoints or control points for a
     * b√©zier</td></tr> <tr><td>{@link PathPointType#PathTypeMask
     * PathTypeMask}</td> <td>Specifies a mask with the lowest 3 bits for
     * identifying the type of point as indicated below.</td></tr> <tr><td>{@link
     * PathPointType#DashMode DashMode}</td> <td>Specifies that the line segment
     * ending with the associated point is dashed.</td></tr>
     * <tr><td>{@link PathPointType#PathMarker PathMarker}</td> <td>Specifies
     * that the associated point is a user-defined marker.</td></tr>
     * <tr><td>{@link PathPointType#CloseSubpath CloseSubpath}</td>
     * <td>Specifies that the associated point is the last point of a closed
     * subpath.</td></tr></table>
     */
    public GraphicsPath2(PointF2[] pts, byte[] types) {
        this(pts, types, 0);
    }

    /**
     * The winding rule is set before the points are replayed, so the figures are built under the
     * requested fill mode.
     */
    GraphicsPath2(PathPoint[] pts, byte[] types, int fillMode) {
        this(new NativePath());
        getNativePath().setWindingRule(NativePath.toWindingRule(fillMode));
        this.fillMode = fillMode;
        applyPathData(pts, types);
    }

    /**
     * Initializes a new instance of the {@link GraphicsPath} class with the
     * specified array of {@link Point} structures, an array of bytes that
     * indicates the path type for each point, and a member of the
     * {@link FillMode} enumeration.
     * 
     * @param pts An array of {@link Point} structures that define path points.
     * @param types An array of byte values that specify path type of each point
     * in {@code pts}. The type can be a combination of one of the three lowest
     * bits and one or more of the higher bits, as indicated in the following
     * table.
     * 
     * <table><tr><th> Enumeration member</th> <th>Specifies</th></tr>
     * <tr><td>{@link PathPointType#Start Start}</td><td>Specifies the start of
     * a figure.</td></tr> <tr><td>{@link PathPointType#Line Line}</td>
     * <td>Specifies that the associated point is one of the endpoints for a
     * line segment, but not the beginning of a figure.</td></tr>
     * <tr><td>{@link PathPointType#Bezier Bezier}</td> <td>Specifies that the
     * associated point is one of the endpoints or control points for a
     * b√©zier</td></tr> <tr><td>{@link PathPointType#PathTypeMask
     * PathTypeMask}</td> <td>Specifies a mask with the lowest 3 bits for
     * identifying the type of point as indicated below.</td></tr> <tr><td>{@link
     * PathPointType#DashMode DashMode}</td> <td>Specifies that the line segment
     * ending with the associated point is dashed.</td></tr>
     * <tr><td>{@link PathPointType#PathMarker PathMarker}</td> <td>Specifies
     * that the associated point is a user-defined marker.</td></tr>
     * <tr><td>{@link PathPointType#CloseSubpath CloseSubpath}</td>
     * <td>Specifies that the associated point is the last point of a closed
     * subpath.</td></tr></table>.
     * @param fillMode Member of the {@link FillMode} enumeration.
     */
    public GraphicsPath2(IntPoint[] pts, byte[] types, int fillMode) {
        this(PathPoint.fromIntPoints(pts), types, fillMode);
    }

    /**
     * Initializes a new instance of the {@link GraphicsPath} class with the
     * specified array of {@link PointF} structures, an array of bytes that
     * indicates the path type for each point, and a member of the
     * {@link FillMode} enumeration.
     * 
     * @param pts An array of {@link PointF} structures that define path points.
     * @param types An array of byte values that specify path type of each point
     * in {@code pts}. The type can be a combination of one of the three lowest
     * bits and one or more of the higher bits, as indicated in the following
     * table.
     * 
     * <table><tr><th> Enumeration member</th> <th>Specifies</th></tr>
     * <tr><td>{@link PathPointType#Start Start}</td><td>Specifies the start of
     * a figure.</td></tr> <tr><td>{@link PathPointType#Line Line}</td>
     * <td>Specifies that the associated point is one of the endpoints for a
     * line segment, but not the beginning of a figure.</td></tr>
     * <tr><td>{@link PathPointType#Bezier Bezier}</td> <td>Specifies that the
     * associated point is one of the endpoints or control points for a
     * b√©zier</td></tr> <tr><td>{@link PathPointType#PathTypeMask
     * PathTypeMask}</td> <td>Specifies a mask with the lowest 3 bits for
     * identifying the type of point as indicated below.</td></tr> <tr><td>{@link
     * PathPointType#DashMode DashMode}</td> <td>Specifies that the line segment
     * ending with the associated point is dashed.</td></tr>
     * <tr><td>{@link PathPointType#PathMarker PathMarker}</td> <td>Specifies
     * that the associated point is a user-defined marker.</td></tr>
     * <tr><td>{@link PathPointType#CloseSubpath CloseSubpath}</td>
     * <td>Specifies that the associated point is the last point of a closed
     * subpath.</td></tr></table>.
     * @param fillMode Member of the {@link FillMode} enumeration.
     */
    public GraphicsPath2(PointF2[] pts, byte[] types, int fillMode) {
        this(PathPoint.fromFloatPoints(pts), types, fillMode);
    }

    /**
     * Creates a clone of this path.
     * 
     * @return An object that can be cast to a {@link GraphicsPath}.
     */
    @Override
    public Object deepClone() {
        // The native geometry is deep-cloned, so changes to the clone never reach this path.
        GraphicsPath2 graphicspath = new GraphicsPath2((NativePath) getNativePath().deepClone());
        graphicspath.fillMode = fillMode;
        // The dirty flag is copied so the clone connects, or does not connect, its next shape
        // exactly as this path would.
        graphicspath.dirty = dirty;
        return graphicspath;
    }

    /**
     * Specifies how the interiors of shapes in this {@link GraphicsPath} are
     * filled.
     */
    public int getFillMode() {
        // The stored field wins over the native value whenever the two disagree, for example after
        // a constructor given a mode outside 0..1.
        int i = getNativePath().getFillMode();
        if (i != fillMode) {
            return fillMode;
        } else if (i == 0) {
            return 0;
        } else if (i == 1) {
            return 1;
        } else {
            return i;
        }
    }

    /**
     * Specifies how the interiors of shapes in this {@link GraphicsPath} are
     * filled.
     */
    public void setFillMode(int value) {
        // Only 0 and 1 are accepted. Anything else throws before the native path is touched.
        if (value < 0 || value > 1) {
            throw new InvalidEnumArgumentException("value");
        } else {
            getNativePath().setWindingRule(NativePath.toWindingRule(value));
            fillMode = value;
            return;
        }
    }

    public PathData getPathData() {
        return new PathData(getNativePath());
    }

    /**
     * Gets an array of {@link PointF} structures that represent the points in a
     * path.
     */
    public PointF2[] getPoints() {
        // An empty path throws here instead of returning an empty array.
        if (getPointCount() < 1) {
            throw new ArgumentException("Parameter is invalid");
        } else {
            return getPathData().getPoints();
        }
    }

    /**
     * Gets an byte array that represents the points in a path.
     */
    public byte[] getPointTypes() {
        // This builds PathData twice. Each call reads the current native path afresh.
        if (getPathData().getTypes().length < 1) {
            throw new ArgumentException("Parameter is invalid");
        } else {
            return getPathData().getTypes();
        }
    }

    /**
     * Gets the number of elements in the {@link PathPointStack} array. This
     * property is read-only.
     */
    public int getPointCount() {
        // Each call builds a fresh PathData, so this costs a full pass over the path every time.
        return getPathData().getPoints().length;
    }

    /**
     * Adds an elliptical arc to the current figure or starts a new figure if
     * the path does not have a current figure.
     * 
     * @param rect A {@link Rectangle} structure that represents the rectangle
     * that bounds the ellipse from which the arc is drawn.
     * @param startAngle The starting angle of the arc, measured in degrees
     * clockwise from the x-axis.
     * @param sweepAngle The angle between {@code startAngle} and the end of the
     * arc.
     */
    public void addArc(Rectangle2 rect, float startAngle, float sweepAngle) {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Adds an elliptical arc to the current figure or starts a new figure if
     * the path does not have a current figure.
     * 
     * @param rect A {@link RectangleF} structure that represents the rectangle
     * that bounds the ellipse.
     * @param startAngle The starting angle of the arc, measured in degrees
     * clockwise from the x-axis.
     * @param sweepAngle The angle between {@code startAngle} and the end of the
     * arc.
     */
    public void addArc(Rectangle3 rect, float startAngle, float sweepAngle) {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Adds an elliptical arc to the current figure or starts a new figure if
     * the path does not have a current figure.
     * 
     * @param x The x-coordinate of the upper-left corner of the rectangle that
     * defines the ellipse.
     * @param y The y-coordinate of the upper-left corner of the rectangle that
     * defines the ellipse.
     * @param width Width of the bounding rectangle that defines the ellipse
     * from which the arc is drawn.
     * @param height Height of the bounding rectangle that defines the ellipse
     * from which the arc is drawn.
     * @param startAngle The starting angle of the arc, measured in degrees
     * clockwise from the x-axis.
     * @param sweepAngle The angle between {@code startAngle} and the end of the
     * arc.
     */
    public void addArc(int x, int y, int width, int height, float startAngle, float sweepAngle) {
        addArc((float) x, (float) y, (float) width, (float) height, startAngle, sweepAngle);
    }

    /**
     * Adds an elliptical arc to the current figure. If the current figure is
     * not empty, a line is drawn from the last point in the figure to the
     * starting point of the arc. Otherwise, the arc becomes the start of a new
     * figure.
     * 
     * @param x The x-coordinate of the upper-left corner of the rectangle that
     * defines the ellipse.
     * @param y The y-coordinate of the upper-left corner of the rectangle that
     * defines the ellipse.
     * @param width Width of the bounding rectangle that defines the ellipse
     * from which the arc is drawn.
     * @param height Height of the bounding rectangle that defines the ellipse
     * from which the arc is drawn.
     * @param startAngle The starting angle of the arc, measured in degrees
     * clockwise from the x-axis.
     * @param sweepAngle The angle between {@code startAngle} and the end of the
     * arc.
     */
    public void addArc(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        RectangularShape shape;
        // A sweep of 360 or more is drawn as a full ellipse. The start angle is then ignored.
        if (sweepAngle >= 360) {
            shape = new Ellipse2D.Float(x, y, width, height);
        } else {
            // Ellipse aspect ratio used to turn the given angle into the parametric angle Arc2D
            // expects. A zero height yields an infinite or NaN ratio.
            double ratio = width / height;
            double cotan2 = ratio * ratio;
            double start = computeArcAngle(cotan2, startAngle);

            double arc = computeArcAngle(cotan2, (startAngle + sweepAngle)) - start;
            // Both angles are negated because these angles run clockwise from the x-axis, while
            // Arc2D angles run the other way in its coordinate space.
            shape = new Arc2D.Double(x, y, width, height, -start, -arc, Arc2D.OPEN);
        }

        // consumeDirty is true for the first shape after a figure was closed. In that case the arc
        // is not joined to the previous point.
        getNativePath().append(shape, !consumeDirty());
    }

    /**
     * Converts an angle on the ellipse to the angle Arc2D needs for the same point. With cotan2 =
     * 4 (width twice height) and 45 degrees, tan = 1 and acos(1/sqrt(5)) gives about 63.43. With
     * cotan2 = 1 the angle comes back unchanged.
     */
    static double computeArcAngle(double cotan2, double rad) {
        double tan = Math.tan(Math.toRadians(rad));
        // acos only yields 0..90. The switch below folds the result back into the quadrant of the
        // input.
        double unit = Math.toDegrees(Math.acos(1 / Math.sqrt((1 + cotan2 * (tan * tan)))));
        // The quadrant index comes from whole degrees. For 100 degrees, 100/90 = 1, and with
        // cotan2 = 1 the result is 180 - 80 = 100.
        switch (((Math.abs((int) rad) / 90)) & 3) {
            case 1:
                unit = (180 - unit);
                break;
            case 2:
                unit = (180 + unit);
                break;
            case 3:
                unit = (360 - unit);
                break;
        }
        // Negative inputs are mirrored, so -30 maps to the negative of what 30 maps to.
        if (rad < 0) {
            unit = -unit;
        }
        // Whole turns are added back. For 450 degrees, (int) 450 / 360 * 360 = 360 is added to the
        // folded 90.
        return unit + ((int) rad / 360 * 360);
    }

    /**
     * Adds a B√©zier spline to the current figure.
     * 
     * @param pt1 The starting {@link Point} of the B√©zier spline.
     * @param pt2 The first control {@link Point} of the B√©zier spline.
     * @param pt3 The second control {@link Point} of the B√©zier spline.
     * @param pt4 The ending {@link Point} of the B√©zier spline.
     */
    public void addBezier(IntPoint pt1, IntPoint pt2, IntPoint pt3, IntPoint pt4) {
        addBezier(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(),
                pt4.getX(), pt4.getY());
    }

    /**
     * Adds a B√©zier spline to the current figure.
     * 
     * @param pt1 The starting {@link PointF} of the B√©zier spline.
     * @param pt2 The first control {@link PointF} of the B√©zier spline.
     * @param pt3 The second control {@link PointF} of the B√©zier spline.
     * @param pt4 The ending {@link PointF} of the B√©zier spline.
     */
    public void addBezier(PointF2 pt1, PointF2 pt2, PointF2 pt3, PointF2 pt4) {
        addBezier(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(),
                pt4.getX(), pt4.getY());
    }

    /**
     * Adds a B√©zier spline to the current figure.
     * 
     * @param x1 The x-coordinate of the starting point of the B√©zier spline.
     * @param y1 The y-coordinate of the starting point of the B√©zier spline.
     * @param x2 The x-coordinate of the first control point of the B√©zier
     * spline.
     * @param y2 The y-coordinate of the first control point of the B√©zier
     * spline.
     * @param x3 The x-coordinate of the second control point of the B√©zier
     * spline.
     * @param y3 The y-coordinate of the second control point of the B√©zier
     * spline.
     * @param x4 The x-coordinate of the ending point of the B√©zier spline.
     * @param y4 The y-coordinate of the ending point of the B√©zier spline.
     */
    public void addBezier(int x1, int y1, int x2, int y2, int x3, int y3,
                          int x4, int y4) {
        addBezier((float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3,
                (float) x4, (float) y4);
    }

    /**
     * Adds a B√©zier spline to the current figure. Starts a new figure if the
     * path does not have a current figure.
     * 
     * @param x1 The x-coordinate of the starting point of the B√©zier spline.
     * @param y1 The y-coordinate of the starting point of the B√©zier spline.
     * @param x2 The x-coordinate of the first control point of the B√©zier
     * spline.
     * @param y2 The y-coordinate of the first control point of the B√©zier
     * spline.
     * @param x3 The x-coordinate of the second control point of the B√©zier
     * spline.
     * @param y3 The y-coordinate of the second control point of the B√©zier
     * spline.
     * @param x4 The x-coordinate of the ending point of the B√©zier spline.
     * @param y4 The y-coordinate of the ending point of the B√©zier spline.
     */
    public void addBezier(float x1, float y1, float x2, float y2, float x3,
                          float y3, float x4, float y4) {
        CubicCurve2D.Float shape = new CubicCurve2D.Float(x1, y1, x2, y2, x3,
                y3, x4, y4);
        // The curve joins the current figure unless the dirty flag was set.
        getNativePath().append(shape, !consumeDirty());
    }

    private void addBezierPoints(PathPoint apointf[]) {
        if (apointf == null) {
            throw new ArgumentNullException("points");
        }
        // A valid input is one start point plus three points per curve, so the length must be 3n +
        // 1. For example, 7 points give 2 curves, and 5 or 6 points throw.
        if (apointf.length < 4 || apointf.length % 3 != 1) {
            throw new ArgumentException("points");
        }
        // The first four points form a full curve through addBezier, so the dirty flag decides
        // whether it connects to the existing figure.
        addBezier(apointf[0].getX().floatValue(), apointf[0].getY().floatValue(),
                apointf[1].getX().floatValue(), apointf[1].getY().floatValue(),
                apointf[2].getX().floatValue(), apointf[2].getY().floatValue(), apointf[3].getX().floatValue(), apointf[3]
                        .getY().floatValue());
        // Every further curve starts at the end of the previous one, so it only needs its two
        // control points and its end point.
        for (int i = 4; i < apointf.length; i += 3) {
            getNativePath().curveTo(apointf[i].getX().floatValue(),
                    apointf[i].getY().floatValue(),
                    apointf[i + 1].getX().floatValue(),
                    apointf[i + 1].getY().floatValue(),
                    apointf[i + 2].getX().floatValue(),
                    apointf[i + 2].getY().floatValue());
        }

    }

    /**
     * Adds a sequence of connected B√©zier splines to this path.
     * 
     * @param points An array of {@link Point} structures that represent the
     * points that determine the path of the B√©zier spline. Each group of three
     * points in the array specifies the starting point, first control point,
     * and ending point, respectively. The ending point of the preceding
     * B√©zier spline also serves as the starting point for the next B√©zier
     * spline.
     */
    public void addBeziers(IntPoint[] points) {
        addBezierPoints(PathPoint.fromIntPoints(points));
    }

    /**
     * Adds a sequence of connected B√©zier splines to this path.
     * 
     * @param points An array of {@link PointF} structures that represent the
     * points that determine the path of the B√©zier spline. Each group of three
     * points in the array specifies the starting point, first control point,
     * and ending point, respectively. The ending point of the preceding
     * B√©zier spline also serves as the starting point for the next B√©zier
     * spline.
     */
    public void addBeziers(PointF2[] points) {
        addBezierPoints(PathPoint.fromFloatPoints(points));
    }

    /**
     * Adds an ellipse to the current path.
     * 
     * @param x The x-coordinate of the ellipse's upper-left corner.
     * @param y The y-coordinate of the ellipse's upper-left corner.
     * @param width Width of the ellipse.
     * @param height Height of the ellipse.
     */
    public void addEllipse(float x, float y, float width, float height) {
        Ellipse2D.Float shape = new Ellipse2D.Float(x, y, width, height);
        getNativePath().append(shape, false);
        dirty = true;
    }

    /**
     * Adds an ellipse to the current path.
     * 
     * @param rect A {@link RectangleF} structure that bounds the ellipse.
     */
    public void addEllipse(Rectangle3 rect) {
        addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Adds an ellipse to the current path.
     * 
     * @param rect A {@link Rectangle} structure that bounds the ellipse.
     */
    public void addEllipse(Rectangle2 rect) {
        addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Adds an ellipse to the current path.
     * 
     * @param x The x-coordinate of the ellipse's upper-left corner.
     * @param y The y-coordinate of the ellipse's upper-left corner.
     * @param width Width of the ellipse.
     * @param height Height of the ellipse.
     */
    public void addEllipse(int x, int y, int width, int height) {
        addEllipse((float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Adds a line segment to this path.
     * 
     * @param x1 The x-coordinate of the starting point of the line.
     * @param y1 The y-coordinate of the starting point of the line.
     * @param x2 The x-coordinate of the endpoint of the line.
     * @param y2 The y-coordinate of the endpoint of the line.
     */
    public void addLine(float x1, float y1, float x2, float y2) {
        Line2D.Float shape = new Line2D.Float(x1, y1, x2, y2);
        getNativePath().append(shape, !consumeDirty());
    }

    /**
     * Adds a line segment to this path.
     * 
     * @param pt1 A {@link Point} that represents the starting point of the
     * line.
     * @param pt2 A {@link Point} that represents the endpoint of the line.
     */
    public void addLine(IntPoint pt1, IntPoint pt2) {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    /**
     * Adds a line segment to this path.
     * 
     * @param pt1 A {@link PointF} that represents the starting point of the
     * line.
     * @param pt2 A {@link PointF} that represents the endpoint of the line.
     */
    public void addLine(PointF2 pt1, PointF2 pt2) {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    /**
     * Adds a line segment to this path.
     * 
     * @param x1 The x-coordinate of the starting point of the line.
     * @param y1 The y-coordinate of the starting point of the line.
     * @param x2 The x-coordinate of the endpoint of the line.
     * @param y2 The y-coordinate of the endpoint of the line.
     */
    public void addLine(int x1, int y1, int x2, int y2) {
        addLine((float) x1, (float) y1, (float) x2, (float) y2);
    }

    /**
     * A polyline continues the current figure. It starts a new one only after a close or when the
     * dirty flag is set.
     */
    private void addPolylinePoints(PathPoint[] apointf) {
        if (apointf == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (apointf.length == 0) {
            throw new ArgumentException("Value of 'points' cannot be empty");
        }
        // consumeDirty runs first and clears the flag even when the path is also closed.
        if (consumeDirty() || getNativePath().isClosed()) {
            getNativePath().moveTo(apointf[0].getX().floatValue(),
                    apointf[0].getY().floatValue());
        } else if (apointf[0].getX().floatValue() != getLastPoint().getX() || apointf[0].getY().floatValue() != getLastPoint().getY()) {
            getNativePath().lineTo(apointf[0].getX().floatValue(), apointf[0].getY().floatValue());
        }
        for (int i = 1; i < apointf.length; i++) {
            getNativePath().lineTo(apointf[i].getX().floatValue(),
                    apointf[i].getY().floatValue());
        }

    }

    /**
     * Adds a polyline to the current figure.
     * 
     * @param points An array of {@link Point} structures that represents the
     * vertices of the polyline.
     */
    public void addPolyline(IntPoint[] points) {
        addPolylinePoints(PathPoint.fromIntPoints(points));
    }

    /**
     * Adds a polyline to the current figure.
     * 
     * @param points An array of {@link PointF} structures that represents the
     * vertices of the polyline.
     */
    public void addPolyline(PointF2[] points) {
        addPolylinePoints(PathPoint.fromFloatPoints(points));
    }

    /**
     * Adds a pie to the current path.
     * 
     * @param x The x-coordinate of the upper-left corner of the rectangle that
     * defines the ellipse from which the pie is drawn.
     * @param y The y-coordinate of the upper-left corner of the rectangle that
     * defines the ellipse from which the pie is drawn.
     * @param width Width of the bounding rectangle that defines the ellipse
     * from which the pie is drawn.
     * @param height Height of the bounding rectangle that defines the ellipse
     * from which the pie is drawn.
     * @param startAngle The starting angle of the arc.
     * @param sweepAngle The angle between {@code startAngle} and the end of the
     * arc.
     */
    public void addPie(float x, float y, float width, float height,
                       float startAngle, float sweepAngle) {
        // The angles are mapped the same way as in addArc, so a pie and an arc with equal
        // parameters have matching edges.
        double ratio = width / height;
        double cotan2 = ratio * ratio;
        double start = computeArcAngle(cotan2, startAngle);

        double arc = computeArcAngle(cotan2, (startAngle + sweepAngle)) - start;
        Arc2D.Double shape = new Arc2D.Double(x, y, width, height, -start, -arc, Arc2D.PIE);
        // The pie is built in a scratch path so its points can be reordered before being added
        // here.
        GraphicsPath2 path = new GraphicsPath2();
        path.getNativePath().append(shape, false);
        PointF2[] points = path.getPoints();
        byte[] pointtypes = path.getPointTypes();
        // The last point of the pie, its centre, is moved to the front so the figure starts at the
        // centre.
        PointF2 xform = points[points.length - 1];
        for (int i = pointtypes.length - 1; i >= 1; i--) {
            points[i] = points[i - 1];
        }
        points[0] = xform;
        // The second point becomes a line from the centre to the start of the arc.
        pointtypes[1] = 1;
        // close-subpath flag combined with the Bezier type
        pointtypes[pointtypes.length - 1] = -125;
        // For a whole-turn sweep starting at 0, the centre and both arc ends are forced onto the
        // ellipse's horizontal midline, truncated to an int.
        if (startAngle == 0 && (sweepAngle % 360) == 0) {
            points[0].setY((int) (y + height / 2));
            points[1].setY(points[0].getY());
            points[(points.length - 1)].setY(points[0].getY());
        }
        path = new GraphicsPath2(points, pointtypes);
        // Appended without a connecting line. The dirty flag then makes the next shape start a new
        // figure.
        getNativePath().appendPath(path.getNativePath(), false);
        dirty = true;
    }

    /**
     * Adds a pie to the current path.
     * 
     * @param rect A {@link RectangleF} that represents the bounding rectangle
     * of the ellipse from which the pie is drawn.
     * @param startAngle The starting angle of the pie.
     * @param sweepAngle The angle between {@code startAngle} and the end of the
     * arc.
     */
    public void addPie(Rectangle2 rect, float startAngle, float sweepAngle) {
        addPie((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight(), startAngle,
                sweepAngle);
    }

    /**
     * Adds a pie to the current path.
     * 
     * @param x The x-coordinate of the upper-left corner of the rectangle that
     * defines the ellipse from which the pie is drawn.
     * @param y The y-coordinate of the upper-left corner of the rectangle that
     * defines the ellipse from which the pie is drawn.
     * @param width Width of the bounding rectangle that defines the ellipse
     * from which the pie is drawn.
     * @param height Height of the bounding rectangle that defines the ellipse
     * from which the pie is drawn.
     * @param startAngle The starting angle of the pie.
     * @param sweepAngle The angle between {@code startAngle} and the end of the
     * arc.
     */
    public void addPie(int x, int y, int width, int height, float startAngle,
                       float sweepAngle) {
        addPie((float) x, (float) y, (float) width, (float) height, startAngle, sweepAngle);
    }

    /**
     * A polygon is always its own closed figure. It never connects to the previous point.
     */
    private void addPolygonPoints(PathPoint[] apointf) {
        if (apointf == null) {
            throw new ArgumentNullException("points");
        }
        // Fewer than three vertices throw, since they cannot enclose an area.
        if (apointf.length < 3) {
            throw new ArgumentException("Invalid parameter used.");
        }
        getNativePath().moveTo(apointf[0].getX().floatValue(),
                apointf[0].getY().floatValue());
        for (int i = 1; i < apointf.length; i++) {
            // When more than three vertices are given and the last one repeats the first, it is
            // skipped so the closing edge is not doubled. A 3-point input always keeps all three.
            if (apointf.length > 3 && i == apointf.length - 1
                    && apointf[i].isSameAs(apointf[0])) {
                break;
            }
            getNativePath().lineTo(apointf[i].getX().floatValue(),
                    apointf[i].getY().floatValue());
        }

        getNativePath().closePath();
        // Marks the path so that the next shape does not connect to this closed polygon.
        dirty = true;
    }

    /**
     * Adds a polygon to this path by constructing lines between each successive
     * pair of points, then connects the first and last points.
     * 
     * @param points An array of {@link Point} structures that specify the
     * points that compose the polygon.
     */
    public void addPolygon(IntPoint[] points) {
        addPolygonPoints(PathPoint.fromIntPoints(points));
    }

    /**
     * Adds a polygon to this path by constructing lines between each successive
     * pair of points, then connects the first and last points.
     * 
     * @param points An array of {@link PointF} structures that specify the
     * points that compose the polygon.
     */
    public void addPolygon(PointF2[] points) {
        addPolygonPoints(PathPoint.fromFloatPoints(points));
    }

    /**
     * Adds a rectangle to this path object.
     * 
     * @param x The x-coordinate of the upper-left corner of the rectangle to
     * add.
     * @param y The y-coordinate of the upper-left corner of the rectangle to
     * add.
     * @param width Width of the rectangle to add.
     * @param height Height of the rectangle to add.
     */
    public void addRectangle(float x, float y, float width, float height) {
        // Rectangles with zero or negative width or height are silently ignored and leave the
        // dirty flag unchanged.
        if (width > 0 && height > 0) {
            getNativePath().moveTo(x, y);
            getNativePath().lineTo(x + width, y);
            getNativePath().lineTo(x + width, y + height);
            getNativePath().lineTo(x, y + height);
            getNativePath().closePath();
            dirty = true;
        }
    }

    /**
     * Adds a rectangle to this path object.
     * 
     * @param rect The {@link RectangleF} to add.
     */
    public void addRectangle(Rectangle3 rect) {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Adds a rectangle to this path object.
     * 
     * @param rect The {@link Rectangle} to add.
     */
    public void addRectangle(Rectangle2 rect) {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Adds a series of rectangles to this path object.
     * 
     * @param rects An array of {@link Rectangle} structures that specify the
     * rectangles to add.
     */
    public void addRectangles(Rectangle2[] rects) {
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        // An empty array throws, unlike a single degenerate rectangle, which is just skipped.
        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }
        for (Rectangle2 rectangle2 : rects) {
            addRectangle(rectangle2.getX(), rectangle2.getY(),
                    rectangle2.getWidth(), rectangle2.getHeight());
        }

    }

    /**
     * Adds a series of rectangles to this path object.
     * 
     * @param rects An array of {@link RectangleF} structures that specify the
     * rectangles to add.
     */
    public void addRectangles(Rectangle3[] rects) {
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }
        for (Rectangle3 rectangle3 : rects) {
            addRectangle(rectangle3.getX(), rectangle3.getY(),
                    rectangle3.getWidth(), rectangle3.getHeight());
        }

    }

    /**
     * Adds the specified {@link GraphicsPath} object to the path.
     * 
     * @param addingPath The extender {@code GraphicsPath} to add.
     * @param connect {@code true} to insert a line between the starting point
     * and ending point of the added path; otherwise, {@code false}.
     */
    public void addPath(GraphicsPath2 addingPath, boolean connect) {
        if (addingPath == null) {
            throw new ArgumentNullException("Value of 'addingPath' cannot be null");
        }
        // The connecting line is suppressed after a close, when this path ends closed, or when the
        // added path is closed. consumeDirty always runs and clears the flag.
        if (consumeDirty() || getNativePath().isClosed() || addingPath.getNativePath().isClosed()) {
            connect = false;
        }
        getNativePath().appendPath(addingPath.getNativePath(), connect);
    }

    /**
     * Gets the last point in the {@link PathPointStack} array of this
     * {@link GraphicsPath}. This property is read-only.
     */
    public PointF2 getLastPoint() {
        return getNativePath().getLastPoint();
    }

    /**
     * Empties the path.
     */
    public void clear() {
        getNativePath().reset();
    }

    public Rectangle3 getBoundsRect() {
        return getBounds((Matrix2) (null), (Pen2) null);
    }

    public Rectangle3 getBounds(Matrix2 matrix) {
        return getBounds(matrix, (Pen2) null);
    }

    /**
     * The bounds go into a reference holder. A false result from the native path becomes an
     * ArgumentException.
     */
    private Rectangle3 computeBounds(Matrix2 matrix, Pen2 pen) {
        Ref2<Rectangle3> actualBounds = new Ref2<Rectangle3>(new Rectangle3());
        if (getNativePath().computeBounds(actualBounds, matrix, pen)) {
            return actualBounds.value;
        }

        throw new ArgumentException();
    }

    /**
     * Gets the bounding rectangle for this {@link GraphicsPath}.
     * 
     * @param matrix optional {@link Matrix} that specifies a transformation to
     * be applied to this path before its bounding rectangle is calculated.
     * Specify null for this parameter if you don't want to apply a
     * transformation.
     * @param pen optional {@link Pen} object to be used to implicitly calculate
     * the bounding rectangle. If you don't want to account for the width of a
     * {@link Pen} object used to draw this path, specify null for this
     * parameter.
     * @return A {@link RectangleF} that represents the bounding rectangle of
     * this {@link GraphicsPath} object.
     */
    public Rectangle3 getBounds(Matrix2 matrix, Pen2 pen) {
        // The bounds of the infinite region act as a limit for detecting unbounded geometry.
        Rectangle3 emptyShapeBounds = new Rectangle3(Region2.INFINITE.getBounds
                ());
        Rectangle3 maxShapeBounds = new Rectangle3(getNativePath()
                .getBounds2D());

        // If the path reaches or exceeds the infinite region on any side, the normalized infinite
        // bounds are returned and the matrix and pen are ignored.
        if (maxShapeBounds.getX() <= emptyShapeBounds.getX()
                || maxShapeBounds.getY() <= emptyShapeBounds.getY()
                || maxShapeBounds.getWidth() >= emptyShapeBounds.getWidth()
                || maxShapeBounds.getHeight() >= emptyShapeBounds.getHeight())
            return emptyShapeBounds.normalized();

        Rectangle3 bounds = computeBounds(matrix, pen);

        return bounds;
    }

    /**
     * Applies the specified {@link Matrix} transformation to the path.
     * 
     * @param matrix The {@link Matrix} by which to multiply the path's
     * transformation matrix.
     */
    public void applyMatrix(Matrix2 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        } else {
            getNativePath().transform(matrix.toAffineTransform());
            return;
        }
    }

    /**
     * Determines whether the specified {@link Point} is contained within this
     * path.
     * 
     * @param pt The {@code Point} to test.
     * @return This method returns {@code true} if the specified point is
     * contained within this {@link GraphicsPath} object; otherwise,
     * {@code false}.
     */
    public boolean containsPoint(IntPoint pt) {
        return containsPoint(pt, (RenderCanvas) (null));
    }

    /**
     * Determines whether the specified {@link PointF} is contained within this
     * path.
     * 
     * @param pt The {@code PointF} to test.
     * @return This method returns {@code true} if the specified point is
     * contained within this {@link GraphicsPath} object; otherwise,
     * {@code false}.
     */
    public boolean containsPoint(PointF2 pt) {
        return containsPoint(pt, (RenderCanvas) (null));
    }

    /**
     * Determines whether the specified point is contained within this path data.
     * 
     * @param x The x-coordinate of the {@link Point} to test.
     * @param y The y-coordinate of the {@code Point} to test.
     * @return This method returns {@code true} if the specified point is
     * contained within this {@link GraphicsPath} object; otherwise,
     * {@code false}.
     */
    public boolean containsPoint(int x, int y) {
        return containsPoint(x, y, (RenderCanvas) (null));
    }

    /**
     * Determines whether the specified point is contained within this path data.
     * 
     * @param x The x-coordinate of the {@link PointF} to test.
     * @param y The y-coordinate of the {@code PointF} to test.
     * @return This method returns {@code true} if the specified point is
     * contained within this {@link GraphicsPath} object; otherwise,
     * {@code false}.
     */
    public boolean containsPoint(float x, float y) {
        return containsPoint(x, y, (RenderCanvas) (null));
    }

    /**
     * Determines whether the specified {@link Point} is contained within this
     * {@link GraphicsPath}; the graphics context is not used.
     * 
     * @param pt The {@code Point} to test.
     * @param graphics The {@code Graphics} to test.
     * @return This method returns {@code true} if the specified point is
     * contained within this {@link GraphicsPath} object; otherwise,
     * {@code false}.
     */
    public boolean containsPoint(IntPoint pt, RenderCanvas graphics) {
        return containsPoint(pt.getX(), pt.getY(), graphics);
    }

    /**
     * Determines whether the specified {@link PointF} is contained within this
     * {@link GraphicsPath}; the graphics context is not used.
     * 
     * @param pt The {@code PointF} to test.
     * @param graphics The {@code Graphics} to test.
     * @return This method returns {@code true} if the specified point is
     * contained within this {@link GraphicsPath} object; otherwise,
     * {@code false}.
     */
    public boolean containsPoint(PointF2 pt, RenderCanvas graphics) {
        return containsPoint(pt.getX(), pt.getY(), graphics);
    }

    /**
     * Determines whether the specified point is contained within this path
     * data; the graphics context is not used.
     * 
     * @param x The x-coordinate of the {@link Point} to test.
     * @param y The y-coordinate of the {@code Point} to test.
     * @param graphics The {@code Graphics} to test.
     * @return This method returns {@code true} if the specified point is
     * contained within this {@link GraphicsPath} object; otherwise,
     * {@code false}.
     */
    public boolean containsPoint(int x, int y, RenderCanvas graphics) {
        // The graphics argument is dropped here, so every containsPoint overload without a pen
        // ignores its canvas.
        return containsPoint((float) x, (float) y, (RenderCanvas) (null));
    }

    /**
     * Determines whether the specified point, rounded to whole coordinates, is
     * contained within this path data; the graphics context is not used.
     * 
     * @param x The x-coordinate of the {@link Point} to test.
     * @param y The y-coordinate of the {@code Point} to test.
     * @param graphics The {@code Graphics} to test.
     * @return This method returns {@code true} if the specified point is
     * contained within this {@link GraphicsPath} object; otherwise,
     * {@code false}.
     */
    public boolean containsPoint(float x, float y, RenderCanvas graphics) {
        // Coordinates are rounded to whole numbers first. For example, 2.5 rounds to 3 and -2.5
        // rounds to -2 under Math.round.
        int x2 = Math.round(x);
        int y2 = Math.round(y);
        return getNativePath().contains(x2, y2);
    }

    /**
     * Closes all figures of this path.
     */
    public void close() {
        getNativePath().closeAllFigures();
    }

    /**
     * Adds a closed curve to this path. A closed curve is a curve in which the
     * last point and the first point are connected by a straight line.
     * 
     * @param points An array of {@link Point} structures that represent the
     * points that determine the curve.
     */
    public void addClosedCurve(IntPoint[] points) {
        addClosedCurve(points, 0.5f);
    }

    /**
     * Adds a closed curve to this path. A closed curve is a curve in which the
     * last point and the first point are connected by a straight line.
     * 
     * @param points An array of {@link PointF} structures that represent the
     * points that determine the curve.
     */
    public void addClosedCurve(PointF2[] points) {
        addClosedCurve(points, 0.5f);
    }

    /**
     * A closed cardinal spline needs one extra point before and two after, so the wrapping points
     * are copied around the list.
     */
    private void addClosedCurvePoints(PathPoint apointf[], float f) {
        if (apointf == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (apointf.length < 3) {
            throw new ArgumentException("Value of 'points' is not valid");
        }
        // With n points the buffer holds n + 3 points. For n = 3 the order is p2, p0, p1, p2, p0,
        // p1, written from the end backwards.
        float af[] = new float[(apointf.length + 3) * 2];
        int i = af.length;
        af[--i] = apointf[1].getY().floatValue();
        af[--i] = apointf[1].getX().floatValue();
        af[--i] = apointf[0].getY().floatValue();
        af[--i] = apointf[0].getX().floatValue();
        for (int j = apointf.length - 1; j >= 0; j--) {
            af[--i] = apointf[j].getY().floatValue();
            af[--i] = apointf[j].getX().floatValue();
        }

        af[--i] = apointf[apointf.length - 1].getY().floatValue();
        af[--i] = apointf[apointf.length - 1].getX().floatValue();
        // A closed curve always starts its own figure (flag false), then its last point is joined
        // back to the first.
        addSplineCoords(af, false, f);
        closeFigureIfOpen();
    }

    /**
     * Adds a closed curve to this path. A closed curve is a curve in which the
     * last point and the first point are connected by a straight line.
     * 
     * @param points An array of {@link Point} structures that represent the
     * points that determine the curve.
     * @param tension A value between 0 and 1 that specifies the amount of curl.
     * A tension of 1.0 corresponds to an infinitely tight spline and a tension
     * of 0.0 results in polygonal paths.
     */
    public void addClosedCurve(IntPoint[] points, float tension) {
        addClosedCurvePoints(PathPoint.fromIntPoints(points), tension);
    }

    /**
     * Adds a closed curve to this path. A closed curve is a curve in which the
     * last point and the first point are connected by a straight line.
     * 
     * @param points An array of {@link PointF} structures that represent the
     * points that determine the curve.
     * @param tension A value between 0 and 1 that specifies the amount of curl.
     * A tension of 1.0 corresponds to an infinitely tight spline and a tension
     * of 0.0 results in polygonal paths.
     */
    public void addClosedCurve(PointF2[] points, float tension) {
        addClosedCurvePoints(PathPoint.fromFloatPoints(points), tension);
    }

    /**
     * Adds a curve to the current figure. A curve is a curve through a
     * specified set of points.
     * 
     * @param points An array of {@link Point} structures that represent the
     * points that determine the curve.
     */
    public void addCurve(IntPoint[] points) {
        addCurve(points, 0.5f);
    }

    /**
     * Adds a curve to the current figure. A curve is a curve through a
     * specified set of points.
     * 
     * @param points An array of {@link PointF} structures that represent the
     * points that determine the curve.
     */
    public void addCurve(PointF2[] points) {
        addCurve(points, 0.5f);
    }

    /**
     * All points are used, so the segment count is length - 1. A one-point array throws inside
     * addCurveSegments.
     */
    private void addCurvePoints(PathPoint apointf[], float f) {
        if (apointf == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        } else {
            addCurveSegments(apointf, 0, apointf.length - 1, f);
            return;
        }
    }

    /**
     * Adds a curve to the current figure. A curve is a curve through a
     * specified set of points.
     * 
     * @param points An array of {@link Point} structures that represent the
     * points that determine the curve.
     * @param tension A value between 0 and 1 that specifies the amount of curl.
     * A tension of 1.0 corresponds to an infinitely tight spline and a tension
     * of 0.0 results in polygonal paths.
     */
    public void addCurve(IntPoint[] points, float tension) {
        addCurvePoints(PathPoint.fromIntPoints(points), tension);
    }

    /**
     * Adds a curve to the current figure. A curve is a curve through a
     * specified set of points.
     * 
     * @param points An array of {@link PointF} structures that represent the
     * points that determine the curve.
     * @param tension A value between 0 and 1 that specifies the amount of curl.
     * A tension of 1.0 corresponds to an infinitely tight spline and a tension
     * of 0.0 results in polygonal paths.
     */
    public void addCurve(PointF2[] points, float tension) {
        addCurvePoints(PathPoint.fromFloatPoints(points), tension);
    }

    /**
     * The segment range must satisfy offset >= 0, numberOfSegments >= 1 and offset +
     * numberOfSegments < length.
     */
    private void addCurveSegments(PathPoint apointf[], int offset, int numberOfSegments, float f) {
        if (apointf == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (apointf.length < 2) {
            throw new ArgumentException("Value of 'points' is not valid");
        }
        if (numberOfSegments <= 0) {
            throw new ArgumentException(
                    "Value of 'numberOfSegments' is not valid");
        }
        if (offset < 0) {
            throw new ArgumentException("Value of 'offset' is not valid");
        }
        if ((offset + numberOfSegments) >= apointf.length) {
            throw new ArgumentException(
                    "Value of 'offset' or 'numberOfSegments' is not valid");
        }
        // The buffer holds numberOfSegments + 3 points: one neighbour before the range,
        // numberOfSegments + 1 points on the curve, and one neighbour after it. For 2 segments
        // that is 5 points, or 10 floats.
        int count = 4 + numberOfSegments + 1 + numberOfSegments + 1;
        float af[] = new float[count];
        int i = offset + numberOfSegments + 1;
        // When the range ends at the last point there is no neighbour after it, so the last point
        // is duplicated.
        if (i == apointf.length) {
            af[--count] = apointf[--i].getY().floatValue();
            af[--count] = apointf[i].getX().floatValue();
        }
        // Points are copied backwards, from the after-range neighbour down to index 0 or until the
        // buffer is full.
        for (; count > 0 && i >= 0; i--) {
            af[--count] = apointf[i].getY().floatValue();
            af[--count] = apointf[i].getX().floatValue();
        }

        // When the range starts at index 0 there is no neighbour before it, so the first point is
        // repeated in the first slot.
        if (count > 0) {
            af[1] = apointf[0].getY().floatValue();
            af[0] = apointf[0].getX().floatValue();
        }
        // The curve joins the current figure only if the figure is open and the dirty flag was not
        // set.
        addSplineCoords(af, !consumeDirty() && !getNativePath().isClosed(), f);
    }

    /**
     * Adds a curve to the current figure. A curve is a curve through a
     * specified set of points.
     * 
     * @param points An array of {@link Point} structures that represent the
     * points that determine the curve.
     * @param offset The index of the first point in {@code points} used for
     * this curve.
     * @param numberOfSegments The number of segments used to draw the curve
     * starting at index {@code offset}.
     * @param tension A value between 0 and 1 that specifies the amount of curl.
     * A tension of 1.0 corresponds to an infinitely tight spline and a tension
     * of 0.0 results in polygonal paths.
     */
    public void addCurveRange(IntPoint[] points, int offset, int numberOfSegments, float tension) {
        addCurveSegments(PathPoint.fromIntPoints(points), offset, numberOfSegments, tension);
    }

    /**
     * Adds a curve to the current figure. A curve is a curve through a
     * specified set of points.
     * 
     * @param points An array of {@link PointF} structures that represent the
     * points that determine the curve.
     * @param offset The index of the first point in {@code points} used for
     * this curve.
     * @param numberOfSegments The number of segments used to draw the curve
     * starting at index {@code offset}.
     * @param tension A value between 0 and 1 that specifies the amount of curl.
     * A tension of 1.0 corresponds to an infinitely tight spline and a tension
     * of 0.0 results in polygonal paths.
     */
    public void addCurveRange(PointF2[] points, int offset, int numberOfSegments, float tension) {
        addCurveSegments(PathPoint.fromFloatPoints(points), offset, numberOfSegments, tension);
    }

    // Converts a cardinal spline given as interleaved x/y coordinates into cubic Bezier segments.
    private void addSplineCoords(float af[], boolean flag, float f) {
        // A tangent at each point is the difference between its two neighbours, scaled by tension
        // / 3. At the default 0.5 the factor is 1/6.
        float f1 = f / 3F;
        if (flag) {
            // When joining, a line is drawn to the curve start only if it differs from the current
            // last point.
            if (af[2] != getLastPoint().getX() || af[3] != getLastPoint().getY()) {
                getNativePath().lineTo(af[2], af[3]);
            }
        } else {
            getNativePath().moveTo(af[2], af[3]);
        }
        // First control point: the start point pushed along its tangent. The tangent uses the
        // neighbour before it (af[0..1]) and after it (af[4..5]).
        float f2 = af[4] - af[0];
        float f3 = af[5] - af[1];
        float f4 = af[2] + f1 * f2;
        float f5 = af[3] + f1 * f3;
        int i = 2;
        // Each step emits one cubic from point i/2 to the next point. The last point in the buffer
        // is only a neighbour, so it is never reached as an end point.
        for (int j = af.length - 4; i < j; i += 2) {
            int k = i;
            int l = k++;
            int i1 = k++;
            int j1 = k++;
            int k1 = k++;
            int l1 = k++;
            int i2 = k++;
            // Tangent at the segment's end point, from the neighbour before it to the neighbour
            // after it.
            float f6 = af[l1] - af[l];
            float f7 = af[i2] - af[i1];
            float f8 = af[j1] - f1 * f6;
            float f9 = af[k1] - f1 * f7;
            getNativePath().curveTo(f4, f5, f8, f9, af[j1], af[k1]);
            // The next segment's first control point mirrors this one across the shared point, so
            // consecutive segments meet smoothly.
            f4 = af[j1] + f1 * f6;
            f5 = af[k1] + f1 * f7;
        }

    }

    /**
     * Adds a text string to this {@link GraphicsPath} object.
     * 
     * @param s The {@link String} to add.
     * @param family A {@link FontFamily} object that represents the font family
     * of the string.
     * @param fontstyle A {@link FontType} object that specifies the style of the
     * added string.
     * @param emSize The font size (measured in pixels) of the added string.
     * @param pt A {@link Point} object that represents the upper-left corner of
     * the drawn string.
     * @param format A {@link StringFormat} that represents formatting
     * information, such as line spacing, for the added string.
     */
    public void addString(String s, FontFamily family, int fontstyle, float emSize, IntPoint pt, StringFormat2 format) {
        // Infinite layout width and height mean the text is laid out with no box limit, starting
        // at the point.
        addStringInternal(s, family, emSize, fontstyle, 2, (float) pt.getX(), (float) pt.getY(),
                Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    /**
     * Adds a text string to this {@link GraphicsPath} object.
     * 
     * @param s The {@link String} to add.
     * @param family A {@link FontFamily} object that represents the font family
     * of the string.
     * @param fontstyle A {@link FontType} object that specifies the style of the
     * added string.
     * @param emSize The font size (measured in pixels) of the added string.
     * @param pt A {@link PointF} object that represents the upper-left corner of
     * the drawn string.
     * @param format A {@link StringFormat} that represents formatting
     * information, such as line spacing, for the added string.
     */
    public void addString(String s, FontFamily family, int fontstyle, float emSize, PointF2 pt, StringFormat2 format) {
        addStringInternal(s, family, emSize, fontstyle, 2, pt.getX(), pt.getY(), Float.POSITIVE_INFINITY,
                Float.POSITIVE_INFINITY, format);
    }

    /**
     * Adds a text string to this {@link GraphicsPath} object.
     * 
     * @param s The {@link String} to add.
     * @param family A {@link FontFamily} object that represents the font family
     * of the string.
     * @param fontstyle A {@link FontType} object that specifies the style of the
     * added string.
     * @param emSize The font size (measured in pixels) of the added string.
     * @param layoutRect A {@link Rectangle} object that represents the layout
     * rectangle for the string.
     * @param format A {@link StringFormat} that represents formatting
     * information, such as line spacing, for the added string.
     */
    public void addString(String s, FontFamily family, int fontstyle, float emSize, Rectangle2 layoutRect, StringFormat2 format) {
        addStringInternal(s, family, emSize, fontstyle, 2, layoutRect.getX(), layoutRect.getY(),
                layoutRect.getWidth(), layoutRect.getHeight(), format);
    }

    /**
     * Adds a text string to this {@link GraphicsPath} object.
     * 
     * @param s The {@link String} to add.
     * @param family A {@link FontFamily} object that represents the font family
     * of the string.
     * @param fontstyle A {@link FontType} object that specifies the style of the
     * added string.
     * @param emSize The font size (measured in pixels) of the added string.
     * @param layoutRect A {@link RectangleF} object that represents the layout
     * rectangle for the string.
     * @param format A {@link StringFormat} that represents formatting
     * information, such as line spacing, for the added string.
     */
    public void addString(String s, FontFamily family, int fontstyle, float emSize, Rectangle3 layoutRect, StringFormat2 format) {
        addStringInternal(s, family, emSize, fontstyle, 2, layoutRect.getX(), layoutRect.getY(),
                layoutRect.getWidth(), layoutRect.getHeight(), format);
    }

    /**
     * layoutRight and layoutBottom are passed through as the width and height of the layout box,
     * not as edge coordinates.
     */
    private void addStringInternal(String s, FontFamily family, float emSize,
                                   int fontstyle, int fontUnit, float layoutLeft, float layoutTop,
                                   float layoutRight, float layoutBottom, StringFormat2 format) {

        if (s == null) {
            throw new NullReferenceException(
                    "Value of 's' cannot be null");
        }
        if (family == null) {
            throw new ArgumentException("Value of 'family' cannot be null");
        }
        // NUL characters are stripped before layout so they produce no glyphs.
        s = s.replaceAll("\0", "");

        FontObject font = null;
        FontObject originalFont = null;
        int scale = 128;

        // A non-positive size is replaced by a tiny one. No scaled font is made, so the direct
        // outline path below is used.
        if (emSize <= 0) {
            font = FontFamily.getFontObject(new FontObject(family,
                    0.0001F, fontstyle, fontUnit), s);
        } else {
            font = FontFamily.getFontObject(new FontObject(family,
                    emSize, fontstyle, fontUnit), s);
            // A font 128 times larger is prepared for the small-size route.
            originalFont = new FontObject(font.getFamily(), emSize *
                    scale, fontstyle, fontUnit);
        }

        GraphicsPath2 virtualGlyphs = null;
        // Below 80 the glyphs are laid out at 128 times the size, with a box scaled the same way.
        // They are then shrunk by 1/128 and moved to the layout origin. For a size of 10 the
        // outlines are built at 1280.
        if ((originalFont != null) && (emSize < 80)) {
            virtualGlyphs = new GraphicsPath2();
            virtualGlyphs.addGlyphs(null, originalFont, s, 0,
                    0, layoutRight * scale, layoutBottom * scale,
                    format);
            virtualGlyphs.applyMatrix(new Matrix2(1.0F / scale, 0.0F, 0.0F,
                    1.0F / scale, layoutLeft, layoutTop));

            // Here addGlyphs only appends the prepared outlines, but it still applies the layout
            // transform to them.
            addGlyphs(virtualGlyphs, font, s, layoutLeft, layoutTop,
                    layoutRight, layoutBottom, format);
            return;
        }

        addGlyphs(virtualGlyphs, font, s, layoutLeft, layoutTop, layoutRight,
                layoutBottom, format);

    }

    private void addGlyphs(GraphicsPath2 glyphs, FontObject font, String s, float
            layoutLeft, float layoutTop, float layoutRight, float layoutBottom,
                           StringFormat2 format) {

        TextLayout2 layout = new TextLayout2(null, s, font, new FontRenderContext(
                null, true, true), format, layoutRight, layoutBottom);
        TextChunk chunk;
        // Existing point count. Two coordinates per point gives the offset of the first new
        // coordinate.
        int ndx = getNativePath().getPointCount();
        int types = ndx * 2;

        if (types > 0) {
            getNativePath().ensureCapacity(ndx);
        }
        if (glyphs == null) {
            boolean bDrawShape = false;
            // If the font is italic but reports no italic angle, the slant is applied to the
            // outline here.
            if (font.isItalic() && font.getAwtFont().getItalicAngle() == 0) {
                bDrawShape = true;
            }
            chunk = layout.nextChunk();
            while (chunk != null) {
                Shape shape;
                if (bDrawShape) {
                    shape = chunk.getItalicOutline(layoutLeft, layoutTop, font);
                } else {
                    shape = chunk.getOutline(layoutLeft, layoutTop);
                }
                getNativePath().append(shape, false);
                chunk = layout.nextChunk();
            }
        } else {
            // Appended without a connecting line. The dirty flag is consumed by addPath.
            addPath(glyphs, false);
        }
        // A marker follows the string so later code can find where the text ends.
        addMarker();

        AffineTransform transform = layout.getTransform();
        if (transform != null) {
            // Only the coordinates added by this call are transformed. Geometry already in the
            // path keeps its place.
            getNativePath().transformRange(transform, types, getNativePath().getCoordinateCount() - types);
        }
    }

    /**
     * Rewinds the underlying native path.
     */
    public void rewind() {
        getNativePath().rewind();
    }

    /**
     * Closes the current figure of this path. A figure is closed by connecting
     * a line from the last point to the first point. This method has no effect
     * if the figure is already closed or contains no points.
     */
    public void closeFigure() {
        if (getPointCount() < 1) {
            return;
        }
        NativePath dpath = getNativePath();
        // endFigure runs before the closed check, so that check reflects the figure that just
        // ended.
        dpath.endFigure();

        if (!dpath.isClosed()) {
            dpath.closePath();
        }
        dirty = true;
    }

    /**
     * Closes the current figure of this path if the path has any points.
     */
    public void closeFigureIfOpen() {
        // closePath is applied whenever the path has any points, even if the figure is already
        // closed. The dirty flag is set either way.
        PathData pathData = new PathData(getNativePath());
        if (pathData.getTypes().length > 0) {
            getNativePath().closePath();
        }

        dirty = true;
    }

    /**
     * Converts each curve in this path into a sequence of connected line
     * segments.
     */
    public void flatten() {
        flatten((Matrix2) (null), 0.25F);
    }

    /**
     * Applies the specified matrix to the path and converts each curve in
     * this path into a sequence of connected line segments.
     */
    public void flatten(Matrix2 matrix) {
        flatten(matrix, 0.25F);
    }

    /**
     * Applies the specified matrix to the path and converts each curve in
     * this path into a sequence of connected line segments.
     */
    public void flatten(Matrix2 matrix, float flatness) {
        AffineTransform transform = null;
        if (matrix != null) {
            transform = matrix.toAffineTransform();
        }

        // A path that cannot be flattened is left untouched, and the matrix is not applied either.
        if (!canFlatten()) {
            return;
        }

        PathIterator2 pathIterator = (PathIterator2) getNativePath().getPathIterator(transform, flatness);
        loadIterator(pathIterator);
    }

    private void flattenPath(GeneralPath generalPath, Matrix2 matrix, float flatness) {
        AffineTransform transform = null;
        if (matrix != null) {
            transform = matrix.toAffineTransform();
        }
        PathIterator2 iterator = (PathIterator2) NativePathConverter.toNativePath(generalPath)
                .getPathIterator(transform, flatness);
        loadIterator(iterator);
    }

    private void flattenNative(NativePath naturalPath, Matrix2 matrix, float flatness) {
        AffineTransform transform = null;
        if (matrix != null) {
            transform = matrix.toAffineTransform();
        }
        PathIterator2 iterator = (PathIterator2) naturalPath.getPathIterator(
                transform, flatness);
        loadIterator(iterator);
    }

    /**
     * The flattened iterator replaces the whole shape. The fill mode field and the dirty flag are
     * not touched.
     */
    private void loadIterator(PathIterator2 javaIterator) {
        NativePath naturalPath2 = new NativePath();
        naturalPath2.appendIterator(javaIterator, false);
        setShape(naturalPath2);
    }

    /**
     * Determines whether the specified {@link Point} is contained within this
     * outlined {@link GraphicsPath}.
     * 
     * @param pt The {@code Point} to test.
     * @param pen The {@code Pen} object that determines the outline of this
     * {@code GraphicsPath}.
     * @return This method returns {@code true} if the specified {@code Point} is
     * contained within this {@code GraphicsPath}; otherwise, {@code false}.
     */
    public boolean containsPoint(IntPoint pt, Pen2 pen) {
        return containsPoint(pt, pen, (RenderCanvas) (null));
    }

    /**
     * Determines whether the specified {@link PointF} is contained within this
     * outlined {@link GraphicsPath}.
     * 
     * @param pt The {@code PointF} to test.
     * @param pen The {@code Pen} object that determines the outline of this
     * {@code GraphicsPath}.
     * @return This method returns {@code true} if the specified {@code PointF}
     * is contained within this {@code GraphicsPath}; otherwise,
     * {@code false}.
     */
    public boolean containsPoint(PointF2 pt, Pen2 pen) {
        return containsPoint(pt, pen, (RenderCanvas) (null));
    }

    /**
     * Determines whether the specified point is contained within this outlined
     * {@link GraphicsPath}.
     * 
     * @param x The x-coordinate of the {@link Point} to test.
     * @param y The y-coordinate of the {@code Point} to test.
     * @param pen The {@code Pen} object that determines the outline of this
     * {@code GraphicsPath}.
     * @return This method returns {@code true} if the specified point is
     * contained within this {@code GraphicsPath}; otherwise, {@code false}.
     */
    public boolean containsPoint(int x, int y, Pen2 pen) {
        return containsPoint(x, y, pen, (RenderCanvas) (null));
    }

    /**
     * Determines whether the specified point is contained within this outlined
     * {@link GraphicsPath}.
     * 
     * @param x The x-coordinate of the {@link PointF} to test.
     * @param y The y-coordinate of the {@code PointF} to test.
     * @param pen The {@code Pen} object that determines the outline of this
     * {@code GraphicsPath}.
     * @return This method returns {@code true} if the specified point is
     * contained within this {@code GraphicsPath}; otherwise, {@code false}.
     */
    public boolean containsPoint(float x, float y, Pen2 pen) {
        return containsPoint(x, y, pen, (RenderCanvas) (null));
    }

    /**
     * Determines whether the specified {@link Point} is contained within this
     * outlined {@link GraphicsPath} using the specified {@link Graphics}
     * context.
     * 
     * @param pt The {@code Point} to test.
     * @param pen The {@code Pen} object that determines the outline of this
     * {@code GraphicsPath}.
     * @param graphics The {@code Graphics} object that specifies a drawing
     * surface.
     * @return This method returns {@code true} if the specified {@code Point} is
     * contained within this {@code GraphicsPath}; otherwise, {@code false}.
     */
    public boolean containsPoint(IntPoint pt, Pen2 pen, RenderCanvas
            graphics) {
        return containsPoint(pt.getX(), pt.getY(), pen, graphics);
    }

    /**
     * Determines whether the specified {@link PointF} is contained within this
     * outlined {@link GraphicsPath} using the specified {@link Graphics}
     * context.
     * 
     * @param pt The {@code PointF} to test.
     * @param pen The {@code Pen} object that determines the outline of this
     * {@code GraphicsPath}.
     * @param graphics The {@code Graphics} object that specifies a drawing
     * surface.
     * @return This method returns {@code true} if the specified {@code PointF}
     * is contained within this {@code GraphicsPath}; otherwise,
     * {@code false}.
     */
    public boolean containsPoint(PointF2 pt, Pen2 pen, RenderCanvas
            graphics) {
        return containsPoint(pt.getX(), pt.getY(), pen, graphics);
    }

    /**
     * Determines whether the specified point is contained within this outlined
     * {@link GraphicsPath} when drawn using the specified {@link RenderCanvas}.
     * 
     * @param x The x-coordinate of the {@link Point} to test.
     * @param y The y-coordinate of the {@code Point} to test.
     * @param pen The {@code Pen} object that determines the outline of this
     * {@code GraphicsPath}.
     * @param graphics The {@code Graphics} object that specifies a drawing
     * surface.
     * @return This method returns {@code true} if the specified point is
     * contained within this {@code GraphicsPath}; otherwise, {@code false}.
     */
    public boolean containsPoint(int x, int y, Pen2 pen, RenderCanvas
            graphics) {
        return containsPoint((float) x, (float) y, pen, graphics);
    }

    /**
     * Tests the point against the pen's outline. When no canvas is given, a 1x1 bitmap canvas is
     * used.
     */
    private static boolean hitTestStroke(GraphicsPath2 path, float x,
                                         float y, Pen2 pen, RenderCanvas graphics) {

        // The outline is tested with a pen 0.5 narrower than the given one. For a width of 3 the
        // test uses 2.5.
        float additionalLineWidth = 0.5f;
        int oldSmooth = 2;

        if (path == null || pen == null) {
            throw new ArgumentNullException();
        }

        CanvasState savedState = null;
        RenderCanvas renderGraphics;
        if (graphics != null) {
            renderGraphics = graphics;
            // A caller's canvas is saved here and restored below, so the test does not leave
            // changes on it.
            savedState = graphics.saveState();
            oldSmooth = renderGraphics.getSmoothingMode();
        } else {
            renderGraphics = RenderCanvas.fromImage(new Bitmap2(
                    1, 1));
        }

        renderGraphics.setSmoothingMode(2);
        Pen2 newPen = new Pen2(pen.getBrush(), pen
                .getWidth() - additionalLineWidth);

        if (graphics == null) {
            renderGraphics.drawPath(newPen, path);
        }

        Shape strokedShape = newPen.createStrokedShape(NativePathConverter.toGeneralPath(path.getNativePath()));
        // The point is rounded to whole coordinates before the hit test, as in the fill
        // containsPoint.
        boolean result = strokedShape.contains(Math.round(x), Math.round(y));

        if (graphics != null) {
            graphics.restoreState(savedState);
            // The smoothing mode is restored after restoreState, so the value read before the test
            // wins.
            renderGraphics.setSmoothingMode(oldSmooth);
        }

        return result;
    }

    private static boolean hitTestStrokeFill(GraphicsPath2 path, float
            x, float y, Pen2 pen, RenderCanvas graphics) {
        int oldSmooth = 2;

        if (path == null || pen == null) {
            throw new ArgumentNullException();
        }

        CanvasState savedState = null;
        RenderCanvas renderGraphics;
        if (graphics != null) {
            renderGraphics = graphics;
            savedState = graphics.saveState();
            oldSmooth = renderGraphics.getSmoothingMode();
        } else {
            renderGraphics = RenderCanvas.fromImage(new Bitmap2(
                    1, 1));
        }

        renderGraphics.setSmoothingMode(2);
        Shape strokedShape = pen.createStrokedShape(NativePathConverter.toGeneralPath(path.getNativePath()));

        // The point must be inside the stroke outline and also visible on the canvas.
        boolean result = strokedShape.contains(Math.round(x), Math.round(y)) &&
                renderGraphics.isVisible(x, y);
        if (graphics != null) {
            graphics.restoreState(savedState);
            renderGraphics.setSmoothingMode(oldSmooth);
        }

        return result;
    }

    /**
     * Determines whether the specified point is contained within this outlined
     * {@link GraphicsPath} using the specified {@link Graphics} context.
     * 
     * @param x The x-coordinate of the {@link Point} to test.
     * @param y The y-coordinate of the {@code Point} to test.
     * @param pen The {@code Pen} object that determines the outline of this
     * {@code GraphicsPath}.
     * @param graphics The {@code Graphics} object that specifies a drawing
     * surface.
     * @return This method returns {@code true} if the specified point is
     * contained within this {@code GraphicsPath}; otherwise, {@code false}.
     */
    public boolean containsPoint(float x, float y, Pen2 pen, RenderCanvas
            graphics) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        return hitTestStroke(this, x, y, pen, graphics);

    }

    /**
     * Sets a marker at the current position in this path.
     */
    public void addMarker() {
        getNativePath().setMarker();
    }

    public void markDirty() {
        dirty = true;
    }

    /**
     * Reads and clears the flag in one step. Every caller that consults it therefore also resets
     * it, even when another condition already decided the outcome.
     */
    private boolean consumeDirty() {
        boolean result = dirty;
        dirty = false;
        return result;
    }

    /**
     * Applies a warp transform, defined by a rectangle and a parallelogram, to
     * this path.
     * 
     * @param destPoints An array of {@link PointF} that specifies a
     * parallelogram to which the rectangle defined by {@code rect} is
     * transformed. The upper left corner of the rectangle specified by
     * {@code rect} is transformed to the first element in
     * {@code destPoints}; the upper-right corner is transformed into the second
     * element; and the lower-left corner is transformed into the third element.
     * @param srcRect A {@link RectangleF} that specifies a warp transformation
     * used to transform the bounding rectangle of this path.
     */
    public void warp(PointF2[] destPoints, Rectangle3 srcRect) {
        warp(destPoints, srcRect.normalized(), (Matrix2) null, 0,
                0.25f);
    }

    /**
     * Applies a warp transform, defined by a rectangle and a parallelogram, to
     * this path.
     * 
     * @param destPoints An array of {@link PointF} that specifies a
     * parallelogram to which the rectangle defined by {@code rect} is
     * transformed. The upper left corner of the rectangle specified by
     * {@code rect} is transformed to the first element in
     * {@code destPoints}; the upper-right corner is transformed into the second
     * element; and the lower-left corner is transformed into the third element.
     * @param srcRect A {@link RectangleF} that specifies a warp transformation
     * used to transform the bounding rectangle of this path.
     * @param matrix A {@link Matrix} object that represents a geometric
     * transform applied to this {@code GraphicsPath} object after the warp
     * transform is applied; can be {@code null} for no transform.
     */
    public void warp(PointF2[] destPoints, Rectangle3 srcRect, Matrix2
            matrix) {
        warp(destPoints, srcRect.normalized(), matrix, 0, 0.25f);
    }

    /**
     * Applies a warp transform, defined by a rectangle and a parallelogram, to
     * this path.
     * 
     * @param destPoints An array of {@link PointF} that specifies a
     * parallelogram to which the rectangle defined by {@code rect} is
     * transformed. The upper left corner of the rectangle specified by
     * {@code rect} is transformed to the first element in
     * {@code destPoints}; the upper-right corner is transformed into the second
     * element; and the lower-left corner is transformed into the third element.
     * @param srcRect A {@link RectangleF} that specifies a warp transformation
     * used to transform the bounding rectangle of this path.
     * @param matrix A {@link Matrix} object that represents a geometric
     * transform applied to this {@code GraphicsPath} object after the warp
     * transform is applied; can be {@code null} for no transform.
     * @param warpMode A member of the {@link WarpMode} enumeration that
     * specifies the type of warp transform applied to this path.
     */
    public void warp(PointF2[] destPoints, Rectangle3 srcRect, Matrix2
            matrix, int warpMode) {
        warp(destPoints, srcRect.normalized(), matrix, warpMode, 0.25f);
    }

    /**
     * Applies a warp transform, defined by a rectangle and a parallelogram, to
     * this path. Warp modes other than 0 and 1 clear the path.
     * 
     * @param destPoints An array of {@link PointF} that specifies a
     * parallelogram to which the rectangle defined by {@code rect} is
     * transformed. The upper left corner of the rectangle specified by
     * {@code rect} is transformed to the first element in
     * {@code destPoints}; the upper-right corner is transformed into the second
     * element; and the lower-left corner is transformed into the third element.
     * @param srcRect A {@link RectangleF} that specifies a warp transformation
     * used to transform the bounding rectangle of this path.
     * @param matrix A {@link Matrix} object that represents a geometric
     * transform applied to this {@code GraphicsPath} object after the warp
     * transform is applied; can be {@code null} for no transform.
     * @param warpMode A member of the {@link WarpMode} enumeration that
     * specifies the type of warp transform applied to this path.
     * @param flatness The flatness used when flattening the transformed path;
     * values outside 0..1 are replaced by 0.5.
     */
    public void warp(PointF2[] destPoints, Rectangle3 srcRect, Matrix2
            matrix, int warpMode, float flatness) {
        // Points are first mapped into the source rectangle's coordinates, then sent through the
        // parallelogram or perspective transform, then flattened.
        PointF2[] srcPoints;
        PointF2[] destPnts;
        PointF2[] fourPnts;

        if (destPoints == null) {
            throw new ArgumentNullException("destPoints");
        }

        if (destPoints.length < 1) {
            throw new ArgumentException("destPoints");
        }

        int pointCount = getPointCount();
        if (pointCount == 0) {
            return;
        }

        // An unknown warp mode, or a path of a single point, empties the path.
        if (warpMode != 0 && warpMode != 1 || pointCount == 1) {
            clear();
            return;
        }
        // A negative source size leaves the path unchanged. An empty one only clears the geometry.
        if (srcRect.getWidth() < 0 || srcRect.getHeight() < 0) {
            return;
        }

        if (srcRect.isEmpty()) {
            getNativePath().clearGeometry();
            return;
        }

        // With fewer than three destination points no warp is defined, so only the matrix is
        // applied.
        if (destPoints.length < 3) {
            getNativePath().resetGeometry();
            if (matrix != null) {
                applyMatrix(matrix);
            }
            return;
        }

        fourPnts = destPoints;
        if (destPoints.length >= 3) {
            // The fourth corner is derived from the first three, so a fourth point in the input is
            // never read.
            fourPnts = GeometryUtils.completeParallelogram(destPoints[0], destPoints[1],
                    destPoints[2]);
        }

        destPnts = GeometryUtils.orderCorners(fourPnts[0],
                fourPnts[1], fourPnts[2], fourPnts[3]);

        double d1 = GeometryUtils.distance(destPnts[0], destPnts[1]);
        double d3 = GeometryUtils.distance(destPnts[1], destPnts[2]);
        double a1 = GeometryUtils.angle(destPnts[0], destPnts[1]);
        double a2 = GeometryUtils.angle(destPnts[0], destPnts[3]);

        // A zero width or height is replaced by 1, so the scale factors below never divide by
        // zero.
        Rectangle3 destRect = new Rectangle3((float) getShape().getBounds2D
                ().getX(), (float) getShape().getBounds2D().getY(),
                (float) getShape().getBounds2D().getWidth() == 0 ? 1f : (float)
                        getShape().getBounds2D().getWidth(),
                (float) getShape().getBounds2D().getHeight() == 0 ? 1f : (float)
                        getShape().getBounds2D().getHeight()).normalized();

        GraphicsPath2 gp = new GraphicsPath2();
        gp.addRectangle(destRect);

        Matrix2 defaultMatrix = new Matrix2();
        // These ratios map the path bounds into the source rectangle. For bounds 200 wide and a
        // source 100 wide, scaleX = 2 and the path is scaled by 0.5.
        double scaleX = (destRect.getWidth() / srcRect.getWidth());
        double scaleY = (destRect.getHeight() / srcRect.getHeight());
        defaultMatrix.scale((float) (1.0 / scaleX), (float) (1.0 / scaleY));

        gp.applyMatrix(defaultMatrix);

        defaultMatrix = new Matrix2();
        defaultMatrix.translate(
                (float) -(destRect.getX() * 1.0f / scaleX), (float) -(destRect.getY()
                        * 1.0f / scaleY));
        defaultMatrix.translate(-(-srcRect.getX() * 1.0f), -(-srcRect.getY() *
                1.0f));
        gp.applyMatrix(defaultMatrix);

        srcPoints = getPoints();
        // Mode 0 maps each point by distances and angles of the destination, then flattens with
        // the matrix applied.
        if (warpMode == 0) {
            for (int i = 0; i < srcPoints.length; ++i) {
                srcPoints[i] = PointTransformer.transform(gp.getBoundsRect(),
                        destPnts[0], d1, d3, a1, a2, srcPoints[i]);
            }
            setPathData(srcPoints, getPointTypes());

            // Flatness outside 0..1 falls back to 0.5.
            float flatnessVal = flatness < 0 || flatness > 1 ? 0.5f : flatness;
            flatten(matrix, flatnessVal);

        } else {
            srcPoints = getPoints();
            PathTransformer pathTransform = new PathTransformer(gp
                    .getBoundsRect().getLeft(),
                    gp.getBoundsRect().getTop(), gp.getBoundsRect().getRight(),
                    gp.getBoundsRect().getBottom(),
                    new float[]{destPnts[0].getX(), destPnts[0].getY(),
                            destPnts[1].getX(), destPnts[1].getY(), destPnts[2].getX(),
                            destPnts[2].getY(), destPnts[3].getX(), destPnts[3].getY()});

            for (int i = 0; i < srcPoints.length; ++i) {
                srcPoints[i] = pathTransform.transform(srcPoints[i]);
            }
            // Mode 1 applies the matrix before flattening, so the flatten call gets an identity
            // matrix.
            setPathData(srcPoints, getPointTypes());
            if (matrix != null) {
                applyMatrix(matrix);
            }
            flatness = flatness < 0 || flatness > 1 ? 0.5f : flatness;
            flatten(new Matrix2(), flatness);
        }
    }

    public void stroke(Pen2 pen) {
        stroke(pen, (Matrix2) (null));
    }

    public void stroke(Pen2 pen, Matrix2 matrix) {
        // Default flatness used for stroking.
        stroke(pen, matrix, 0.6666667f);
    }

    /**
     * Converts this path into an array of subpaths.
     * 
     * @param isClosed must be {@code false}; closing the pieces is not
     * implemented
     * @return array of continues subpaths
     */
    public GraphicsPath2[] split(boolean isClosed) {
        // A path with a single figure is returned as a one-element array holding a copy.
        if (getNativePath().getFigureCount() < 2) {
            return new GraphicsPath2[]{(GraphicsPath2) deepClone()};
        }

        byte[] points = getPointTypes();
        int pCount = 0;
        int[] pIndexes = new int[points.length];
        for (int i = 0; i < points.length; i++) {
            // A type of exactly 0 marks a figure start. Starts carrying extra flag bits are not
            // split on.
            if (points[i] == 0) {
                pIndexes[pCount++] = i;
            }
        }
        if (pCount == 1) {
            return new GraphicsPath2[] {
                    (GraphicsPath2) deepClone()
            };
        }

        PointF2[] ppf = getPoints();
        List<GraphicsPath2> res = new ArrayList<>();
        for (int i = 0; i < pCount; i++) {
            // Each piece runs from its start to the next start, or to the end of the array for the
            // last one.
            int len = (i == pCount - 1 ? points.length
                    : pIndexes[i + 1]) - pIndexes[i];
            byte[] bs = new byte[len];
            PointF2[] newPP = new PointF2[len];
            for (int k = 0; k < len; k++) {
                // Points are copied so the pieces share no point objects with this path.
                newPP[k] = ppf[pIndexes[i] + k].copy();
                bs[k] = points[pIndexes[i] + k];
            }

            GraphicsPath2 gp = new GraphicsPath2(newPP, bs);
            if (isClosed) {
                throw new NotImplementedException();
            }
            res.add(gp);
        }
        return res.toArray(new GraphicsPath2[res.size()]);

    }

    private static GraphicsPath2 widenPath(GraphicsPath2 gp,
                                           Pen2 pen, Matrix2 workMatrix, float flatness) {
        // Works on a copy, so the given path is left unchanged.
        GraphicsPath2 gp2 = (GraphicsPath2) gp.deepClone();
        GraphicsPath2 outline = new GraphicsPath2();
        Matrix2 inverse;
        // The path is flattened in transformed space so the flatness matches the output
        // resolution, then mapped back before widening. The outline is mapped forward again at the
        // end.
        if (workMatrix != null) {
            gp2.applyMatrix(workMatrix);
            gp2.flatten((Matrix2) null, flatness);
            inverse = workMatrix.copy();
            inverse.invert();
            gp2.applyMatrix(inverse);
            outline.setShape(NativePathConverter.toNativePath(pen
                    .widenShape(NativePathConverter.toGeneralPath(gp2.getNativePath()))));
            outline.applyMatrix(workMatrix);
        } else {
            gp2.flatten((Matrix2) null, flatness);
            outline.setShape(NativePathConverter.toNativePath(pen
                    .widenShape(NativePathConverter.toGeneralPath(gp2.getNativePath()))));
        }

        return outline;
    }

    /**
     * Draws a stroke of line or curve of this path.
     *
     * @param pen       A {@link Pen} object that defines the line properties.
     * @param workMatrix The {@link Matrix} for applying extra before
     *          drawing transformations. {@code flatness} argument is used while applying
     *          matrix.
     * @param flatness  The flatness used when flattening the path.
     */
    public void stroke(Pen2 pen, Matrix2 workMatrix, float
            flatness) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }
        // An empty path is a no-op, but a single point throws.
        if (getPointCount() == 0) {
            return;
        }
        if (getPointCount() <= 1)
            throw new OutOfMemoryException("Path count must be greater than 1");

        GraphicsPath2 window = (GraphicsPath2) deepClone();
        // Custom caps are used only for an open path with at least two figures. Otherwise both
        // slots stay null.
        StrokeBrush[] strokeBrushes = hasOpenFigure() && getNativePath().getFigureCount() >=
                2 ? pen.getCustomCaps() : new StrokeBrush[]{null, null};
        boolean isStrokeBrush = strokeBrushes[0] != null || strokeBrushes[1] !=
                null;
        if (strokeBrushes[0] != null) {
            window = StrokeBrush.buildCapPaths(window, pen.getEffectiveWidth(),
                    strokeBrushes[0], true)[1];
        }
        if (strokeBrushes[1] != null) {
            window = StrokeBrush.buildCapPaths(window, pen.getEffectiveWidth(),
                    strokeBrushes[1], false)[1];
        }

        // Each figure is widened separately, and the outlines are merged into one path.
        GraphicsPath2[] subPaths = window.split(false);
        GraphicsPath2 wideOutline = new GraphicsPath2();
        for (GraphicsPath2 p : subPaths) {
            GraphicsPath2 outline = widenPath(p, pen, workMatrix, flatness);
            outline.closeFigure();
            if (!p.getNativePath().isClosed()) {
                byte[] pointTypes = outline.getPointTypes();
                // For an open figure the close flag is removed from the outline's last point. This
                // changes the array returned by getPointTypes, which may be a copy.
                pointTypes[outline.getPointCount() - 1] &= ~0x80;
            }
            wideOutline.addPath(outline, false);
        }

        // The cap pen is undashed and has flat caps, so cap geometry is not dashed or capped
        // again.
        Pen2 fillPen = (Pen2) pen.deepClone();
        fillPen.setDashStyle(0);
        fillPen.setLineCap(0, 0, fillPen.getDashCap());
        GraphicsPath2 fillGP = new GraphicsPath2();
        Matrix2[] sMatrices = new Matrix2[]{new Matrix2(), new Matrix2()};
        if (isStrokeBrush) {
            StrokeBrush.computeTransforms(fillPen, NativePathConverter.toGeneralPath
                    (getNativePath()), strokeBrushes[0], strokeBrushes[1],
                    sMatrices);
        }
        GraphicsPath2 gp = null;
        // A scale of 1 leaves the fill-path matrices as computed.
        float unit = 1;
        if (isStrokeBrush) {
            for (int i = 0; i < 2; i++) {
                if (strokeBrushes[i] == null) {
                    continue;
                }
                if (strokeBrushes[i].strokePath != null) {
                    gp = strokeBrushes[i].strokePath;
                } else if (strokeBrushes[i].fillPath != null) {
                    gp = strokeBrushes[i].fillPath;
                }
                if (i == 0) {
                    if (strokeBrushes[i].strokePath != null) {
                        gp.applyMatrix(sMatrices[0]);
                        gp = widenPath(gp, fillPen, workMatrix, flatness);
                    } else {
                        sMatrices[0].scale(unit, unit);
                        gp.applyMatrix(sMatrices[0]);
                    }
                    // The start cap goes before the body outline. The end cap goes after it.
                    fillGP.addPath(gp, false);
                    fillGP.addPath(wideOutline, false);
                } else {
                    if (strokeBrushes[i].strokePath != null) {
                        gp.applyMatrix(sMatrices[1]);
                        gp = widenPath(gp, fillPen, workMatrix, flatness);
                    } else {
                        sMatrices[1].scale(unit, unit);
                        gp.applyMatrix(sMatrices[1]);
                    }
                    if (fillGP.getPointCount() <= 0) {
                        fillGP.addPath(wideOutline, false);
                    }
                    fillGP.addPath(gp, false);
                }
            }
        }
        if (fillGP.getPointCount() <= 0) {
            // Without caps, the body outline is the only content.
            fillGP.addPath(wideOutline, true);
        }
        setShape(fillGP.getNativePath());
        // The result is filled with mode 1, so overlapping outline pieces do not cancel each
        // other.
        setFillMode(1);
    }

    private void widen(Pen2 pen, Matrix2 workMatrix, float
            flatness) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }
        if (getPointCount() == 0) {
            return;
        }
        if (getPointCount() <= 1)
            throw new OutOfMemoryException("Path count must be greater than 1");

        GraphicsPath2 fillGP = new GraphicsPath2();
        StrokeBrush[] strokeBrushes = new StrokeBrush[]{null, null};
        // A pen without custom caps may throw here. The exception is swallowed and the slot stays
        // null.
        try {
            strokeBrushes[0] = pen.getCustomStartCap();
        } catch (Exception ex) {}
        try {
            strokeBrushes[1] = pen.getCustomEndCap();
        } catch (Exception ex) {}
        Matrix2[] sMatrices = new Matrix2[]{new Matrix2(), new Matrix2()};
        StrokeBrush.computeTransforms(pen, NativePathConverter.toGeneralPath(getNativePath()), strokeBrushes[0], strokeBrushes[1], sMatrices);
        if (pen.getCompoundArray() != null) {
        }
        GraphicsPath2 gp = null;
        if (!getNativePath().isClosed()) {
            if (getNativePath().getFigureCount() >= 2)
                for (int i = 0; i < 2; i++) {
                    if (strokeBrushes[i] == null) {
                        continue;
                    }
                    if (strokeBrushes[i].strokePath != null) {
                        gp = strokeBrushes[i].strokePath;
                    } else if (strokeBrushes[i].fillPath != null) {
                        gp = strokeBrushes[i].fillPath;
                    }
                    if (i == 0) {
                        gp.applyMatrix(sMatrices[0]);
                        fillGP.addPath(gp, false);
                        fillGP.addPath(this, false);

                    } else {
                        gp.applyMatrix(sMatrices[1]);
                        if (fillGP.getPointCount() <= 0) {
                            fillGP.addPath(this, false);
                        }
                        fillGP.addPath(gp, false);
                    }
                }
        }

        if (fillGP.getPointCount() <= 0) {
            fillGP.addPath(this, true);
        }
        // Same flatten-in-device-space sequence as widenPath, applied to the combined path.
        if (workMatrix != null) {
            fillGP.applyMatrix(workMatrix);
            fillGP.flatten((Matrix2) null, flatness);
            Matrix2 inverse = workMatrix.copy();
            inverse.invert();
            fillGP.applyMatrix(inverse);
            setShape(NativePathConverter.toNativePath(pen
                    .widenShape(NativePathConverter.toGeneralPath(fillGP.getNativePath()))));
            applyMatrix(workMatrix);
        } else {
            fillGP.flatten((Matrix2) null, flatness);
            setShape(NativePathConverter.toNativePath(pen
                    .widenShape(NativePathConverter.toGeneralPath(fillGP.getNativePath()))));
        }
    }

    /**
     * Returns whether the path can be flatten.
     * 
     * @return use {@code true} to perform {@link #flatten() flatten} ,
     *         {@code false} otherwise
     */
    public boolean canFlatten() {
        return getNativePath().isFlattenable();
    }

    /**
     * True if the last figure is open, or if any figure start follows a point without the close
     * flag (0x80).
     */
    public boolean hasOpenFigure() {
        if (!getNativePath().isClosed()) {
            return true;
        }

        byte[] types = getPointTypes();

        for (int i = 1; i < types.length; i++) {
            if (types[i] == 0
                    && (types[i - 1] & 0x80) == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns {@code true} when any point is of the Bezier type.
     */
    public boolean hasCurves() {

        if (getPointCount() == 0) {
            return false;
        }

        byte[] types = getPointTypes();

        for (int i = 0; i < types.length; i++) {
            if ((types[i] & 7) == 3) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks only closed paths. Within each closed figure, any three consecutive points that are
     * not collinear within 0.499 count as a sharp corner.
     */
    boolean hasSharpCorners() {
        if (!getNativePath().isClosed()) {
            return false;
        }

        byte[] types = getPointTypes();
        PointF2[] points = getPoints();

        int s = 0;
        for (int i = 0; i < types.length; i++) {
            if ((types[i] & 0x80) != 0) {
                if (i - s >= 2) {
                    for (int j = s; (j + 2) <= i; j++) {
                        if (!GeometryUtils.isCollinear(points[j], points[j + 1],
                                points[j + 2], 0.499f)) {
                            return true;
                        }
                    }
                }
                // The next figure starts just after the closing point.
                s = i + 1;
            }
        }

        return false;
    }

    private void flattenOrTransform(Matrix2 workMatrix, float flatness) {
        if (canFlatten()) {
            flatten(workMatrix, flatness);
        } else {
            // A path that cannot be flattened still gets the matrix, unless the matrix is the
            // identity.
            if (!MatrixUtil.isIdentity(workMatrix)) {
                applyMatrix(workMatrix);
            }
        }
    }

    /**
     * Compares slopes. Vertical and horizontal runs are handled first, so the slope division only
     * happens when both dx values are nonzero.
     */
    private static boolean isNearlyCollinear(PointF2 p1, PointF2 p2, PointF2 p3) {
        float dy1 = p2.getY() - p1.getY();
        float dx1 = p2.getX() - p1.getX();
        float dy2 = p3.getY() - p2.getY();
        float dx2 = p3.getX() - p2.getX();
        // If two consecutive points coincide, the triple counts as collinear only when all three
        // points are equal.
        if (dx1 == 0.0F && dy1 == 0.0F || dx2 == 0.0F && dy2 == 0.0F) {
            return p1.equals(p3) && p2.equals(p3);
        }
        if (p1.getX() == p2.getX() && p1.getX() == p3.getX()) {
            return true;
        }
        if (p1.getY() == p2.getY() && p1.getY() == p3.getY()) {
            return true;
        }
        // Slopes within 0.01 count as the same. For example, 1.0 and 1.005 match.
        return Math.abs(dy1 / dx1 - dy2 / dx2) < 0.01F;
    }

    // Drops a middle point of a collinear triple when it is flagged as a closing marker point.
    private void removeCollinearPoints() {
        PointF2[] points = getPoints();
        if (points.length < 3) {
            return;
        }
        byte[] types = getPointTypes();
        LinkedList<PointF2> pointList = new LinkedList<>();
        LinkedList<Integer> typeList = new LinkedList<>();
        for (PointF2 point : points) {
            pointList.add(point);
        }
        for (byte type : types) {
            // Types are widened to 0..255 so the flag bits test correctly on negative bytes.
            typeList.add(Integer.valueOf(type & 0xff));
        }
        for (int i = 2; i < pointList.size(); i++) {
            if (isNearlyCollinear(pointList.get(i), pointList.get(i - 1), pointList.get(i - 2))) {
                // Only a point carrying both the 0x80 and 0x20 bits is removed, with the middle
                // point checked first.
                if (typeList.get(i - 1).intValue() != 0
                        && (typeList.get(i - 1).intValue() & 0x80) != 0
                        && (typeList.get(i - 1).intValue() & 0x20) != 0) {
                    pointList.remove(i - 1);
                    typeList.remove(i - 1);
                } else if (typeList.get(i - 2).intValue() != 0
                        && (typeList.get(i - 2).intValue() & 0x80) != 0
                        && (typeList.get(i - 2).intValue() & 0x20) != 0) {
                    pointList.remove(i - 2);
                    typeList.remove(i - 2);
                } else if (typeList.get(i).intValue() != 0 && (typeList.get(i).intValue() & 0x80) != 0
                        && (typeList.get(i).intValue() & 0x20) != 0) {
                    pointList.remove(i);
                    typeList.remove(i);
                }
            }
        }
        PointF2[] newPoints = new PointF2[pointList.size()];
        byte[] newTypes = new byte[typeList.size()];
        for (int i = 0; i < typeList.size(); i++) {
            newPoints[i] = pointList.get(i);
            newTypes[i] = typeList.get(i).byteValue();
        }
        setPathData(newPoints, newTypes);
    }

    /**
     * Replaces the whole geometry with the given points and types.
     */
    void setPathData(PointF2[] pts, byte[] types) {
        applyPathData(PathPoint.fromFloatPoints(pts), types);
    }

    private void applyPathData(PathPoint[] pts, byte[] types) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }
        if (types == null) {
            throw new NullReferenceException("Value of 'types' cannot be null");
        }
        if (pts.length != types.length) {
            throw new ArgumentException("Value of 'pts.length' must be equal to 'types.length'");
        }
        // All existing geometry is dropped before the points are replayed.
        getNativePath().reset();
        // The first point always becomes a move, whatever type it was given. This changes the
        // caller's array.
        if (types.length > 0 && (types[0] & 0xff & 7) != 0) {
            types[0] = 0;
        }
        for (int i = 0; i < pts.length; i++) {
            // The low three bits give the segment kind: 0 move, 1 line, 3 cubic Bezier. Other
            // kinds add nothing.
            switch (types[i] & 0xff & 7) {
                case 0:
                    getNativePath().moveTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;
                case 1:
                    getNativePath().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;
                case 3:
                    // A cubic needs three consecutive points of type 3. The loop jumps past the
                    // two extra points, so the close and marker flags below are read from the last
                    // of the three.
                    if (i + 2 < pts.length && (types[i + 1] & 0xff & 7) == 3 && (types[i + 2] & 0xff & 7) == 3) {
                        float x1 = pts[i].getX().floatValue();
                        float y1 = pts[i].getY().floatValue();
                        i++;
                        float x2 = pts[i].getX().floatValue();
                        float y2 = pts[i].getY().floatValue();
                        i++;
                        float x3 = pts[i].getX().floatValue();
                        float y3 = pts[i].getY().floatValue();
                        getNativePath().curveTo(x1, y1, x2, y2, x3, y3);
                        break;
                    }
                    // an incomplete Bezier segment leaves the path empty
                    setPathData(new PointF2[0], new byte[0]);
                    return;
                default:
                    break;
            }
            // Either bit 0x80 or bit 4 closes the subpath after this point.
            if ((types[i] & 0xff & 0x80) != 0) {
                getNativePath().closePath();
            }
            if ((types[i] & 0xff & 4) != 0) {
                getNativePath().closePath();
            }
            if (i == pts.length - 1 && pts.length == types.length - 1) {
                if ((types[i + 1] & 0xff & 0x80) != 0) {
                    getNativePath().closePath();
                }
                if ((types[i + 1] & 0xff & 4) != 0) {
                    getNativePath().closePath();
                }
            }
            // Bit 0x20 adds a marker after this point and after any close.
            if ((types[i] & 0xff & 0x20) != 0) {
                addMarker();
            }
        }
    }

    /**
     * An enumeration that defines path point types.
     */
    public static final class PathSegmentType {
        /**
         * this is moveTo(x, y) point.
         */
        public static final int SEG_MOVE_TO = 0;

        /**
         * this is lineTo(x, y) point.
         */
        public static final int SEG_LINE_TO = 1;

        /**
         * this is quadTo(x1, y1, x2, y2) point.
         */
        public static final int SEG_QUAD_TO = 2;

        /**
         * this is cubicTo(x1, y1, x2, y2, x3, y3) point.
         */
        public static final int SEG_CUBIC_TO = 3;

        /**
         * this is a close() point.
         */
        public static final int SEG_CLOSE = 4;

        static {
            EnumHelper.register(new EnumHelper.SimpleEnum(
                    PathSegmentType.class, Integer.class) {
                {
                    addConstant("SegMoveTo", (long) PathSegmentType.SEG_MOVE_TO);
                    addConstant("SegLineTo", (long) PathSegmentType.SEG_LINE_TO);
                    addConstant("SegQuadTo", (long) PathSegmentType.SEG_QUAD_TO);
                    addConstant("SegCubicTo", (long) PathSegmentType.SEG_CUBIC_TO);
                    addConstant("SegClose", (long) PathSegmentType.SEG_CLOSE);

                }
            });
        }
    }

    /**
     * Creates instance of GraphicsPath2 from instance of java.awt.Shape
     * 
     * @param shape GraphicsPath2 will be built from this shape
     * @return the new path, or {@code null} if {@code shape} is {@code null}
     */
    public static GraphicsPath2 fromShape(Shape shape) {
        if (shape == null) {
            return null;
        }

        // A GeneralPath goes through its dedicated constructor. Any other shape is wrapped
        // directly in a NativePath.
        if (shape instanceof GeneralPath) {
            return new GraphicsPath2((GeneralPath) shape);
        } else {
            return new GraphicsPath2(new NativePath(shape));
        }
    }

    public static Shape toShape(GraphicsPath2 graphicsPath) {
        if (graphicsPath == null) {
            return null;
        }

        return graphicsPath.getNativePath().toShape();
    }
}
