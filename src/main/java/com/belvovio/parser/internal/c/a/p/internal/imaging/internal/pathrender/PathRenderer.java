/*
 * Converts the figures of a GraphicsPath2 into drawing calls on a PageRecorder, wrapped between a
 * BeginPathRecord and an EndPathRecord, and gathers bounds for the result. renderFigures walks
 * each figure's shapes in order. Runs of consecutive polygon shapes are buffered and sent as one
 * polygon call, while curves, Bezier shapes, arcs, pies, ellipses and quadrilaterals are drawn at
 * once. The subpathClosed field is state the shape methods share: each one sets it after drawing,
 * and the next curve or arc reads it to choose between starting a new subpath and continuing the
 * current one. convertFigures unions the collected rectangles into the caller's output.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pathrender;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.points.PointLists;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.TransformMatrix;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.BoundsUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.TransformBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.BezierCurves;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.ObjectConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.PointArrayConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pagecontent.PageRecorder;
import com.belvovio.parser.internal.c.a.p.internal.drawing.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.image.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.PathShape;
import com.belvovio.parser.internal.c.a.p.internal.records.EndPathRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.BeginPathRecord;
import com.belvovio.parser.internal.c.a.p.internal.shapes.ArcShape;
import com.belvovio.parser.internal.c.a.p.internal.shapes.PieShape;
import com.belvovio.parser.internal.c.a.p.internal.shapes.PolygonShape;
import com.belvovio.parser.internal.c.a.p.internal.shapes.QuadShape;
import com.belvovio.parser.internal.c.a.p.internal.shapes.BezierShape;
import com.belvovio.parser.internal.c.a.p.internal.shapes.CurveShape;
import com.belvovio.parser.internal.c.a.p.internal.shapes.EllipseShape;
import com.belvovio.parser.internal.c.a.p.internal.shapes.TransformedShape;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public class PathRenderer
{
    /**
     * True when the next curve or arc must start a new subpath. It is reset to true at the start
     * of every figure and set by each render method after it draws.
     */
    private boolean subpathClosed;
    /**
     * Rectangles gathered from flushed polygon runs and from arc, pie, ellipse and quadrilateral
     * shapes; curve and Bezier shapes add none.
     */
    private ObjectList<RectangleF2> bounds = new ObjectList<>();

    /**
     * bounds is an output parameter: its first element must exist, and it receives a clone of the
     * union of every gathered rectangle. A new renderer is used per call, so no state carries over
     * between paths.
     */
    public static void convertFigures(GraphicsPath2 path, PageRecorder recorder, RectangleF2[] bounds)
    {
        PathRenderer pathConverter = new PathRenderer();
        pathConverter.renderFigures(path, recorder);
        BoundsUtils.unionRects(pathConverter.bounds.toArray(new RectangleF2[0]))
                .CloneTo(bounds[0]);
    }

    /**
     * Builds the shape's matrix from its location, rotation centre and angle. It returns null for
     * the identity, so callers can skip the save, transform and restore around drawing.
     */
    private static Matrix2 extractTransform(TransformedShape pathItem)
    {
        TransformMatrix themeMatrix = TransformBuilder.createTransform(
                pathItem.getLocation(),
                pathItem.getRotationCenter(), pathItem.getRotationAngle()
        );

        if (!themeMatrix.isIdentity()) {
            float[] m = themeMatrix.getElements();
            // The six elements are passed to Matrix2 in the order getElements returns them.
            return new Matrix2(m[0], m[1], m[2], m[3], m[4], m[5]);
        }

        return null;
    }

    private void renderFigures(GraphicsPath2 path, PageRecorder recorder)
    {
        recorder.addItem(new BeginPathRecord());
        final ObjectList<Point2[]> subpath = new ObjectList<>();
        for (PathFigure figure : path.getFigures())
        {
            // Each figure begins as closed, so its first curve starts with moveTo and its first
            // arc uses addBezierArc.
            subpathClosed = true;
            for (PathShape item : figure.getShapes())
            {
                // Any non-polygon shape ends a polygon run first, so buffered points are recorded
                // before that shape and the drawing order matches the figure. This happens before
                // the hasSegments check, so even a shape with no segments splits the run.
                if (!TypeUtils.isOfType(item, PolygonShape.class)
                    && !subpath.isEmpty())
                {
                    flushSubpath(subpath, recorder);
                }

                if (!item.hasSegments())
                    continue;

                // Shapes that match none of the branches are skipped without output.
                if (TypeUtils.isOfType(item, CurveShape.class))
                    renderPathSegments(TypeUtils.cast(item, CurveShape.class), recorder,
                            subpathClosed);
                else if (TypeUtils.isOfType(item, BezierShape.class))
                    renderBezierPath(TypeUtils.cast(item, BezierShape.class), recorder,
                            subpathClosed);
                else if (TypeUtils.isOfType(item, PolygonShape.class))
                    subpath.addItem(PointArrayConverter.toPoints(TypeUtils.cast(item, PolygonShape.class).getPoints()));
                else if (TypeUtils.isOfType(item, ArcShape.class))
                {
                    ArcShape temp = TypeUtils.cast(item, ArcShape.class);
                    bounds.addItem(temp.getBounds());
                    renderCurve(temp, recorder, subpathClosed);
                }
                else if (TypeUtils.isOfType(item, PieShape.class))
                {
                    PieShape temp = TypeUtils.cast(item, PieShape.class);
                    bounds.addItem(temp.getBounds());
                    renderRectangle(temp, recorder);
                }
                else if (TypeUtils.isOfType(item, EllipseShape.class))
                {
                    EllipseShape temp = TypeUtils.cast(item, EllipseShape.class);
                    bounds.addItem(temp.getBounds());
                    renderEllipse(temp, recorder);
                }
                else if (TypeUtils.isOfType(item, QuadShape.class))
                {
                    QuadShape temp = TypeUtils.cast(item, QuadShape.class);
                    bounds.addItem(temp.getBounds());
                    renderQuadrilateral(temp, recorder);
                }
            }

            // Polygons still buffered at the end of the figure are flushed so they are not carried
            // into the next figure.
            if (!subpath.isEmpty())
                flushSubpath(subpath, recorder);

            if (figure.isClosed())
            {
                recorder.beginOptionalContent();
                subpath.clear();
                subpathClosed = true;
            }
        }
        recorder.addItem(new EndPathRecord());
    }

    /**
     * Requires a non-empty subpath, since the single-array branch reads element 0; both callers
     * check this first. The integer box of all buffered points is added to bounds. Several arrays
     * go out in one addPolygons call and exactly one goes out through addPolygon, and then the
     * buffer is emptied for the next run.
     */
    private void flushSubpath(ObjectList<Point2[]> subpath, PageRecorder recorder)
    {
        Rectangle2 pathRect = BoundsUtils.computeBox(subpath);
        bounds.addItem(RectangleF2.to_RectangleF(pathRect));

        if (subpath.size() > 1) {
            recorder.addPolygons(subpath.toArray(
                    new Point2[0][]), pathRect);
        }
        else {
            recorder.addPolygon(subpath.get_Item(0), pathRect);
        }

        subpath.clear();
    }

    private void renderPathSegments(CurveShape path,
                                    PageRecorder recorder, boolean subpath)
    {
        // The shape's points become Bezier control points through BezierCurves.createSmoothCurve
        // with the shape's tension, and they are then drawn as a BezierShape with the same closed
        // flag.
        PointF2[] points = ObjectConverter.toPointFArray(BezierCurves
                .createSmoothCurve(PointLists.fromPoints(path.getPoints()), false, path.getTension()));

        BezierShape curveShape = new BezierShape();
        curveShape.setPoints(points);
        curveShape.setClosed(path.isClosed());
        renderBezierPath(curveShape, recorder, subpath);
    }

    private void renderBezierPath(BezierShape curve,
                                  PageRecorder recorder, boolean subpath)
    {
        // Point 0 is the start point, and each segment uses the next three points. With seven
        // points, segments 1-3 and 4-6 are drawn; with six points only 1-3 is drawn, and points 4
        // and 5 are left out.
        PointF2[] cachedPoints = curve.getPoints();
        // Fewer than four points cannot form one segment, so nothing is drawn and subpathClosed
        // keeps its value.
        if (cachedPoints.length < 4)
            return;

        // A closed curve, or one following a closed subpath, starts with moveTo; otherwise lineTo
        // joins it to the open subpath before it.
        if (curve.isClosed() || subpath)
            recorder.moveTo(cachedPoints[0].getX(),
                    cachedPoints[0].getY());
        else
            recorder.lineTo(cachedPoints[0].getX(),
                    cachedPoints[0].getY());

        // Each following triple of points is one cubic Bezier segment.
        for (int i = 1; i < cachedPoints.length - 2; i += 3)
            recorder.strokePoints(new Point2[]{
                    PointArrayConverter.toPoint(cachedPoints[i]),
                    PointArrayConverter.toPoint(cachedPoints[i + 1]),
                    PointArrayConverter.toPoint(cachedPoints[i + 2]),
            });

        // A closed curve ends its subpath so the next shape starts fresh. An open one leaves the
        // subpath open for the next curve to continue with lineTo.
        if (curve.isClosed())
        {
            recorder.beginOptionalContent();
            subpathClosed = true;
        }
        else
            subpathClosed = false;
    }

    private void renderCurve(ArcShape path,
                             PageRecorder recorder, boolean subpath)
    {
        // The subpath parameter is a local copy, so forcing it true for a closed arc picks
        // addBezierArc without touching the field.
        if (path.isClosed())
            subpath = true;

        // A non-identity transform is applied between save and restore, so it affects only this
        // arc.
        Matrix2 themeMatrix = extractTransform(path);
        if (themeMatrix != null)
        {
            recorder.save();
            recorder.addImage(themeMatrix, 1);
        }

        // Location, width and height go through TypeUtils.toInt to form the integer rectangle that
        // holds the arc.
        Rectangle2 bounds = new Rectangle2(TypeUtils.toInt(path.getLocation().getX()),
                TypeUtils.toInt(path.getLocation().getY()),
                TypeUtils.toInt(path.getWidth()), TypeUtils.toInt(path.getHeight()));
        // The sweep angle is also handed to the recorder's deferred action before the arc is
        // added.
        recorder.getDeferredAction().setDashPattern(path.getSweepAngle());
        if (subpath)
            recorder.addBezierArc(bounds, path.getStartAngle(), path.getSweepAngle());
        else
            recorder.addArc(bounds, path.getStartAngle(), path.getSweepAngle());

        if (path.isClosed())
        {
            recorder.beginOptionalContent();
            subpathClosed = true;
        }
        else
            subpathClosed = false;

        // restore pairs with the save above and runs only when save did.
        if (themeMatrix != null)
            recorder.restore();
    }

    private void renderRectangle(PieShape path, PageRecorder recorder)
    {
        Rectangle2 bounds = new Rectangle2(TypeUtils.toInt(path.getLocation().getX()),
                TypeUtils.toInt(path.getLocation().getY()), TypeUtils.toInt(path.getWidth()),
                TypeUtils.toInt(path.getHeight()));

        // The pie is drawn through addPieArc inside the optional transform, and subpathClosed is
        // always set true afterwards.
        Matrix2 transform = extractTransform(path);
        if (transform != null)
        {
            recorder.save();
            recorder.addImage(transform, 1);
        }
        recorder.getDeferredAction().setDashPattern(path.getSweepAngle());
        recorder.addPieArc(bounds, path.getStartAngle(), path.getSweepAngle());
        if (transform != null)
            recorder.restore();

        subpathClosed = true;
    }

    private void renderEllipse(EllipseShape path, PageRecorder recorder)
    {
        Matrix2 transform = extractTransform(path);
        if (transform != null)
        {
            recorder.save();
            recorder.addImage(transform, 1);
        }
        // The ellipse's integer bounding rectangle is passed to setClipRect between the optional
        // save and restore.
        recorder.setClipRect(new Rectangle2(TypeUtils.toInt(path.getLocation().getX()),
                TypeUtils.toInt(path.getLocation().getY()), TypeUtils.toInt(path.getWidth()),
                TypeUtils.toInt(path.getHeight())));
        if (transform != null)
            recorder.restore();
        // Like pies and quadrilaterals, an ellipse always leaves subpathClosed true.
        subpathClosed = true;
    }

    private void renderQuadrilateral(QuadShape path, PageRecorder recorder)
    {
        // The corners are taken in the order top-left, top-right, bottom-right, bottom-left and
        // converted through TypeUtils.toInt; no rotation transform is applied here.
        Point2[] rect = new Point2[]{
                new Point2(TypeUtils.toInt(path.getTopLeft().getX()), TypeUtils
                        .toInt(path.getTopLeft().getY())),
                new Point2(TypeUtils.toInt(path.getTopRight().getX()), TypeUtils
                        .toInt(path.getTopRight().getY())),
                new Point2(TypeUtils.toInt(path.getBottomRight().getX()), TypeUtils
                        .toInt(path.getBottomRight().getY())),
                new Point2(TypeUtils.toInt(path.getBottomLeft().getX()), TypeUtils
                        .toInt(path.getBottomLeft().getY())),
                null
        };
        // The fifth slot repeats the first corner as a separate clone, so the polyline returns to
        // its start and draws all four sides.
        rect[4] = rect[0].Clone();

        // The bounds passed with the polyline are the shape's own bounds rounded to integers, not
        // a box computed from the corners.
        recorder.addPolyline(rect, Rectangle2.round(path.getBounds()));
        subpathClosed = true;
    }
}
