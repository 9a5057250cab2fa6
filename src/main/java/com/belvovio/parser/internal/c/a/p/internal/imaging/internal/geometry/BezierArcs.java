/*
 * Samples points along elliptical and circular arcs. arcCurves steps an angle in degrees through
 * the sweep, and curveAt turns each angle into a point from the radii and direction vectors,
 * rotates it about Z, then translates it to the origin. arcBetween derives a circle's centre,
 * radius, start and sweep from two end points and a bulge, then hands them to arcCurves.
 * arcCurvesByStep samples between whole-degree bounds at a fixed step.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.math3d.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.math3d.Matrix3D;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.AnglePoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.DoubleChecks;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public final class BezierArcs {
	public static Matrix2[] arcCurves(float radiusX, float radiusY, Matrix2 origin, float sweepAngle,
			float startAngle, float xAxisRotationAngle, int quality) {
		return arcCurves(radiusX, radiusY, origin, new Matrix2(1d, 0d, 0d, 1d),
				new Matrix2(1d, 1d, 0d, 1d), sweepAngle, startAngle, xAxisRotationAngle, quality);
	}

	public static Matrix2[] arcCurves(float radiusX, float radiusY, Matrix2 origin, Matrix2 xVector,
			Matrix2 yVector, float sweepAngle, float startAngle, float xAxisRotationAngle, int quality) {
		if (sweepAngle == 0)
			return new Matrix2[0];

		// Adds a slot when the sweep has a fractional part, so the fractional tail still gets a
		// point.
		int mod = 0;
		if (sweepAngle % 1 != 0)
			mod = 1;

		int sign = 1;
		if (sweepAngle < 0)
			sign = -1;

		// Example with quality 1 and sweep 90: max(1, 10/90) / 4 = 0.25 per degree, giving
		// toInt(22.5) slots and points every 4 degrees, with the last slot at the exact end.
		float stepsPerDegree = segmentStep(sweepAngle, quality);
		Matrix2[] pointsArr = new Matrix2[TypeUtils
				.toInt(stepsPerDegree * MathUtils.abs(sweepAngle) + mod)];

		Matrix3D translation = Matrix3D.translation(origin.getX(), origin.getY(), origin.getZ());
		Matrix3D worldMatrix = Matrix3D.rotationZ(xAxisRotationAngle);

		// Stops one short so the last slot gets the exact end angle. sign makes the angles
		// decrease for a negative sweep.
		for (int i = 0; i < pointsArr.length - 1; i++) {
			pointsArr[i] = curveAt(radiusX, radiusY, translation, xVector, yVector,
					startAngle + sign * (i / stepsPerDegree), worldMatrix);
		}

		pointsArr[pointsArr.length - 1] = curveAt(radiusX, radiusY, translation, xVector, yVector,
				startAngle + sweepAngle, worldMatrix);

		return pointsArr;
	}

	/**
	 * Sweeps under 10 degrees get 10/|sweep| samples per degree, and larger sweeps get 1. Quality
	 * 1 divides this by 4, and quality 0 divides it by 10.
	 */
	public static float segmentStep(float sweepAngle, int quality) {
		float stepsPerDegree = MathUtils.max(1f, MathUtils.abs(10f / sweepAngle));

		if (quality == 1) {
			stepsPerDegree /= 4f;
		} else if (quality == 0) {
			stepsPerDegree /= 10f;
		}
		return stepsPerDegree;
	}

	/**
	 * Takes radians and rounds them to whole degrees, and the second angle is an end rather than a
	 * span. For 0, π/2 and count 4 the step is round(90/3) = 30, giving 0, 30, 60 and 90.
	 */
	public static Matrix2[] arcCurvesByStep(float radiusX, float radiusY, Matrix2 origin, Matrix2 xVector,
			Matrix2 yVector, float startAngle, float sweepAngle, int count) {
		int startAngle0 = TypeUtils
				.toInt(MathUtils.round((double) GeometryUtils.toDegrees(startAngle), 0));
		int endAngle = TypeUtils
				.toInt(MathUtils.round((double) GeometryUtils.toDegrees(sweepAngle), 0));

		int sweep = TypeUtils
				.toInt(MathUtils.max(MathUtils.round((double) (endAngle - startAngle0) / (count - 1), 0), 1));

		ObjectList<Matrix2> arcsList = new ObjectList<Matrix2>();
		Matrix3D translation = Matrix3D.translation(origin.getX(), origin.getY(), origin.getZ());
		for (int i = startAngle0; i <= endAngle; i += sweep) {
			float angle = i;
			arcsList.addItem(transformedCurve(radiusX, radiusY, translation,
					xVector, yVector, angle));
		}
		return arcsList.toArray(new Matrix2[0]);
	}

	private static Matrix2 transformedCurve(float radiusX, float radiusY, Matrix3D translation,
			Matrix2 xVector, Matrix2 yVector, float angle) {
		return curveAt(radiusX, radiusY, translation, xVector, yVector, angle,
				Matrix3D.rotationZ(0d));
	}

	/**
	 * Builds radiusX·cos·xVector + radiusY·sin·(yVector − xVector) with w = 1, then applies the
	 * world rotation and the translation in that order.
	 */
	private static Matrix2 curveAt(float radiusX, float radiusY, Matrix3D translation,
			Matrix2 xVector, Matrix2 yVector, float angle, Matrix3D worldMatrix) {
		Matrix2 point = new Matrix2();

		Matrix2 yVector0 = Matrix2.subtract(yVector, xVector);

		double sinAngle = MathUtils.sin(angle * Math.PI / 180d);
		double cosAngle = MathUtils.cos(angle * Math.PI / 180d);

		point.setX((float) (radiusX * cosAngle * xVector.getX() + radiusY * sinAngle * yVector0.getX()));
		point.setY((float) (radiusX * cosAngle * xVector.getY() + radiusY * sinAngle * yVector0.getY()));
		point.setZ((float) (radiusX * cosAngle * xVector.getZ() + radiusY * sinAngle * yVector0.getZ()));
		point.setW(1f);

		point.applyTransform(worldMatrix);
		point.applyTransform(translation);

		return point;
	}

	// Builds the arc points between two points from a bulge factor; returns null when the points coincide.
	public static Matrix2[] arcBetween(Matrix2 point1, Matrix2 point2, double bulge, int quality) {
		double epsilon = 1e-13;
		boolean rightDirection = false;

		// rightDirection is true when point1 lies left of point2. For equal x it follows y, and
		// equal x and y returns null.
		if (point1.getX() < point2.getX()) {
			rightDirection = true;
		}

		if (MathUtils.abs(point1.getX() - point2.getX()) < epsilon) {
			rightDirection = point1.getY() < point2.getY();

			if (MathUtils.abs(point1.getY() - point2.getY()) < epsilon) {
				return null;
			}
		}

		// Example with bulge 0.5 and distance 2: the angle is 4·asin(0.5) = 120°, the height is
		// 2·tan(30°)/2 ≈ 0.577, and the radius is (4 + 4·0.333)/(8·0.577) ≈ 1.155.
		double bulgeAngle = 4 * MathUtils.asin(bulge);
		double distance = Matrix2.distance(point1, point2);
		double bulgeHeight = distance * MathUtils.tan(bulgeAngle / 4) / 2;
		double bulgeRadius = (distance * distance + 4 * bulgeHeight * bulgeHeight) / (8 * bulgeHeight);

		int sign = 1;
		if (bulge < 0) {
			sign = -1;
		}

		double dx = point2.getX() - point1.getX();
		double dy = point2.getY() - point1.getY();

		dx /= distance;
		dy /= distance;

		// This is the distance from the chord midpoint to the centre, ≈ 0.577 in the example. A
		// NaN from a slightly negative root becomes 0, which places the centre on the chord.
		double centreBulgeFactor = MathUtils.sqrt(bulgeRadius * bulgeRadius - distance * distance / 4);

		if (DoubleChecks.isNaN(centreBulgeFactor)) {
			centreBulgeFactor = 0;
		}

		dy = sign * centreBulgeFactor * dy;
		dx = sign * centreBulgeFactor * dx;

		double centreX = (point1.getX() + point2.getX()) / 2.0d - dy;
		double centreY = (point1.getY() + point2.getY()) / 2.0d + dx;

		// A height larger than the radius means the arc covers more than a semicircle, so the
		// centre moves to the other side of the chord.
		if (MathUtils.abs(bulgeRadius) < MathUtils.abs(bulgeHeight)) {
			centreX = (point1.getX() + point2.getX()) / 2.0 + dy;
			centreY = (point1.getY() + point2.getY()) / 2.0 - dx;
		}

		double slopeAngle = GeometryUtils.slopeAngle(new AnglePoint(point1.getX(), point1.getY()),
				new AnglePoint(point2.getX(), point2.getY()));

		Matrix2 centre = new Matrix2(centreX, centreY, 0, 1);
		double sweep = GeometryUtils.toDegrees(bulgeAngle);
		double startAngle = -slopeAngle - sign * (180 - sweep) / 2;
		sweep = -sign * sweep;

		// Adding sweep to startAngle and negating sweep keeps the same arc but traces it from its
		// other end.
		if (rightDirection == false) {
			if (MathUtils.abs(startAngle) < 180) {
				startAngle += 180;
				if (startAngle < 0) {
					startAngle += sweep;
					sweep *= -1;
				} else if (sign > 0) {
					startAngle += sweep;
					sweep *= -1;
				}
			} else {
				startAngle -= 180;
			}
		}

		// In the example, with a chord from (0,0) to (2,0) and a slopeAngle of 0, start −30 and
		// sweep −120 become 210 and 120. About the centre (1, 0.577), 210° gives (0,0) and 330°
		// gives (2,0).
		if (rightDirection == true) {
			if (MathUtils.abs(startAngle) < 180) {
				if (startAngle < 0) {
					startAngle = 360 + startAngle + sweep;
					sweep *= -1;
				} else if (sign > 0) {
					startAngle += sweep;
					sweep *= -1;
				}
			}
		}

		// A negative bulge yields a negative radius, so its magnitude is used.
		float radius = (float) MathUtils.abs(bulgeRadius);
		return arcCurves(radius, radius, centre, (float) sweep, (float) startAngle, 0, quality);
	}

	private BezierArcs() {
	}
}
