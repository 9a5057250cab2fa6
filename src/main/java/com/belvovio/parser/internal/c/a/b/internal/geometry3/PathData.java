package com.belvovio.parser.internal.c.a.b.internal.geometry3;

import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.vendor.imaging.core.internal.shapes.Path2;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.DeepCloneable;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Decomposes the outline of a <i>Shape</i> into an array of segment type bytes and an array of
 * <i>PointF2</i> objects for the following path segment tags:
 * 
 * Start Point(MoveTo), Line(LineTo), Quadratic and Bezier Curves, Close Path (0x80) and Marker (0x20).
 */
public final class PathData implements DeepCloneable
{

	private PointF2[] points;

	public PointF2[] getPoints()
	{
		return points;
	}

	public void setPoints(PointF2[] value)
	{
		points = value;
	}

	private byte[] types;

	public byte[] getTypes()
	{
		return types;
	}

	public void setTypes(byte[] value)
	{
		types = value;
	}

	public PathData()
	{
	}

	public PathData(Shape path)
	{
		// create an iterator from the shape
		PathIterator iterator = null;

		Set<Integer> markers = null;

		if (path instanceof Path2)
		{
			markers = ((Path2) path).getMarkers();
			iterator = ((Path2) path).getPathIterator(null);
		}
		else
		{
			iterator = new Path2(path).getPathIterator(null);
			markers = new HashSet<Integer>();
		}

		// init initial length of arrays
		int initialLength = 20, maxLength = 500;

		// init segment types array
		byte[] types = new byte[initialLength];

		// init current segment data array
		float[] currentSegment = new float[6];

		// init segment points array
		PointF2[] points = new PointF2[initialLength];

		// declare segment type, types and points array lengths
		byte type = 0;
		// Counts of slots actually filled; both arrays are trimmed to these lengths at the end, so
		// the spare capacity never leaks out.
		int typesLength = 0;
		int pointsLength = 0;

		// iterate through the path iterator
		while (!iterator.isDone())
		{
			// retrieve current segment
			type = (byte) iterator.currentSegment(currentSegment);

			// check for types array capacity
			if (typesLength + 3 >= types.length)
			{
				// allocate new capacity but limit it to max length if needed
				int allocationLength = types.length;

				// Growth doubles the array until it passes 500 and then adds at most 500 per step.
				// For example, 20 grows to 40, 80, 160, 320, 640, then 1140.
				if (allocationLength > maxLength)
				{
					allocationLength = maxLength;
				}

				types = Arrays.copyOf(types, types.length + allocationLength);
			}

			// check for points array capacity
			if (pointsLength + 6 >= points.length)
			{
				// allocate new capacity but limit it to max length if needed
				int allocationLength = points.length;

				if (allocationLength > maxLength)
				{
					allocationLength = maxLength;
				}

				points = Arrays.copyOf(points, points.length + allocationLength);
			}

			switch (type)
			{
			case PathIterator.SEG_MOVETO:
				// add type
				types[typesLength++] = type;
				// add point
				points[pointsLength++] = new PointF2(currentSegment[0], currentSegment[1]);
				break;
			case PathIterator.SEG_LINETO:
				// add type
				types[typesLength++] = type;
				// add point
				points[pointsLength++] = new PointF2(currentSegment[0], currentSegment[1]);
				break;
			case PathIterator.SEG_QUADTO:
			{
				// raise to an equivalent cubic: add type BEZIER thrice
				byte bezier = (byte) PathIterator.SEG_CUBICTO;
				float x0 = (float) points[pointsLength - 1].getX();
				float y0 = (float) points[pointsLength - 1].getY();
				types[typesLength++] = bezier;
				types[typesLength++] = bezier;
				types[typesLength++] = bezier;
				// add points
				points[pointsLength++] = new PointF2(x0 + 2f / 3f * (currentSegment[0] - x0), y0 + 2f / 3f * (currentSegment[1] - y0));
				points[pointsLength++] = new PointF2(currentSegment[2] + 2f / 3f * (currentSegment[0] - currentSegment[2]),
						currentSegment[3] + 2f / 3f * (currentSegment[1] - currentSegment[3]));
				points[pointsLength++] = new PointF2(currentSegment[2], currentSegment[3]);
				break;
			}
			case PathIterator.SEG_CUBICTO:
				// add type thrice
				types[typesLength++] = type;
				types[typesLength++] = type;
				types[typesLength++] = type;
				// add points
				points[pointsLength++] = new PointF2(currentSegment[0], currentSegment[1]);
				points[pointsLength++] = new PointF2(currentSegment[2], currentSegment[3]);
				points[pointsLength++] = new PointF2(currentSegment[4], currentSegment[5]);
				break;
			// A close adds no point and only sets bit 0x80 on the last written type. A close that
			// comes before any other segment would index -1.
			case PathIterator.SEG_CLOSE:
				// no need to add type & points
				// just mark final type as closed
				types[typesLength - 1] |= ((byte) 0x80);
				break;
			}

			// move to the next segment
			iterator.next();
		}

		// add marker segment tags one by one
		for (int k : markers)
		{
			types[k] |= ((byte) 0x20);
		}

		// set the output
		setTypes(Arrays.copyOf(types, typesLength));
		setPoints(Arrays.copyOf(points, pointsLength));
	}

	/**
	 * An instance with a null array yields an empty PathData whose arrays are null. If either
	 * array has length zero, both copies are set to empty arrays.
	 */
	public Object deepClone()
	{
		PathData instance = new PathData();

		if ((this.types == null) || (this.points == null))
		{
			return instance;
		}

		if ((this.types.length == 0) || (this.points.length == 0))
		{
			instance.setPoints(new PointF2[0]);
			instance.setTypes(new byte[0]);

			return instance;
		}

		// deeply clone the set of types
		byte[] types = new byte[this.types.length];
		ArrayUtils.copy(this.types, 0, types, 0, this.types.length);

		// deeply clone the set of points
		PointF2[] points = new PointF2[this.points.length];

		for (int index = 0; index < this.points.length; ++index)
		{
			// Each point is rebuilt from its coordinates, so changing a clone never changes the
			// source points.
			points[index] = new PointF2(this.points[index].getX(), this.points[index].getY());
		}

		instance.setPoints(points);
		instance.setTypes(types);

		return instance;
	}
}
