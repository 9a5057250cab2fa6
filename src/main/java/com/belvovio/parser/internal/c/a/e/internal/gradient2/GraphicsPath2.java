/*
 * Builds a vector path on a wrapped ShapePath and offers add-figure operations (lines, arcs,
 * Béziers, cardinal curves, polygons, rectangles, ellipses, pies) plus queries over its point and
 * type arrays. Open shapes are chained through the startFigure flag. takeStartFigure reads and
 * clears that flag, so the first open shape after a close starts a new subpath and later ones
 * connect to it, while closed shapes set the flag again. Reads go through PathData and writes
 * through setPathData, where the low three bits of each type byte choose move, line or curve, and
 * bits 0x80 and 4 close the subpath. Curves given as point lists are first laid out as flat x,y
 * strips, then turned into cubic segments by drawBezierCurves.
 */
package com.belvovio.parser.internal.c.a.e.internal.gradient2;

import com.belvovio.parser.internal.bitmap.ClipRegion;
import com.belvovio.parser.internal.bitmap.Pen2;
import com.belvovio.parser.internal.bitmap.Point2;
import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.ported.shared.mapi.internal.bitmap.RectangleF2;
import com.belvovio.parser.internal.ported.shared.mapi.internal.bitmap.ShapeBase2;
import com.belvovio.parser.internal.c.a.e.internal.annotations.ValueHolder;
import com.belvovio.parser.internal.c.a.e.internal.util.DeepCloneable;
import com.belvovio.parser.internal.ported.shared.mapi.internal.geometry.CurveFlatness;
import com.belvovio.parser.internal.ported.shared.mapi.internal.geometry.LinePoints;
import com.belvovio.parser.internal.ported.shared.mapi.internal.geometry.PathIterator2;
import com.belvovio.parser.internal.ported.shared.mapi.internal.geometry.ShapePath;
import com.belvovio.parser.internal.ported.shared.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.ported.shared.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.shared.mapi.system.exceptions.InvalidEnumArgumentException;
import com.belvovio.parser.internal.ported.shared.mapi.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.ported.shared.mapi.system.exceptions.NullReferenceException;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

public final class GraphicsPath2 extends ShapeBase2 implements DeepCloneable {
    /**
     * True when the next open shape must begin a new figure. Every constructor sets it,
     * takeStartFigure consumes it, and each operation that closes a figure sets it again.
     */
    private boolean startFigure;
    /**
     * Kept alongside the native fill rule because the int constructor may store a value other than
     * 0 or 1 that the native rule never receives; getFillMode reports this field.
     */
    private int fillMode = 0;

    public ShapePath getPath() {
        return (ShapePath) getNative();
    }

    /**
     * Adopts the given path as it is; fillMode keeps its default 0 whatever rule the path already
     * holds.
     */
    private GraphicsPath2(ShapePath path) {
        super(path);
        this.startFigure = true;
    }

    private GraphicsPath2(GeneralPath path) {
        super(new ShapePath(path));
        this.startFigure = true;
    }

    public GraphicsPath2() {
        this(0);
    }

    /**
     * Values other than 0 and 1 are stored in fillMode but leave the native fill rule at
     * ShapePath's default.
     */
    public GraphicsPath2(int fillMode) {
        this(new ShapePath());
        if (fillMode == 0 || fillMode == 1) {
            getPath().setFillRule(ShapePath.toFillRule(fillMode));
        }
        this.fillMode = fillMode;
    }

    public GraphicsPath2(PointF2[] pts, byte[] types) {
        this(pts, types, 0);
    }

    GraphicsPath2(LinePoints[] pts, byte[] types, int fillMode) {
        this(new ShapePath());
        // Unlike the public int constructor, fillMode is not range-checked here.
        getPath().setFillRule(ShapePath.toFillRule(fillMode));
        this.fillMode = fillMode;
        // setPathData replaces the empty path with the given points and rejects arrays of unequal
        // length.
        setPathData(pts, types);
    }

    public GraphicsPath2(PointF2[] pts, byte [] types, int fillMode) {
        this(LinePoints.fromPoints(pts), types, fillMode);
    }

    /**
     * Copies the native path and both flags, so the clone continues or starts a figure exactly as
     * this path would.
     */
    @Override
    public Object deepClone() {
        GraphicsPath2 clone = new GraphicsPath2((ShapePath) getPath().deepClone());
        clone.fillMode = fillMode;
        clone.startFigure = startFigure;
        return clone;
    }

    /**
     * Either way the value returned equals the fillMode field: a mismatch returns the field
     * directly, and a match returns the native value, which is the same number.
     */
    public int getFillMode() {
        int nativeFillMode = getPath().getFillRule();
        if (nativeFillMode != fillMode) {
            return fillMode;
        }
        switch (nativeFillMode) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return nativeFillMode;
        }
    }

    public void setFillMode(int value) {
        // Unlike the int constructor, anything outside 0..1 is rejected here, so the native rule
        // and the field stay equal after this call.
        if (value < 0 || value > 1) {
            throw new InvalidEnumArgumentException("value");
        }
        getPath().setFillRule(ShapePath.toFillRule(value));
        fillMode = value;
    }

    public PathData getData() {
        // Builds a fresh PathData from the native path on each call; getPoints, getTypes and
        // getPointCount each rebuild it.
        return new PathData(getPath());
    }

    public PointF2[] getPoints() {
        // An empty path throws rather than returning an empty array, so callers that may see an
        // empty path test getPointCount first, as hasCurves does.
        if (getPointCount() < 1) {
            throw new ArgumentException("Parameter is invalid");
        }
        return getData().getPoints();
    }

    public byte[] getTypes() {
        if (getData().getTypes().length < 1) {
            throw new ArgumentException("Parameter is invalid");
        }
        return getData().getTypes();
    }

    public int getPointCount() {
        return getData().getPoints().length;
    }

    public void addArc(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Both ends of the arc are remapped by getArcAngle using the squared width/height ratio,
        // and the sweep is the difference of the mapped ends. The results are degrees. They are
        // negated so positive angles run clockwise on screen, opposite to Arc2D's counterclockwise
        // convention.
        double angleRate = width / height;
        angleRate *= angleRate;
        double startAngleRad = getArcAngle(angleRate, startAngle);
        double sweepAngleRad = getArcAngle(angleRate, startAngle + sweepAngle) - startAngleRad;
        Arc2D arc = new Arc2D.Double((double) x, (double) y, (double) width, (double) height, -startAngleRad, -sweepAngleRad, Arc2D.OPEN);
        // Connects to the current figure unless a new figure is pending.
        getPath().appendShape(arc, !takeStartFigure());
        // For a 90-degree arc of a non-circular ellipse starting at 90 or 270, a zero-length cubic
        // is appended at the arc's end point, adding three more curve points to the path data.
        if (width != height && (startAngle == 270f || startAngle == 90f) && sweepAngle == 90f) {
            PointF2 lastPoint = getPath().getLastPoint();
            if (lastPoint != null) {
                getPath().curveTo(lastPoint.getX(), lastPoint.getY(), lastPoint.getX(), lastPoint.getY(), lastPoint.getX(), lastPoint.getY());
            }
        }
    }

    // Maps an angle on an ellipse with the given squared aspect ratio to the angle passed to Arc2D.
    static double getArcAngle(double angleRate, double angle) {
        // acos(1/sqrt(tan²·r+1)) equals atan(|tan angle|·width/height), which is the mapped angle
        // folded into 0..90. Example with width twice height (r=4) and angle 45: tan is 1,
        // 1/sqrt(5) is 0.447, and acos gives 63.43 degrees, which is returned unchanged.
        double x = Math.tan(Math.toRadians(angle));
        double temp = 1d / Math.sqrt((x * x) * angleRate + 1d);
        double result = Math.toDegrees(Math.acos(temp));
        // The quadrant comes from the whole-degree magnitude: 135 gives 1, so a folded 45 becomes
        // 135. The &3 wraps angles past 360, so 400 gives quadrant 0 and a folded 40.
        switch ((Math.abs((int) angle) / 90) & 3) {
            case 1: result = 180d - result; break;
            case 2: result = 180d + result; break;
            case 3: result = 360d - result; break;
            default: break;
        }
        // Sign and whole turns are restored afterwards: -45 stays -45, and 400 gets
        // (400/360)*360=360 added back to 40, yielding 400.
        if (angle < 0d) {
            result = -result;
        }
        result += (int) angle / 360 * 360;
        return result;
    }

    public void addBezier(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        CubicCurve2D bezier = new CubicCurve2D.Float(x1, y1, x2, y2, x3, y3, x4, y4);
        getPath().appendShape(bezier, !takeStartFigure());
    }

    private void addBeziers(LinePoints[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }
        // A chain needs one start point plus three per segment, so valid lengths are 4, 7, 10 and
        // so on. With 7 points the first call uses points 0..3 and the loop adds one curve from
        // 4..6 that continues from point 3.
        if (points.length < 4 || points.length % 3 != 1) {
            throw new ArgumentException("points");
        }
        // Only the first segment goes through addBezier, which consumes the start-figure flag; the
        // rest extend it with curveTo.
        addBezier(
                points[0].getX().floatValue(), points[0].getY().floatValue(),
                points[1].getX().floatValue(), points[1].getY().floatValue(),
                points[2].getX().floatValue(), points[2].getY().floatValue(),
                points[3].getX().floatValue(), points[3].getY().floatValue());
        for (int index = 4; index < points.length; index += 3) {
            getPath().curveTo(
                    points[index].getX().floatValue(), points[index].getY().floatValue(),
                    points[index + 1].getX().floatValue(), points[index + 1].getY().floatValue(),
                    points[index + 2].getX().floatValue(), points[index + 2].getY().floatValue());
        }
    }

    public void addBeziers(PointF2[] points) {
        addBeziers(LinePoints.fromPoints(points));
    }

    public void addEllipse(float x, float y, float width, float height) {
        Ellipse2D ellipse = new Ellipse2D.Float(x, y, width, height);
        // An ellipse always opens its own figure and is closed, so the flag is set rather than
        // consumed and the next open shape starts anew.
        getPath().appendShape(ellipse, false);
        startFigure = true;
    }

    public void addLine(float x1, float y1, float x2, float y2) {
        Line2D line = new Line2D.Float(x1, y1, x2, y2);
        getPath().appendShape(line, !takeStartFigure());
    }

    public void addLine(PointF2 pt1, PointF2 pt2) {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    public void addLine(int x1, int y1, int x2, int y2) {
        addLine((float) x1, (float) y1, (float) x2, (float) y2);
    }

    private void addLines(LinePoints[] points) {
        if (points == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (points.length == 0) {
            throw new ArgumentException("Value of 'points' cannot be empty");
        }
        // takeStartFigure runs first and clears the flag even when the Bézier test decides. A
        // pending start or any Bézier already in the path begins a new subpath. Otherwise the
        // first point joins the current figure by a line, skipped when it equals the last point so
        // no zero-length segment is added.
        if (takeStartFigure() || getPath().hasBezierCurves()) {
            getPath().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        }
        else {
            if (points[0].getX().floatValue() != getLastPoint().getX() || points[0].getY().floatValue() != getLastPoint().getY()) {
                getPath().lineTo(points[0].getX().floatValue(), points[0].getY().floatValue());
            }
        }
        for (int index = 1; index < points.length; index++) {
            getPath().lineTo(points[index].getX().floatValue(), points[index].getY().floatValue());
        }
    }

    public void addLines(PointF2[] points) {
        addLines(LinePoints.fromPoints(points));
    }

    public void addPie(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        Object pie = null;
        // Angles are mapped exactly as in addArc.
        double angleRate = width / height;
        angleRate *= angleRate;
        double startAngleRad = getArcAngle(angleRate, startAngle);
        double sweepAngleRad = getArcAngle(angleRate, startAngle + sweepAngle) - startAngleRad;
        Arc2D arc = new Arc2D.Double((double) x, (double) y, (double) width, (double) height, -startAngleRad, -sweepAngleRad, Arc2D.PIE);
        // The pie outline is built in a scratch path so its points and types can be rearranged
        // before being appended.
        GraphicsPath2 tmp = new GraphicsPath2();
        tmp.getPath().appendShape(arc, false);
        PointF2[] pts = tmp.getPoints();
        byte[] types = tmp.getTypes();
        PointF2 tmpP = pts[pts.length - 1];
        // Rotates the points right by one so the outline's last point comes first; the types array
        // is not rotated.
        for(int i = types.length - 1; i >= 1; i-- ) {
            pts[i] = pts[i - 1];
        }
        pts[0] = tmpP;
        // The second entry becomes a line (1). The last gets -125, which is 0x83 as an unsigned
        // byte, and setPathData reads that as a curve point (low bits 3) carrying the close flag
        // 0x80.
        types[1] = 1;
        types[types.length - 1] = -125;
        // Start 0 with a sweep that is a multiple of 360, which includes a sweep of 0, moves the
        // first, second and last points to the truncated vertical centre: y=10 and height=15 give
        // 17.
        if (startAngle == 0f && sweepAngle % 360f == 0f) {
            pts[0].setY((int) (y + (height / 2f)));
            pts[1].setY(pts[0].getY());
            pts[pts.length - 1].setY(pts[0].getY());
        }
        // The rearranged arrays are rebuilt through setPathData and appended as a separate figure.
        getPath().appendShape(new GraphicsPath2(pts, types).getPath(), false);
        startFigure = true;
    }

    private void addPolygon(LinePoints[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }
        if (points.length < 3) {
            throw new ArgumentException("Invalid parameter used.");
        }
        getPath().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        for (int index = 1; index < points.length; index++) {
            // A closing point that repeats the first is dropped, since closeSubpath draws that
            // edge: A,B,C,A gives the triangle A,B,C. With exactly three points nothing is
            // dropped.
            if (points.length > 3 && index == points.length - 1 && points[index].isSamePoint(points[0]))
                break;
            getPath().lineTo(points[index].getX().floatValue(), points[index].getY().floatValue());
        }
        getPath().closeSubpath();
        startFigure = true;
    }

    public void addPolygon(PointF2[] points) {
        addPolygon(LinePoints.fromPoints(points));
    }

    public void addRectangle(float x, float y, float width, float height) {
        // Zero or negative sizes add nothing and leave the start-figure flag untouched.
        if (width > 0f && height > 0f) {
            getPath().moveTo(x, y);
            getPath().lineTo(x + width, y);
            getPath().lineTo(x + width, y + height);
            getPath().lineTo(x, y + height);
            getPath().closeSubpath();
            startFigure = true;
        }
    }

    public void addRectangle(RectangleF2 rect) {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public PointF2 getLastPoint() {
        return getPath().getLastPoint();
    }

    public RectangleF2 getBounds7() {
        return getBounds8(null, null);
    }

    private RectangleF2 computeBounds(Matrix2 matrix, Pen2 pen) {
        ValueHolder<RectangleF2> result = new ValueHolder<RectangleF2>(new RectangleF2());
        // tryGetBounds fills the holder; a false result becomes an ArgumentException rather than
        // empty bounds.
        if (getPath().tryGetBounds(result, matrix, pen)) {
            return result.value;
        }
        throw new ArgumentException();
    }

    public RectangleF2 getBounds8(Matrix2 matrix, Pen2 pen) {
        RectangleF2 mainBounds = new RectangleF2((new ClipRegion()).getBounds());
        RectangleF2 pBounds = new RectangleF2(getPath().getBounds2D());
        // Exact bounds with matrix and pen are computed only when the path's x and y exceed those
        // of a fresh ClipRegion and its width and height are smaller. In every other case a copy
        // of the region's bounds is returned.
        if (!(pBounds.getX() <= mainBounds.getX() || pBounds.getY() <= mainBounds.getY() ||
                pBounds.getWidth() >= mainBounds.getWidth() || pBounds.getHeight() >= mainBounds.getHeight())) {
            return computeBounds(matrix, pen);
        }
        return mainBounds.copy();
    }

    public void transform(Matrix2 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }
        getPath().transform(matrix.toAffineTransform());
    }

    private void addClosedCurve(LinePoints[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (points.length < 3) {
            throw new ArgumentException ("Value of 'points' is not valid");
        }
        // The strip holds n+3 points laid out as p[n-1], p0, p1, …, p[n-1], p0, p1, so every point
        // has a neighbour on each side and the curve wraps around. For three points that is
        // p2,p0,p1,p2,p0,p1 (12 floats), which gives segments p0→p1, p1→p2 and p2→p0.
        int stripLength = (points.length + 3) * 2;
        float[] strip = new float[stripLength];
        int index = stripLength - 1;
        // Filled from the end backwards: p1 and p0 go last, then all points in reverse, then
        // p[n-1] in the first slot.
        strip[index--] = points[1].getY().floatValue();
        strip[index--] = points[1].getX().floatValue();
        strip[index--] = points[0].getY().floatValue();
        strip[index--] = points[0].getX().floatValue();
        for (int i = points.length - 1; i >= 0; i--) {
            strip[index--] = points[i].getY().floatValue();
            strip[index--] = points[i].getX().floatValue();
        }
        strip[index--] = points[points.length - 1].getY().floatValue();
        strip[index--] = points[points.length - 1].getX().floatValue();
        // false makes drawBezierCurves start with moveTo, so the closed curve is always its own
        // figure; closeFigure then closes it and requests a new figure.
        drawBezierCurves(strip, false, tension);
        closeFigure();
    }

    public void addClosedCurve(PointF2[] points, float tension) {
        addClosedCurve(LinePoints.fromPoints(points), tension);
    }

    private void addCurve(LinePoints[] points, int offset, int numberOfSegments, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (points.length < 2) {
            throw new ArgumentException("Value of 'points' is not valid");
        }
        if (numberOfSegments <= 0) {
            throw new ArgumentException("Value of 'numberOfSegments' is not valid");
        }
        if (offset < 0) {
            throw new ArgumentException ("Value of 'offset' is not valid");
        }
        // At least one point must follow the last segment's start: offset 1 with 1 segment needs
        // at least 3 points.
        if (offset + numberOfSegments >= points.length) {
            throw new ArgumentException ("Value of 'offset' or 'numberOfSegments' is not valid");
        }
        // The strip holds numberOfSegments+3 points: the neighbour before the first curve point,
        // the numberOfSegments+1 curve points, and the neighbour after the last.
        int stripLength = (numberOfSegments + 1) * 2 + 4;
        float[] strip = new float[stripLength];
        int i = offset + (numberOfSegments + 1);
        int index = stripLength - 1;
        // When the last curve point is the array's last, it has no following neighbour and is
        // written twice: 3 points, offset 1 and 1 segment give p0,p1,p2,p2.
        if (i == points.length) {
            i--;
            strip[index--] = points[i].getY().floatValue();
            strip[index--] = points[i].getX().floatValue();
        }
        for (; index > 0 && i >= 0; i--) {
            strip[index--] = points[i].getY().floatValue();
            strip[index--] = points[i].getX().floatValue();
        }
        // With offset 0 the loop runs out of points before slot 0 is filled, so p0 is repeated as
        // its own preceding neighbour: 3 points, offset 0 and 1 segment give p0,p0,p1,p2.
        if (index > 0) {
            strip[1] = points[0].getY().floatValue();
            strip[0] = points[0].getX().floatValue();
        }
        // The flag is consumed before the Bézier test. The curve joins the current figure by a
        // line only when no new figure is pending and the path holds no Béziers; otherwise it
        // starts with moveTo.
        drawBezierCurves(strip, !takeStartFigure() && !getPath().hasBezierCurves(), tension);
    }

    public void addCurve(Point2[] points, int offset, int numberOfSegments, float tension) {
        addCurve(LinePoints.fromPoints(points), offset, numberOfSegments, tension);
    }

    public void addCurve(PointF2[] points, int offset, int numberOfSegments, float tension) {
        addCurve(LinePoints.fromPoints(points), offset, numberOfSegments, tension);
    }

    private void drawBezierCurves(float[] strip, boolean takeStartFigure, float tension) {
        // Converts a cardinal spline to cubics: strip[0..1] is the neighbour before the start
        // point at strip[2..3]. Each control point sits tension/3 of the chord between its end
        // point's neighbours away from that end point. Tension 0.5 on (0,0),(1,0),(2,0),(3,0) puts
        // the controls of the segment from 1 to 2 at x=1+2/6=1.33 and x=2-2/6=1.67.
        tension /= 3;
        // True joins the start point by a line, skipped if the path already ends there; false
        // begins a new subpath there.
        if (takeStartFigure) {
            if (strip[2] != getLastPoint().getX() || strip[3] != getLastPoint().getY()) {
                getPath().lineTo(strip[2], strip[3]);
            }
        } else {
            getPath().moveTo(strip[2], strip[3]);
        }
        float dx = strip[4] - strip[0];
        float dy = strip[5] - strip[1];
        float x1 = strip[2] + tension * dx;
        float y1 = strip[3] + tension * dy;
        // Stopping four floats before the end keeps index+4 and index+5 inside the array; the loop
        // draws (strip.length-6)/2 segments.
        int offset = strip.length - 4;
        for (int index = 2; index < offset; index += 2) {
            int i = index;
            int x1Index = i++;
            int y1Index = i++;
            int x2Index = i++;
            int y2Index = i++;
            int dx2Index = i++;
            int dy2Index = i++;
            float dx2 = strip[dx2Index] - strip[x1Index];
            float dy2 = strip[dy2Index] - strip[y1Index];
            float x2 = strip[x2Index] - tension * dx2;
            float y2 = strip[y2Index] - tension * dy2;
            getPath().curveTo(x1, y1, x2, y2, strip[x2Index], strip[y2Index]);
            // The next outgoing control mirrors this incoming one through the end point, so
            // consecutive segments stay tangent-continuous.
            x1 = strip[x2Index] + tension * dx2;
            y1 = strip[y2Index] + tension * dy2;
        }
    }

    public void closeFigure() {
        // Closing only happens when there are points; the flag is set either way.
        if (new PathData(getPath()).getPoints().length > 0) {
            getPath().closeSubpath();
        }
        startFigure = true;
    }

    public void flatten() {
        flatten(null, 0.25f);
    }

    public void flatten(Matrix2 matrix, float flatness) {
        AffineTransform at = null;
        if (matrix != null) {
            at = matrix.toAffineTransform();
        }
        // With no figures the path is left as it is, so the matrix is not applied either.
        // Otherwise the native path is replaced by one rebuilt from a flattening iterator, which
        // applies the optional transform and replaces curves with line segments within the
        // flatness tolerance.
        if (!hasFigures()) {
            return;
        }
        appendPath((PathIterator2) getPath().getPathIterator(at, flatness));
    }

    private void appendPath(PathIterator2 pathIterator) {
        ShapePath path = new ShapePath();
        path.appendIterator(pathIterator, false);
        setNative(path);
    }

    public void reset() {
        // Clears points and types only; the start-figure flag and fill mode keep their values.
        getPath().clear();
    }

    private boolean takeStartFigure() {
        // Read-and-clear: the first open shape after a close gets true, and every later one gets
        // false until something sets the flag again.
        boolean result = startFigure;
        this.startFigure = false;
        return result;
    }

    public boolean hasFigures() {
        return getPath().containsFigures();
    }

    public boolean hasOpenFigure() {
        // A path without Bézier curves counts as open without inspecting its types, even when
        // empty. Otherwise it is open when some figure start (type 0) follows a point lacking the
        // 0x80 close bit; the end of the last figure is not checked.
        if (!getPath().hasBezierCurves()) {
            return true;
        }
        byte[] types = getTypes();
        for (int i = 1; i < types.length; i++) {
            if (types[i] == 0 && (types[i - 1] & 0x80) == 0) {
                return true;
            }
        }
        return false;
    }

    public boolean hasCurves() {
        if (getPointCount() == 0) {
            return false;
        }
        // Any Bézier reported by the native path answers at once; otherwise the types are scanned
        // for low bits 3, the curve type setPathData reads.
        if (getPath().hasBezierCurves()) {
            return true;
        }
        byte[] types = getTypes();
        for (int i = 0; i < types.length; i++) {
            if ((types[i] & 7) == 3) {
                return true;
            }
        }
        return false;
    }

    boolean hasComplexCurves() {
        if (!getPath().hasBezierCurves()) {
            return false;
        }
        byte[] types = getTypes();
        PointF2[] points = getPoints();
        int last = 0;
        // Each run of points ending at a type with the 0x80 bit has every three consecutive points
        // tested for flatness with tolerance 0.499, and one non-flat triple answers true. Points
        // after the last closed run are not examined.
        for (int t = 0; t < types.length; t++) {
            if ((types[t] & 0x80) != 0) {
                if (t - last >= 2) {
                    for (int i = last; i + 2 <= t; i++) {
                        if (!CurveFlatness.isFlat(points[i], points[i + 1], points[i + 2], 0.499F)) {
                            return true;
                        }
                    }
                }
                last = t + 1;
            }
        }
        return false;
    }

    public GraphicsPath2[] getSubpaths(boolean useComplexCurves) {
        // Fewer than two figures, or fewer than two type-0 starts, yield one deep clone. Otherwise
        // each start runs to the next start or the end, its points are copied, and each subpath is
        // built through setPathData with fill mode 0.
        if (getPath().getFigureCount() < 2) {
            return new GraphicsPath2[] {(GraphicsPath2) deepClone()};
        }
        byte[] types = getTypes();
        int[] starts = new int[types.length];
        int count = 0;
        // Entries before the first type-0 start belong to no subpath.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == 0) {
                starts[count++] = i;
            }
        }
        if (count == 1) {
            return new GraphicsPath2[] {(GraphicsPath2) deepClone()};
        }
        PointF2[] pts = getPoints();
        List<GraphicsPath2> subpaths = new ArrayList<GraphicsPath2>();
        for (int i = 0; i < count; i++) {
            int next = i == count - 1 ? types.length : starts[i + 1];
            byte[] subtypes = new byte [next - starts[i]];
            PointF2[] subpts = new PointF2[subtypes.length];
            for (int index = 0; index < subtypes.length; index++) {
                subpts[index] = pts[starts[i] + index].copy();
                subtypes[index] = types[starts[i] + index];
            }
            GraphicsPath2 subpath = new GraphicsPath2(subpts, subtypes);
            if (useComplexCurves) {
                throw new NotImplementedException();
            }
            subpaths.add(subpath);
        }
        return subpaths.toArray(new GraphicsPath2[subpaths.size()]);
    }

    void addRaw(PointF2[] points, byte[] types) {
        // setPathData clears the path first, so this replaces the contents rather than adding to
        // them.
        setPathData(LinePoints.fromPoints(points), types);
    }

    private void setPathData(LinePoints[] points, byte[] types) {
        if (points == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }
        if (types == null) {
            throw new NullReferenceException("Value of 'types' cannot be null");
        }
        if (points.length != types.length) {
            throw new ArgumentException("Value of 'pts.length' must be equal to 'types.length'");
        }
        getPath().clearData();
        // A first entry that is not a move becomes one; this writes into the caller's types array.
        if (types.length > 0 && (types[0] & 0xFF & 7) != 0) {
            types[0] = 0;
        }
        for (int i = 0; i < points.length; i++) {
            switch (types[i] & 0xFF & 7) {
                case 0:
                    getPath().moveTo(points[i].getX().floatValue(), points[i].getY().floatValue());
                    break;
                case 1:
                    getPath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
                    break;
                case 3:
                    // A curve needs three consecutive type-3 entries and consumes them, leaving i
                    // on the end point, whose flags are the ones checked below. An incomplete
                    // curve empties the path, because addRaw with empty arrays clears it, and
                    // stops.
                    if (i + 2 < points.length && (types[i + 1] & 0xFF & 7) == 3 && (types[i + 2] & 0xFF & 7) == 3) {
                        float x1 = points[i].getX().floatValue();
                        float y1 = points[i].getY().floatValue();
                        float x2 = points[++i].getX().floatValue();
                        float y2 = points[i].getY().floatValue();
                        float x3 = points[++i].getX().floatValue();
                        float y3 = points[i].getY().floatValue();
                        getPath().curveTo(x1, y1, x2, y2, x3, y3);
                    } else {
                        addRaw(new PointF2[0], new byte[0]);
                        return;
                    }
                // Low-bit values 2 and 4 to 7 add no point.
                default:
                    break;
            }
            // Either close bit closes the subpath after this point, so a type with both closes
            // twice.
            if ((types[i] & 0xFF & 0x80) != 0) {
                getPath().closeSubpath();
            }
            if ((types[i] & 0xFF & 4) != 0) {
                getPath().closeSubpath();
            }
            if (i == points.length - 1 && points.length == types.length - 1) {
                if ((types[i + 1] & 0xFF & 0x80) != 0) {
                    getPath().closeSubpath();
                }
                if ((types[i + 1] & 0xFF & 4) != 0) {
                    getPath().closeSubpath();
                }
            }
            // The 0x20 bit clears everything built so far; later entries continue on the emptied
            // path.
            if ((types[i] & 0xFF & 0x20) != 0) {
                reset();
            }
        }
    }

    public static Shape toShape(GraphicsPath2 value) {
        // Null maps to null in both directions.
        if (value == null) {
            return null;
        }
        return value.getPath().toShape();
    }

    public static GraphicsPath2 fromShape(Shape value) {
        if (value == null) {
            return null;
        }
        // A GeneralPath is wrapped through the private constructor and other shapes are converted
        // by ShapePath; either way fillMode is 0 and a new figure is pending.
        if (value instanceof GeneralPath) {
            return new GraphicsPath2((GeneralPath) value);
        }
        return new GraphicsPath2(new ShapePath(value));
    }

}
