/*
 * Adds the bounding points of a path to the shared outer and inner point sets, widened for its
 * stroke. Every path point is first added with the outline's line width, or zero when there is no
 * outline. When an outline is given, extra points follow for mitred corners and for start and end
 * arrowheads. addCornerJoin computes one miter tip per qualifying corner, and addArrowhead places
 * a transformed copy of the arrowhead path at an end. Both add their points with zero width,
 * because their geometry already includes the stroke.
 */
package com.belvovio.parser.internal.c.a.i.internal.outline;

import com.belvovio.parser.internal.c.a.i.Matrix;
import com.belvovio.parser.internal.c.a.i.PointF;
import com.belvovio.parser.internal.components.library.imaging.fileformats.cmx.objectmodel.specs.CmxPathPointSpec;
import com.belvovio.parser.internal.components.library.imaging.fileformats.cmx.objectmodel.specs.CmxPathSpec;
import com.belvovio.parser.internal.components.library.imaging.fileformats.cmx.objectmodel.styles.CmxOutline;
import com.belvovio.parser.internal.components.library.imaging.internal.functions.Projection;
import com.belvovio.parser.internal.components.library.imaging.internal.converters.PathPointConverter;
import com.belvovio.parser.internal.components.library.imaging.internal.geometry.SpecGeometry;
import com.belvovio.parser.internal.binary.io.AngleUtils;
import com.belvovio.parser.internal.binary.io.Vector2;
import com.belvovio.parser.internal.components.library.imaging.internal.util.ArrayUtils;
import com.belvovio.parser.internal.components.library.imaging.internal.util.FloatFormatter;
import com.belvovio.parser.internal.components.library.imaging.internal.util.MathHelper;
import com.belvovio.parser.internal.linq.ArrayCreator;

public class PathGeometry extends SpecGeometry<CmxPathSpec>
{
	// -----------------------------------------------------
	// Constructors
	// -----------------------------------------------------

	public PathGeometry(CmxPathSpec spec)
	{
		super(spec);
	}
	
	// -----------------------------------------------------
	// SpecGeometry override methods
	// -----------------------------------------------------

	@Override
	public void computeOutline(CmxOutline outline, PointF[] outerRectPoints, PointF[] innerRectPoints, boolean[] outlineInit)
	{
		float lineWidth = 0f;
		if (outline != null)
			lineWidth = outline.getLineWidth();
		
		CmxPathPointSpec[] points = spec.getPoints();
		for (CmxPathPointSpec point : points)
		{
			addOuterPoint(outerRectPoints, point.getX(), point.getY(), lineWidth);
			addInnerPoint(innerRectPoints, point.getX(), point.getY(), lineWidth);
			// The flag is set inside the loop, so a path with no points leaves it unchanged.
			outlineInit[0] = true;
		}
	
		if (outline != null)
		{
			// Only join type 0 gets miter points. The first and last points are never treated as
			// corners, and only points that are not closed and have jump type 1 or 2 get a join.
			if (outline.getJoinType() == 0)
			{
				int index = points.length - 1;
				for (int i = 1; i < index; i++)
				{
					CmxPathPointSpec point = points[i];
					if (!point.isClosedPath()
							&& (point.getJumpType() == 2 || point.getJumpType() == 1))
					{
						addCornerJoin(point, points[i - 1], points[i + 1], outline.getLineWidth(), outerRectPoints, innerRectPoints);
					}
				}
			}
	
			// An arrowhead needs a neighbouring point for its direction, so a single-point path
			// gets none even when arrowheads are set.
			if (points.length > 1 && (outline.getStartArrowhead() != null || outline.getEndArrowhead() != null))
			{
				if (outline.getStartArrowhead() != null)
				{
					CmxPathPointSpec first = points[0];
					CmxPathPointSpec second = points[1];
					addArrowhead(outline.getStartArrowhead(), outline.getLineWidth(), first, second, outerRectPoints, innerRectPoints);
				}
	
				if (outline.getEndArrowhead() != null)
				{
					int count = points.length;
					CmxPathPointSpec last = points[count - 1];
					CmxPathPointSpec preLast = points[count - 2];
					addArrowhead(outline.getEndArrowhead(), outline.getLineWidth(), last, preLast, outerRectPoints, innerRectPoints);
				}
			}
		}
	}

	// -----------------------------------------------------
	// Private methods
	// -----------------------------------------------------

	private void addCornerJoin(CmxPathPointSpec point1, CmxPathPointSpec point2, CmxPathPointSpec point3, float lineWidth,
			PointF[] outerRectPoints, PointF[] innerRectPoints)
	{
		// Both vectors start at the corner point1: projection13 points to the previous path point
		// and projection12 to the next.
		Vector2 projection13 = new Vector2(point2.getX() - point1.getX(), point2.getY() - point1.getY());
		Vector2 projection12 = new Vector2(point3.getX() - point1.getX(), point3.getY() - point1.getY());
		
		float theta = projection12.angleTo(projection13);
		// A zero angle between the two edges yields no miter point.
		if (FloatFormatter.isZero(theta))
			return;
		
		// d is the distance from the corner to the miter tip. For a right angle, sin(theta / 2) is
		// about 0.707, so a line width of 2 gives d of about 1.414. A zero or infinite d is
		// discarded.
		float d = lineWidth / 2 / (float) MathHelper.sin(theta / 2);
		if (FloatFormatter.isInfinity(d) || FloatFormatter.isZero(d))
			return;
		
		Vector2 outerPoint = projection13.offset(theta / 2, d);
		// The vector from offset is added to the corner's coordinates, giving an absolute miter
		// point.
		float nx = point1.getX() + outerPoint.x;
		float ny = point1.getY() + outerPoint.y;
		
		addOuterPoint(outerRectPoints, nx, ny, 0f);
		addInnerPoint(innerRectPoints, nx, ny, 0f);
	}
	
	private void addArrowhead(CmxPathSpec arrowSpec, float lineWidth, CmxPathPointSpec startPoint, CmxPathPointSpec followingPoint,
			PointF[] outerRectPoints, PointF[] innerRectPoints)
	{
		// The angle points from followingPoint toward startPoint, outward along the path. Start
		// (10, 0) with following (0, 0) gives 0, while end (0, 0) with preLast (10, 0) gives pi,
		// that is 180 degrees after conversion.
		float angle = (float) MathHelper.atan2(startPoint.getY() - followingPoint.getY(), startPoint.getX() - followingPoint.getX());
		
		// The matrix scales the arrowhead shape by twice the line width with y negated, rotates it
		// by that angle in degrees and translates it to the end point.
		Matrix m = new Matrix();
		m.scale(lineWidth * 2, -lineWidth * 2, 1);
		m.rotate((float) AngleUtils.toDegrees(angle), 1);
		m.translate(startPoint.getX(), startPoint.getY(), 1);
	
		// The arrowhead spec's points are converted to PointF so the matrix can transform them in
		// place.
		PointF[] arrowPoints = (PointF[])
				ArrayCreator.create(PointF.class, ArrayUtils.asList(arrowSpec.getPoints())).select(new Projection.Projector<CmxPathPointSpec, PointF>()
				{
					@Override
					public PointF project(CmxPathPointSpec s)
					{
						return PathPointConverter.convert(s);
					}
				}).toArray();
		m.transformPoints(arrowPoints);
	
		for (PointF pointF : arrowPoints)
		{
			addOuterPoint(outerRectPoints, pointF.getX(), pointF.getY(), 0f);
			addInnerPoint(innerRectPoints, pointF.getX(), pointF.getY(), 0f);
		}
	}
}
