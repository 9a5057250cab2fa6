/*
 * Static plane-geometry helpers over integer (IntPoint) and float (PointF2) points; most methods
 * come in one overload per point type, and the integer form often converts to floats and
 * delegates. Lines are carried as LineDirection values with an angle. The projection,
 * perpendicular and segment routines build on intersectLines, which returns null for parallel
 * lines or far-off crossings, and callers turn that null into a default point or a fallback path.
 * Distance, angle and containment tests build up to segment, quadrangle and overlap checks. No
 * state is kept between calls; every method works only from its arguments.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GeometryUtils {

	// Slope and intercept of the line through two points; 1E9 stands in for a vertical slope.
	public static void lineCoefficients(IntPoint point1, IntPoint point2, double[] k, double[] b) {
		if (point1.getX() == point2.getX()){
			if (point1.getY() <= point2.getY()){
				k[0] = 1E9;
			} else {
				k[0] = -1E9;
			}
		} else {
			// The casts to double keep the integer coordinates from being divided as ints, which
			// would truncate a slope such as 4/3 to 1.
			k[0] = ((double)point2.getY() - point1.getY()) / ((double)point2.getX() - point1.getX());
		}
		b[0] = point2.getY() - k[0] * point2.getX();
	}

	/**
	 * Same as the IntPoint form on float coordinates; the difference quotient is computed in float
	 * before being widened into k[0].
	 */
	public static void lineCoefficients(PointF2 point1, PointF2 point2, double[] k, double[] b) {
		if (point1.getX() == point2.getX()) {
			if (point1.getY() <= point2.getY()) {
				k[0] = 1E9;
			} else {
				k[0] = -1E9;
			}
		} else {
			k[0] = (point2.getY() - point1.getY()) / (point2.getX() - point1.getX());
		}
		b[0] = point2.getY() - k[0] * point2.getX();
	}

	/**
	 * Euclidean length with the squares taken in int before the square root, e.g. (0,0) to (3,4)
	 * gives 5.
	 */
	public static double distance(IntPoint a, IntPoint b) {
		int dx = b.getX() - a.getX(), dy = b.getY() - a.getY();
		return MathUtil.sqrt(dx*dx + dy*dy);
	}

	public static double distance(PointF2 a, PointF2 b) {
		float dx = b.getX() - a.getX(), dy = b.getY() - a.getY();
		return MathUtil.sqrt(dx*dx + dy*dy);
	}

	/**
	 * Converts each angle to a slope, then applies tan(B − A) = (kb − ka)/(1 + ka·kb) and takes
	 * atan, giving the signed turn from line A to line B within (−π/2, π/2). For A = 0 and B = π/4
	 * the slopes are 0 and 1, and the result is atan(1) = π/4.
	 */
	public static double angleBetweenLines(double angleA, double angleB) {
		double ka, kb;
		// The Double.MIN_VALUE tolerance only catches an angle equal to ±π/2 in double precision,
		// where tan would be huge but finite; the slope then becomes 1E9 carrying the angle's
		// sign.
		if (MathUtil.abs(Math.PI * 0.5000000000 - MathUtil.abs(angleA)) < Double.MIN_VALUE) {
			ka = MathUtil.signum(angleA) * 1E9;
		} else {
			ka = Math.tan(angleA);
		}
		if (MathUtil.abs(Math.PI * 0.5000000000 - MathUtil.abs(angleB)) < Double.MIN_VALUE) {
			kb = MathUtil.signum(angleB) * 1E9;
		} else {
			kb = Math.tan(angleB);
		}
		double denom = 1.0000000000 + ka * kb;
		double num = kb - ka;
		double tang;
		// A zero denominator means ka·kb = −1, i.e. perpendicular lines; the ±1E9 tangent makes
		// atan return nearly ±π/2 instead of dividing by zero.
		if (0.0000000000 == denom) {
			tang = MathUtil.signum(num) * 1E9;
		} else {
			tang = num / denom;
		}
		return Math.atan(tang);
	}

	public static double absAngleBetweenLines(double angleA, double angleB){
		return MathUtil.abs(angleBetweenLines(angleA, angleB));
	}

	/**
	 * Sum of the axis differences: (0,0) to (3,−4) gives 7.
	 */
	public static double manhattanDistance(PointF2 a, PointF2 b){
		return MathUtil.abs(a.getX() - b.getX()) + MathUtil.abs(a.getY() - b.getY());
	}

	/**
	 * With theta as the line's angle plus π/2, (cos theta, sin theta) is the line's unit normal,
	 * and df is getDirY scaled by the cosine of the angle. The result is therefore the
	 * perpendicular offset from the line y = tan(angle)·x + getDirY. For angle 0 and getDirY 2,
	 * point (5,7) gives 0·5 + 1·7 − 2 = 5.
	 */
	public static double signedDistanceToLine(IntPoint a, LineDirection b){
		double theta = b.getAngle() + Math.PI * 0.5000000000;
		double df = b.getDirY() * Math.cos(b.getAngle());
		return a.getX() * Math.cos(theta) + a.getY() * Math.sin(theta) - df;
	}

	/**
	 * Same offset as signedDistanceToLine for each point, with cosine, sine and df computed once
	 * outside the loop. An empty input returns an empty list, and output order follows input
	 * order.
	 */
	public static List<Double> signedDistancesToLine(List<IntPoint> arr, LineDirection b) {
		List<Double> dist = new ArrayList<Double>(arr.size());
		if (arr.size() < 1){
			return dist;
		}
		double theta = b.getAngle() + Math.PI * 0.5000000000;
		double df = b.getDirY() * Math.cos(b.getAngle());
		double cosTheta = Math.cos(theta);
		double sinTheta = Math.sin(theta);
		IntPoint a;
		for (IntPoint itt : arr) {
			a = itt;
			dist.add(a.getX() * cosTheta - df + a.getY() * sinTheta);
		}
		return dist;
	}

	/**
	 * Overwrites each entry of the list built by signedDistancesToLine with its absolute value, in
	 * place, so no second list is allocated.
	 */
	public static List<Double> absDistancesToLine(List<IntPoint> arr, LineDirection b){
		List<Double> dists = signedDistancesToLine(arr, b);
		int len = dists.size();
		for (int i = 0; i < len; i++){
			dists.set(i, MathUtil.abs(dists.get(i)));
		}
		return dists;
	}

	/**
	 * Mean unsigned perpendicular offset of the points from the line; an empty list returns 0
	 * instead of dividing by a zero size.
	 */
	public static double averageDistanceToLine(List<IntPoint> arr, LineDirection b){
		double sum = 0.0000000000;
		if (arr.size() < 1){
			return sum;
		}
		double theta = b.getAngle() + Math.PI * 0.5000000000;
		double df = b.getDirY() * Math.cos(b.getAngle());
		double cosTheta = Math.cos(theta);
		double sinTheta = Math.sin(theta);
		IntPoint a;
		for (int i = 0, length = arr.size(); i < length; i++) {
			a = arr.get(i);
			sum += MathUtil.abs(a.getX() * cosTheta - df + a.getY() * sinTheta);
		}
		sum /= arr.size();
		return sum;
	}

	/**
	 * Largest unsigned offset of any point from the line. Starting at 0 is sound because every
	 * candidate is an absolute value, and an empty list returns that 0.
	 */
	public static double maxDistanceToLine(List<IntPoint> arr, LineDirection b){
		double max = 0.0000000000, maxCandidate;
		if (arr.size() < 1){
			return max;
		}
		double theta = b.getAngle() + Math.PI * 0.5000000000;
		double df = b.getDirY() * Math.cos(b.getAngle());
		double cosTheta = Math.cos(theta);
		double sinTheta = Math.sin(theta);
		IntPoint a;
		for (int i = 0; i < arr.size(); i++) {
			a = arr.get(i);
			maxCandidate = MathUtil.abs(a.getX() * cosTheta - df + a.getY() * sinTheta);
			if (max < maxCandidate) {
				max = maxCandidate;
			}
		}
		return max;
	}

	/**
	 * Float form of the signed offset; the result is positive on the side the normal (cos theta,
	 * sin theta) points to.
	 */
	public static double signedDistanceToLine(PointF2 a, LineDirection b){
		double theta = b.getAngle() + Math.PI * 0.5000000000;
		double df = b.getDirY() * Math.cos(b.getAngle());
		return a.getX() * Math.cos(theta) + a.getY() * Math.sin(theta) - df;
	}

	/**
	 * Float counterpart of signedDistancesToLine, with the same empty-list and ordering rules.
	 */
	public static List<Double> signedDistancesToLine2(List<PointF2> arr, LineDirection b) {
		List<Double> dist = new ArrayList<Double>(arr.size());
		if (arr.size() < 1){
			return dist;
		}
		double theta = b.getAngle() + Math.PI * 0.5000000000;
		double df = b.getDirY() * Math.cos(b.getAngle());
		double cosTheta = Math.cos(theta);
		double sinTheta = Math.sin(theta);
		PointF2 a;
		for (int i = 0, numPoints = arr.size(); i < numPoints; i++) {
			a = arr.get(i);
			dist.add(a.getX() * cosTheta + a.getY() * sinTheta - df);
		}
		return dist;
	}

	/**
	 * Takes the absolute value of each entry, in place, in the list built by
	 * signedDistancesToLine2.
	 */
	public static List<Double> absDistancesToLine2(List<PointF2> arr, LineDirection b) {
		List<Double> dists = signedDistancesToLine2(arr, b);
		int len = dists.size();
		for (int i = 0; i < len; i++){
			dists.set(i, MathUtil.abs(dists.get(i)));
		}
		return dists;
	}

	public static double absDistanceToLine(IntPoint a, LineDirection b) {
		return MathUtil.abs(signedDistanceToLine(a, b));
	}

	public static double absDistanceToLine(PointF2 a, LineDirection b) {
		return MathUtil.abs(signedDistanceToLine(a, b));
	}

	/**
	 * Converts both points to floats first so the halves are not truncated: (1,2) and (4,7) give
	 * (2.5, 4.5).
	 */
	public static PointF2 midpoint(IntPoint a, IntPoint b) {
		return midpoint(toFloatPoint(a), toFloatPoint(b));
	}

	public static PointF2 midpoint(PointF2 a, PointF2 b){
		return new PointF2((a.getX() + b.getX()) * 1.0f / 2, (a.getY() + b.getY()) * 1.0f / 2);
	}

	/**
	 * Treats the lines as undirected by folding the absolute angle difference into [0, π/2] for
	 * differences up to π. For example, angles 1.4 and −1.4 differ by 2.8, giving π − 2.8 ≈ 0.34.
	 */
	public static double angleBetweenLines(LineDirection a, LineDirection b) {
		double angle = MathUtil.abs(b.getAngle() - a.getAngle());
		if (0.5000000000 * Math.PI < angle){
			angle = Math.PI - angle;
		}
		return angle;
	}

	/**
	 * Angle at vert between the arms to a and b, from their dot product divided by the product of
	 * the arm lengths. The result ranges over [0, π] and carries no turning direction. a and b
	 * must differ from vert, since a zero-length arm makes the divisor zero.
	 */
	public static double angleAtVertex(IntPoint vert, IntPoint a, IntPoint b) {
		PointF2 va = new PointF2(a.getX() - vert.getX(), a.getY() - vert.getY());
		PointF2 vb = new PointF2(b.getX() - vert.getX(), b.getY() - vert.getY());
		double cosAngle = (va.getX() * vb.getX() + va.getY() * vb.getY()) / (double)(MathUtil.sqrt(va.getX() * va.getX() + va.getY() * va.getY()) * MathUtil.sqrt(vb.getX() * vb.getX() + vb.getY() * vb.getY()));
		// Rounding can push the quotient just outside [−1, 1] for nearly parallel arms, where
		// Math.acos returns NaN; the clamping yields 0 or π instead.
		if (cosAngle < -1.0000000000){
			cosAngle = -1.0000000000;
		}
		if (1.0000000000 < cosAngle){
			cosAngle = 1.0000000000;
		}
		return Math.acos(cosAngle);
	}

	public static double absAngleAtVertex(IntPoint vert, IntPoint a, IntPoint b){
		return MathUtil.abs(angleAtVertex(vert, a, b));
	}

	/**
	 * Float counterpart of angleAtVertex, with the same clamping.
	 */
	public static double angleAtVertex(PointF2 vert, PointF2 a, PointF2 b) {
		PointF2 va = new PointF2(a.getX() - vert.getX(), a.getY() - vert.getY());
		PointF2 vb = new PointF2(b.getX() - vert.getX(), b.getY() - vert.getY());
		double cosAngle = (va.getX() * vb.getX() + va.getY() * vb.getY()) / (double)(MathUtil.sqrt(va.getX() * va.getX() + va.getY() * va.getY()) * MathUtil.sqrt(vb.getX() * vb.getX() + vb.getY() * vb.getY()));
		if (cosAngle < -1.0000000000){
			cosAngle = -1.0000000000;
		}
		if (1.0000000000 < cosAngle){
			cosAngle = 1.0000000000;
		}
		return Math.acos(cosAngle);
	}

	public static double absAngleAtVertex(PointF2 vert, PointF2 a, PointF2 b) {
		return MathUtil.abs(angleAtVertex(vert, a, b));
	}

	/**
	 * Undoes the offset of oldB from vert on newB: b = newB − (oldB − vert). With vert (0,0), oldB
	 * (2,0) and newB (5,3), b is (3,3), and the angle is measured at vert between a and (3,3).
	 */
	public static double angleAfterTranslation(PointF2 vert, PointF2 a, PointF2 oldB, PointF2 newB) {
		float dx = oldB.getX() - vert.getX(), dy = oldB.getY() - vert.getY();
		PointF2 b = new PointF2(newB.getX() - dx, newB.getY() - dy);
		return angleAtVertex(vert, a, b);
	}

	/**
	 * Integer counterpart; the shift stays in ints, so no rounding enters before angleAtVertex.
	 */
	public static double angleAfterTranslation(IntPoint vert, IntPoint a, IntPoint oldB, IntPoint newB) {
		int dx = oldB.getX() - vert.getX(), dy = oldB.getY() - vert.getY();
		IntPoint b = new IntPoint(newB.getX() - dx, newB.getY() - dy);
		return angleAtVertex(vert, a, b);
	}

	/**
	 * Converts the four integer ends to floats and defers to the PointF2 form.
	 */
	public static boolean segmentsOverlap(IntPoint itsl1, IntPoint itsl2, IntPoint itsl3, IntPoint itsl4, double marginErr) {
		return segmentsOverlap(new PointF2(itsl1.getX(), itsl1.getY()), new PointF2(itsl2.getX(), itsl2.getY()), new PointF2(itsl3.getX(), itsl3.getY()), new PointF2(itsl4.getX(), itsl4.getY()), marginErr);
	}

	/**
	 * Three tests run in turn, and any one that passes returns true. First, the crossing of the
	 * two lines lies on both segments. Second, either end of the first segment projects onto the
	 * second within marginErr. Third, both ends of the second segment lie within marginErr of the
	 * span between the two projections.
	 */
	public static boolean segmentsOverlap(PointF2 l1a, PointF2 l1b, PointF2 l2a, PointF2 l2b, double marginErr) {
		LineDirection l1 = new LineDirection(l1a, l1b);
		LineDirection l2 = new LineDirection(l2a, l2b);
		double l1Len = distance(l1a, l1b);
		double l2Len = distance(l2a, l2b);
		DualPoint itst = intersectLines(l1, l2);
		if (null != itst) {
			PointF2 itsl = itst.getFloatPoint();
			double dist0 = distance(l1a, itsl);
							double dist1 = distance(l1b, itsl);
							double dist2 = distance(l2a, itsl);
							double dist3 = distance(l2b, itsl);
							// A crossing lies on a segment when its distances to both ends are no
							// more than the segment's length; marginErr is not applied to this
							// test.
							if (dist0 <= l1Len && dist1 <= l1Len && dist2 <= l2Len && dist3 <= l2Len) {
								return true; 
							} 
		}
		// Project the ends of the first segment onto the line of the second one.
		LineDirection perpIncAt0 = perpendicularLine(l1.getAngle(), l1a);
		LineDirection perpIncAt1 = perpendicularLine(l1.getAngle(), l1b);
		// When a perpendicular has no usable crossing with l2, the far-off default (1E9, 1E9)
		// makes every distance from it huge, so the tests that use it fail.
		PointF2 itsDown = intersectionOrDefault(perpIncAt0, l2, new PointF2(1E9f, 1E9f));
		PointF2 itsUp = intersectionOrDefault(perpIncAt1, l2, new PointF2(1E9f, 1E9f));
		double itsDownL0 = distance(l2a, itsDown);
		double itsUpL0 = distance(l2a, itsUp);
		double itsDownL1 = distance(l2b, itsDown);
		double itsUpL1 = distance(l2b, itsUp);
		if (itsDownL0 <= (l2Len + marginErr) &&
			itsDownL1 <= (l2Len + marginErr)) {
			return true;
		}
		if (itsUpL0 <= (l2Len + marginErr) &&
			itsUpL1 <= (l2Len + marginErr)) {
			return true;
		}
		// Covers a first segment whose projection spans the whole second segment, so that neither
		// projected end lies inside it. Projections at x = 0 and x = 10 over a second segment from
		// x = 3 to x = 6 pass only this test.
		if (itsDownL0 <= (distance(itsDown, itsUp) + marginErr) && itsUpL0 <= (distance(itsDown, itsUp) + marginErr) &&
			itsDownL1 <= (distance(itsDown, itsUp) + marginErr) && itsUpL1 <= (distance(itsDown, itsUp) + marginErr)) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a LineDirection through each point pair and returns their crossing, or null under the
	 * rules of the LineDirection form.
	 */
	public static DualPoint intersectLines(IntPoint a, IntPoint b, IntPoint c, IntPoint d) {
		return intersectLines(new LineDirection(a, b), new LineDirection(c, d));
	}

	/**
	 * On failure, returns def itself; the LineDirection overloads return def.copy() instead.
	 */
	public static IntPoint intersectionOrDefault(IntPoint a, IntPoint b, IntPoint c, IntPoint d, IntPoint def) {
		DualPoint itst = intersectLines(new LineDirection(a, b), new LineDirection(c, d));
		if (null != itst){
			return itst.getIntPoint();
		}
		return def;
	}

	public static PointF2 intersectionOrDefault(PointF2 a, PointF2 b, PointF2 c, PointF2 d, PointF2 def) {
		DualPoint itst = intersectLines(new LineDirection(a, b), new LineDirection(c, d));
		if (null != itst){
			return itst.getFloatPoint();
		}
		return def;
	}

	public static IntPoint intersectionOrDefault(LineDirection a, LineDirection b, IntPoint def) {
		DualPoint itst = intersectLines(a, b);
		if (null != itst){
			return itst.getIntPoint();
		}
		return def.copy();
	}

	public static PointF2 intersectionOrDefault(LineDirection a, LineDirection b, PointF2 def) {
		DualPoint itst = intersectLines(a, b);
		if (null != itst){
			return itst.getFloatPoint();
		}
		return def.copy();
	}

	// Returns null for parallel lines or when the intersection lies outside the working range.
	public static DualPoint intersectLines(LineDirection a, LineDirection b) {
		// The formula treats getDirX as slope and getDirY as intercept of y = dirX·x + dirY. For y
		// = x and y = −x + 4, the divisor is −2, x = (0 − 4)/−2 = 2 and y = (−1·0 − 1·4)/−2 = 2.
		// Crossings outside [−16384, 65536] on either axis are rejected, which also drops
		// near-parallel lines whose crossing runs far away.
		double highLim = 1 << 16, lowLim = -(1 << 14);
		double divisor = b.getDirX() - a.getDirX();
		// Only exactly equal slopes are treated as parallel here; nearly equal ones are left to
		// the range check below.
		if (0.0000000000 == divisor) {
			return null;
		}
		double itsX = (a.getDirY() - b.getDirY()) / (double)divisor;
		double itsY = (b.getDirX() * a.getDirY() - a.getDirX() * b.getDirY()) / (double)divisor;
		if ((itsX < lowLim) || (highLim < itsX) || (itsY < lowLim) || (highLim < itsY)) {
			return null;
		}
		return new DualPoint(new PointF2((float)itsX, (float)itsY));
	}

	/**
	 * Runs the float search, then floors each coordinate through MathUtil.floor rather than
	 * rounding.
	 */
	public static IntPoint pointAlongLine(double len, LineDirection dir, IntPoint pt1, IntPoint pt2, boolean searchCloser){
		PointF2 result = pointAlongLine(len, dir, new PointF2(pt1.getX(), pt1.getY()), new PointF2(pt2.getX(), pt2.getY()), searchCloser);
		return new IntPoint((int)MathUtil.floor(result.getX()), (int)MathUtil.floor(result.getY()));
	}

	/**
	 * Derives the direction from pt1 and pt2 themselves, so with searchCloser set, the point lies
	 * len from pt1 toward pt2.
	 */
	public static PointF2 pointAlongLine(double len, PointF2 pt1, PointF2 pt2, boolean searchCloser){
		LineDirection dir = new LineDirection(pt1, pt2);
		return pointAlongLine(len, dir, pt1, pt2, searchCloser);
	}

	// Picks one of the two points at distance len from pt1 along the direction, judged by the distance to pt2.
	public static PointF2 pointAlongLine(double len, LineDirection dir, PointF2 pt1, PointF2 pt2, boolean searchCloser){
		// tanStoecke is the cotangent of |α| for line angle α, so ordinateX = len·|sin α| and
		// ordinateY = len·cos α. For len 10 and α = π/4, both are about 7.07, giving candidates
		// pt1 + (7.07, 7.07) and pt1 − (7.07, 7.07). At α = 0, tan(π/2) is huge, so ordinateX is
		// nearly 0 and ordinateY nearly len.
		double tanStoecke = Math.tan(angleDifference(dir.getAngle(), Math.PI * 0.5000000000));
		double ordinateX = MathUtil.sqrt(len * len / (1.0000000000 + tanStoecke * tanStoecke));
		double ordinateY = tanStoecke * ordinateX;	
		PointF2 candidate1 = new PointF2();
		PointF2 candidate2 = new PointF2();
		// The sign test restores the direction the absolute values lost: for a negative angle the
		// y offset is flipped, so candidate1 is still pt1 + len·(cos α, sin α).
		if (0.0000000000 <= dir.getAngle()){
			candidate1 = new PointF2(pt1.getX() + (float)ordinateY, pt1.getY() + (float)ordinateX);
			candidate2 = new PointF2(pt1.getX() - (float)ordinateY, pt1.getY() - (float)ordinateX);
		} else {
			candidate1 = new PointF2(pt1.getX() + (float)ordinateY, pt1.getY() - (float)ordinateX);
			candidate2 = new PointF2(pt1.getX() - (float)ordinateY, pt1.getY() + (float)ordinateX);
		}
		double dist1 = distance(pt2, candidate1);
		double dist2 = distance(pt2, candidate2);
		PointF2 result = candidate1.copy();
		// With searchCloser set, keeps whichever candidate is nearer pt2; otherwise keeps the
		// farther one. On a tie, candidate1 is kept in both modes.
		if (searchCloser){
			if (dist2 < dist1){
				candidate2.copyTo(result);
			}
		} else {
			if (dist1 < dist2){
				candidate2.copyTo(result);
			}
		}
		return result;
	}

	/**
	 * Takes (dir, len) in the opposite order to the overload above and goes through the
	 * angle-based pointAlongLine, which picks from pointsAtDistance.
	 */
	public static PointF2 pointAlongLine(LineDirection dir, double len, PointF2 pt1, PointF2 pt2, boolean searchCloser){
		return pointAlongLine(dir.getAngle(), len, pt1, pt2, searchCloser);
	}

	// The two points at distance len from member, on either side along the given angle.
	public static Segment2 pointsAtDistance(double len, double angle, PointF2 member){
		// Same construction as pointAlongLine: start is member + len·(cos a, sin a) and end is
		// member − len·(cos a, sin a), both on the line through member at angle a.
		Segment2 result = new Segment2();
		double tanStoecke = Math.tan(angleDifference(angle, Math.PI * 0.5000000000));
		double ordinateX = MathUtil.sqrt(len * len / (1.0000000000 + tanStoecke * tanStoecke));
		double ordinateY = tanStoecke * ordinateX;	
		PointF2 candidate1 = new PointF2();
		PointF2 candidate2 = new PointF2();
		if (0.0000000000 <= angle){
			candidate1 = new PointF2(member.getX() + (float)ordinateY, member.getY() + (float)ordinateX);
			candidate2 = new PointF2(member.getX() - (float)ordinateY, member.getY() - (float)ordinateX);
		} else {
			candidate1 = new PointF2(member.getX() + (float)ordinateY, member.getY() - (float)ordinateX);
			candidate2 = new PointF2(member.getX() - (float)ordinateY, member.getY() + (float)ordinateX);
		}
		result.start = candidate1;
		result.end = candidate2;
		return result;
	}

	public static Segment2 pointsAtDistance(double len, LineDirection dir, PointF2 member){
		return pointsAtDistance(len, dir.getAngle(), member);
	}

	/**
	 * Picks one end of pointsAtDistance by its distance to pt2, as the LineDirection form does; a
	 * tie keeps start.
	 */
	public static PointF2 pointAlongLine(double angle, double len, PointF2 pt1, PointF2 pt2, boolean searchCloser){
		Segment2 result = pointsAtDistance(len, angle, pt1);
		PointF2 closer = result.start.copy();
		double dist1 = distance(result.start, pt2);
		double dist2 = distance(result.end, pt2);
		if (searchCloser){
			if (dist2 < dist1){
				result.end.copyTo(closer);
			}
		} else {
			if (dist1 < dist2){
				result.end.copyTo(closer);
			}
		}
		return closer;
	}

	/**
	 * Starts from start and switches to end when pt2's side of the ray pt1→end matches
	 * searchLeftSide. The side comes from isCounterClockwise, where a counter-clockwise or
	 * collinear turn counts as left.
	 */
	public static PointF2 pointOnSideOfLine(double angle, double len, PointF2 pt1, PointF2 pt2, boolean searchLeftSide){
		Segment2 result = pointsAtDistance(len, angle, pt1);
		PointF2 closer = result.start.copy();
		boolean pt2LeftSide = isCounterClockwise(pt1, result.end, pt2);
		if (searchLeftSide && pt2LeftSide){
			result.end.copyTo(closer);
		}
		if (!searchLeftSide && !pt2LeftSide){
			result.end.copyTo(closer);
		}
		return closer;
	}

	public static PointF2 pointOnSideOfLine(LineDirection dir, double len, PointF2 pt1, PointF2 pt2, boolean searchLeft){
		return pointOnSideOfLine(dir.getAngle(), len, pt1, pt2, searchLeft);
	}

	/**
	 * Half the absolute cross product of two edge vectors. For (0,0), (4,0), (0,3) the bracket is
	 * 0·0 − (−4)·3 = 12, giving 6. Collinear points give 0.
	 */
	public static double triangleArea(PointF2 a, PointF2 b, PointF2 c) {
		return (double)0.5000000000 * MathUtil.abs((a.getX() - c.getX()) * (b.getY() - a.getY()) - (a.getX() - b.getX()) * (c.getY() - a.getY()));
	}

	/**
	 * Integer form; the products are taken in int before widening to double.
	 */
	public static double triangleArea(IntPoint a, IntPoint b, IntPoint c) {
		return (double)0.5000000000 * MathUtil.abs((a.getX() - c.getX()) * (b.getY() - a.getY()) - (a.getX() - b.getX()) * (c.getY() - a.getY()));
	}

	/**
	 * Splits the shape along the diagonal topLeft–bottomRight and adds the two triangle areas.
	 * This equals the shape's area whenever that diagonal lies inside it, as in any convex
	 * quadrangle.
	 */
	public static double quadrilateralArea(Quadrangle a){
		double area = 0.0000000000;
		area += triangleArea(a.topLeft, a.topRight, a.bottomRight);
		area += triangleArea(a.topLeft, a.bottomLeft, a.bottomRight);
		return area;
	}

	public static double quadrilateralArea(PointQuad a){
		double area = 0.0000000000;
		area += triangleArea(a.topLeft, a.topRight, a.bottomRight);
		area += triangleArea(a.topLeft, a.bottomLeft, a.bottomRight);
		return area;
	}

	// Distance from lineA to the line through point and lineB; 0 when point and lineB coincide.
	public static double pointToLineDistance(PointF2 point, PointF2 lineA, PointF2 lineB) {
		// Divides the cross product of the vectors point→lineB and point→lineA by the length of
		// point→lineB. Point (0,0), lineB (4,0) and lineA (2,3) give a = −4, b = 0 and |−4·3 −
		// (−2)·0| / 4 = 3, the height of (2,3) above the x-axis.
		double a = point.getX() - lineB.getX(), b = lineB.getY() - point.getY();
		if ((0.0000000000 == a) & (0.0000000000 == b)) {
			return 0.0000000000;
		}
		return MathUtil.abs(a * (lineA.getY() - point.getY()) - (point.getX() - lineA.getX()) * b) / (double)MathUtil.sqrt(a * a + b * b);
	}

	public static double pointToLineDistance(IntPoint point, IntPoint lineA, IntPoint lineB) {
		double a = point.getX() - lineB.getX(), b = lineB.getY() - point.getY();
		if ((0.0000000000 == a) & (0.0000000000 == b)) {
			return 0.0000000000;
		}
		return MathUtil.abs(a * (lineA.getY() - point.getY()) - (point.getX() - lineA.getX()) * b) / (double)MathUtil.sqrt(a * a + b * b);
	}

	public static PointF2 toFloatPoint(IntPoint ipt) {
		return new PointF2(ipt.getX(), ipt.getY());
	}

	/**
	 * Adds 0.5 before the int cast, so non-negative coordinates round half up: (2.5, 2.4) becomes
	 * (3, 2).
	 */
	public static IntPoint toIntPoint(PointF2 pt) {
		return new IntPoint((int)(pt.getX() + 0.5f), (int)(pt.getY() + 0.5f));
	}

	/**
	 * Third side of a triangle from two sides and the angle between them: sides 3 and 4 at π/2
	 * give 5.
	 */
	public static double lawOfCosines(double a, double b, double angle){
		return MathUtil.sqrt(a*a + b*b - 2 * a * b * Math.cos(angle));
	}

	/**
	 * Rounds the float foot of the perpendicular the same way toIntPoint does.
	 */
	public static IntPoint projectOntoLine(IntPoint point, LineDirection line){
		PointF2 res = projectOntoLine(toFloatPoint(point), line);
		return new IntPoint((int)(res.getX() + 0.5f), (int)(res.getY() + 0.5f));
	}

	/**
	 * Foot of the perpendicular from point onto line a. If intersectLines finds no crossing within
	 * its range, a copy of point itself comes back.
	 */
	public static PointF2 projectOntoLine(PointF2 point, LineDirection a) {
		LineDirection perp = perpendicularLine(a.getAngle(), point);
		return intersectionOrDefault(a, perp, point);
	}

	public static boolean isCounterClockwise(IntPoint p1, IntPoint p2, IntPoint p3){
		return isCounterClockwise(toFloatPoint(p1), toFloatPoint(p2), toFloatPoint(p3));
	}

	// Sign of the cross product of (p2 - p1) and (p3 - p1).
	public static boolean isCounterClockwise(PointF2 p1, PointF2 p2, PointF2 p3){
		// Counter-clockwise here means a non-negative cross product, so collinear points also
		// return true; (0,0), (1,0), (0,1) give 1·1 − 0·0 = 1.
		PointF2 a = new PointF2(p2.getX() - p1.getX(), p2.getY() - p1.getY());
		PointF2 b = new PointF2(p3.getX() - p1.getX(), p3.getY() - p1.getY());
		return 0.0f <= a.getX() * b.getY() - b.getX() * a.getY();
	}

	/**
	 * The point is inside when all three edge cross products share a sign, in either winding, and
	 * a zero product on an edge still counts as inside. For triangle (0,0), (4,0), (0,4) and point
	 * (1,1), the values are 4, 8 and 4.
	 */
	public static boolean pointInTriangle(IntPoint a, IntPoint b, IntPoint c, IntPoint point){
		int s1 = (a.getX() - point.getX()) * (b.getY() - a.getY()) - (b.getX() - a.getX()) * (a.getY() - point.getY());
		int s2 = (b.getX() - point.getX()) * (c.getY() - b.getY()) - (c.getX() - b.getX()) * (b.getY() - point.getY());
		int s3 = (c.getX() - point.getX()) * (a.getY() - c.getY()) - (a.getX() - c.getX()) * (c.getY() - point.getY());
		return (s1 >= 0 && s2 >= 0 && s3 >= 0) || (s1 <= 0 && s2 <= 0 && s3 <= 0);
	}

	public static boolean pointInTriangle(PointF2 a, PointF2 b, PointF2 c, PointF2 point){
		float s1 = (a.getX() - point.getX()) * (b.getY() - a.getY()) - (b.getX() - a.getX()) * (a.getY() - point.getY());
		float s2 = (b.getX() - point.getX()) * (c.getY() - b.getY()) - (c.getX() - b.getX()) * (b.getY() - point.getY());
		float s3 = (c.getX() - point.getX()) * (a.getY() - c.getY()) - (a.getX() - c.getX()) * (c.getY() - point.getY());
		return (s1 >= 0f && s2 >= 0f && s3 >= 0f) || (s1 <= 0f && s2 <= 0f && s3 <= 0f);
	}

	/**
	 * Splits the quadrangle along topLeft–bottomRight and tests each half, as quadrilateralArea
	 * does, so the test is exact for convex quadrangles.
	 */
	public static boolean quadContainsPoint(Quadrangle a, IntPoint point){
		if (pointInTriangle(a.topLeft, a.topRight, a.bottomRight, point)){
			return true;
		}
		return pointInTriangle(a.topLeft, a.bottomRight, a.bottomLeft, point);
	}

	public static boolean quadContainsPoint(PointQuad a, PointF2 point){
		if (pointInTriangle(a.topLeft, a.topRight, a.bottomRight, point)){
			return true;
		}
		return pointInTriangle(a.topLeft, a.bottomRight, a.bottomLeft, point);
	}

	/**
	 * Both segments go through quadFromPairs, which orders their ends into a corner cycle, and the
	 * resulting PointQuad is wrapped as a Quadrangle.
	 */
	public static Quadrangle quadFromSegments(Segment a, Segment b){
		return new Quadrangle(quadFromPairs(new Segment2(a), new Segment2(b)));
	}

	public static double perpendicularAngle(double angle){
		return Math.atan(angle != 0.0000000000 ? Math.tan(angle + Math.PI * 0.5000000000) : 1E9);
	}

	// Line through pt perpendicular to the given angle; 1E9 stands in for an infinite slope.
	public static LineDirection perpendicularLine(double angle, PointF2 pt) {
		// For angle π/4 through (1,1), the slope is tan(3π/4) = −1, the intercept 1 − (−1)·1 = 2
		// and the stored angle −π/4. The angle is recomputed from k, so it lies within atan's
		// range.
		double k = angle != 0.0000000000 ? Math.tan(angle + Math.PI * 0.5000000000) : 1E9;
		double recalcAngle = Math.atan(k);
		double b = pt.getY() - k * pt.getX();
		return new LineDirection(k, b, recalcAngle);
	}

	public static LineDirection perpendicularLine(double angle, IntPoint pt){
		return perpendicularLine(angle, new PointF2(pt.getX(), pt.getY()));
	}

	/**
	 * Angles within 1e-6 of ±π/2 use the 1E9 slope, and the intercept makes the line pass through
	 * pt; angle π/4 at (2,3) gives slope 1 and intercept 1.
	 */
	public static LineDirection angledLine(double angle, PointF2 pt){
		double oldAngle = angle;
		double k = 1E9;
		if (MathUtil.abs(MathUtil.abs(angle) - Math.PI * 0.5000000000) > 0.000001){
			k = Math.tan(angle);
		}
		double recalcAngle = Math.atan(k);
		double b = pt.getY() - k * pt.getX();
		return new LineDirection(k, b, recalcAngle);
	}

	public static LineDirection angledLine(double angle, IntPoint pt) {
		return angledLine(angle, new PointF2(pt.getX(), pt.getY()));
	}

	/**
	 * Undirected difference of two angles, folded into [0, π/2] for differences up to π: 0.3 and
	 * 2.0 differ by 1.7, giving π − 1.7 ≈ 1.44. pointAlongLine and pointsAtDistance use it to get
	 * the cotangent of a line angle.
	 */
	public static double angleDifference(double angle1, double angle2) {
		double diff = MathUtil.abs(angle1 - angle2);
		if (0.5000000000 * Math.PI < diff){
			diff = Math.PI - diff;
		}
		return diff;
	}

	public static double pointToSegmentDistance(IntPoint point, IntPoint segA, IntPoint segB){
		return pointToSegmentDistance(toFloatPoint(point), toFloatPoint(segA), toFloatPoint(segB));
	}

	/**
	 * Drops a perpendicular from point to the segment's line. If its foot lies within the segment,
	 * no farther than the segment length from either end, the result is the distance to that foot;
	 * otherwise it is the distance to the nearer end. When intersectLines finds no crossing, the
	 * result stays at the 1e9 start value.
	 */
	public static double pointToSegmentDistance(PointF2 point, PointF2 segA, PointF2 segB){
		double minVal = 1e9;
		LineDirection segmentDir = new LineDirection(segA, segB);
		double segmentLength = distance(segA, segB);
		LineDirection pointsDirPerp = GeometryUtils.perpendicularLine(segmentDir.getAngle(), point);
		DualPoint itst = intersectLines(segmentDir, pointsDirPerp);
		if (null != itst){
			PointF2 itsl = itst.getFloatPoint();
			double distA = distance(segA, itsl);
			double distB = distance(segB, itsl);
			if (distA <= segmentLength && distB <= segmentLength){
				minVal = distance(point, itsl);
				} else {
					minVal = MathUtil.min(minVal, distance(point, segA));
											minVal = MathUtil.min(minVal, distance(point, segB));
										}
								}
				return minVal;	
	}

	public static double segmentDistance(IntPoint aa, IntPoint ab, IntPoint ba, IntPoint bb) {
		return segmentDistance(toFloatPoint(aa), toFloatPoint(ab), toFloatPoint(ba), toFloatPoint(bb));
	}

	/**
	 * Returns 0 when the lines cross at a point on both segments. Otherwise the gap between two
	 * segments that do not cross is reached at an endpoint, so the smallest of the four
	 * endpoint-to-segment distances gives it.
	 */
	public static double segmentDistance(PointF2 aa, PointF2 ab, PointF2 ba, PointF2 bb){
		double minVal = 1e9;
		LineDirection a = new LineDirection(aa, ab);
		LineDirection b = new LineDirection(ba, bb);
		double aLen = distance(aa, ab);
		double bLen = distance(ba, bb);
		DualPoint itst = intersectLines(a, b);
		if (null != itst){
			PointF2 itsl = itst.getFloatPoint();
			double distAA = distance(aa, itsl);
								double distAB = distance(ab, itsl);
								double distBA = distance(ba, itsl);
								double distBB = distance(bb, itsl);
								if (distAA <= aLen && distAB <= aLen && distBA <= bLen && distBB <= bLen){
									return 0.0000000000;
								}
		}
		double aBaDist = pointToSegmentDistance(aa, ba, bb);
		double abBaDist = pointToSegmentDistance(ab, ba, bb);
		double baAaDist = pointToSegmentDistance(ba, aa, ab);
		double bbAaDist = pointToSegmentDistance(bb, aa, ab);
		minVal = MathUtil.min(minVal, aBaDist);
		minVal = MathUtil.min(minVal, abBaDist);
		minVal = MathUtil.min(minVal, baAaDist);
		minVal = MathUtil.min(minVal, bbAaDist);
		return minVal;
	}

	/**
	 * Float form of distance; the IntPoint version squares its differences in int before the
	 * square root.
	 */
	public static float distanceFloat(IntPoint a, IntPoint b) {
		return (float)MathUtil.sqrt((a.getX() - b.getX()) * (a.getX() - b.getX()) + (a.getY() - b.getY()) * (a.getY() - b.getY()));
	}

	public static float distanceFloat(PointF2 a, PointF2 b) {
		return (float)MathUtil.sqrt((a.getX() - b.getX()) * (a.getX() - b.getX()) + (a.getY() - b.getY()) * (a.getY() - b.getY()));
	}

	/**
	 * The cheapest test runs first: bounding boxes from getBounds that do not meet rule out
	 * overlap. Next, a corner of either quadrangle inside the other catches containment. Last, any
	 * edge of a within err of an edge of b catches crossings where no corner is inside.
	 */
	public static boolean quadsOverlap(Quadrangle a, Quadrangle b, double err) {
		if (!a.getBounds().intersectsWith(b.getBounds())){
			return false;
		}
		if (anyVertexInside(a, b)){
			return true;
		}
		if (anyVertexInside(b, a)){
			return true;
		}
		if (segmentNearQuad(new Segment(a.topLeft, a.topRight), b, err)){
			return true;
		}
		if (segmentNearQuad(new Segment(a.topRight, a.bottomRight), b, err)){
			return true;
		}
		if (segmentNearQuad(new Segment(a.bottomRight, a.bottomLeft), b, err)){
			return true;
		}
		if (segmentNearQuad(new Segment(a.topLeft, a.bottomLeft), b, err)){
			return true;
		}
		return false;
	}

	/**
	 * Returns true as soon as any of b's four edges lies within err of segment a by
	 * segmentDistance(Segment, Segment); edges are tried top, right, bottom, left.
	 */
	public static boolean segmentNearQuad(Segment a, Quadrangle b, double err){
		double minDist = Integer.MAX_VALUE;
		if (segmentDistance(a, new Segment(b.topLeft, b.topRight)) <= err){
			return true;
		}
		if (segmentDistance(a, new Segment(b.topRight, b.bottomRight)) <= err){
			return true;
		}
		if (segmentDistance(a, new Segment(b.bottomRight, b.bottomLeft)) <= err){
			return true;
		}
		if (segmentDistance(a, new Segment(b.topLeft, b.bottomLeft)) <= err){
			return true;
		}
		return false;
	}

	// Whether b contains any corner of a.
	public static boolean anyVertexInside(Quadrangle a, Quadrangle b){
		// Tries a's corners in the order topLeft, topRight, bottomRight, bottomLeft and stops at
		// the first one found inside b.
		if (quadContainsPoint(b, a.topLeft)){
			return true;
		}
		if (quadContainsPoint(b, a.topRight)){
			return true;
		}
		if (quadContainsPoint(b, a.bottomRight)){
			return true;
		}
		if (quadContainsPoint(b, a.bottomLeft)){
			return true;
		}
		return false;
	}

	/**
	 * When the lines cross, the result is how far the crossing lies beyond the ends of either
	 * segment, taking the larger overshoot and clamping at 0. For (0,0)–(10,0) and (5,2)–(5,5),
	 * the crossing is (5,0): tail0 = 5 − 10 = −5 and tail1 = 5 − 3 = 2, so the result is 2.
	 * Parallel lines, or crossings outside intersectLines' range, fall back to the endpoint-based
	 * segmentDistance.
	 */
	public static double segmentDistance(Segment a, Segment b){
		LineDirection ld0 = new LineDirection(a.start, a.end);
		LineDirection ld1 = new LineDirection(b.start, b.end);
		DualPoint itst = intersectLines(ld0, ld1);
		if (null != itst){
			PointF2 itsl = itst.getFloatPoint();
			double a0Len = distance(a.start, a.end);
			double a1Len = distance(b.start, b.end);
			double tail0 = MathUtil.max(distance(toFloatPoint(a.start), itsl), distance(toFloatPoint(a.end), itsl)) - a0Len;
												double tail1 = MathUtil.max(distance(toFloatPoint(b.start), itsl), distance(toFloatPoint(b.end), itsl)) - a1Len;
												double dist = MathUtil.max(tail0, tail1);
												if (dist < 0.0000000000){
													dist = 0.0000000000;
												}
												return dist;
		} else {
			return segmentDistance(a.start, a.end, b.start, b.end);
		}
	}

	/**
	 * Builds a new Quadrangle from whichever argument has the smaller quadrilateralArea; equal
	 * areas pick b.
	 */
	public static Quadrangle smallerQuad(Quadrangle a, Quadrangle b){
		double areaA = quadrilateralArea(a);
		double areaB = quadrilateralArea(b);
		if (areaA < areaB) {
			return new Quadrangle(a);
		} else {
			return new Quadrangle(b);
		}
	}

	/**
	 * sinAngle holds the cosine of angle and cosAngle the sine, so each offset (x, y) maps to
	 * center + (c·x + s·y, −s·x + c·y), with c the cosine and s the sine. y_down negates s,
	 * reversing the turn. For angle π/2, offset (1,0) goes to (0,−1), or to (0,1) with y_down set.
	 * A new list of new points is returned.
	 */
	public static List<PointF2> rotatePoints(List<PointF2> pts, PointF2 center, double angle, boolean y_down){
		float sinAngle = (float)Math.cos(angle);
		float cosAngle = (float)Math.sin(angle);
		if (y_down) {
			cosAngle = -cosAngle;
		}
		List<PointF2> result = new ArrayList<PointF2>();
		for (int i = 0; i < pts.size(); i++){
			PointF2 pt = pts.get(i);
			PointF2 newPt = new PointF2();
			float x = pt.getX() - center.getX();
			float y = pt.getY() - center.getY();
			newPt.setX(center.getX() + sinAngle * x + cosAngle * y);
			newPt.setY(center.getY() - cosAngle * x + sinAngle * y);
			result.add(newPt);
		}
		return result;
	}

	/**
	 * Integer form of rotatePoints; each rotated coordinate is rounded to the nearest int with
	 * Math.round.
	 */
	public static List<IntPoint> rotatePoints(List<IntPoint> pts, IntPoint center, double angle, boolean y_down){
		float sinAngle = (float)MathUtil.cos(angle);
		float cosAngle = (float)Math.sin(angle);
		if (y_down) {
			cosAngle = -cosAngle;
		}
		List<IntPoint> result = new ArrayList<IntPoint>();
		for (int i = 0; i < pts.size(); i++){
			IntPoint pt = pts.get(i);
			IntPoint newPt = new IntPoint();
			float x = pt.getX() - center.getX();
			float y = pt.getY() - center.getY();
			newPt.setX(Math.round(center.getX() + sinAngle * x + cosAngle * y));
			newPt.setY(Math.round(center.getY() - cosAngle * x + sinAngle * y));
			result.add(newPt);
		}
		return result;
	}

	/**
	 * Wraps the point in a one-element list and takes the single rotated result.
	 */
	public static PointF2 rotatePoint(PointF2 pt, PointF2 center, double angle, boolean y_down){
		return rotatePoints(Collections.<PointF2>singletonList(pt), center, angle, y_down).get(0);
	}

	/**
	 * Rotates each corner separately about the same center and keeps the corner names, so the
	 * result keeps the input's corner order.
	 */
	public static PointQuad rotateQuad(PointF2 center, PointQuad quad, double angle, boolean y_down){
		PointQuad result = new PointQuad();
		result.topLeft = rotatePoint(quad.topLeft, center, angle, y_down);
		result.topRight = rotatePoint(quad.topRight, center, angle, y_down);
		result.bottomRight = rotatePoint(quad.bottomRight, center, angle, y_down);
		result.bottomLeft = rotatePoint(quad.bottomLeft, center, angle, y_down);		
		return result;
	}

	/**
	 * Averages the coordinates of IntPoint and PointF2 elements, which may be mixed in one list.
	 * Any other element adds nothing but is still counted in the divisor. An empty list returns
	 * null; points (0,0), (2,0) and (1,3) give (1,1).
	 */
	public static DualPoint centroidOf(List arr) {
		if (arr.size() <= 0){
			return null;
		}
		Object pt;
		double calcX = 0.0,
			   calcY = 0.0;
		for (int i = 0; i < arr.size(); i++)
		{
			pt = arr.get(i);
			if (pt instanceof IntPoint) {
				calcX += ((IntPoint)arr.get(i)).getX();
				calcY += ((IntPoint)arr.get(i)).getY();
			} else if (pt instanceof PointF2) {
				calcX += ((PointF2)arr.get(i)).getX();
				calcY += ((PointF2)arr.get(i)).getY();
			}
		}
		calcX = calcX / arr.size();
		calcY = calcY / arr.size();
		PointF2 result = new PointF2((float)calcX, (float)calcY);
		return new DualPoint(result);
	}

	// The point farthest from the centre, and the point farthest from that one.
	public static Segment extremePoints(List<IntPoint> arr) {
		// An empty list returns null. Squared distances are compared, since only their order
		// matters, and strict comparisons keep the first point found on ties.
		if (arr.size() <= 0){
			return null;
		}
		int calcX = 0,
			calcY = 0;
		double dist = 0.0,
				   maxDist = 0.0;
		for (int i = 0; i < arr.size(); i++) {
			calcX += arr.get(i).getX();
			calcY += arr.get(i).getY();
		}
		// Integer division truncates: x values 1 and 2 give a centre x of 1, not 1.5.
		calcX = calcX / arr.size();
		calcY = calcY / arr.size();
		IntPoint center = new IntPoint(calcX, calcY);
		// If every point sits at the centre, a remains the centre copy and b ends equal to a.
		IntPoint a = center.copy();
		IntPoint b;
		maxDist = 0;
		for (int i = 0; i < arr.size(); i++) {
			b = arr.get(i).copy();
			double distX = (center.getX() - b.getX()),
				   distY = (center.getY() - b.getY());
						dist = distX * distX + distY * distY;
						if (maxDist < dist) {
				b.copyTo(a);
				maxDist = dist;
			}
		}
		b = a.copy();
		maxDist = 0;
		for (int i = 0; i < arr.size(); i++) {
			IntPoint candidate = arr.get(i).copy();
			double distX = (a.getX() - candidate.getX()),
			distY = (a.getY() - candidate.getY());
			dist = distX * distX + distY * distY;
			if (maxDist < dist) {
							arr.get(i).copyTo(b);
							maxDist = dist;
			}
		}
		Segment result = new Segment(a, b);
		return result;
	}

	/**
	 * Projects every point of arr onto the line through mongolGate and glagBegin, then looks for a
	 * projection past either end. arr must hold at least one point, since projs[0] seeds both
	 * searches.
	 */
	public static Segment extremeSegment(IntPoint mongolGate, IntPoint glagBegin, IntPoint[] arr) {
		LineDirection line = new LineDirection(mongolGate, glagBegin);
		double maxDist,
			   dist,
			   maxDist2,
			   dist2;
		IntPoint[] projs = new IntPoint[arr.length];
		for(int i = 0; i < projs.length; i++)
		{
			projs[i] = GeometryUtils.projectOntoLine(arr[i], line);
		}
		Segment result = new Segment(mongolGate, glagBegin);
		double yDif = distance(mongolGate, glagBegin);
		IntPoint maxIndexGlagBegin = projs[0].copy();
		maxDist = -1.0;
		// Considers only projections nearer glagBegin than mongolGate. The farthest of them from
		// glagBegin replaces result.start only when that distance exceeds yDif, the distance
		// between the two given points.
		for (int i = 0; i < projs.length; i++)
		{
			dist = distance(glagBegin, projs[i]);
			if (dist < distance(mongolGate, projs[i])){
				continue;
			}
			if (maxDist < dist)
			{
				maxDist = dist;
				projs[i].copyTo(maxIndexGlagBegin);
			}
		}
		if (yDif < maxDist) {
			maxIndexGlagBegin.copyTo(result.start);
		}
		// Reseeds the candidate and runs the mirrored search: projections nearer mongolGate,
		// measured from mongolGate, replace result.end only when farther than yDif.
		projs[0].copyTo(maxIndexGlagBegin);
		maxDist2 = -1.0;
		for (int i = 0; i < projs.length; i++)
		{
			dist2 = distance(mongolGate, projs[i]);
			if (dist2 < distance(glagBegin, projs[i])){
				continue;
			}
			if (maxDist2 < dist2) {
				maxDist2 = dist2;
				projs[i].copyTo(maxIndexGlagBegin);
			}
		}
		if (yDif < maxDist2){
			maxIndexGlagBegin.copyTo(result.end);
		}
		return result;
	}

	/**
	 * Each corner is the crossing of two consecutive lines: a with b, b with c, c with d, and d
	 * with a. A null line, or a pair that intersectLines rejects, gives null.
	 */
	public static Quadrangle quadFromLines(LineDirection a, LineDirection b, LineDirection c, LineDirection d) {
		if (a == null || b == null || c == null || d == null){
			return null;
		}
		DualPoint itst = GeometryUtils.intersectLines(a, b);
		if (itst == null) {
			return null;
		}
		IntPoint ab = itst.getIntPoint();
		itst = GeometryUtils.intersectLines(b, c);
		if (itst == null) {
			return null;
		}
		IntPoint bc = itst.getIntPoint();
		itst = GeometryUtils.intersectLines(c, d);
		if (itst == null) {
			return null;
		}
		IntPoint cd = itst.getIntPoint();
		itst = GeometryUtils.intersectLines(d, a);
		if (itst == null) {
			return null;
		}
		IntPoint da = itst.getIntPoint();
		if (da == ab || da == bc || da == cd || ab == bc || ab == cd || bc == cd){
			return null;
		}
		Quadrangle temp = new Quadrangle(da, ab, bc, cd);
		// All corners must turn the same way; otherwise the quadrangle is self-intersecting.
		List<Boolean> ccwFlags = Arrays.asList(isCounterClockwise(temp.topLeft, temp.topRight, temp.bottomRight),
					isCounterClockwise(temp.topRight, temp.bottomRight, temp.bottomLeft),
					isCounterClockwise(temp.bottomRight, temp.bottomLeft, temp.topLeft),
					isCounterClockwise(temp.bottomLeft, temp.topLeft, temp.topRight));
		// Compares every pair of the four flags; a single differing pair rejects the quadrangle.
		for (int i = 0; i < ccwFlags.size() - 1; i++){
			for (int j = i + 1; j < ccwFlags.size(); j++){
				if (ccwFlags.get(i) != ccwFlags.get(j)){
					return null;
				}
			}
		}
		// A quadrangle whose first turn is clockwise is rebuilt from its corners in the order
		// bottomLeft, bottomRight, topRight, topLeft.
		if (!ccwFlags.get(0)){
			temp = new Quadrangle(temp.bottomLeft, temp.bottomRight, temp.topRight, temp.topLeft);
		}
		return temp;	
	}

	/**
	 * Builds a four-corner cycle with the top side from a and the bottom side from b. ptB first
	 * holds the end of b nearer a.start. If a.start, ptB, a.end do not turn counter-clockwise, the
	 * top is flipped to run from a.end to a.start.
	 */
	public static PointQuad quadFromPairs(Segment2 a, Segment2 b) {
		Segment2 resTop = new Segment2(a);
		PointF2 ptA,
				ptB,
				ptC,
				ptD;
		ptB = b.start.copy();
		if (distance(resTop.start, b.end) < distance(resTop.start, b.start))
		{
			b.end.copyTo(ptB);
		}
		if (!isCounterClockwise(resTop.start, ptB, resTop.end))
		{
			a.end.copyTo(resTop.start);
			a.start.copyTo(resTop.end);
		}

				Segment2 resBottom = new Segment2(b);
				DualPoint itst;
				// If the side joining the two starts crosses the side joining the two ends, the
				// crossing lies on one of those sides. There its larger distance to that side's
				// two ends is at most their separation, and the bottom ends are then swapped to
				// untwist the quadrangle.
				itst = intersectLines(new LineDirection(resTop.start, resBottom.start), new LineDirection(resTop.end, resBottom.end));
				if (null != itst)
				{
					double resBottomBetweenTop0 = MathUtil.max(distance(resTop.start, itst.getFloatPoint()), distance(resBottom.start, itst.getFloatPoint())) - distance(resTop.start, resBottom.start);
					double resBottomBetweenTop1 = MathUtil.max(distance(resTop.end, itst.getFloatPoint()), distance(resBottom.end, itst.getFloatPoint())) - distance(resTop.end, resBottom.end);
					if (resBottomBetweenTop0 <= 0.0000000000 || resBottomBetweenTop1 <= 0.0000000000)
					{
						b.end.copyTo(resBottom.start);
						b.start.copyTo(resBottom.end);
					}
				}

				// Corners come out as top start, bottom start, bottom end, top end, a cycle that
				// runs down one side and back up the other.
				ptA = resTop.start.copy();
				ptB = resBottom.start.copy();
				ptC = resBottom.end.copy();
				ptD = resTop.end.copy();
				return new PointQuad(ptA, ptB, ptC, ptD);
	}

	// Smallest rectangle that covers both rectangles.
	public static Rectangle2 union(Rectangle2 a, Rectangle2 b) {
		// Takes the outermost edges of the two rectangles. Left 0, top 0, right 10, bottom 10
		// combined with left 5, top −2, right 20, bottom 8 gives left 0, top −2, width 20 and
		// height 12.
		int top = MathUtil.min(a.getTop(), b.getTop());
		int left = MathUtil.min(a.getLeft(), b.getLeft());
		int right = MathUtil.max(a.getRight(), b.getRight());
		int bottom = MathUtil.max(a.getBottom(), b.getBottom());
		return new Rectangle2(left, top, right - left, bottom - top);
	}
}
