package com.belvovio.parser.internal.c.a.s.internal.shapes2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.PathData;

import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

public class PathFactory
{
	/// <summary>
	/// Создает список объектов путей, каждый из которых является сегментом между центром и двумя соседними точками.
	/// </summary>
	/// <param name="path">Исходный путь.</param>
	/// <param name="center">Центр.</param>
	/// <returns>Список путей</returns>
	public static List<Shape> createFanPaths(GraphicsPath2 path, PointF2 center)
	{
		// An empty point array gives an empty list.
		PointF2[] points = path.getCache().getPoints();

		//создание списка
		List<Shape> result = new ArrayList<Shape>();

		for (int i = 0; i < points.length; i++)
		{
			// The last point pairs with the first to close the fan, so n points give n wedges.
			int nextNumber = i < points.length - 1 ? i + 1 : 0;

			PointF2 currentPoint = points[i];
			PointF2 nextPoint = points[nextNumber];

			result.add(new SegmentPath(center, currentPoint, nextPoint));
		}

		return result;
	}

	/// <summary>
	/// Создает список объектов путей, каждый из которых является отрезком или сегментом Безье.
	/// </summary>
	/// <param name="path">Исходный путь.</param>
	/// <param name="center">Центр.</param>
	/// <returns>Список путей</returns>
	public static List<Shape> createCurvePaths(GraphicsPath2 path, PointF2 center)
	{
		PathData data = path.getCache();
		PointF2[] points = data.getPoints();
		byte[] pointTypes = data.getPointTypes();

		List<Shape> result = new ArrayList<Shape>();

		int i = 0;
		while (i < points.length)
		{
			int nextNumber = i + 1;
			if (nextNumber > points.length - 1)
				nextNumber = 0;

			// The type of the point after i decides the segment. Low two bits equal to 3 mark a
			// Bezier segment, which then runs from i to i + 3.
			byte type = pointTypes[nextNumber];
			// under bezier definition
			if ((type & 0xFF & 0x03) == 3)
			{ //bezier segment - 4 points long
				nextNumber += 2;
			}

			result.add(new BezierPath(center, points, i, nextNumber));


			// the last segment wrapped to the first point, nothing is left
			if (nextNumber == 0)
				break;

			i = nextNumber;
		}

		return result;
	}
}
