/*
 * Builds a closed outline from a rectangle and maps its 2D points to 3D vertices, overriding hooks
 * of PathSurfaceBuilder. createPath chooses the rectangle by orientation and flattens it through
 * BezierFlattener, sometimes about a center taken from pointList. createFrontVertex and
 * createBackVertex turn each outline point into a Vector3, swapping and negating axes when the
 * orientation is reversed. All three read state set by the superclass constructor: orientation,
 * sx, sy, pointList and the segment bounds.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.geometry2.BezierFlattener;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

class CurveSegment extends PathSurfaceBuilder
{
	
	public CurveSegment(com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path, float sx, float sy, int orientation, PointVector offset, 
			Nullable2<com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F> center)
	{
		super(path, sx, sy, orientation, offset, center);
	}
	
	@Override
	protected com.belvovio.parser.internal.c.a.s.internal.geometry2.ContourBuilder2 createPath()
	{
		com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path = new com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2();
		
		// In horizontal orientation the rectangle spans the x range with height |sy|. Without a
		// pointList value, the code does not return here and falls through to the checks below.
		if (Chart3DHelper.isHorizontal(orientation))
		{
			path.addRectangle(new com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2(getX(), 0, getWidth(), MathHelper.abs(sy)));
			if (pointList.getHasValue())
			{
				return BezierFlattener.toPathClosed(path, initialized, new Nullable2<com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F>(new
						com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F(pointList.getValue().getX(), sx)));
			}
		}
		
		// Reversed orientation uses the y range as the rectangle's horizontal extent and centers
		// the flattening on pointList's y.
		if (Chart3DHelper.isReversed(orientation))
		{
			path.addRectangle(new com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2(getY(), 0, getHeight(), MathHelper.abs(sy)));
			return BezierFlattener.toPathClosed(path, initialized, new Nullable2<com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F>(new
					com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F(pointList.getValue().getY(), sx)));
		}
		
		// Reached when neither branch returned; the path is flattened with an empty center.
		return BezierFlattener.toPathClosed(path, initialized, new Nullable2<com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F>());
	}
	
	@Override
	protected com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3 createFrontVertex(float x, float y)
	{
		if (Chart3DHelper.isReversed(orientation))
		{
			// The depth runs from getX() to the point's x, outline x becomes the negated middle
			// coordinate, and outline y is mirrored as 2*sx - sy - y; e.g. sx=10, sy=4, y=3 gives
			// 13.
			return new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3(getX() - pointList.getValue().getX(), -x, 2 * sx - sy - y);
		}
		
		return new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3(x, pointList.getValue().getY() - getBottom(), y);
	}
	
	@Override
	protected com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3 createBackVertex(float x, float y)
	{
		if (Chart3DHelper.isReversed(orientation))
		{
			// Same mapping as the reversed front vertex, except the depth is measured from
			// getRight().
			return new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3(getRight() - pointList.getValue().getX(), -x, 2 * sx - sy - y);
		}
		
		// Differs from the front vertex only in measuring the middle coordinate from getY()
		// instead of getBottom().
		return new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3(x, pointList.getValue().getY() - getY(), y);
	}
	
}
