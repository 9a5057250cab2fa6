/*
 * Collects an ordered list of path segments, each a command byte paired with its float operands: 1
 * for move, 2 for line, 3 for arc, 4 for quadratic, 5 for cubic and 0 for close. Every Point2D
 * overload converts its points through PointF2 and a package-private helper, then calls the float
 * overload. The float overload hands the command and coordinate array to addSegment to append, or
 * to insertSegment to insert before an index. Both check the operands for NaN before touching the
 * list. GeometryShape reads the fill mode and stroke flag when it converts the path.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.drawing5.dotnet.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;

import java.awt.geom.Point2D;

public final class GeometryPath implements IGeometryPath {
	/**
	 * Fill mode starts at 1 and stroke at true unless the package-private constructor supplies
	 * other values; GeometryShape.setGeometryPaths copies both into each converted path.
	 */
	private byte fillMode = 1;
	private boolean stroke = true;
	/**
	 * Created lazily by the first append or by getPathData, so a fresh path has no list, and
	 * insertSegment treats that state as out of range.
	 */
	private List<PathSegment> segments;

	public GeometryPath() {
	}

	@Override
	public final IPathSegment[] getPathData() {
		// Reading the data of a fresh path creates the empty list, so the result is a zero-length
		// array rather than null.
		if (segments == null) {
			segments = new List<PathSegment>();
		}
		return segments.toArray(new PathSegment[0]);
	}

	@Override
	public final void removeAt(int index) {
		// Valid indices run from 0 to size minus one; both -1 and the size itself are rejected.
		if (index >= segments.size() || index < 0) {
			throw new InvalidOperationException("Index out of bounds");
		}

		segments.removeAt(index);
	}

	@Override
	public final void lineTo(Point2D.Float point) {
		addLinePoint(PointF2.ZeroPoint(point));
	}

	void addLinePoint(PointF2 end) {
		lineTo(end.getX(), end.getY());
	}

	@Override
	public final void lineTo(float x, float y) {
		addSegment((byte) 2, new float[] { x, y });
	}

	@Override
	public final void lineTo(Point2D.Float point, long index) {
		insertLinePoint(PointF2.ZeroPoint(point), index);
	}

	void insertLinePoint(PointF2 end, long segment) {
		lineTo(end.getX(), end.getY(), segment);
	}

	@Override
	public final void lineTo(float x, float y, long index) {
		insertSegment((byte) 2, new float[] { x, y }, index);
	}

	@Override
	public final void cubicBezierTo(Point2D.Float point1, Point2D.Float point2, Point2D.Float point3) {
		addCubicPoints(PointF2.ZeroPoint(point1), PointF2.ZeroPoint(point2), PointF2.ZeroPoint(point3));
	}

	void addCubicPoints(PointF2 mid1, PointF2 mid2, PointF2 end) {
		cubicBezierTo(mid1.getX(), mid1.getY(), mid2.getX(), mid2.getY(), end.getX(), end.getY());
	}

	@Override
	public final void cubicBezierTo(float x1, float y1, float x2, float y2, float x3, float y3) {
		addSegment((byte) 5, new float[] { x1, y1, x2, y2, x3, y3 });
	}

	@Override
	public final void cubicBezierTo(Point2D.Float point1, Point2D.Float point2, Point2D.Float point3, long index) {
		insertCubicPoints(PointF2.ZeroPoint(point1), PointF2.ZeroPoint(point2), PointF2.ZeroPoint(point3), index);
	}

	void insertCubicPoints(PointF2 mid1, PointF2 mid2, PointF2 end, long segmentIndex) {
		cubicBezierTo(mid1.getX(), mid1.getY(), mid2.getX(), mid2.getY(), end.getX(), end.getY(), segmentIndex);
	}

	@Override
	public final void cubicBezierTo(float x1, float y1, float x2, float y2, float x3, float y3, long index) {
		insertSegment((byte) 5, new float[] { x1, y1, x2, y2, x3, y3 }, index);
	}

	@Override
	public final void quadraticBezierTo(Point2D.Float point1, Point2D.Float point2) {
		addQuadraticPoints(PointF2.ZeroPoint(point1), PointF2.ZeroPoint(point2));
	}

	void addQuadraticPoints(PointF2 mid, PointF2 end) {
		quadraticBezierTo(mid.getX(), mid.getY(), end.getX(), end.getY());
	}

	@Override
	public final void quadraticBezierTo(float x1, float y1, float x2, float y2) {
		addSegment((byte) 4, new float[] { x1, y1, x2, y2 });
	}

	@Override
	public final void quadraticBezierTo(Point2D.Float point1, Point2D.Float point2, long index) {
		insertQuadraticPoints(PointF2.ZeroPoint(point1), PointF2.ZeroPoint(point2), index);
	}

	void insertQuadraticPoints(PointF2 mid, PointF2 end, long segmentIndex) {
		quadraticBezierTo(mid.getX(), mid.getY(), end.getX(), end.getY(), segmentIndex);
	}

	@Override
	public final void quadraticBezierTo(float x1, float y1, float x2, float y2, long index) {
		insertSegment((byte) 4, new float[] { x1, y1, x2, y2 }, index);
	}

	/**
	 * Close carries no operands and is stored with an empty array; GeometryShape writes it with
	 * null coordinates.
	 */
	@Override
	public final void closeFigure() {
		addSegment((byte) 0, new float[0]);
	}

	@Override
	public final void moveTo(Point2D.Float point) {
		addMovePoint(PointF2.ZeroPoint(point));
	}

	void addMovePoint(PointF2 start) {
		moveTo(start.getX(), start.getY());
	}

	@Override
	public final void moveTo(float x, float y) {
		addSegment((byte) 1, new float[] { x, y });
	}

	/**
	 * Operands are kept in the order width, height, start angle, sweep angle, which GeometryShape
	 * relies on when it scales them.
	 */
	@Override
	public final void arcTo(float width, float height, float startAngle, float sweepAngle) {
		addSegment((byte) 3, new float[] { width, height, startAngle, sweepAngle });
	}

	@Override
	public final byte getFillMode() {
		return fillMode;
	}

	@Override
	public final void setFillMode(byte value) {
		fillMode = value;
	}

	@Override
	public final boolean getStroke() {
		return stroke;
	}

	@Override
	public final void setStroke(boolean value) {
		stroke = value;
	}

	GeometryPath(byte fillMode, boolean stroke) {
		this.fillMode = fillMode;
		this.stroke = stroke;
	}

	/**
	 * Only NaN is rejected; infinities pass through. Because this runs before any list change, a
	 * rejected call appends or inserts nothing.
	 */
	private void validateValues(float[] values) {
		for (float value : values) {
			if (FloatHelper.isNaN(value)) {
				throw new ArgumentException("Path data can't be NaN");
			}
		}
	}

	private PathSegment addSegment(byte type, float[] data) {
		validateValues(data);

		if (segments == null) {
			segments = new List<PathSegment>();
		}

		PathSegment segment = new PathSegment(type, data);
		segments.addItem(segment);
		return segment;
	}

	/**
	 * Inserts before the given position, shifting existing segments from that index one place
	 * later. The index is masked to its low 32 bits and compared unsigned, so -1 becomes
	 * 4294967295 and fails. An index equal to the size also fails, so insertion can never append,
	 * and a path with no segments rejects every index; the add overloads extend the end.
	 */
	private PathSegment insertSegment(byte type, float[] data, long segmentIndex) {
		validateValues(data);

		// the index is treated as an unsigned 32-bit value
		if (segments == null || (segmentIndex & 0xFFFFFFFFL) >= segments.size()) {
			throw new ArgumentOutOfRangeException("Segment index is out of PathData range");
		}

		PathSegment segment = new PathSegment(type, data);
		segments.insertItem((int) segmentIndex, segment);
		return segment;
	}
}
