/*
 * Represents one path command as an integer type code plus a flat float array of coordinate pairs.
 * For every type but CLOSE, the end point is the last pair. The static factories fix the array
 * length for each type (2, 2, 4, 6 or 0 floats), and the private constructor rejects unknown
 * codes. The accessors and dispatch then index into the array according to the type.
 */
package com.belvovio.parser.internal.c.a.b.internal.pathgeom2;

import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;

import java.util.Arrays;

public class PathItem
{
	public static final int MOVE_TO = 2;
	public static final int LINE_TO = 4;
	public static final int QUAD_TO = 6;
	public static final int CUBIC_TO = 8;
	public static final int CLOSE = 10;

	private int type;
	private float[] coords;

	public static PathItem moveTo(float x, float y)
	{
		return new PathItem(MOVE_TO, new float[] { x, y });
	}

	public static PathItem lineTo(float ex, float ey)
	{
		return new PathItem(LINE_TO, new float[] { ex, ey });
	}

	public static PathItem quadTo(float cx, float cy, float ex, float ey)
	{
		return new PathItem(QUAD_TO, new float[] { cx, cy, ex, ey });
	}

	public static PathItem cubicTo(float cx1, float cy1, float cx2, float cy2, float ex, float ey)
	{
		return new PathItem(CUBIC_TO, new float[] { cx1, cy1, cx2, cy2, ex, ey });
	}

	public static PathItem close()
	{
		return new PathItem(CLOSE, new float[] {});
	}

	public PathItem(PathItem item)
	{
		// Copies the coordinate array, so changing either item's points leaves the other alone.
		this(item.getType(), Arrays.copyOf(item.coords, item.coords.length));
	}

	// The coordinate array is stored as given, not copied.
	private PathItem(int type, float[] coords)
	{
		if (type != MOVE_TO && type != LINE_TO && type != QUAD_TO && type != CUBIC_TO
			&& type != CLOSE)
			throw new IllegalArgumentException("Illegal type " + type + " for PathItem");

		this.type = type;
		this.coords = coords;
	}

	public int getType()
	{
		return type;
	}

	/**
	 * Only the code is replaced; the coordinate array keeps its length, so it must already fit the
	 * layout of the new type.
	 */
	public void setType(int type)
	{
		this.type = type;
	}

	public float[] getCoords()
	{
		return coords;
	}

	/**
	 * Writes the first coordinate pair. That pair is the end point for MOVE_TO and LINE_TO and the
	 * first control point for curves. A CLOSE item's empty array makes this throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setStartPoint(PointF2 point)
	{
		coords[0] = point.getX();
		coords[1] = point.getY();
	}

	public void setLastPoint(PointF2 point)
	{
		switch (type)
		{
		case MOVE_TO:
			coords[0] = point.getX();
			coords[1] = point.getY();
			break;
		case LINE_TO:
			coords[0] = point.getX();
			coords[1] = point.getY();
			break;
		case QUAD_TO:
			coords[2] = point.getX();
			coords[3] = point.getY();
			break;
		case CUBIC_TO:
			coords[4] = point.getX();
			coords[5] = point.getY();
			break;
		case CLOSE:
			break;
		default:
			throw new IllegalArgumentException("Illegal type " + type + " for PathItem ");
		}
	}

	/**
	 * Returns the first coordinate pair, so for QUAD_TO and CUBIC_TO this is a control point; a
	 * single item does not hold where its segment begins.
	 */
	public PointF2 getStartPoint()
	{
		switch (type)
		{
		case MOVE_TO:
		case LINE_TO:
		case QUAD_TO:
		case CUBIC_TO:
			return new PointF2(coords[0], coords[1]);
		case CLOSE:
			return null;
		default:
			throw new IllegalArgumentException("Illegal type " + type + " for PathItem ");
		}
	}

	public PointF2 getEndPoint()
	{
		switch (type)
		{
		case MOVE_TO:
			return new PointF2(coords[0], coords[1]);
		case LINE_TO:
			return new PointF2(coords[0], coords[1]);
		case QUAD_TO:
			return new PointF2(coords[2], coords[3]);
		case CUBIC_TO:
			return new PointF2(coords[4], coords[5]);
		case CLOSE:
			return null;
		default:
			throw new IllegalArgumentException("Illegal type " + type + " for PathItem ");
		}
	}

	/**
	 * Replays this item into the given sink.
	 */
	public void dispatch(PathSink sink)
	{
		// Arguments are passed in stored order, so a cubic's coords[0..5] arrive as first control
		// point, second control point, then end point.
		switch (type)
		{
		case MOVE_TO:
			sink.moveTo(coords[0], coords[1]);
			break;
		case LINE_TO:
			sink.lineTo2(coords[0], coords[1]);
			break;
		case QUAD_TO:
			sink.quadTo2(coords[0], coords[1], coords[2], coords[3]);
			break;
		case CUBIC_TO:
			sink.curveTo2(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
			break;
		case CLOSE:
			sink.closePath2();
			break;
		default:
			break;
		}
	}
}
