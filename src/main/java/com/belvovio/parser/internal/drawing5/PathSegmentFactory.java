/*
 * Chooses the PathSurfaceBuilder for a path segment type code and hands it the graphics path, left
 * and top offsets, the type code, the points and anchorPoint.copy(); type codes outside the listed
 * groups return null, which callers must handle.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

class PathSegmentFactory
{
	public static PathSurfaceBuilder create(GraphicsPath2 graphicsPath, float left, float top,
			Nullable2<Vector2F> anchorPoint, int segmentType, PointVector points)
	{
		// Each group of case labels shares one builder class, which is also passed segmentType
		// itself; anchorPoint is dereferenced for every listed code, so it must not be null there,
		// while the default case never touches it.
		switch (segmentType)
		{
			case 3:
			case 4:
			case 5:
			case 6:
			case 25:
			case 33:
			case 36:
			case 37:
			case 62:
				return new TextRunLayout(graphicsPath, left, top, segmentType, points, anchorPoint.copy());
			case 7:
			case 8:
			case 9:
			case 10:
			case 38:
			case 39:
			case 40:
				return new CurveSegment(graphicsPath, left, top, segmentType, points, anchorPoint.copy());
			case 11:
			case 12:
			case 13:
			case 14:
			case 41:
			case 42:
			case 43:
				return new RadarLabelLayout(graphicsPath, left, top, segmentType, points, anchorPoint.copy());
			case 15:
			case 16:
			case 17:
			case 18:
			case 44:
			case 45:
			case 46:
				return new ShapeLayout(graphicsPath, left, top, segmentType, points, anchorPoint.copy());
			default:
				return null;
		}
	}
}
