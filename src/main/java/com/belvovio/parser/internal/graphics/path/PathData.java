package com.belvovio.parser.internal.graphics.path;

import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.graphics.drawing.engine.internal.geometry.PathShape;
import com.belvovio.parser.internal.graphics.drawing.engine.internal.util.DeepCloneable;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Holds a path as parallel arrays: one PathPointType byte per point in types, matched by index to
 * points. The two arrays always have the same length when built from a Shape.
 */
public final class PathData implements DeepCloneable {
	private PointF2[] points;

	/**
	 * Gets the points.
	 * 
	 * @return The points.
	 */
	public PointF2[] getPoints() {
		return this.points;
	}

	/**
	 * Sets the points.
	 * 
	 * @param value
	 *            The points to set.
	 */
	public void setPoints(PointF2[] value) {
		this.points = value;
	}

	private byte[] types;

	/**
	 * Gets the Path coordinate types.
	 * 
	 * For further details see PathPointType class constants.
	 * 
	 * @return The types.
	 */
	public byte[] getTypes() {
		return this.types;
	}

	/**
	 * Sets the Path coordinate types.
	 * 
	 * For further details see PathPointType class constants.
	 * 
	 * @param value
	 *            The types to set.
	 */
	public void setTypes(byte[] value) {
		this.types = value;
	}

	/**
	 * Initializes a new instance of the {@link PathData} class.
	 */
	public PathData() {
	}

	/**
	 * Initializes a new instance of the {@link PathData} class.
	 * 
	 * @param path
	 *            The path.
	 */
	public PathData(Shape path) {
		PathShape pathImpl;
		HashSet<Integer> ranges;
		if (path instanceof PathShape) {
			pathImpl = (PathShape) path;
			ranges = pathImpl.getMarkerIndices();
		} else {
			pathImpl = new PathShape(path);
			ranges = new HashSet<Integer>();
		}

		// Both buffers start at 20 entries and grow by their own length, at most 500 at a time, so
		// growth doubles while small and then becomes linear.
		byte[] dashPattern = new byte[20];
		int dashPatternSize = 0;
		float[] tempPoints = new float[6];
		PointF2[] points = new PointF2[20];
		int pointsSize = 0;
		PathIterator iterator = pathImpl.getPathIterator(null);
		while (!iterator.isDone()) {
			// The AWT segment code is stored directly as the type byte. SEG_MOVETO is 0 and
			// SEG_LINETO is 1, which match START and LINE, and SEG_CUBICTO is 3, which matches
			// BEZIER.
			byte segment = (byte) iterator.currentSegment(tempPoints);
			// One segment adds at most 3 type bytes and 3 points, so this check guarantees room
			// before the switch writes. For example, at size 17 of 20, 17 + 3 >= 20 grows the
			// buffer to 40.
			if (dashPatternSize + 3 >= dashPattern.length) {
				int expand = dashPattern.length > 500 ? 500 : dashPattern.length;
				dashPattern = Arrays.copyOf(dashPattern, dashPattern.length + expand);
			}
			if (pointsSize + 6 >= points.length) {
				int expand = points.length > 500 ? 500 : points.length;
				points = Arrays.copyOf(points, points.length + expand);
			}
			switch (segment) {
			case java.awt.geom.PathIterator.SEG_MOVETO: {
				dashPattern[dashPatternSize++] = segment;
				points[pointsSize++] = new PointF2(tempPoints[0], tempPoints[1]);
			}
				break;
			case java.awt.geom.PathIterator.SEG_LINETO: {
				dashPattern[dashPatternSize++] = segment;
				points[pointsSize++] = new PointF2(tempPoints[0], tempPoints[1]);
			}
				break;
			// A quadratic segment yields a control point and an end point. It is raised to an
			// equivalent cubic and stored as three entries tagged BEZIER.
			case java.awt.geom.PathIterator.SEG_QUADTO: {
				byte bezier = (byte) java.awt.geom.PathIterator.SEG_CUBICTO;
				float x0 = (float) points[pointsSize - 1].getX();
				float y0 = (float) points[pointsSize - 1].getY();
				dashPattern[dashPatternSize++] = bezier;
				dashPattern[dashPatternSize++] = bezier;
				dashPattern[dashPatternSize++] = bezier;
				points[pointsSize++] = new PointF2(x0 + 2f / 3f * (tempPoints[0] - x0), y0 + 2f / 3f * (tempPoints[1] - y0));
				points[pointsSize++] = new PointF2(tempPoints[2] + 2f / 3f * (tempPoints[0] - tempPoints[2]),
						tempPoints[3] + 2f / 3f * (tempPoints[1] - tempPoints[3]));
				points[pointsSize++] = new PointF2(tempPoints[2], tempPoints[3]);
			}
				break;
			// A cubic segment yields two control points and one end point, so it gets three
			// entries tagged BEZIER.
			case java.awt.geom.PathIterator.SEG_CUBICTO: {
				dashPattern[dashPatternSize++] = segment;
				dashPattern[dashPatternSize++] = segment;
				dashPattern[dashPatternSize++] = segment;
				points[pointsSize++] = new PointF2(tempPoints[0], tempPoints[1]);
				points[pointsSize++] = new PointF2(tempPoints[2], tempPoints[3]);
				points[pointsSize++] = new PointF2(tempPoints[4], tempPoints[5]);
			}
				break;
			// A close adds no point. The flag is ORed onto the previous entry, so a close before
			// any point would index -1 and throw.
			case java.awt.geom.PathIterator.SEG_CLOSE: {
				// mark the last point as closing the subpath
				dashPattern[dashPatternSize - 1] = (byte) (dashPattern[dashPatternSize - 1] | PathPointType.CLOSE_SUBPATH);
			}
				break;
			}
			iterator.next();
		}
		// Marker indices come only from a PathShape and refer to positions in the types array
		// built above. Every index must be below dashPatternSize.
		Iterator<Integer> it = ranges.iterator();
		while (it.hasNext()) {
			int i = it.next();
			dashPattern[i] = (byte) (dashPattern[i] | PathPointType.PATH_MARKER);
		}

		// trim array
		this.setTypes(Arrays.copyOf(dashPattern, dashPatternSize));
		this.setPoints(Arrays.copyOf(points, pointsSize));
	}

	/**
	 * Deep clones this instance.
	 * 
	 * @return Instance of cloned object.
	 */
	@Override
	public Object deepClone() {
		PathData res = new PathData();
		// If either array is unset, the clone is returned with both arrays left null.
		if (types == null || points == null) {
			return res;
		}
		// If either array is empty, both arrays of the clone are set to empty, even when the other
		// array had entries.
		if (types.length == 0 || points.length == 0) {
			res.setPoints(new PointF2[0]);
			res.setTypes(new byte[0]);
		} else {
			byte[] typeArr = new byte[types.length];
			System.arraycopy(this.types, 0, typeArr, 0, typeArr.length);
			PointF2[] pointArr = new PointF2[points.length];
			// Each point is copied into a new PointF2, so later edits to the clone's points do not
			// touch this instance.
			for (int ind = 0; ind < points.length; ind++) {
				pointArr[ind] = new PointF2(points[ind].getX(), points[ind].getY());
			}
			res.setPoints(pointArr);
			res.setTypes(typeArr);
		}
		return res;
	}

}
