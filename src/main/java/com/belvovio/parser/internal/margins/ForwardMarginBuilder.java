/*
 * Turns the point where a path starts drawing, and the direction it starts in, into margin data.
 * build passes itself to each segment's accept as a PathHandler, and moveTo3 only moves the pen.
 * Once a line, quad or curve callback stores its start tangent in endPoint, the loop stops.
 * MarginData.create then gets the pen position and that tangent, so the result's end is a
 * direction vector, not a point.
 */
package com.belvovio.parser.internal.margins;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.graphics.engine.internal.device.PathHandler;
import com.belvovio.parser.internal.core.graphics.engine.internal.paths.PathSegment;
import com.belvovio.parser.internal.core.graphics.engine.internal.paths.PathShape;
import com.belvovio.parser.internal.core.graphics.engine.internal.raster.RasterTransform;

import java.util.Iterator;

public class ForwardMarginBuilder implements PathHandler {

	private RasterTransform source;

	private VectorCalculator geometry;

	private PointF2 current;

	private PointF2 endPoint;

	public ForwardMarginBuilder(RasterTransform source) {
		this.source = source;
		this.geometry = new VectorCalculator();
	}

	public MarginData build(final PathShape shape) {
		// A new point on each call keeps the start of earlier results unchanged, because
		// MarginData stores this object. A path that draws before any move starts at the origin.
		this.current = new PointF2(0, 0);
		this.endPoint = null;
		final Iterator<?> segments = shape.getSegments();
		while (segments.hasNext()) {
			((PathSegment) segments.next()).accept(this);
			if (this.endPoint != null) {
				break;
			}
		}
		// Null when no line, quad or curve callback ran.
		if (this.endPoint == null) {
			return null;
		}
		return MarginData.create(this.source, this.current, this.endPoint);
	}

	@Override
	public void finish() {
	}

	@Override
	public void moveTo3(float x, float y) {
		this.current.setX(x);
		this.current.setY(y);
	}

	@Override
	public void lineTo3(float x, float y) {
		final float[] vectors = this.geometry.getLineVectors(this.current.getX(), this.current.getY(), x, y);
		// Only the start tangent is kept. A line from (2,3) to (5,7) gives (3,4).
		this.endPoint = new PointF2(vectors[0], vectors[1]);
	}

	@Override
	public void quadTo3(float x1, float y1, float x2, float y2) {
		final float[] vectors = this.geometry.getQuadVectors(this.current.getX(), this.current.getY(), x1, y1, x2, y2);
		this.endPoint = new PointF2(vectors[0], vectors[1]);
	}

	@Override
	public void curveTo3(float x1, float y1, float x2, float y2, float x3, float y3) {
		final float[] vectors = this.geometry.getCurveVectors(this.current.getX(), this.current.getY(), x1, y1, x2, y2, x3, y3);
		this.endPoint = new PointF2(vectors[0], vectors[1]);
	}

	@Override
	public void closePath3() {

	}
}
