/*
 * Turns path geometry into two kinds of output. renderFigures walks each figure of a GraphicsPath
 * and writes it to an EmfGraphicsRecorder between begin-path and end-path records, gathering the
 * bounds of what it draws. Between shapes, the lastClosed field carries whether the next one opens
 * a new subpath or joins the previous end. convert takes a GraphicsPath2 and returns a PathResult:
 * paths without curves are collected and handed to a NullHandler with the source options, and
 * curved ones are normalized into a closed item list by ClosedPathNormalizer. OutlinePathBuilder
 * offsets straight segments sideways by a fixed width and joins them at their intersections.
 */
package com.belvovio.parser.internal.c.a.i.internal.path;

import com.belvovio.parser.internal.c.a.i.Figure;
import com.belvovio.parser.internal.c.a.i.GraphicsPath;
import com.belvovio.parser.internal.c.a.i.Matrix;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.PointF;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.RectangleF;
import com.belvovio.parser.internal.c.a.i.Shape;
import com.belvovio.parser.internal.shared.graphics.imaging.fileformats.emf.emf.records.EmfBeginPath;
import com.belvovio.parser.internal.shared.graphics.imaging.fileformats.emf.emf.records.EmfEndPath;
import com.belvovio.parser.internal.shared.graphics.imaging.internal.curves.CurveSource;
import com.belvovio.parser.internal.shared.graphics.imaging.internal.layout.PropertyRecord;
import com.belvovio.parser.internal.shared.graphics.imaging.internal.layout.BulletFormatData;
import com.belvovio.parser.internal.shared.graphics.imaging.internal.bezier.BezierPointsConverter;
import com.belvovio.parser.internal.shared.graphics.imaging.internal.bezier.NumberFormatInfo;
import com.belvovio.parser.internal.shared.graphics.imaging.internal.bezier.MarkerHandler;
import com.belvovio.parser.internal.c.a.i.internal.emfrecord.EmfGraphicsRecorder;
import com.belvovio.parser.internal.shared.graphics.imaging.internal.lang.TypeUtils;
import com.belvovio.parser.internal.shared.graphics.imaging.internal.matrix.TransformResult;
import com.belvovio.parser.internal.shared.graphics.imaging.shapes.ArcShape;
import com.belvovio.parser.internal.shared.graphics.imaging.shapes.BezierShape;
import com.belvovio.parser.internal.shared.graphics.imaging.shapes.CurveShape;
import com.belvovio.parser.internal.shared.graphics.imaging.shapes.EllipseShape;
import com.belvovio.parser.internal.shared.graphics.imaging.shapes.PieShape;
import com.belvovio.parser.internal.shared.graphics.imaging.shapes.PolygonShape;
import com.belvovio.parser.internal.shared.graphics.imaging.shapes.RectangleProjectedShape;
import com.belvovio.parser.internal.shared.graphics.imaging.shapes.RectangleShape;
import com.belvovio.parser.internal.shared.graphics.imaging.system.collections.Generic.List;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.c.a.i.internal.geometry.LineSegment;
import com.belvovio.parser.internal.graphics.path.GraphicsPath2;
import com.belvovio.parser.internal.c.a.i.internal.handler.NullHandler;
import com.belvovio.parser.internal.c.a.i.internal.offset.FixedWidthNormalCalculator;
import com.belvovio.parser.internal.c.a.i.internal.offset.NormalCalculator;
import com.belvovio.parser.internal.c.a.i.internal.traversal.PathOptions;
import com.belvovio.parser.internal.c.a.i.internal.traversal.PathVisitor;
import com.belvovio.parser.internal.c.a.i.internal.traversal.PathWalker;
import com.belvovio.parser.internal.c.a.i.internal.vector.Vector2;
import java.util.Iterator;

public class PathConverter
{
	/**
	 * True when the next curve or arc should begin with a move rather than connect to the previous
	 * end point. It is reset at each figure start and set by the render methods after they draw.
	 */
	private boolean lastClosed;
	/**
	 * Bounds collected for arcs, pies, ellipses, rectangles and each flushed polygon group; curves
	 * and Bezier shapes add none.
	 */
	private List<RectangleF> bounds = new List<RectangleF>();

	/**
	 * The caller supplies outBounds with at least one slot. The collected rectangles are combined
	 * by PropertyRecord.getBounds and the result is copied into outBounds[0]. The converter is
	 * built with null options, which only convertLinear reads.
	 */
	public static void renderPath(GraphicsPath path, EmfGraphicsRecorder recorder, RectangleF[] outBounds)
	{
		PathConverter converter = new PathConverter(null);
		converter.renderFigures(path, recorder);
        PropertyRecord.getBounds(converter.bounds.toArray(new RectangleF[0])).CloneTo(outBounds[0]);
	}

    /**
     * Builds the affine map defined by three corners (left-top, right-top, left-bottom) of the
     * projected shape, so the shape's rectangle can be drawn under that transform. It returns null
     * when the transform is singular, and callers then draw without touching the world transform.
     */
    private static Matrix getShapeTransform(RectangleProjectedShape shape)
	{
        TransformResult r = BulletFormatData.createTransform(shape.getLeftTop(), shape.getRightTop(), shape.getLeftBottom());
		if (!r.isSingular())
		{
			float[] mtx = r.getElements();
			return new Matrix(mtx[0], mtx[1], mtx[2], mtx[3], mtx[4], mtx[5]);
		}

		return null;
	}

	private void renderFigures(GraphicsPath path, EmfGraphicsRecorder recorder)
	{
		recorder.addRecord(new EmfBeginPath());

        // Consecutive polygon shapes gather here so they are written together as one polygon or
        // polyPolygon record.
        List<Point[]> points = new List<Point[]>();
		for (Figure figure : path.getFigures())
		{
			// Every figure starts as if the previous one were closed, so its first curve or arc
			// opens with a move.
			lastClosed = true;

			for (Shape shape : figure.getShapes())
			{
                // Any non-polygon shape flushes the pending polygons first, even one skipped below
                // for lacking segments, so drawing order is kept.
                if (!TypeUtils.is(shape, PolygonShape.class))
				{
					if (!points.isEmpty())
					{
						flushPoints(points, recorder);
					}
				}

				if (!shape.hasSegments())
				{
					// Only shapes with segments are rendered
					continue;
				}

				if (TypeUtils.is(shape, CurveShape.class))
				{
                    renderCurve(TypeUtils.as(shape, CurveShape.class), recorder, lastClosed);
				}
				else if (TypeUtils.is(shape, BezierShape.class))
				{
                    renderBezier(TypeUtils.as(shape, BezierShape.class), recorder, lastClosed);
				}
				else if (TypeUtils.is(shape, PolygonShape.class))
				{
                    points.addItem(NumberFormatInfo.convert(TypeUtils.as(shape, PolygonShape.class).getPoints()));
				}
				else if (TypeUtils.is(shape, ArcShape.class))
				{
                    ArcShape arcShape = TypeUtils.as(shape, ArcShape.class);
					bounds.addItem(arcShape.getBounds());
					renderArc(arcShape, recorder, lastClosed);
				}
				else if (TypeUtils.is(shape, PieShape.class))
				{
                    PieShape pieShape = TypeUtils.as(shape, PieShape.class);
					bounds.addItem(pieShape.getBounds());
					renderPie(pieShape, recorder);
				}
				else if (TypeUtils.is(shape, EllipseShape.class))
				{
					EllipseShape value = TypeUtils.as(shape, EllipseShape.class);
					bounds.addItem(value.getBounds());
					renderEllipse(value, recorder);
				}
				else if (TypeUtils.is(shape, RectangleShape.class))
				{
                    RectangleShape value = TypeUtils.as(shape, RectangleShape.class);
					bounds.addItem(value.getBounds());
					renderRectangle(value, recorder);
				}
			}

			// Polygons still pending at figure end are written before the figure's close is
			// recorded.
			if (!points.isEmpty())
			{
				flushPoints(points, recorder);
			}

			if (figure.isClosed())
			{
				recorder.closeFigure();
				points.clear();
				lastClosed = true;
			}
		}

		recorder.addRecord(new EmfEndPath());
	}

	/**
	 * Only called with a non-empty list, so get_Item(0) exists. One bounding rectangle covers
	 * every gathered array and is also added to bounds. Two or more arrays become a polyPolygon
	 * and a single one a polygon; clearing the list afterwards starts the next group empty.
	 */
	private void flushPoints(List<Point[]> points, EmfGraphicsRecorder recorder)
	{
        Rectangle boundRect = PropertyRecord.getBounds(points);
		bounds.addItem(RectangleF.to_RectangleF(boundRect));
		if (points.size() > 1)
		{
			recorder.polyPolygon(points.toArray(new Point[0][]), boundRect);
		}
		else
		{
			recorder.polygon(points.get_Item(0), boundRect);
		}
		points.clear();
	}

	/**
	 * A cardinal spline through the shape's points, using its tension, is converted to Bezier
	 * control points and drawn through renderBezier with the closed flag kept. Curves therefore
	 * follow the same move-or-line start rule and add no bounds.
	 */
	private void renderCurve(CurveShape shape, EmfGraphicsRecorder recorder, boolean lastClosed)
	{
		PointF[] bezier = BezierPointsConverter.toBezierPoints(MarkerHandler.createSpline(CurveSource.toCurvePoints(shape.getPoints()), false, shape.getTension()));
		BezierShape bezierShape = new BezierShape();
		bezierShape.setPoints(bezier);
		bezierShape.setClosed(shape.isClosed());

		renderBezier(bezierShape, recorder, lastClosed);
	}

	private void renderBezier(BezierShape shape, EmfGraphicsRecorder recorder, boolean lastClosed)
	{
        PointF[] points = shape.getPoints();

		// A Bezier needs a start point plus three points per segment, so fewer than four points
		// draw nothing and leave lastClosed as it was.
		if (points.length < 4)
		{
			return;
		}

		// A closed shape, or one following a closed shape, opens a new subpath; otherwise a line
		// joins the previous end to this start.
		if (shape.isClosed() || lastClosed)
		{
			recorder.moveTo(points[0].getX(), points[0].getY());
		}
		else
		{
			recorder.lineTo(points[0].getX(), points[0].getY());
		}

		// Points after the first are taken in threes, one polyBezierTo each, converted to integer
		// points by NumberFormatInfo.convert. Example: 7 points give groups 1-3 and 4-6; with 8
		// points the loop stops at i = 7, so the last point is not drawn.
		for (int i = 1; i < points.length - 2; i += 3)
		{
            recorder.polyBezierTo(new Point[] { NumberFormatInfo.convert(points[i]), NumberFormatInfo.convert(points[i + 1]), NumberFormatInfo.convert(points[i + 2]) });
		}

		// The field, which the parameter only shadows, records for the next shape whether it must
		// start with a move.
		if (shape.isClosed())
		{
			recorder.closeFigure();
			this.lastClosed = true;
		}
		else
		{
			this.lastClosed = false;
		}
	}

	private void renderArc(ArcShape shape, EmfGraphicsRecorder recorder, boolean lastClosed)
	{
		// Only the local copy changes here: a closed arc is drawn with arc, not arcTo, even when
		// the previous shape left the figure open.
		if (shape.isClosed())
		{
            lastClosed = true;
		}

        // saveDc comes before the world-transform change so that restoreDc at the end undoes it.
        // Both happen only when a matrix exists, which keeps them paired.
        Matrix matrix = getShapeTransform(shape);
		if (matrix != null)
		{
			recorder.saveDc();
			recorder.modifyWorldTransform(matrix, 1);
		}

        Rectangle bounds = new Rectangle(TypeUtils.toInt(shape.getLeftTop().getX()), TypeUtils.toInt(shape.getLeftTop().getY()), TypeUtils.toInt(shape.getRectangleWidth()), TypeUtils.toInt(shape.getRectangleHeight()));
		recorder.getHandler().setArcDirection(shape.getSweepAngle());

		// arcTo is used only when the previous shape left the figure open and this arc is open;
		// otherwise arc is used.
		if (!lastClosed)
		{
			recorder.arcTo(bounds, shape.getStartAngle(), shape.getSweepAngle());
		}
		else
		{
			recorder.arc(bounds, shape.getStartAngle(), shape.getSweepAngle());
		}

		if (shape.isClosed())
		{
			recorder.closeFigure();
			this.lastClosed = true;
		}
		else
		{
            this.lastClosed = false;
		}

		if (matrix != null)
		{
			recorder.restoreDc();
		}
	}

	/**
	 * Uses the same transform bracketing as renderArc. A pie always counts as closed, so the next
	 * shape starts with a move.
	 */
	private void renderPie(PieShape shape, EmfGraphicsRecorder recorder)
	{
        Rectangle bounds = new Rectangle(TypeUtils.toInt(shape.getLeftTop().getX()), TypeUtils.toInt(shape.getLeftTop().getY()), TypeUtils.toInt(shape.getRectangleWidth()), TypeUtils.toInt(shape.getRectangleHeight()));
        Matrix matrix = getShapeTransform(shape);

		if (matrix != null)
		{
			recorder.saveDc();
			recorder.modifyWorldTransform(matrix, 1);
		}

		recorder.getHandler().setArcDirection(shape.getSweepAngle());
		recorder.pie(bounds, shape.getStartAngle(), shape.getSweepAngle());

		if (matrix != null)
		{
			recorder.restoreDc();
		}

		lastClosed = true;
	}

	/**
	 * Drawn inside the shape's rectangle under its optional transform, like a pie, and likewise
	 * always leaves lastClosed true.
	 */
	private void renderEllipse(EllipseShape shape, EmfGraphicsRecorder recorder)
	{
        Matrix matrix = getShapeTransform(shape);
		if (matrix != null)
		{
			recorder.saveDc();
			recorder.modifyWorldTransform(matrix, 1);
		}

        Rectangle bounds = new Rectangle(TypeUtils.toInt(shape.getLeftTop().getX()), TypeUtils.toInt(shape.getLeftTop().getY()), TypeUtils.toInt(shape.getRectangleWidth()), TypeUtils.toInt(shape.getRectangleHeight()));
		recorder.ellipse(bounds);

		if (matrix != null)
		{
			recorder.restoreDc();
		}

		lastClosed = true;
	}

	/**
	 * Uses the four corners directly instead of a world transform, so a projected rectangle keeps
	 * its shape. The fifth point is a copy of the first, and the recorded bounds are the shape's
	 * bounds rounded.
	 */
	private void renderRectangle(RectangleShape shape, EmfGraphicsRecorder recorder)
	{
		// The rectangle is written as a closed polyline of its four corners
		Point[] points = new Point[5];
        points[0] = new Point(TypeUtils.toInt(shape.getLeftTop().getX()), TypeUtils.toInt(shape.getLeftTop().getY()));
        points[1] = new Point(TypeUtils.toInt(shape.getRightTop().getX()), TypeUtils.toInt(shape.getRightTop().getY()));
        points[2] = new Point(TypeUtils.toInt(shape.getRightBottom().getX()), TypeUtils.toInt(shape.getRightBottom().getY()));
        points[3] = new Point(TypeUtils.toInt(shape.getLeftBottom().getX()), TypeUtils.toInt(shape.getLeftBottom().getY()));
		points[4] = points[0].Clone();

		recorder.polyline(points, Rectangle.round(shape.getBounds()));
		lastClosed = true;
	}

	/**
	 * Options passed to the NullHandler for curve-free paths; renderPath leaves them null.
	 */
	private PathOptions source;

	public PathConverter(PathOptions source) {
		this.source = source;
	}

	public PathResult convert(GraphicsPath2 path) {
		if (path.hasCurves() == false) {
			return convertLinear(path);
		}
		return convertCurved(path);
	}

	/**
	 * The collected items and the source options go to a NullHandler, whose result is returned as
	 * is.
	 */
	private PathResult convertLinear(GraphicsPath2 path) {
		NullHandler handler = new NullHandler();
		PathItemList pathItems = collectPath(path);
		return handler.handle(source, pathItems);
	}

	/**
	 * The result carries only the normalized closed item list; the end point and end tangent are
	 * left null.
	 */
	private PathResult convertCurved(GraphicsPath2 path) {
		PathItemList closedPath = null;
		closedPath = new ClosedPathNormalizer().normalize(path);
		PathResult result = new PathResult();
		result.setPath(closedPath);
		result.setEndPoint((PointF2) null);
		result.setEndTangent(null);
		return result;
	}

	private PathItemList collectPath(GraphicsPath2 path) {
		return PathCollector.collect(path);
	}

	/**
	 * Visitor that records drawing items during a walk and keeps the last moveTo as the start
	 * point. closePath and end add nothing, because normalize appends the close itself.
	 */
	private static class ClosedPathNormalizer implements PathVisitor {
		private PathItemList items;
		private PointF2 startPoint;

		public PathItemList normalize(GraphicsPath2 path) {
			items = new PathItemList();
			startPoint = null;
			PathWalker.walk(path, this);
			// Without any moveTo, the path is taken to start at the origin.
			if (startPoint == null) {
				startPoint = new PointF2(0, 0);
			}
			Iterator<PathItem> reverseIt = items.descendingIterator();
			PointF2 lastPoint = reverseIt.next().getEndPoint();
			int removeCount = 1;
			float tolerance = 0.0001f;
			// Expects the walk to have produced at least one item. If the last item ends at the
			// start point (within 0.0001) and an earlier item exists, that closing item is dropped
			// as well, and the item before it supplies the new first point.
			if (reverseIt.hasNext() && GeometryUtils.nearlyEqual(lastPoint, startPoint, 0.0001f)) {
				removeCount = 2;
				lastPoint = reverseIt.next().getEndPoint();
			}
			// A remaining near-miss is snapped to the exact start point.
			if (GeometryUtils.nearlyEqual(lastPoint, startPoint, 0.0001f)) {
				lastPoint = startPoint;
			}
			// The trailing items are replaced by a leading move to the last kept point and a line to the start point
			Iterator<PathItem> removeIt = items.descendingIterator();
			for (int i = 0; i < removeCount; i++) {
				removeIt.next();
				removeIt.remove();
			}
			// Example: start (0,0) with lines to (10,0), (10,10) and (0,0) becomes move (10,10),
			// line (0,0), line (10,0), close, which is the same outline starting one corner later.
			items.addFirst(PathItem.lineTo(startPoint.getX(), startPoint.getY()));
			items.addFirst(PathItem.moveTo(lastPoint.getX(), lastPoint.getY()));
			items.addLast(PathItem.close());
			return items;
		}

		@Override
		public void moveTo(float x, float y) {
			startPoint = new PointF2(x, y);
		}

		@Override
		public void lineTo(float x, float y) {
			items.addLast(PathItem.lineTo(x, y));
		}

		@Override
		public void quadTo(float controlX, float controlY, float x1, float y1) {
			items.addLast(PathItem.quadTo(controlX, controlY, x1, y1));
		}

		@Override
		public void cubicTo(float controlX1, float controlY1, float controlX2, float controlY2, float x2, float y2) {
			items.addLast(PathItem.cubicTo(controlX1, controlY1, controlX2, controlY2, x2, y2));
		}

		@Override
		public void closePath() {
		}

		@Override
		public void end() {
		}
	}

	/**
	 * Builds an outline offset sideways by a fixed width, from straight segments only. Each lineTo
	 * records its segment shifted by the normal of its direction, and offset joins neighbouring
	 * shifted segments at their intersections. Curve calls add nothing.
	 */
	private static class OutlinePathBuilder implements PathVisitor {
		/**
		 * Start of the current subpath, which closePath uses to add the closing segment.
		 */
		private float startX = 0;
		private float startY = 0;
		/**
		 * Pen position, which is where the next segment starts.
		 */
		private float currentX = 0;
		private float currentY = 0;
		private final NormalCalculator normalCalculator;
		private PathItemList result;
		private List<LineSegment> segments;

		public OutlinePathBuilder(float pathWidth) {
			normalCalculator = new FixedWidthNormalCalculator(pathWidth);
		}

		public PathItemList offset(PathItemList path) {
			result = new PathItemList();
			segments = new List<LineSegment>();
			PathWalker.walk(path, this);
			// Each segment is intersected with the next, and the last wraps onto the first. The
			// last-first corner becomes the leading moveTo, and the other corners follow as lineTo
			// in order. Example: segments A, B, C give move(C∩A), line(A∩B), line(B∩C).
			for (int i = 0; i < segments.size(); i++) {
				LineSegment segment = segments.get(i);
				LineSegment next = null;
				if (i == segments.size() - 1) { // Include closing segment to calculate intersection with first line segment
					next = segments.get(0);
				} else {
					next = segments.get(i + 1);
				}
				PointF2 intersection = segment.intersect(next);
				if (intersection != null) { // Otherwise lines are collinear or parallel
					if (i == segments.size() - 1) {
						result.addFirst(PathItem.moveTo(intersection.getX(), intersection.getY()));
					} else {
						result.addLast(PathItem.lineTo(intersection.getX(), intersection.getY()));
					}
				}
			}
			return result;
		}

		@Override
		public void moveTo(float x, float y) {
			startX = currentX = x;
			startY = currentY = y;
		}

		@Override
		public void lineTo(float x, float y) {
			// Both ends are moved by the same normal, so the shifted segment stays parallel to the
			// original.
			float deltaX = x - currentX;
			float deltaY = y - currentY;
			Vector2 normal = normalCalculator.normal(deltaX, deltaY);
			if (result.size() == 0) {
			}
			segments.add(new LineSegment(currentX + normal.x, currentY + normal.y,
				x + normal.x, y + normal.y)
			);
			currentX = x;
			currentY = y;
		}

		@Override
		public void quadTo(float controlX, float controlY, float x1, float y1) {
		}

		@Override
		public void cubicTo(float controlX1, float controlY1, float controlX2, float controlY2, float x2, float y2) {
		}

		@Override
		public void closePath() {
			// Adds the edge back to the subpath start, so offset sees the closing segment too.
			lineTo(startX, startY);
		}

		@Override
		public void end() {
		}
	}
}
