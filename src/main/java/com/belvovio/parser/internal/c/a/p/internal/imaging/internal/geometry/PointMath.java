package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.math3d.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.math3d.Matrix3D;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.AnglePoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
 * A helper class to perform mathematic calculations related to point
 * transformations.
 */
public final class PointMath {
	/**
	 * Converts a point into AnglePoint type.
	 * 
	 * @param point           The point.
	 * @param roundingOptions The rounding options.
	 * @return an {@link AnglePoint} instance.
	 */
	public static AnglePoint toPoint(PointF3 point, int roundingOptions) {
		// Z is dropped and replaced by 0 for PointF3 input.
		return roundPoint(point.getX(), point.getY(), 0d, roundingOptions);
	}

	/**
	 * Converts a point into AnglePoint type.
	 * 
	 * @param point           The point.
	 * @param roundingOptions The rounding options.
	 * @return an {@link AnglePoint} instance.
	 */
	public static AnglePoint toPoint(Matrix2 point, int roundingOptions) {
		// No transform is applied, so only rounding and the Y flip happen.
		return transformPoint(point, null, null, roundingOptions);
	}

	/**
	 * Converts a point and selected transformations into AnglePoint value.
	 * 
	 * @param point           The point.
	 * @param translation     The translation.
	 * @param worldMatrix     The world matrix.
	 * @param roundingOptions The rounding options.
	 * @return an {@link AnglePoint} instance.
	 */
	public static AnglePoint transformPoint(Matrix2 point, Matrix3D translation, Matrix3D worldMatrix,
			int roundingOptions) {
		// This mutates the passed point in place. The world matrix is applied first, and the
		// translation is then added as an offset.
		if (worldMatrix != null)
			point.applyTransform(worldMatrix);
		if (translation != null)
			point.applyOffset(translation);
		return roundPoint(point.getX(), point.getY(), point.getZ(), roundingOptions);
	}

	/**
	 * Rotates a point relative to the origin.
	 * 
	 * @param point      The point.
	 * @param angle      The rotation angle.
	 * @param origin     The origin.
	 * @param isDegrees  True if angle is provided in degrees
	 * @return an {@link AnglePoint} instance.
	 */
	public static AnglePoint rotatePoint(AnglePoint point, double angle, AnglePoint origin, boolean isDegrees) {
		// The angle is converted to radians only when isDegrees is true. Otherwise it is used as
		// radians directly.
		double angle0 = isDegrees ? GeometryUtils.toRadians(angle) : angle;
		return rotatePoint(point, MathUtils.sin(angle0), MathUtils.cos(angle0), origin);
	}

	/**
	 * Rotates a point relative to the origin.
	 * 
	 * @param point  The point.
	 * @param sinRot The sine of rotation angle.
	 * @param cosRot The cosine of rotation angle.
	 * @param origin The origin.
	 * @return an {@link AnglePoint} instance.
	 */
	public static AnglePoint rotatePoint(AnglePoint point, double sinRot, double cosRot, AnglePoint origin) {
		return rotatePoint(point.getX(), point.getY(), sinRot, cosRot, origin);
	}

	/**
	 * Rotates a point relative to the origin.
	 * 
	 * @param x      The x of the point.
	 * @param y      The y of the point.
	 * @param sinRot The sine of rotation angle.
	 * @param cosRot The cosine of rotation angle.
	 * @param origin The origin.
	 * @return an {@link AnglePoint} instance.
	 */
	public static AnglePoint rotatePoint(double x, double y, double sinRot, double cosRot, AnglePoint origin) {
		// This is a standard 2D rotation about the origin: shift to the origin, rotate, then shift
		// back.
		AnglePoint rotatedPt = new AnglePoint();
		rotatedPt
				.setX(cosRot * (x - origin.getX()) - sinRot * (y - origin.getY()) + origin.getX());
		rotatedPt
				.setY(sinRot * (x - origin.getX()) + cosRot * (y - origin.getY()) + origin.getY());
		return rotatedPt;
	}

	/**
	 * Rotates a point relative to the origin.
	 * 
	 * @param x      The x of the point.
	 * @param y      The y of the point.
	 * @param sinRot The sine of rotation angle.
	 * @param cosRot The cosine of rotation angle.
	 * @param originX The x of the origin.
	 * @param originY The y of the origin.
	 * @return an {@link AnglePoint} instance.
	 */
	public static AnglePoint rotatePoint(double x, double y, double sinRot, double cosRot, double originX, double originY) {
		AnglePoint rotatedPt = new AnglePoint();
		rotatedPt.setX(cosRot * (x - originX) - sinRot * (y - originY) + originX);
		rotatedPt.setY(sinRot * (x - originX) + cosRot * (y - originY) + originY);
		return rotatedPt;
	}

	/**
	 * Rounds a point depending on the rounding flag.
	 * 
	 * @param ptX             The point x.
	 * @param ptY             The point y.
	 * @param ptZ             The point z.
	 * @param roundingOptions The rounding flag.
	 * @return a rounded point.
	 */
	private static AnglePoint roundPoint(double ptX, double ptY, double ptZ, int roundingOptions) {
		// Option 2 skips rounding. Option 0 rounds to 3 decimals, and any other value rounds to 6.
		if (roundingOptions != 2) {
			int decimals = (roundingOptions == 0) ? 3 : 6;
			ptX = MathUtils.round(ptX, decimals);
			ptY = MathUtils.round(ptY, decimals);
			ptZ = MathUtils.round(ptZ, decimals);
		}

		// Y is negated on output, so every point leaving this class has its vertical axis flipped.
		return new AnglePoint(ptX, -ptY, ptZ);
	}

	/**
	 * Decimates points depending on the point count.
	 * 
	 * @param points The points list.
	 * @return The decimated points list.
	 */
	public static ObjectList<AnglePoint> decimatePoints(ObjectList<AnglePoint> points) {
		// Larger lists keep fewer points: more than 180 points keeps every 10th point.
		int step = 1;
		if (points.size() > 5) {
			step = 2;
		}

		if (points.size() > 10) {
			step = 4;
		}

		if (points.size() > 45) {
			step = 6;
		}

		if (points.size() > 90) {
			step = 8;
		}

		if (points.size() > 180) {
			step = 10;
		}

		ObjectList<AnglePoint> decimatedPoints = new ObjectList<AnglePoint>();
		int i;
		for (i = 0; i < points.size(); i += step) {
			decimatedPoints.addItem(points.get_Item(i));
		}

		// i - step is the last index added. The final point is appended unless it was already
		// taken. For example, with 12 points and step 4, indices 0, 4 and 8 are kept and then 11
		// is appended. An empty list stays empty.
		if (i - step != points.size() - 1) {
			decimatedPoints.addItem(points.get_Item(points.size() - 1));
		}

		return decimatedPoints;
	}

	public static double[] boundsOf(AnglePoint[] points) {
		// For an empty array the result stays inverted, with the minimums at +Float.MAX_VALUE and
		// the maximums at -Float.MAX_VALUE. The result order is xMin, yMin, xMax, yMax.
		double xMin = Float.MAX_VALUE;
		double xMax = -Float.MAX_VALUE;
		double yMin = Float.MAX_VALUE;
		double yMax = -Float.MAX_VALUE;

		for (AnglePoint point : points) {
			xMin = MathUtils.min(xMin, point.getX());
			xMax = MathUtils.max(xMax, point.getX());
			yMin = MathUtils.min(yMin, point.getY());
			yMax = MathUtils.max(yMax, point.getY());
		}

		return new double[] { xMin, yMin, xMax, yMax };
	}

	private PointMath() {
	}
}
