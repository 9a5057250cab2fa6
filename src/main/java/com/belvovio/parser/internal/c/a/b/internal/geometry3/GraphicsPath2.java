/*
 * Builds and edits a mutable vector path held as a Path2 inside the inherited ShapeHolder. Callers
 * append lines, arcs, Béziers, cardinal curves, polygons, rectangles, ellipses and text outlines,
 * then query bounds, hit-test, flatten, warp, stroke or split the result. The add and transform
 * methods edit the native Path2 and set the inherited dirty flag, and getPathData rebuilds its
 * cached PathData snapshot only while that flag is set, so point and type arrays follow the latest
 * edits. The newFigure flag, read and cleared by consumeNewFigure, decides whether the next
 * connecting segment joins the current figure or starts a new subpath. Point-type bytes use the
 * low three bits for the segment kind (0 move, 1 line, 3 cubic) and bit 0x80 to mark a figure's
 * closing point.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry3;

import com.belvovio.parser.internal.imaging.awt.drawing.internal.paths.Path2;
import com.belvovio.parser.internal.imaging.awt.drawing.internal.paths.PathPoint;
import com.belvovio.parser.internal.imaging.awt.drawing.internal.paths.PathShapes;
import com.belvovio.parser.internal.imaging.awt.drawing.internal.paths.PerspectiveWarp;
import com.belvovio.parser.internal.imaging.awt.drawing.internal.paths.RowUpsampler;
import com.belvovio.parser.internal.barcode.core.DeepCloneable;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.FontDescriptor;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.awt.drawing.internal.gdi.ShapeHolder;
import com.belvovio.parser.internal.text.sst.StringFormat2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidEnumException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NullReferenceException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.imaging.awt.drawing.internal.paths.GeometryUtils;
import com.belvovio.parser.internal.imaging.awt.drawing.internal.shapes.Ellipse;
import com.belvovio.parser.internal.c.a.b.internal.rendering.PathDrawer;
import com.belvovio.parser.internal.text.layout.TextLayout2;
import com.belvovio.parser.internal.text.layout.TextLine;
import com.belvovio.parser.internal.c.a.b.internal.fonts.TextMeasurer2;
import com.belvovio.parser.internal.graphics.render.FontUtils;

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
 * Besides the inherited shape, an instance carries three pieces of state: the cached snapshot, the
 * stored fill mode and the pending-new-figure flag, and deepClone copies all of them.
 */
public final class GraphicsPath2 extends ShapeHolder implements DeepCloneable {

    /**
     * Cached points and types of the native path. It is refreshed lazily in getPathData while
     * dirty is set and is handed out only as a deep clone, never directly.
     */
    private PathData pathData;
    /**
     * Stored fill mode (0 or 1 when set through setFillMode). It is kept next to the native
     * winding rule, and getFillMode returns this field whenever the two disagree.
     */
    private int fillMode = 0;
    /**
     * When true, the next segment-appending call starts a new subpath instead of linking to the
     * last point. It starts true so the first segment of an empty path begins with a move.
     */
    private boolean newFigure = true;


    /**
     * The cast holds because every constructor passes a Path2 to the superclass and appendIterator
     * installs a Path2 through setShape.
     */
    public Path2 getNativePath() {
        return (Path2) getShape();
    }

    public GraphicsPath2() {
        this(0);
    }

    public GraphicsPath2(int fillMode) {
        this(new Path2());

        // Only 0 and 1 are handed to toWindingRule; any other value is still stored in fillMode
        // but leaves the native rule as the new Path2 created it.
        if (fillMode == 0 || fillMode == 1)
            getNativePath().setWindingRule(Path2.toWindingRule(fillMode));

        this.fillMode = fillMode;
        // The chained constructor already built a snapshot; it is rebuilt here after the winding
        // rule changed.
        this.pathData = new PathData(getNativePath());
    }

    public GraphicsPath2(final IntPoint[] pts, final byte types[]) {
        this(pts, types, 0);
    }

    public GraphicsPath2(final PointF2[] pts, final byte types[]) {
        this(pts, types, 0);
    }

    public GraphicsPath2(final IntPoint[] pts, final byte types[], int fillMode) {
        this(PathPoint.fromPoints(pts), types, fillMode);
    }

    public GraphicsPath2(final PointF2[] pts, final byte types[], int fillMode) {
        this(PathPoint.fromPoints(pts), types, fillMode);
    }


    /**
     * Replays the parallel point and type arrays through setSegments. Unlike the fill-mode-only
     * constructor, it passes fillMode to toWindingRule without checking its range first.
     */
    GraphicsPath2(final PathPoint pts[], final byte types[], int fillMode) {
        this(new Path2());
        getNativePath().setWindingRule(Path2.toWindingRule(fillMode));
        this.fillMode = fillMode;
        setSegments(pts, types);
        this.pathData = new PathData(getNativePath());
    }


    /**
     * Shared base for the other constructors, deepClone and fromObject. The snapshot is taken from
     * the given path at once, while fillMode stays 0 and newFigure stays true unless the caller
     * sets them afterwards.
     */
    private GraphicsPath2(final Path2 path) {
        super(path);
        this.pathData = new PathData(path);
    }


    /**
     * The GeneralPath is wrapped in a new Path2 for the shape, but the initial snapshot is read
     * from the GeneralPath passed in.
     */
    private GraphicsPath2(final GeneralPath path) {
        super(new Path2(path));
        this.pathData = new PathData(path);
    }

    @Override
    public Object deepClone() {
        // The clone gets a deep copy of the native path, so later edits to either object do not
        // reach the other through the path.
        GraphicsPath2 p = new GraphicsPath2((Path2) getNativePath().deepClone());
        // Copying dirty keeps the clone's snapshot on the same refresh schedule: a stale original
        // yields a clone that also rebuilds on its next getPathData.
        p.dirty = dirty;
        p.fillMode = fillMode;
        p.newFigure = newFigure;
        return p;
    }


    /**
     * Whenever the native rule and the stored field differ, the field wins. When they agree, the
     * native value is returned, so the result always equals fillMode.
     */
    public int getFillMode() {
        int res = getNativePath().getFillMode();
        if (res != fillMode)
            return fillMode;

        if (res == 0)
            return 0;
        if (res == 1)
            return 1;
        return res;
    }

    public void setFillMode(int value) {
        // Only 0 and 1 are accepted, and any other value throws InvalidEnumException. The native
        // winding rule and the stored field are then updated together so they agree.
        if (value < 0 || value > 1)
            throw new InvalidEnumException("value");

        getNativePath().setWindingRule(Path2.toWindingRule(value));
        fillMode = value;
    }


    public PathData getPathData() {
        // Rebuilding only when dirty lets repeated reads between edits share one snapshot. The
        // edit methods set dirty, and this is the only place shown that clears it.
        if (dirty) {
            pathData = new PathData(getNativePath());
            dirty = false;
        }

        // Callers get a deepClone of the cache rather than the cache itself.
        return (PathData) pathData.deepClone();
    }

    public PointF2[] getPoints() {
        // An empty path throws instead of returning an empty array. getPointCount and the return
        // line each fetch their own snapshot clone.
        if (getPointCount() < 1)
            throw new ArgumentException2("Parameter is invalid");
        return getPathData().getPoints();
    }

    public byte[] getTypes() {
        // Same emptiness rule as getPoints, applied to the type array. Two snapshots are fetched,
        // one for the check and one for the result.
        if (getPathData().getTypes().length < 1)
            throw new ArgumentException2("Parameter is invalid");
        return getPathData().getTypes();
    }

    public int getPointCount() {
        // Counts the points of a freshly cloned snapshot, so every call pays for a clone.
        return getPathData().getPoints().length;
    }

    // ///////////////////////////////////////////////////////////////////////
    // Add Methods
    // ///////////////////////////////////////////////////////////////////////
    public void addArc(final Rectangle2 rect, float startAngle, float sweepAngle) {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void addArc(final Extent rect, float startAngle, float sweepAngle) {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * The int overloads widen their coordinates to float and pass them on to the float version.
     */
    public void addArc(int x, int y, int width, int height, float startAngle, float sweepAngle) {
        addArc((float) x, (float) y, (float) width, (float) height, startAngle, sweepAngle);
    }

    public void addArc(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // The arc is built as a separate path of open Arc2D pieces. It joins the current figure
        // unless a new figure was pending, and consumeNewFigure clears that flag either way.
        GraphicsPath2 gp = GraphicsPath2.createArcPath(x, y, width, height, startAngle, sweepAngle, false);
        getNativePath().append(gp, !consumeNewFigure());
        // For a non-circular quarter arc (sweep 90) that starts at 90 or 270 degrees, a degenerate
        // cubic is added whose two control points and end point all equal the last point. This
        // adds three more points at the same spot.
        if (width != height && (startAngle == 90 * 3 || startAngle == 90) && sweepAngle == 90) {
            PointF2 p = getNativePath().getLastPoint();
            if (p != null)
                getNativePath().curveTo(p.getX(), p.getY(), p.getX(), p.getY(), p.getX(), p.getY());
        }
        dirty = true;
    }

    // Converts an angle on an ellipse with the given squared aspect ratio to its parametric angle.
    static double computeArcAngle(double aspect, double angle) {
        double ma = Math.tan(Math.toRadians(angle));
        double da = Math.toDegrees(Math.acos(1 / Math.sqrt(1 + aspect * (ma * ma))));
        // Mirrors the folded angle into the quadrant of the input. For angle 120 on a circle, acos
        // gives 60; quadrant 1 turns this into 180 - 60 = 120.
        switch ((Math.abs((int) angle) / 90) & 3) {
            case 0:
                break;
            case 1:
                da = 180 - da;
                break;
            case 2:
                da = 180 + da;
                break;
            case 3:
                da = 360 - da;
                break;
        }
        // Negative inputs are computed on their magnitude and then negated. For example, -45 with
        // aspect 4 gives -63.43.
        if (angle < 0)
            da = -da;
        // Adds back the whole turns that tan discarded, using integer division that truncates
        // toward zero. Angle 405 with aspect 4 yields 63.43 + 360 = 423.43.
        return da + (int) angle / 360 * 360;
    }

    public void addBezier(final IntPoint pt1, final IntPoint pt2, final IntPoint pt3, final IntPoint pt4) {
        addBezier(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }


    public void addBezier(final PointF2 pt1, final PointF2 pt2, final PointF2 pt3, final PointF2 pt4) {
        addBezier(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }


    public void addBezier(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        addBezier((float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3, (float) x4, (float) y4);
    }


    public void addBezier(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        // One cubic segment is appended. It links to the current figure only when no new figure
        // was pending.
        CubicCurve2D.Float ecurve = new CubicCurve2D.Float(x1, y1, x2, y2, x3, y3, x4, y4);
        getNativePath().append(ecurve, !consumeNewFigure());
        dirty = true;
    }


    /**
     * Expects 3n + 1 points, such as 4, 7 or 10; a length of 5 or 6 is rejected. The first four
     * points go through addBezier, which decides whether to link or start a new figure, and each
     * further triple continues from the previous end point.
     */
    private void addCurveSegments(final PathPoint pts[]) {
        if (pts == null)
            throw new ArgumentNullException2("points");

        if (pts.length < 4 || (pts.length % 3) != 1)
            throw new ArgumentException2("points");

        addBezier(pts[0].getX().floatValue(), pts[0].getY().floatValue(), pts[1].getX().floatValue(), pts[1].getY().floatValue(),
                pts[2].getX().floatValue(), pts[2].getY().floatValue(), pts[3].getX().floatValue(), pts[3].getY().floatValue());

        // With 7 points, i takes only the value 4: points 4, 5 and 6 form the second cubic,
        // starting at point 3.
        for (int i = 4; i < pts.length; i += 3) {
            getNativePath().curveTo(
                    pts[i].getX().floatValue(), pts[i].getY().floatValue(),
                    pts[i + 1].getX().floatValue(), pts[i + 1].getY().floatValue(),
                    pts[i + 2].getX().floatValue(), pts[i + 2].getY().floatValue());
        }
    }


    public void addCurve(final IntPoint pts[]) {
        addCurveSegments(PathPoint.fromPoints(pts));
    }


    public void addCurve(final PointF2 pts[]) {
        addCurveSegments(PathPoint.fromPoints(pts));
    }


    public void addEllipse(float x, float y, float width, float height) {
        // The ellipse is appended without linking, and newFigure is then set so that whatever is
        // added next starts its own subpath.
        final Ellipse gp = new Ellipse(x, y, width, height);
        getNativePath().append(gp, false);
        newFigure = true;
        dirty = true;
    }


    public void addEllipse(final Extent rect) {
        addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }


    public void addEllipse(final Rectangle2 rect) {
        addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }


    public void addEllipse(int x, int y, int width, int height) {
        addEllipse((float) x, (float) y, (float) width, (float) height);
    }


    public void addLine(float x1, float y1, float x2, float y2) {
        Line2D.Float line = new Line2D.Float(x1, y1, x2, y2);
        getNativePath().append(line, !consumeNewFigure());
        dirty = true;
    }


    public void addLine(final IntPoint pt1, final IntPoint pt2) {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }


    public void addLine(final PointF2 pt1, final PointF2 pt2) {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }


    public void addLine(int x1, int y1, int x2, int y2) {
        addLine((float) x1, (float) y1, (float) x2, (float) y2);
    }


    /**
     * Continues the current figure when one is in progress and the native path is not closed, and
     * otherwise starts with a move. consumeNewFigure is evaluated first, so the flag is cleared on
     * both branches.
     */
    private void addPolyline(final PathPoint[] pts) {
        if (pts == null)
            throw new ArgumentNullException2("Value of 'points' cannot be null");

        if (pts.length == 0)
            throw new ArgumentException2("Value of 'points' cannot be empty");

        if (!consumeNewFigure() && !getNativePath().isClosed()) {
            // A line to the first point is added only when it differs from the current last point,
            // which avoids a zero-length segment at the joint.
            if (!(pts[0].getX().floatValue() == getLastPoint().getX() && pts[0].getY().floatValue() == getLastPoint().getY()))
                getNativePath().lineTo(pts[0].getX().floatValue(), pts[0].getY().floatValue());
        } else
            getNativePath().moveTo(pts[0].getX().floatValue(), pts[0].getY().floatValue());

        // A one-point array therefore adds just a move, or nothing at all when it repeats the last
        // point of an open figure.
        for (int i = 1; i < pts.length; i++)
            getNativePath().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());

        dirty = true;
    }


    public void addPolyline(final IntPoint[] pts) {
        addPolyline(PathPoint.fromPoints(pts));
    }


    public void addPolyline(final PointF2[] pts) {
        addPolyline(PathPoint.fromPoints(pts));
    }


    public void addArcCurves(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Builds a pie-style arc path and rewrites its point and type arrays before appending it
        // as a separate closed figure.
        GraphicsPath2 gp = GraphicsPath2.createArcPath(x, y, width, height, startAngle, sweepAngle, true);
        PointF2[] pts = gp.getPoints();
        byte[] types = gp.getTypes();

        // Rotates the point array right by one, so the final generated point becomes the first.
        // The type array is not rotated.
        PointF2 first = pts[pts.length - 1];
        for (int i = types.length - 1; i >= 1; i--)
            pts[i] = pts[i - 1];
        pts[0] = first;

        // The second entry becomes a line and the last becomes a cubic point carrying the 0x80
        // close flag. For five points typed 0,1,3,3,0x83, setSegments replays a move, a line, one
        // cubic and a close.
        types[1] = 1;
        types[types.length - 1] = (byte) 0x83;

        // When startAngle is 0 and the sweep is a whole number of turns (including 0), the y of
        // the first, second and last points is set to the vertical centre of the box, truncated to
        // int.
        if (startAngle == 0 && (sweepAngle % 360) == 0) {
            pts[0].setY((int) (y + height / 2));
            pts[1].setY(pts[0].getY());
            pts[pts.length - 1].setY(pts[0].getY());
        }

        // The rebuilt figure is appended unlinked, and newFigure is set so the next segment does
        // not join it.
        getNativePath().append(new GraphicsPath2(pts, types).getNativePath(), false);

        newFigure = true;
        dirty = true;
    }


    private static GraphicsPath2 createArcPath(float x, float y, float width, float height, float startAngle, float sweepAngle, boolean connectLastPoint) {
        // The start and end angles are converted with computeArcAngle, so the sweep is measured in
        // ellipse-parameter degrees and capped at 360. Arc2D angles are negated because Arc2D
        // counts positive angles counter-clockwise on screen, while this path sweeps positive
        // angles clockwise in y-down space.
        GraphicsPath2 gp = new GraphicsPath2();

        double aspect = width / height;
        aspect *= aspect;

        double start = GraphicsPath2.computeArcAngle(aspect, startAngle);
        double sweep = GraphicsPath2.computeArcAngle(aspect, startAngle + sweepAngle) - start;

        // The cap is applied after this test, so a full-turn or longer sweep still closes the
        // figure below.
        boolean fillLastPoint = sweep >= 360;
        sweep = Math.min(sweep, 360);

        if (sweep <= 90) {
            Arc2D.Double arc = new Arc2D.Double(x, y, width, height, -start, -sweep, connectLastPoint ? Arc2D.PIE : Arc2D.OPEN);
            gp.getNativePath().append(arc, false);
        } else {
            boolean firstPoint = true;
            // Sweeps over 90 are cut into 90-degree pieces. A sweep of 270 from 0 gives pieces 0
            // to 90, 90 to 180 and a final 180 to 270, because the loop stops once the remaining
            // sweep is exactly 90.
            while (sweep > 90) {
                // Only the first piece keeps its move; later pieces continue from the previous
                // piece's end, so together they form one continuous figure.
                GraphicsPath2.appendShape(gp, new Arc2D.Double(x, y, width, height, -start, -90, Arc2D.OPEN), firstPoint);
                firstPoint = false;
                start += 90;
                sweep -= 90;
            }
            GraphicsPath2.appendShape(gp, new Arc2D.Double(x, y, width, height, -start, -sweep, connectLastPoint ? Arc2D.PIE : Arc2D.OPEN), firstPoint);
        }

        if (fillLastPoint)
            gp.closeIfOpen();

        gp.dirty = true;
        return gp;
    }


    private static void appendShape(GraphicsPath2 path, Shape shape, boolean connectToPrev) {
        // Replays the shape's segments into the target path one by one. A move is emitted only
        // when connectToPrev is true and is otherwise dropped, which leaves the shape to continue
        // from the target's current point.
        PathIterator it = shape.getPathIterator(null);

        double[] coords = new double[6];
        while (!it.isDone()) {
            int type = it.currentSegment(coords);
            switch (type) {
                case PathIterator.SEG_CLOSE:
                    path.getNativePath().closePath();
                    break;
                case PathIterator.SEG_MOVETO:
                    if (connectToPrev)
                        path.getNativePath().moveTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    path.getNativePath().lineTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    path.getNativePath().quadTo(coords[0], coords[1], coords[2], coords[3]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    path.getNativePath().curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                    break;
                default:
                    break;
            }
            it.next();
        }
        path.dirty = true;
    }


    public void addArcCurves(final Rectangle2 rect, float startAngle, float sweepAngle) {
        addArcCurves((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight(), startAngle, sweepAngle);
    }


    public void addArcCurves(int x, int y, int width, int height, float startAngle, float sweepAngle) {
        addArcCurves((float) x, (float) y, (float) width, (float) height, startAngle, sweepAngle);
    }


    /**
     * Needs at least three points. It always starts with a move without reading newFigure, closes
     * the figure, and then sets newFigure.
     */
    private void addPolygon(PathPoint pts[]) {
        if (pts == null)
            throw new ArgumentNullException2("points");

        if (pts.length < 3)
            throw new ArgumentException2("Invalid parameter used.");

        getNativePath().moveTo(pts[0].getX().floatValue(), pts[0].getY().floatValue());

        for (int i = 1; i < pts.length; i++) {
            // With more than three points, a final point equal to the first is skipped because
            // closePath returns there anyway. Five points tracing a square with a repeat give four
            // vertices plus the close, while a three-point array keeps all three points.
            if (pts.length > 3 && i == pts.length - 1 && pts[i].isEqual(pts[0]))
                break;
            getNativePath().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
        }
        getNativePath().closePath();

        newFigure = true;
        dirty = true;
    }


    public void addPolygon(IntPoint pts[]) {
        addPolygon(PathPoint.fromPoints(pts));
    }


    public void addPolygon(PointF2 pts[]) {
        addPolygon(PathPoint.fromPoints(pts));
    }


    public void addRectangle(float x, float y, float width, float height) {
        // A width or height that is zero, negative or NaN adds nothing and leaves every flag
        // unchanged.
        if (!(width > 0 && height > 0))
            return;

        // The rectangle is always its own closed figure starting with a move. newFigure is not
        // read before it and is set after it.
        getNativePath().moveTo(x, y);
        getNativePath().lineTo(x + width, y);
        getNativePath().lineTo(x + width, y + height);
        getNativePath().lineTo(x, y + height);
        getNativePath().closePath();
        newFigure = true;
        dirty = true;
    }


    public void addRectangle(final Extent rect) {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }


    public void addRectangle(final Rectangle2 rect) {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }


    /**
     * A null or empty array is rejected up front. Each entry then goes through addRectangle, so
     * degenerate entries are skipped quietly.
     */
    public void addRectangles(final Rectangle2[] rects) {
        if (rects == null)
            throw new ArgumentNullException2("Value of 'rects' cannot be null");

        if (rects.length == 0)
            throw new ArgumentException2("Value of 'rects' cannot be empty");

        for (Rectangle2 rect : rects)
            addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }


    public void addRectangles(final Extent[] rects) {
        if (rects == null)
            throw new ArgumentNullException2("Value of 'rects' cannot be null");

        if (rects.length == 0)
            throw new ArgumentException2("Value of 'rects' cannot be empty");

        for (Extent rect : rects)
            addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }


    public void addPath(final GraphicsPath2 addingPath, boolean connect) {
        if (addingPath == null)
            throw new ArgumentNullException2("Value of 'addingPath' cannot be null");

        // consumeNewFigure is the first operand, so it runs and clears the flag on every call.
        // Linking is then refused if a new figure was pending or if either path is closed.
        if (consumeNewFigure() || getNativePath().isClosed() || addingPath.getNativePath().isClosed())
            connect = false;

        getNativePath().append(addingPath.getNativePath(), connect);
        dirty = true;
    }


    public PointF2 getLastPoint() {
        return getNativePath().getLastPoint();
    }


    public void clearPath() {
        getNativePath().clear();
        dirty = true;
    }


    public Extent getBounds() {
        return getBounds(null, (Pen2) null);
    }


    public Extent getBounds(final TransformMatrix matrix) {
        return getBounds(matrix, (Pen2) null);
    }


    /**
     * The box spans the stored points of the snapshot, Bézier control points included, so a curve
     * can give a box larger than its drawn outline.
     */
    public Extent getBounds(final TransformMatrix matrix, final Pen2 pen) {
        PointF2[] points = getPathData().getPoints();
        float minX, minY, maxX, maxY;

        if (points.length > 0) {
            minX = points[0].getX();
            minY = points[0].getY();
            maxX = minX;
            maxY = minY;

            for (int i = 1; i < points.length; i++) {
                if (points[i].getX() < minX)
                    minX = points[i].getX();
                if (points[i].getY() < minY)
                    minY = points[i].getY();
                if (points[i].getX() > maxX)
                    maxX = points[i].getX();
                if (points[i].getY() > maxY)
                    maxY = points[i].getY();
            }

            // The pen widens each side by half its width, with a floor of 1. Width 4 adds 2 per
            // side, and width 0.5 adds 0.5.
            if (pen != null) {
                float off = Math.max(pen.getWidth(), 1) / 2F;
                minX -= off;
                minY -= off;
                maxX += off;
                maxY += off;
            }

            // A non-identity matrix transforms the box's four corners and returns their bounding
            // box. This can be larger than the transformed path itself when there is a rotation.
            if (matrix != null && !matrix.isIdentity()) {
                Rectangle2D.Float rect = new Rectangle2D.Float(minX, minY, maxX - minX, maxY - minY);
                Rectangle2D bounds = matrix.toAffineTransform().createTransformedShape(rect).getBounds2D();
                return new Extent((float) bounds.getX(),
                        (float) bounds.getY(),
                        (float) bounds.getWidth(),
                        (float) bounds.getHeight());
            } else
                return Extent.fromLTRB(minX, minY, maxX, maxY);
        }

        // An empty path returns a copy of Extent.EMPTY and ignores both pen and matrix.
        return Extent.EMPTY.copy();
    }

    public void transform(final TransformMatrix canvasMatrix) {
        if (canvasMatrix == null)
            throw new ArgumentNullException2("matrix");

        // Every coordinate is transformed in place, and the snapshot is then marked stale.
        getNativePath().transform(canvasMatrix.toAffineTransform());
        dirty = true;
    }

    public boolean contains(final IntPoint point) {
        return contains(point.getX(), point.getY(), (Canvas) null);
    }

    public boolean contains(final PointF2 point) {
        return contains(point.getX(), point.getY(), (Canvas) null);
    }

    public boolean contains(int x, int y) {
        return contains(x, y, (Canvas) null);
    }

    public boolean contains(float x, float y) {
        return contains(x, y, (Canvas) null);
    }

    public boolean contains(final IntPoint point, final Canvas g) {
        return contains(point.getX(), point.getY(), g);
    }

    public boolean contains(final PointF2 point, final Canvas g) {
        return contains(point.getX(), point.getY(), g);
    }

    /**
     * This overload passes null instead of g. The float overload it calls does not read its canvas
     * argument.
     */
    public boolean contains(int x, int y, final Canvas g) {
        return contains((float) x, (float) y, (Canvas) null);
    }

    public boolean contains(float x, float y, final Canvas g) {
        // The point is rounded to the nearest integer with Math.round, which rounds half up (2.5
        // becomes 3, -2.5 becomes -2), and then tested against the fill of the native path.
        return getNativePath().contains(Math.round(x), Math.round(y));
    }


    public void reset() {
        getNativePath().reset();
        dirty = true;
    }


    public void addClosedCurve(final IntPoint pts[]) {
        addClosedCurve(PathPoint.fromPoints(pts), 0.5f);
    }


    public void addClosedCurve(final PointF2 pts[]) {
        addClosedCurve(PathPoint.fromPoints(pts), 0.5f);
    }


    /**
     * Builds a flat coordinate array of n + 3 points that wraps the ring. For points A, B, C it
     * holds C, A, B, C, A, B, so every segment of the closed loop has a neighbour on each side.
     */
    private void addClosedCurve(final PathPoint pts[], float tension) {
        if (pts == null)
            throw new ArgumentNullException2("Value of 'points' cannot be null");

        if (pts.length < 3)
            throw new ArgumentException2("Value of 'points' is not valid");

        float[] st = new float[(pts.length + 3) * 2];
        int index = st.length;
        // The array is filled from the end backwards: the wrap-around points p0 and p1 come last.
        st[--index] = pts[1].getY().floatValue();
        st[--index] = pts[1].getX().floatValue();
        st[--index] = pts[0].getY().floatValue();
        st[--index] = pts[0].getX().floatValue();

        for (int i = pts.length - 1; i >= 0; i--) {
            st[--index] = pts[i].getY().floatValue();
            st[--index] = pts[i].getX().floatValue();
        }

        // The last input point goes in front as the neighbour before p0.
        st[--index] = pts[pts.length - 1].getY().floatValue();
        st[--index] = pts[pts.length - 1].getX().floatValue();

        // Passing false starts the curve with a move to p0. closeIfOpen then closes the loop and
        // sets newFigure.
        addCurveFloats(st, false, tension);
        closeIfOpen();
        dirty = true;
    }

    public void addClosedCurve(final IntPoint pts[], float tension) {
        addClosedCurve(PathPoint.fromPoints(pts), tension);
    }


    public void addClosedCurve(final PointF2 pts[], float tension) {
        addClosedCurve(PathPoint.fromPoints(pts), tension);
    }

    public void addOpenCurve(final IntPoint pts[]) {
        addOpenCurve(pts, 0.5f);
    }

    public void addOpenCurve(final PointF2 pts[]) {
        addOpenCurve(pts, 0.5f);
    }


    /**
     * Treats the whole array as one range of n - 1 segments starting at offset 0.
     */
    private void addOpenCurve(final PathPoint pts[], float tension) {
        if (pts == null)
            throw new ArgumentNullException2("Value of 'points' cannot be null");

        addCurveRange(pts, 0, pts.length - 1, tension);
    }


    public void addOpenCurve(final IntPoint pts[], float tension) {
        addOpenCurve(PathPoint.fromPoints(pts), tension);
    }

    public void addOpenCurve(final PointF2 pts[], float tension) {
        addOpenCurve(PathPoint.fromPoints(pts), tension);
    }

    /**
     * Needs at least two points, at least one segment, a non-negative offset, and offset +
     * numberOfSegments below the point count. The curve covers points offset to offset +
     * numberOfSegments, with one neighbour point added before and one after.
     */
    private void addCurveRange(final PathPoint pts[], int offset, int numberOfSegments, float tension) {
        if (pts == null)
            throw new ArgumentNullException2("Value of 'points' cannot be null");

        if (pts.length < 2)
            throw new ArgumentException2("Value of 'points' is not valid");

        if (numberOfSegments <= 0)
            throw new ArgumentException2("Value of 'numberOfSegments' is not valid");

        if (offset < 0)
            throw new ArgumentException2("Value of 'offset' is not valid");

        if (offset + numberOfSegments >= pts.length)
            throw new ArgumentException2("Value of 'offset' or 'numberOfSegments' is not valid");

        float[] st = new float[(numberOfSegments + 1) * 2 + 4];
        int pos = st.length;
        int i = offset + numberOfSegments + 1;

        // When the range ends at the last point there is no real neighbour after it, so the last
        // point is repeated. For A, B, C with offset 0 and 2 segments, the array becomes A, A, B,
        // C, C.
        if (i == pts.length) {
            i--;
            st[--pos] = pts[i].getY().floatValue();
            st[--pos] = pts[i].getX().floatValue();
        }

        // Fills backwards from the neighbour after the range until the array is full or the points
        // run out. For A, B, C, D with offset 1 and 1 segment, this gives A, B, C, D, and the
        // curve runs from B to C.
        for (; pos > 0 && i >= 0; i--) {
            st[--pos] = pts[i].getY().floatValue();
            st[--pos] = pts[i].getX().floatValue();
        }

        // Points run out before the array is full only when the range starts at index 0, and then
        // p0 is repeated as its own neighbour before.
        if (pos > 0) {
            st[1] = pts[0].getY().floatValue();
            st[0] = pts[0].getX().floatValue();
        }

        // Links to the current open figure unless a new figure was pending, and clears that flag
        // either way.
        addCurveFloats(st, !consumeNewFigure() && !getNativePath().isClosed(), tension);
    }

    public void addOpenCurve(final IntPoint pts[], int offset, int numberOfSegments, float tension) {
        addCurveRange(PathPoint.fromPoints(pts), offset, numberOfSegments, tension);
    }

    public void addOpenCurve(final PointF2 pts[], int offset, int numberOfSegments, float tension) {
        addCurveRange(PathPoint.fromPoints(pts), offset, numberOfSegments, tension);
    }


    /**
     * Turns a cardinal spline into cubics. The array holds one neighbour point, then the points
     * the curve passes through, then one more neighbour. Each curve point P gets a tangent equal
     * to its next neighbour minus its previous one, scaled by tension / 3, giving a control point
     * after P and one before it.
     */
    private void addCurveFloats(float[] st, boolean connect, float tension) {
        tension /= 3;

        if (connect) {
            if (!(st[2] == getLastPoint().getX() && st[3] == getLastPoint().getY()))
                getNativePath().lineTo(st[2], st[3]);
        } else
            getNativePath().moveTo(st[2], st[3]);

        // The first outgoing control point uses the neighbour before the start point and the point
        // after it.
        float dx = st[4] - st[0], dy = st[5] - st[1];
        float x1 = st[2] + tension * dx,
                y1 = st[3] + tension * dy;

        // Each pass draws one segment: i1 and i3 index the segment start, i4 and i5 its end, and
        // i6 and i7 the point after the end. With tension 0.5 and points (0,0), (0,0), (3,3),
        // (6,0), (6,0), the first cubic has controls (0.5,0.5) and (2,3) and ends at (3,3).
        for (int i = 2, i2 = st.length - 4; i < i2; i += 2) {
            int k = i;
            int i1 = k++, i3 = k++, i4 = k++, i5 = k++, i6 = k++, i7 = k++;
            dx = st[i6] - st[i1];
            dy = st[i7] - st[i3];
            float x2 = st[i4] - tension * dx,
                    y2 = st[i5] - tension * dy;
            getNativePath().curveTo(x1, y1, x2, y2, st[i4], st[i5]);
            // The outgoing control at the segment end reuses the same tangent, which keeps the
            // joint smooth. In the example it is (4,3), which leads to the second cubic with
            // controls (4,3) and (5.5,0.5) ending at (6,0).
            x1 = st[i4] + tension * dx;
            y1 = st[i5] + tension * dy;
        }
        dirty = true;
    }


    public void drawString(final String str, final FontDescriptor fontFamily, int fontStyle, float fontSize, final IntPoint origin, final StringFormat2 stringFormat) {
        // The point-origin overloads pass a fixed languageId of 2 and infinite width and height to
        // the shared layout routine.
        drawStringInternal(str, fontFamily, fontSize, fontStyle, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, stringFormat);
    }


    public void drawString(final String str, final FontDescriptor fontFamily, int fontStyle, float fontSize, final PointF2 origin, final StringFormat2 stringFormat) {
        drawStringInternal(str, fontFamily, fontSize, fontStyle, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, stringFormat);
    }


    public void drawString(final String str, final FontDescriptor fontFamily, int fontStyle, float fontSize, final Rectangle2 bounds, final StringFormat2 stringFormat) {
        drawStringInternal(str, fontFamily, fontSize, fontStyle, 2, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), stringFormat);
    }


    public void drawString(final String str, final FontDescriptor fontFamily, int fontStyle, float fontSize, final Extent bounds, final StringFormat2 stringFormat) {
        drawStringInternal(str, fontFamily, fontSize, fontStyle, 2, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), stringFormat);
    }


    public void drawString(final String str, final FontDescriptor fontFamily, int fontStyle, float fontSize, final IntPoint origin, final StringFormat2 stringFormat, boolean newFigure) {
        drawStringInternal(str, fontFamily, fontSize, fontStyle, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, stringFormat, newFigure);
    }


    public void drawString(final String str, final FontDescriptor fontFamily, int fontStyle, float fontSize, final PointF2 origin, final StringFormat2 stringFormat, boolean newFigure) {
        drawStringInternal(str, fontFamily, fontSize, fontStyle, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, stringFormat, newFigure);
    }


    public void drawString(final String str, final FontDescriptor fontFamily, int fontStyle, float fontSize, final Rectangle2 bounds, final StringFormat2 stringFormat, boolean newFigure) {
        drawStringInternal(str, fontFamily, fontSize, fontStyle, 2, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), stringFormat, newFigure);
    }


    public void drawString(final String str, final FontDescriptor fontFamily, int fontStyle, float fontSize, final Extent bounds, final StringFormat2 stringFormat, boolean newFigure) {
        drawStringInternal(str, fontFamily, fontSize, fontStyle, 2, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), stringFormat, newFigure);
    }


    private void drawStringInternal(final String s, final FontDescriptor family, float size, int style, int languageId, float x, float y, float width, float height, final StringFormat2 sf) {
        drawStringInternal(s, family, size, style, languageId, x, y, width, height, sf, false);
    }


    /**
     * Removes NUL characters, builds a FontWrapper, filters and substitutes characters for its
     * charset, resolves the font used for the result, and adjusts that font for the format. The
     * text is laid out into a fresh path, which is then appended through appendPath.
     */
    private void drawStringInternal(final String s, final FontDescriptor family, float size, int style, int languageId, float x, float y, float width, float height, final StringFormat2 sf, boolean newFigure) {
        if (s == null)
            throw new NullReferenceException2("Value of 's' cannot be null");
        if (family == null)
            throw new ArgumentException2("Value of 'family' cannot be null");

        final String sWithoutZeroChars = s.replaceAll("\0", "");

        FontWrapper pf = null;
        FontWrapper resultFont = null;
        String sAfterFontSubstitution = null;

        // A size of zero or less is replaced by 0.0001 so a FontWrapper can still be built. Both
        // branches then run the same filter, substitute and resolve steps.
        if (size <= 0) {
            pf = new FontWrapper(family, 0.0001F, style, languageId);
            sAfterFontSubstitution = TextMeasurer2.substituteChars(pf, TextMeasurer2.filterText(pf.getCharset(), sWithoutZeroChars));
            resultFont = TextMeasurer2.resolveFont(pf, sAfterFontSubstitution);
        } else {
            FontWrapper font = new FontWrapper(family, size, style, languageId);
            pf = font;

            sAfterFontSubstitution = TextMeasurer2.substituteChars(pf, TextMeasurer2.filterText(pf.getCharset(), sWithoutZeroChars));
            resultFont = TextMeasurer2.resolveFont(pf, sAfterFontSubstitution);
        }

        resultFont = FontUtils.adjustFont(resultFont, sf, 4);
        GraphicsPath2 gp = new GraphicsPath2();
        // The layout gets both the resolved font and the requested one, pf.
        gp.drawStringPath(null, resultFont, pf, sAfterFontSubstitution, x, y, width, height, sf);
        appendPath(gp);
    }


    private void drawStringPath(GraphicsPath2 gci, FontWrapper fontWrapper, FontWrapper originalFont, String s, float x, float y, float width, float height, final StringFormat2 sf) {
        layoutText(false, gci, fontWrapper, originalFont, s, x, y, width, height, sf);
    }


    /**
     * With clear set, the outlines go into a new path; otherwise into this one. The method returns
     * whichever path received them.
     */
    private GraphicsPath2 layoutText(boolean clear, GraphicsPath2 path, FontWrapper fontWrapper, FontWrapper originalFont, String s, float x, float y, float width, float height, final StringFormat2 sf) {
        GraphicsPath2 gp = clear ? new GraphicsPath2() : this;

        // A FontRenderContext with no transform (identity), antialiasing on and fractional metrics
        // on.
        FontRenderContext frc = new FontRenderContext(null, true, true);
        TextLayout2 layout = new TextLayout2(null, s, fontWrapper, originalFont, frc, sf, width, height, false);

        // The old point count marks where the new text coordinates begin, so the layout transform
        // below touches only coordinates added by this call.
        int oldPointCount = gp.getNativePath().getPointCount();
        int oldCoordsCount = oldPointCount * 2;
        if (oldPointCount > 0)
            gp.getNativePath().ensureCapacity(oldPointCount);

        if (path == null) {
            // Italic was requested, but the AWT font reports a zero italic angle and the family is
            // not oblique. In that case each line is outlined with the fontWrapper overload of
            // getOutline.
            boolean tryToRestoreSkewedText = fontWrapper.isItalic()
                    && fontWrapper.getAwtFont().getItalicAngle() == 0f
                    && !TextMeasurer2.isObliqueFamily(fontWrapper.getFamilyName());

            TextLine newLine = layout.nextLine();
            while (newLine != null) {
                Shape shape = tryToRestoreSkewedText
                        ? newLine.getOutline(x, y, fontWrapper)
                        : newLine.getOutline(x, y);
                gp.getNativePath().append(shape, false);
                newLine = layout.nextLine();
            }
        } else {
            // When a path is given, it is added instead of laying out lines, and without linking
            // to the current figure.
            gp.addPath(path, false);
        }

        gp.normalize();
        AffineTransform affineTransform = layout.getTransform();
        // Transforms only the coordinate range from oldCoordsCount to the current coordinate
        // count, leaving earlier figures in place.
        if (affineTransform != null)
            gp.getNativePath().transform(affineTransform, oldCoordsCount, (gp.getNativePath().getCoordCount() - oldCoordsCount));
        gp.dirty = true;

        return gp;
    }


    /**
     * Copies the given path into a temporary one, adds that to this path without linking, and then
     * normalizes the whole native path. addPath clears a pending newFigure.
     */
    private void appendPath(GraphicsPath2 path) {
        GraphicsPath2 gp = new GraphicsPath2();

        int oldPointCount = getNativePath().getPointCount();
        int oldCoordsCount = oldPointCount * 2;
        if (oldCoordsCount > 0)
            getNativePath().ensureCapacity(oldPointCount);

        gp.addPath(path, false);
        addPath(gp, false);
        normalize();
    }



	public void clearMarkers()
	{
		// Delegates to the native path and does not mark the snapshot stale.
		getNativePath().clearMarkers();
	}



	public void close()
	{
		// An empty path is left alone, and newFigure is not set in that case.
		if (getPointCount() < 1)
			return;

		Path2 pth = getNativePath();
		// closeFigures runs first; closePath is added only when the path still reports itself open
		// afterwards.
		pth.closeFigures();
		if (!pth.isClosed())
			pth.closePath();

		newFigure = true;
		dirty = true;
	}

    /**
     * Closes the current subpath if the path has any segments.
     */
    public void closeIfOpen()
    {
        // A fresh PathData is built here instead of using the cache, which may be stale. newFigure
        // and dirty are set even when the path is empty.
        if (new PathData(getNativePath()).getTypes().length > 0)
            getNativePath().closePath();

        newFigure = true;
        dirty = true;
    }


    public void flatten() {
        flatten(null, 0.25f);
    }

    public void flatten(TransformMatrix matrix) {
        flatten(matrix, 0.25f);
    }

    /**
     * A curve-free path is only transformed. Otherwise the shape is rebuilt from a flattening
     * iterator that also applies the matrix, with flatness bounding how far the line segments may
     * stray from the curves.
     */
    public void flatten(TransformMatrix matrix, float flatness) {
        AffineTransform addTransform = null;

        if (matrix != null)
            addTransform = matrix.toAffineTransform();

        // A path with no curves is already flat, so only the matrix, if given, is applied.
        if (!getNativePath().hasCurves()) {
            if (matrix != null)
                transform(matrix);
            return;
        }

        // The native path is replaced by one holding the flattened segments.
        appendIterator(getNativePath().getPathIterator(addTransform, flatness));
        dirty = true;
    }


    public boolean contains(final IntPoint point, final Pen2 pen) {
        return contains(point.getX(), point.getY(), pen, null);
    }

    public boolean contains(final PointF2 point, final Pen2 pen) {
        return contains(point.getX(), point.getY(), pen, null);
    }

    public boolean contains(int x, int y, final Pen2 pen) {
        return contains(x, y, pen, null);
    }

    public boolean contains(float x, float y, final Pen2 pen) {
        return contains(x, y, pen, null);
    }

    public boolean contains(final IntPoint point, final Pen2 pen, final Canvas g) {
        return contains(point.getX(), point.getY(), pen, g);
    }

    public boolean contains(final PointF2 point, final Pen2 pen, final Canvas g) {
        return contains(point.getX(), point.getY(), pen, g);
    }

    public boolean contains(int x, int y, final Pen2 pen, final Canvas g) {
        return contains((float) x, (float) y, pen, g);
    }

    /**
     * A null pen throws before the stroke test.
     */
    public boolean contains(float x, float y, final Pen2 pen, final Canvas g) {
        if (pen == null)
            throw new ArgumentNullException2("pen");
        return GraphicsPath2.containsStroke(this, x, y, pen, g);
    }


    public void normalize() {
        // Delegates to the native path and does not set dirty.
        getNativePath().normalize();
    }


    public void startFigure() {
        newFigure = true;
    }


    public void warp(final PointF2[] destPoints, final Extent srcRect) {
        warp(destPoints, srcRect.copy(), null, 0, 0.25f);
    }

    public void warp(final PointF2[] destPoints, final Extent srcRect, final TransformMatrix matrix) {
        warp(destPoints, srcRect.copy(), matrix, 0, 0.25f);
    }

    public void warp(final PointF2[] destPoints, final Extent srcRect, final TransformMatrix matrix, int warpMode) {
        warp(destPoints, srcRect.copy(), matrix, warpMode, 0.25f);
    }

    /**
     * Early exits run in this order: a null or empty destPoints throws, an empty path is left
     * alone, a mode other than 0 or 1 or a one-point path clears the path, a negative source size
     * only marks dirty, an empty source rect collapses the path, and fewer than three destination
     * points simplify the path and apply the matrix.
     */
    public void warp(final PointF2[] destPoints, final Extent srcRect, final TransformMatrix matrix, int warpMode, float flatness) {
        if (destPoints == null)
            throw new ArgumentNullException2("destPoints");

        if (destPoints.length < 1)
            throw new ArgumentException2("destPoints");

        int pc = getPointCount();
        if (pc == 0)
            return;

        if (warpMode != 0 && warpMode != 1 || pc == 1) {
            clearPath();
            return;
        }

        if (srcRect.getWidth() < 0 || srcRect.getHeight() < 0) {
            dirty = true;
            return;
        }

        if (srcRect.isEmpty()) {
            getNativePath().collapse();
            dirty = true;
            return;
        }

        if (destPoints.length < 3) {
            getNativePath().simplify();
            if (matrix != null)
                transform(matrix);
            dirty = true;
            return;
        }

        // The first three destination points are completed into a parallelogram, and its corners
        // are put into a fixed order by sortCorners.
        PointF2[] A = destPoints;
        if (destPoints.length >= 3)
            A = GeometryUtils.toParallelogram(destPoints[0], destPoints[1], destPoints[2]);

        PointF2[] pars = GeometryUtils.sortCorners(A[0], A[1], A[2], A[3]);

        // The distances between sorted corners 0 and 1 and between corners 1 and 2, and the angles
        // from corner 0 to corners 1 and 3, feed the mode 0 point mapping.
        double TopRightLen = GeometryUtils.distance(pars[0], pars[1]);
        double BottomLeftLen = GeometryUtils.distance(pars[1], pars[2]);

        double BottomLeftTransverse = GeometryUtils.angle(pars[0], pars[1]);
        double TopRightTransverse = GeometryUtils.angle(pars[0], pars[3]);

        // Uses the bounds of the native path, with a zero width or height replaced by 1 so the
        // scale factors below never divide by zero.
        Extent ext = new Extent((float) getNativePath().getBounds2D().getX(),
                (float) getNativePath().getBounds2D().getY(),
                (float) getNativePath().getBounds2D().getWidth() == 0
                        ? 1
                        : (float) getNativePath().getBounds2D().getWidth(),
                (float) getNativePath().getBounds2D().getHeight() == 0
                        ? 1
                        : (float) getNativePath().getBounds2D().getHeight())
                .copy();

        GraphicsPath2 pathNow = new GraphicsPath2();
        pathNow.addRectangle(ext);

        TransformMatrix dm = new TransformMatrix();
        // These steps move a rectangle of the path bounds onto srcRect. With bounds (10,20,40,40)
        // and srcRect (0,0,100,200), sx = 0.4 and sy = 0.2, so scaling by 2.5 and 5 gives
        // (25,100,100,200). The two translations then move it to (0,0,100,200).
        double sx = ext.getWidth() / srcRect.getWidth();
        double sy = ext.getHeight() / srcRect.getHeight();
        dm.scale((float) (1 / sx), (float) (1 / sy));
        pathNow.transform(dm);

        TransformMatrix tm = new TransformMatrix();
        tm.translate(-(float) (ext.getX() * 1 / sx), -(float) (ext.getY() * 1 / sy));

        tm.translate(-(-srcRect.getX() * 1), -(-srcRect.getY() * 1));
        pathNow.transform(tm);

        PointF2[] tpts = getPoints();

        // Mode 0 maps each point through RowUpsampler from the srcRect-sized box onto the sorted
        // corners, rebuilds the path from the mapped points with the same types, and flattens it
        // with the caller's matrix.
        if (warpMode == 0) {
            for (int k = 0; k < tpts.length; k++) {
                PointF2 pt1 = RowUpsampler.mapPoint(
                        pathNow.getBounds(),
                        pars[0],
                        TopRightLen,
                        BottomLeftLen,
                        BottomLeftTransverse,
                        TopRightTransverse,
                        tpts[k]);
                tpts[k] = pt1;
            }

            setPathData(tpts, getTypes());
            // A flatness outside 0 to 1 falls back to 0.5.
            float flat = (flatness < 0 || flatness > 1) ? 0.5f : flatness;
            flatten(matrix, flat);
        } else {
            float flat = (flatness < 0 || flatness > 1) ? 0.5f : flatness;

            tpts = getPoints();

            // Mode 1 builds a perspective mapping from the box's left, top, right and bottom edges
            // to the four sorted corners, given as eight floats in corner order.
            PerspectiveWarp m3 = new PerspectiveWarp(pathNow.getBounds().getLeft(),
                    pathNow.getBounds().getTop(),
                    pathNow.getBounds().getRight(),
                    pathNow.getBounds().getBottom(),
                    new float[]{
                            pars[0].getX(), pars[0].getY(), pars[1].getX(), pars[1].getY(),
                            pars[2].getX(), pars[2].getY(), pars[3].getX(), pars[3].getY()});
            for (int k = 0; k < tpts.length; k++) {
                PointF2 pt1 = m3.apply(tpts[k]);
                tpts[k] = pt1;
            }
            setPathData(tpts, getTypes());
            if (matrix != null)
                transform(matrix);
            // Here the caller's matrix has already been applied, so flattening uses an identity
            // matrix.
            flatten(new TransformMatrix(), flat);

        }

        dirty = true;
    }


    public void stroke(final Pen2 pen) {
        stroke(pen, null);
    }


    public void stroke(final Pen2 pen, final TransformMatrix matrix) {
        stroke(pen, matrix, 0.6666667f);
    }


    /**
     * An empty path is a no-op, and a one-point path throws OutOfMemoryException2. Otherwise the
     * work goes to PathDrawer.stroke, which receives this path, and the snapshot is then marked
     * stale.
     */
    public void stroke(final Pen2 pen, final TransformMatrix matrix, float flatness) {
        if (pen == null)
            throw new ArgumentNullException2("pen");

        int pc = getPointCount();
        if (pc == 0)
            return;

        if (pc <= 1)
            throw new OutOfMemoryException2("Path count must be greater than 1");

        PathDrawer.stroke(this, pen, matrix, flatness);

        dirty = true;
    }

    /**
     * Returns whether a new figure was pending and clears the flag. Callers test it as
     * !consumeNewFigure(), so a segment links to the figure only when no new figure was pending.
     */
    private boolean consumeNewFigure() {
        boolean ret = newFigure;
        newFigure = false;
        return ret;
    }

    private void appendIterator(PathIterator pathIterator) {
        // A new Path2 is filled from the iterator alone and installed with setShape, so the
        // segments that were there before are not kept alongside it.
        Path2 tempPath = new Path2();
        tempPath.append(pathIterator, false);
        setShape(tempPath);
    }

    /**
     * Tests whether the point falls inside the outline a slightly narrower pen would stroke along
     * the path. It uses the caller's canvas if one is given, or else a 1x1 bitmap canvas.
     */
    private static boolean containsStroke(
            final GraphicsPath2 pth,
            float x, float y,
            final Pen2 pen,
            final Canvas g) {
        if (pth == null || pen == null)
            throw new ArgumentNullException2();

        Canvas canvas = null;
        GraphicsStateSnapshot canvasState = null;
        int tmp = 2;

        if (g != null) {
            canvas = g;
            canvasState = g.save();
            tmp = canvas.getSmoothingMode();
        } else {
            canvas = Canvas.fromImage(new Bitmap2(1, 1));
        }
        // Smoothing mode 2 is set for the test either way. For a caller's canvas, its previous
        // mode was saved in tmp.
        canvas.setSmoothingMode(2);

        final float pw = 0.5f;
        // The test pen is 0.5 narrower than the given one: width 3 becomes 2.5.
        Pen2 pen2 = new Pen2(pen.getBrush(), pen.getWidth() - pw);
        // Only the scratch canvas is drawn on; a caller's canvas receives no drawing.
        if (g == null)
            canvas.drawPath(pen2, pth);

        Shape shape = pen2.createStrokedShape(PathShapes.toShape(pth.getNativePath()));

        // Coordinates are rounded to the nearest integer before the containment test on the
        // stroked outline.
        boolean ret = shape.contains((int) Math.round(x), (int) Math.round(y));
        // The caller's canvas state and smoothing mode are restored after the test.
        if (g != null) {
            g.restore(canvasState);
            canvas.setSmoothingMode(tmp);
        }

        return ret;
    }

    /**
     * Returns null for a null path and otherwise the native path's own Shape form.
     */
    static public Shape toShape(GraphicsPath2 path) {
        if (path == null)
            return null;
        return path.getNativePath().toShape();
    }

    static public GraphicsPath2 fromObject(Object obj) {
        if (obj == null)
            return null;

        // GeneralPath is tested before Shape because a GeneralPath is also a Shape and has its own
        // constructor here. Any other type, or null, gives null.
        if (obj instanceof GeneralPath)
            return new GraphicsPath2((GeneralPath) obj);

        if (obj instanceof Shape)
            return new GraphicsPath2(new Path2((Shape) obj));

        return null;
    }

    /**
     * Replaces the whole path with the given parallel arrays. It is used by warp after the points
     * have been moved.
     */
    void setPathData(final PointF2[] points, final byte[] types) {
        setSegments(PathPoint.fromPoints(points), types);
    }

    /**
     * Clears the native path and replays the parallel arrays. The low three bits of each type pick
     * the segment kind, bit 0x80 or 0x04 adds a close after that point, and bit 0x20 normalizes
     * the path.
     */
    private void setSegments(final PathPoint[] pts, final byte[] types) {
        if (pts == null)
            throw new ArgumentNullException2("Value of 'pts' cannot be null");

        if (types == null)
            throw new NullReferenceException2("Value of 'types' cannot be null");

        if (pts.length != types.length)
            throw new ArgumentException2("Value of 'pts.length' must be equal to 'types.length'");

        getNativePath().clear();

        // A first type that is not a move is overwritten with 0 in the caller's own array, so
        // every rebuilt path begins with a move.
        if (types.length > 0 && ((types[0] & 0xFF) & 0x07) != 0)
            types[0] = 0;

        for (int i = 0; i < pts.length; i++) {
            switch ((types[i] & 0xFF) & 0x07) {
                case 3:
                    // A cubic needs three consecutive points typed 3 and consumes all of them.
                    // Types 0,3,3,3 replay as a move and one curve. Types 0,3,3 leave fewer than
                    // three cubic points, so the path is emptied and the method returns.
                    if (i + 2 < pts.length
                            && (types[i + 1] & 0xFF & 0x07) == 3
                            && (types[i + 2] & 0xFF & 0x07) == 3) {
                        float x1 = pts[i].getX().floatValue(),
                                y1 = pts[i].getY().floatValue(),
                                x2 = pts[++i].getX().floatValue(),
                                y2 = pts[i].getY().floatValue(),
                                x3 = pts[++i].getX().floatValue(),
                                y3 = pts[i].getY().floatValue();
                        getNativePath().curveTo(x1, y1, x2, y2, x3, y3);
                    } else {
                        // Recursing with empty arrays clears the native path again and leaves it
                        // empty.
                        setPathData(new PointF2[0], new byte[0]);
                        dirty = true;
                        return;
                    }
                    break;

                case 0:
                    getNativePath().moveTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;

                case 1:
                    getNativePath().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;
            }

            // After a cubic, i points at the curve's third point, so that point's flags decide the
            // close. For types 0,1,3,3,0x83, the 0x80 on the last point closes the figure after
            // the curve.
            if ((types[i] & 0xFF & 0x80) != 0)
                getNativePath().closePath();

            if ((types[i] & 0xFF & 0x04) != 0)
                getNativePath().closePath();

            if (i == pts.length - 1 && pts.length == types.length - 1) {
                if ((types[i + 1] & 0xFF & 0x80) != 0)
                    getNativePath().closePath();

                if ((types[i + 1] & 0xFF & 0x04) != 0)
                    getNativePath().closePath();
            }

            if ((types[i] & 0xFF & 0x20) != 0)
                normalize();
        }
        dirty = true;
    }

    /**
     * Split current GraphicsPath to multiple GraphicsPaths.
     * Path supposed to be split if there is more than one move segment.
     *
     * @param immediatelyTransform not supported; passing true throws NotImplementedException2.
     * @return the paths, one per subpath
     */

    public GraphicsPath2[] split(boolean immediatelyTransform) {
        // A path whose native subpath count is below two comes back as a single deep clone.
        if (getNativePath().getSubpathCount() < 2) // case with 1 subpath
            return new GraphicsPath2[]{(GraphicsPath2) this.deepClone()};

        byte[] types = getTypes();
        int[] paths = new int[types.length];
        int pathsCnt = 0;

        // Only type bytes exactly equal to MOVE_TO start a piece; a move byte carrying flag bits
        // does not.
        for (int i = 0; i < types.length; i++)
            if (types[i] == SegmentType.MOVE_TO)
                paths[pathsCnt++] = i;

        if (pathsCnt == 1) // single subpath
            return new GraphicsPath2[]{(GraphicsPath2) this.deepClone()};

        PointF2[] points = getPoints();
        List<GraphicsPath2> list = new ArrayList<>();
        for (int i = 0; i < pathsCnt; i++) {
            // Each piece runs from its move to the next move, or to the end of the path. Types
            // 0,1,1,0x81,0,1,0x81 give moves at 0 and 4, so the pieces have 4 and 3 points.
            int newLength = (i == pathsCnt - 1 ? types.length : paths[i + 1]) - paths[i];
            byte[] newTypes = new byte[newLength];
            PointF2[] newPoints = new PointF2[newLength];

            for (int j = 0; j < newLength; j++) {
                // Points are copied into each piece, so editing a piece's points leaves this
                // path's snapshot unchanged.
                newPoints[j] = points[paths[i] + j].copy();
                newTypes[j] = types[paths[i] + j];
            }

            GraphicsPath2 gp2 = new GraphicsPath2(newPoints, newTypes);

            if (immediatelyTransform)
                throw new NotImplementedException2();

            list.add(gp2);
        }

        return list.toArray(new GraphicsPath2[list.size()]);
    }

    /**
     * Returns true for a path whose native form is not closed. Otherwise it returns true if some
     * move after the first point follows a point without the 0x80 close flag, meaning a figure
     * ended without a close marker, and false if every figure ends closed.
     */
    public boolean s() {
        if (!getNativePath().isClosed())
            return true;

        byte[] types = getTypes();
        for (int i = 1; i < types.length; i++)
            if (types[i] == 0
                    && ((types[i - 1] & 0xFF & 0x80) == 0)
            ) {
                return true;
            }

        return false;
    }


    /**
     * An empty path returns false and a natively closed path returns true. Otherwise the result is
     * true only if some type carries the 0x80 close flag.
     */
    public boolean t() {
        if (getPointCount() == 0)
            return false;

        if (getNativePath().isClosed())
            return true;

        byte[] types = getTypes();
        for (byte aByte : types)
            if ((aByte & 0xFF & 0x80) != 0)
                return true;

        return false;
    }


    /**
     * Returns false for a path whose native form is not closed. Otherwise it walks each figure
     * ending at a 0x80 flag and returns true as soon as three consecutive points of a figure with
     * at least three points fail areCollinear at tolerance 0.499.
     */
    boolean u() {
        if (!getNativePath().isClosed())
            return false;

        byte[] types = getTypes();
        PointF2[] p = getPoints();
        int last = 0;

        for (int i = 0; i < types.length; i++) {
            if ((types[i] & 0xFF & 0x80) != 0) {
                if (i - last >= 2) {
                    for (int j = last; j + 2 <= i; j++)
                        if (!GeometryUtils.areCollinear(p[j], p[j + 1], p[j + 2], 0.499F)) {
                            return true;
                        }
                }
                // The next figure's points start right after the flagged point.
                last = i + 1;
            }
        }

        return false;
    }


    /**
     * Integer segment kinds registered with EnumBase under their names. MOVE_TO, LINE_TO and
     * CUBIC_TO equal the low-bit kinds that setSegments replays, and split compares type bytes
     * against MOVE_TO.
     */
    static final public class SegmentType extends EnumBase {
        static {
            register(new EnumBase.EnumEntry(SegmentType.class, Integer.class) {
                {
                    addConstant("SegMoveTo", MOVE_TO);
                    addConstant("SegLineTo", LINE_TO);
                    addConstant("SegQuadTo", QUAD_TO);
                    addConstant("SegCubicTo", CUBIC_TO);
                    addConstant("SegClose", CLOSE);
                }
            });
        }

        public static final int MOVE_TO = 0;
        public static final int LINE_TO = 1;
        public static final int QUAD_TO = 2;
        public static final int CUBIC_TO = 3;
        public static final int CLOSE = 4;
    }
}
