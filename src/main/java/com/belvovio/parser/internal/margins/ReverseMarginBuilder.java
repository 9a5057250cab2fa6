/*
 * Does the same walk as ForwardMarginBuilder, but over shape.reversed(). The first drawing segment
 * found yields its start tangent, negated, and that tangent goes with the reversed path's pen
 * position to MarginData.create.
 */
package com.belvovio.parser.internal.margins;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.graphics.engine.internal.device.PathHandler;
import com.belvovio.parser.internal.core.graphics.engine.internal.paths.PathSegment;
import com.belvovio.parser.internal.core.graphics.engine.internal.paths.PathShape;
import com.belvovio.parser.internal.core.graphics.engine.internal.raster.RasterTransform;

import java.util.Iterator;

/**
 * Строит данные полей по первому сегменту обращённого пути, с обратным направлением
 */
public class ReverseMarginBuilder implements PathHandler {

	private RasterTransform source;

	private VectorCalculator geometry;

	private PointF2 current;

	private PointF2 endPoint;

	public ReverseMarginBuilder(RasterTransform source) {
		this.source = source;
		this.geometry = new VectorCalculator();
	}

	public MarginData build(final PathShape shape) {
		// current and endPoint are reset here and read after the loop, so calls on one instance
		// must not overlap. A new point per call also leaves the start of earlier results
		// unchanged.
		this.current = new PointF2(0, 0);
		this.endPoint = null;
		final Iterator<?> segments = shape.reversed().getSegments();
		while (segments.hasNext()) {
			((PathSegment) segments.next()).accept(this);
			if (this.endPoint != null) {
				break;
			}
		}
		// Null when the reversed path has no line, quad or curve segment.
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
	public void lineTo3(float endX, float endY) {
		final float[] vectors = this.geometry.getLineVectors(this.current.getX(), this.current.getY(), endX, endY);
		// Negation flips the tangent. If the reversed path starts with a line from (5,7) to (2,3),
		// the vector (-3,-4) is stored as (3,4).
		this.endPoint = new PointF2(-vectors[0], -vectors[1]);
	}

	@Override
	public void quadTo3(float x1, float y1, float endX, float endY) {
		final float[] vectors = this.geometry.getQuadVectors(this.current.getX(), this.current.getY(), x1, y1, endX, endY);
		this.endPoint = new PointF2(-vectors[0], -vectors[1]);
	}

	@Override
	public void curveTo3(float x1, float y1, float x2, float y2, float endX, float endY) {
		final float[] vectors = this.geometry.getCurveVectors(this.current.getX(), this.current.getY(), x1, y1, x2, y2, endX, endY);
		this.endPoint = new PointF2(-vectors[0], -vectors[1]);
	}

	@Override
	public void closePath3() {
	}
}
