package com.belvovio.parser.internal.c.a.b.internal.pathgeom2;

import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.imaging.graphics.engine.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathDispatcher;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;

public class PathBuilder implements PathSink
{
	private final PathData path = new PathData();
	public final PointF2 current = new PointF2();

	public PathData getPath()
	{
		return path;
	}

	public void moveTo(float x, float y)
	{
		path.pushLast(PathItem.moveTo(x, y));
		current.setX(x);
		current.setY(y);
	}

	/**
	 * Degenerate lines within 1e-6 of the current point are dropped.
	 */
	public void lineTo2(float x, float y)
	{
		// skip lines that do not move away from the current point
		if (GeometryUtil.nearlyEqual(current, new PointF2(x, y), 1e-6f))
			return;

		path.pushLast(PathItem.lineTo(x, y));
		current.setX(x);
		current.setY(y);
	}

	/**
	 * Quads and cubics update current to their end point, so a later lineTo is compared against it.
	 */
	public void quadTo2(float ctx, float cty, float x, float y)
	{
		path.pushLast(PathItem.quadTo(ctx, cty, x, y));
		current.setX(x);
		current.setY(y);
	}

	public void curveTo2(float cumx, float cumy, float ctrx, float ctry, float x, float y)
	{
		path.pushLast(PathItem.cubicTo(cumx, cumy, ctrx, ctry, x, y));
		current.setX(x);
		current.setY(y);
	}

	public void closePath2()
	{
		path.pushLast(PathItem.close());
	}

	@Override
	public void finish()
	{
	}

	/**
	 * Replays the geometry into a new builder and returns the collected path.
	 */
	public static PathData buildPath(GraphicsPath2 path)
	{
		PathBuilder builder = new PathBuilder();

		PathDispatcher.replayGeometry(path, builder);

		return builder.getPath();
	}
}
