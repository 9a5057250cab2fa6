package com.belvovio.parser.internal.imaging.internal.geometry;

import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.common.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;

/**
 * Contains points and markers of the graphics path.
 */
public final class PathData implements DeepCloneable
{
	private PointF3[] points;
	private byte[] pointTypes;

	/**
	 * Initializes a new instance of the PathData class.
	 */
	public PathData()
	{
	}

	/**
	 * Initializes a new instance of the PathData class.
	 * @param shape The shape.
	 */
	public PathData(java.awt.Shape shape)
	{
		java.util.HashSet<Integer> markers;
		com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.drawing.GraphicsPath2 path;
		if (shape instanceof com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.drawing.GraphicsPath2)
		{
			path = (com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.drawing.GraphicsPath2)shape;
			markers = path.getMarkers();
		}
		else
		{
			path = new com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.drawing.GraphicsPath2(shape);
			markers = new java.util.HashSet<Integer>();
		}
		// Arrays grow by their current length, but by no more than maxCapacity at a time.
		int initialCapacity = 20;
		int maxCapacity = 500;
		byte[] pointTypes = new byte[initialCapacity];
		float[] coords = new float[6];
		PointF3[] tmpPoints = new PointF3[initialCapacity];
		java.awt.geom.PathIterator pathIter = path.getPathIterator(null);
		int pointsAffected = 0;
		int segmentsAffected = 0;
		while (!pathIter.isDone())
		{
			byte pathSegmentType = (byte)pathIter.currentSegment(coords);
			// Growth check before each segment; the margin of 3 covers the most type entries one
			// segment adds (a cubic). The size at least doubles, capped at 500 extra entries per
			// step.
			if (pointsAffected + 3 >= pointTypes.length)
			{
				int length = pointTypes.length;
				if (length > maxCapacity)
				{
					length = maxCapacity;
				}
				pointTypes = java.util.Arrays.copyOf(pointTypes, pointTypes.length + length);
			}
			// The margin of 6 exceeds the three points a cubic adds; growth follows the same rule,
			// for example 20 to 40, or 600 to 1100.
			if (segmentsAffected + 6 >= tmpPoints.length)
			{
				int length = tmpPoints.length;
				if (length > maxCapacity)
				{
					length = maxCapacity;
				}
				tmpPoints = java.util.Arrays.copyOf(tmpPoints, tmpPoints.length + length);
			}
			switch (pathSegmentType)
			{
				case java.awt.geom.PathIterator.SEG_MOVETO:
					{
						// Stores the AWT segment type code as the point type; a quad becomes a
						// cubic, which adds three entries, one for each point.
						pointTypes[pointsAffected++] = (byte)pathSegmentType;
						tmpPoints[segmentsAffected++] = new PointF3(coords[0], coords[1]);
						break;
					}

				case java.awt.geom.PathIterator.SEG_LINETO:
					{
						pointTypes[pointsAffected++] = (byte)pathSegmentType;
						tmpPoints[segmentsAffected++] = new PointF3(coords[0], coords[1]);
						break;
					}

				case java.awt.geom.PathIterator.SEG_QUADTO:
					{
						// Raised to an equivalent cubic, stored as three BEZIER entries.
						byte bezier = (byte)java.awt.geom.PathIterator.SEG_CUBICTO;
						float x0 = (float)tmpPoints[segmentsAffected - 1].getX();
						float y0 = (float)tmpPoints[segmentsAffected - 1].getY();
						pointTypes[pointsAffected++] = bezier;
						pointTypes[pointsAffected++] = bezier;
						pointTypes[pointsAffected++] = bezier;
						tmpPoints[segmentsAffected++] = new PointF3(x0 + 2f / 3f * (coords[0] - x0), y0 + 2f / 3f * (coords[1] - y0));
						tmpPoints[segmentsAffected++] = new PointF3(coords[2] + 2f / 3f * (coords[0] - coords[2]),
								coords[3] + 2f / 3f * (coords[1] - coords[3]));
						tmpPoints[segmentsAffected++] = new PointF3(coords[2], coords[3]);
						break;
					}

				case java.awt.geom.PathIterator.SEG_CUBICTO:
					{
						pointTypes[pointsAffected++] = (byte)pathSegmentType;
						pointTypes[pointsAffected++] = (byte)pathSegmentType;
						pointTypes[pointsAffected++] = (byte)pathSegmentType;
						tmpPoints[segmentsAffected++] = new PointF3(coords[0], coords[1]);
						tmpPoints[segmentsAffected++] = new PointF3(coords[2], coords[3]);
						tmpPoints[segmentsAffected++] = new PointF3(coords[4], coords[5]);
						break;
					}

				case java.awt.geom.PathIterator.SEG_CLOSE:
					{
						// Flags the last stored point as closing its figure. A close with no
						// points before it would index -1 and throw.
						pointTypes[pointsAffected - 1] |= 0x80;
						break;
					}

			}
			pathIter.next();
		}

		for (Integer marker : markers)
		{
			// Marker indices come from GraphicsPath2 and must be below pointsAffected, or the
			// array may throw or the flag may be cut off by the trim below.
			pointTypes[marker] |= (byte)0x20;
		}
		// Trims both arrays to the used length, so types and points stay the same length.
		this.setPointTypes(java.util.Arrays.copyOf(pointTypes, pointsAffected));
		this.setPoints(java.util.Arrays.copyOf(tmpPoints, segmentsAffected));
	}

	/**
	 * Contains the joints of the path.
	 * @return Array of path points
	 */
	public PointF3[] getPoints()
	{
		return this.points;
	}

	/**
	 * Contains the joints of the path.
	 * @param value Array of path points
	 */
	public void setPoints(PointF3[] value)
	{
		this.points = value;
	}

	/**
	 * Contains the types of the corresponding points in the path.
	 * @return Array of types of the corresponding points in the path.
	 */
	public byte[] getPointTypes()
	{
		return this.pointTypes;
	}

	/**
	 * Contains the types of the corresponding points in the path. 
	 * @param value Array of types of the corresponding points in the path.
	 */
	public void setPointTypes(byte[] value)
	{
		this.pointTypes = value;
	}

	/**
	 * Clones this instance.
	 * @return Deep clone of this object.
	 */
	@Override
	public Object deepClone()
	{
		PathData instance = new PathData();
		// If either array is null, the clone has both arrays null.
		if (this.pointTypes == null || this.points == null)
		{
			return instance;
		}
		// If either array is empty, both become empty in the clone, even if the other had content.
		if (this.pointTypes.length == 0 || this.points.length == 0)
		{
			instance.setPoints(new PointF3[] { });
			instance.setPointTypes(new byte[] { });
			return instance;
		}
		byte[] pt = new byte[this.pointTypes.length];
		System.arraycopy(this.pointTypes, 0, pt, 0, this.pointTypes.length);
		PointF3[] p = new PointF3[this.points.length];
		for (int i = 0; i < this.points.length; i++)
		{
			// Copies each point so the clone shares no PointF3 objects with this instance.
			p[i] = new PointF3(this.points[i].getX(), this.points[i].getY());
		}
		instance.setPoints(p);
		instance.setPointTypes(pt);
		return instance;
	}
}
