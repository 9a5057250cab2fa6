package com.belvovio.parser.internal.c.a.s.internal.shapes2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;

import java.awt.geom.Path2D;

/// <summary>
/// Безье-путь.
/// </summary>
class BezierPath extends Path2D.Double
{
	/// <summary>
	/// Сегмент Безье. Предназначен для создания сегментов кривой Безье.
	/// </summary>
	/// <param name="center">Центр.</param>
	/// <param name="points">Опорные точки.</param>
	/// <param name="i">Номер точки.</param>
	/// <param name="nextI">Номер следующей точки.</param>
	public BezierPath(final PointF2 center, final PointF2[] points, int i, int nextI)
	{
		// Builds a closed wedge from the center to points[i] and on to the segment end. When nextI
		// is 0 or i + 1 the edge is straight. Otherwise points i+1, i+2 and i+3 are the two
		// control points and the end point of a cubic curve.
		moveTo(center.getX(), center.getY());
		lineTo(points[i].getX(), points[i].getY());

		if (nextI == 0 || nextI - i == 1)
			lineTo(points[nextI].getX(), points[nextI].getY());
		else
			curveTo(points[i + 1].getX(), points[i + 1].getY(),
					points[i + 2].getX(), points[i + 2].getY(),
					points[i + 3].getX(), points[i + 3].getY());

		closePath();
	}
}
