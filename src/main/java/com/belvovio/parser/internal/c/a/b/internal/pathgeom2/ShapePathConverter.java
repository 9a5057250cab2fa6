/*
 * Turns a GraphicsPath2 into a PathResult by one of two routes, picked in buildPath. When
 * hasCurves is false, the path is replayed into a PathBuilder and passed, together with the
 * StrokeInfo, to ResultBuilder. When hasCurves is true, the items go straight into a new
 * PathResult. In that case they come from a plain PathBuilder replay if the shape in the options
 * has zero strokes, and otherwise from PathCollector, which reshapes the geometry into a closed
 * loop.
 */
package com.belvovio.parser.internal.c.a.b.internal.pathgeom2;

import com.belvovio.parser.internal.c.a.b.internal.geometry2.ResultBuilder;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.imaging.graphics.engine.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.imaging.graphics.engine.internal.geometry.LineSegment2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathDispatcher;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.StrokeInfo;
import com.belvovio.parser.internal.graphics.shapes.FixedWidthCap;
import com.belvovio.parser.internal.graphics.shapes.ShapeElement;
import com.belvovio.parser.internal.imaging.graphics.engine.internal.vectors.Vector2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShapePathConverter
{
	private StrokeInfo options;

	private boolean fill;

	/**
	 * The path and startPoint fields are shared between collect and the sink callbacks; collect
	 * resets both before each replay.
	 */
	private static class PathCollector implements PathSink
	{
		private PathData path;
		private PointF2 startPoint;

		public PathCollector()
		{
		}

		/**
		 * Collects the geometry and closes it from its end point back to its start point.
		 */
		public PathData collect(GraphicsPath2 geom)
		{
			path = new PathData();
			startPoint = null;

			// moveTo only records startPoint, so the last moveTo wins, and closePath2 adds
			// nothing; after the replay the list holds only line, quad and cubic items.
			PathDispatcher.replayGeometry(geom, this);

			if (startPoint == null)
				startPoint = new PointF2(0.0f, 0.0f);

			// The geometry must yield at least one segment, or this first next() throws
			// NoSuchElementException. If the last segment already ends within 0.0001 of the start
			// point, the segment before it supplies the estimate instead.
			Iterator<PathItem> iter = path.descendingIterator();
			int endEstimateIndex = 1;
			PointF2 endEstimate = iter.next().getEndPoint();
			if (iter.hasNext() && GeometryUtil.nearlyEqual(endEstimate, startPoint, 0.0001f))
			{
				endEstimateIndex++;
				endEstimate = iter.next().getEndPoint();
			}

			if (GeometryUtil.nearlyEqual(endEstimate, startPoint, 0.0001f))
				endEstimate = startPoint;

			// Remove the trailing items that were used for the end estimate
			iter = path.descendingIterator();
			// Drops the one or two items consumed above. For Move(0,0) Line(10,0) Line(10,10)
			// Line(0,0), two are dropped and endEstimate is (10,10), giving Move(10,10) Line(0,0)
			// Line(10,0) Close.
			for (int i = 0; i < endEstimateIndex; i++)
			{
				iter.next();
				iter.remove();
			}

			// pushFirst puts each item in front, so the moveTo pushed second ends up first,
			// followed by the line to the start point.
			path.pushFirst(PathItem.lineTo(startPoint.getX(), startPoint.getY()));
			path.pushFirst(PathItem.moveTo(endEstimate.getX(), endEstimate.getY()));
			path.pushLast(PathItem.close());

			return path;
		}

		@Override
		public void moveTo(float x, float y)
		{
			startPoint = new PointF2(x, y);
		}

		@Override
		public void lineTo2(float x, float y)
		{
			path.pushLast(PathItem.lineTo(x, y));
		}

		@Override
		public void quadTo2(float x1, float y1, float x2, float y2)
		{
			path.pushLast(PathItem.quadTo(x1, y1, x2, y2));
		}

		@Override
		public void curveTo2(float x1, float y1, float x2, float y2, float x3, float y3)
		{
			path.pushLast(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
		}

		@Override
		public void closePath2()
		{
		}

		@Override
		public void finish()
		{
		}
	}

	private static class OffsetPathBuilder implements PathSink
	{
		private final ShapeElement flattener;
		private PathData result;
		private List<LineSegment2> segments;

		private float startX = 0f, startY = 0f;
		private float lastX = 0f, lastY = 0f;

		public OffsetPathBuilder(float offset)
		{
			this.flattener = new FixedWidthCap(offset);
		}

		public PathData offsetPath(PathData path)
		{
			result = new PathData();
			segments = new ArrayList<LineSegment2>();
			PathDispatcher.replayPath(path, this);

			// Each shifted segment is intersected with the following one; the last wraps to the first.
			for (int i = 0; i < segments.size(); i++)
			{
				LineSegment2 current = segments.get(i);
				LineSegment2 next = null;

				if (i == segments.size() - 1)
					next = segments.get(0);
				else
					next = segments.get(i + 1);

				PointF2 p = current.intersect(next);

				if (p != null)
					if (i == segments.size() - 1)
						result.pushFirst(PathItem.moveTo(p.getX(), p.getY()));
					else
						result.pushLast(PathItem.lineTo(p.getX(), p.getY()));
			}

			return result;
		}

		@Override
		public void moveTo(float x, float y)
		{
			startX = x;
			startY = y;
			lastX = x;
			lastY = y;
		}

		@Override
		public void lineTo2(float x, float y)
		{
			float dx = (x - lastX);
			float dy = (y - lastY);

			Vector2 normal = flattener.getNormalAt(dx, dy);
			if (result.size() == 0)
			{
			}

			LineSegment2 shifted = new LineSegment2(lastX + normal.x, lastY + normal.y, x
				+ normal.x, y + normal.y);
			segments.add(shifted);

			lastX = x;
			lastY = y;
		}

		@Override
		public void quadTo2(float x1, float y1, float x2, float y2)
		{
		}

		@Override
		public void curveTo2(float x1, float y1, float x2, float y2, float x3, float y3)
		{
		}

		@Override
		public void closePath2()
		{
			lineTo2(startX, startY);
		}

		@Override
		public void finish()
		{
		}
	}

	public ShapePathConverter(StrokeInfo options, boolean fill)
	{
		this.options = options;
		this.fill = fill;
	}

	public PathResult buildPath(GraphicsPath2 path)
	{
		if (path.hasCurves())
			return buildFlat(path);
		else
			return buildStroked(path);

	}

	private PathResult buildStroked(GraphicsPath2 path)
	{
		return new ResultBuilder().build(options, extractPath(path));
	}

	private PathResult buildFlat(GraphicsPath2 orig)
	{
		PathData part = null;

		if (options.getShape().getStrokeCount() == 0)
			part = extractPath(orig);
		else
			part = new PathCollector().collect(orig);

		PathResult result = new PathResult();
		result.setPath(part);
		// The end point and second control point are set to null here; the start point, first
		// control point and both outlines are never set, so they stay null too.
		result.setEndPoint((PointF2)null);
		result.setControlPoint2(null);

		return result;
	}

	private PathData extractPath(GraphicsPath2 path)
	{
		return PathBuilder.buildPath(path);
	}
}
