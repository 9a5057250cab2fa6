/*
 * Computes two points for each end of a curve segment near the path state's start point and stores
 * them on the segment. apply asks needsStartArc and needsEndArc whether each end needs points. For
 * each end that does, it calls computeArcEnds with one component pair from the segment's tangents
 * and one from the incoming tangent, and writes the result only when both points are finite.
 * computeArcEnds takes the point from findIntersection. When that point lies farther than radius
 * from the start point, intersectArc clips each side against the conic built from that radius.
 */
package com.belvovio.parser.internal.imaging.internal.curves;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.vectors.Vector2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paths.CurveSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paths.PathContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paths.PathState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.ConicCoefficients;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.Line2;

public class ArcStrokeSegment extends PathSegment
{
	/**
	 * Half the pen width times the miter limit; it serves as the clipping threshold in
	 * computeArcEnds and as the size of the intersector's conic. Example: width 4 and miter limit
	 * 10 give 20.
	 */
	protected float radius;
	/**
	 * Built once from radius and the x scale of the pen transform; only intersectArc queries it.
	 */
	private ConicCoefficients intersector;

	public ArcStrokeSegment(Pen2 pen)
	{
		this.radius = (pen.getWidth() / 2) * pen.getMiterLimit();
		this.intersector = ConicCoefficients.fromRadius(this.radius, pen.getTransform().getScaleX());
	}

	@Override
	public void apply(PathContext context, CurveSegment segment, PointF3 startPoint, Vector2 startTangent, boolean isStartSegment)
	{
		PathState state = context.getState();

		float endX = state.end.getX();
		float endY = state.end.getY();

		float startX = startPoint.getX();
		float startY = startPoint.getY();

		float startPx = state.start.getX();
		float startPy = state.start.getY();

		Vector2 t = segment.tangents;
		Vector2 st = startTangent;

		if (this.needsStartArc(context, segment, isStartSegment))
		{
			PointF3[] prepOffset = this.computeArcEnds(
									startPx, startPy, 
									endX, endY, 
									startX, startY, 
									t.x1, t.y1, 
									st.x1, st.y1, 
									this.radius);

			// If either point is not finite, the segment keeps whatever start points it already
			// held.
			if (GeometryUtils.isFinite(prepOffset[0]) && GeometryUtils.isFinite(prepOffset[1]))
			{
				segment.startFirst = prepOffset[0];
				segment.startSecond = prepOffset[1];
			}
		}

		if (this.needsEndArc(context, segment, isStartSegment))
		{
			// The end pass uses the second components (x2, y2) of both vectors, with the same
			// start, end and point coordinates as the start pass.
			PointF3[] prepOffset = this.computeArcEnds(startPx, startPy, endX, endY, startX, startY, t.x2, t.y2, st.x2, st.y2, this.radius);
			if (GeometryUtils.isFinite(prepOffset[0]) && GeometryUtils.isFinite(prepOffset[1]))
			{
				segment.endFirst = prepOffset[0];
				segment.endSecond = prepOffset[1];
			}
		}
	}

	protected boolean needsStartArc(PathContext context, CurveSegment segment, boolean isStartSegment)
	{
		// Line segments never get start points, whereas needsEndArc returns true for them.
		if(segment.flatness.isLine())
		{
			return false;
		}

		// After the context has run its intersection check, the result stored in
		// segment.startCheck decides through needsArc; otherwise points are always computed.
		if(context.isIntersectionChecked())
		{
			return this.needsArc(segment.startCheck, isStartSegment);
		}

		return true;
	}

	protected boolean needsEndArc(PathContext context, CurveSegment segment, boolean isStartSegment)
	{
		if(segment.flatness.isLine())
		{
			return true;
		}

		if(context.isIntersectionChecked())
		{
			return needsArc(segment.endCheck, isStartSegment);
		}

		return true;               
	}

	protected PointF3[] computeArcEnds(float startPx, float startPy, float endPx, float endPy, float pointPx, float pointPy,
										float px1, float py1, float px2, float py2, float maxRadius)
	{
		PointF3 start1 = new PointF3(startPx + px1, startPy + py1);
		PointF3 start2 = new PointF3(startPx + px2, startPy + py2);
		PointF3 p = new PointF3(startPx, startPy);

		// The end and point coordinates are used only by findIntersection; everything after this
		// works relative to the start point p.
		PointF3 intersection = this.findIntersection(startPx, startPy, endPx, endPy, pointPx, pointPy, px1, py1, px2, py2);

		// Within maxRadius, both returned entries are the same intersection object.
		PointF3 end1 = intersection;
		PointF3 end2 = intersection;

		float distance = (float)GeometryUtils.distance(p, intersection);

		// clip to the arc when the intersection lies beyond the allowed radius
		if(maxRadius < distance)
		{
			// If the line meets no point of the conic, that side falls back to the start point
			// offset by its own vector.
			end1 = this.intersectArc(p, intersection, distance, px1, py1);
			if (end1 == null)
			{
				end1 = start1;
			}

			end2 = this.intersectArc(p, intersection, distance, px2, py2);
			if (end2 == null)
			{
				end2 = start2;
			}
		}

		return new PointF3[] {end1, end2};
	}

	private PointF3 intersectArc(PointF3 p, PointF3 intersection, float distance, float px, float py)
	{
		// j is the intersection relative to p; the chosen result is shifted back by p afterwards,
		// so the intersector works in p-relative coordinates.
		PointF3 j = new PointF3(intersection.getX() - p.getX(), intersection.getY() - p.getY());
		Line2 line = new Line2(new PointF3(px, py), j);

		PointF3[] intersections = this.intersector.intersect(line);
		if(intersections != null)
		{
			// Only the first two returned points are compared. The one nearer to j wins and is
			// then moved into absolute coordinates in place.
			PointF3 result = GeometryUtils.distance(intersections[0], j) < GeometryUtils.distance(intersections[1], j) ? intersections[0] : intersections[1];
			result.setX(result.getX() + p.getX());
			result.setY(result.getY() + p.getY());

			// A candidate farther from p than the original intersection is replaced by the
			// intersection, so the result never lies beyond distance.
			if(GeometryUtils.distance(p, result) > distance)
			{
				result = intersection;
			}

			return result;
		}

		// null makes computeArcEnds use the offset start point for this side.
		return null;
	}
}
