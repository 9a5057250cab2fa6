/*
 * Turns a path-data string of move, line, curve, arc and close commands into CurveData figures and
 * appends them to the ClipPath given at construction. parse splits the text with a regex into a
 * command letter and its argument text, parses and trims the numbers, and drops commands whose
 * counts are wrong. Valid commands go to per-command methods that append Geometry polylines or
 * BezierSegments to currentFigure. Those methods share currentPoint, the last cubic and quad
 * control points and subpathStart. A figure is handed to addFigure on close, when a move starts a
 * new figure, and at the end of parse. Relative coordinates are resolved against currentPoint by
 * toAbsolute, and arcs are flattened into polyline points.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.ArrayHelper2;
import com.belvovio.parser.internal.chart.render.internal.BezierSegment;
import com.belvovio.parser.internal.chart.render.internal.BoundsCalculator;
import com.belvovio.parser.internal.chart.render.internal.ClipPath;
import com.belvovio.parser.internal.chart.render.internal.CurveData;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.Geometry;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeTextIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.PatternWrapper;
import com.belvovio.parser.internal.chart.render.internal.PolylineBuilder;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.c.a.w.ref.RefDouble;

final class PathDataParser {
	// points are packed into a long; the X coordinate is held as float bits in the low 32 bits
	private long cubicControlPoint = 0;
	/**
	 * Last quad control point, read by 't' to reflect it; resetControlPoints clears it for every
	 * command except 'q' and 't'.
	 */
	private long quadControlPoint = 0;
	/**
	 * Pen position: the origin for relative coordinates and the start of the next segment.
	 */
	private long currentPoint = 0;
	/**
	 * Figure being built; it is null after 'z' and is recreated at the start of the next command.
	 */
	private CurveData currentFigure;
	private ClipPath figures;
	/**
	 * Each match is one command letter (group 1) plus an optional run of non-command characters
	 * (group 2) that holds its arguments.
	 */
	private static PatternWrapper commandPattern = new PatternWrapper("(M|m|Z|z|L|l|H|h|V|v|C|c|S|s|Q|q|T|t|A|a)([^MmZzLlHhVvCcSsQqTtAa]+)?");
	/**
	 * Absolute point of the last move, restored into currentPoint by 'z'.
	 */
	private long subpathStart = 0;

	PathDataParser(ClipPath figures) {
		this.figures = figures;
	}

	final void parse(String data, PathWarningSink warnings) throws Exception {
		if (!StringHelper.hasText(data)) {
			return;
		}
		// Lets a move that directly follows another move drop a lone-point first segment.
		boolean lastCommandWasMove = false;
		for (NodeTextIndex part : (Iterable<NodeTextIndex>) commandPattern.findAll(data)) {
			char commandLetter = part.getGroups().getGroup(1).getValue().charAt(0);
			char commandChar = StringHelper.toLowerChar(commandLetter);
			// upper-case commands carry absolute coordinates
			boolean isAbsolute = commandChar != commandLetter;
			// Created before dispatch, so the command methods can assume currentFigure is not
			// null.
			if (currentFigure == null) {
				currentFigure = new CurveData();
			}
			String argValues = part.getGroups().getGroup(2).getValue();
			// Arc arguments go through parseArc and all others through parseNumbers.
			float[] args = commandChar != 'a' ? GeometryUtils.parseNumbers(argValues, true) : GeometryUtils.parseArc(argValues);
			// Runs before validation, so even an ignored command clears the reflection state that
			// smooth curves use.
			resetControlPoints(commandChar);
			if (args != null) {
				args = alignArguments(commandChar, args);
			}
			// Skipped commands also skip the lastCommandWasMove update at the end of the loop.
			if (!hasValidArgCount(commandChar, args)) {
				warnings.warn(
						16777216,
						MessageFormatter.format(
								"Path command '{0}' has incorrect number of parameters and has been ignored.",
								commandLetter));
				continue;
			}
			switch(commandChar) {
				case 'l':
					addPolyline(args, isAbsolute);
					break;
				case 'v':
					// 'v' and 'h' are expanded into (x, y) pairs so the line-to path can draw
					// them.
					addPolyline(interleaveCoordinates(args, isAbsolute, true), isAbsolute);
					break;
				case 'h':
					addPolyline(interleaveCoordinates(args, isAbsolute, false), isAbsolute);
					break;
				case 'm':
					moveTo(isAbsolute, args, lastCommandWasMove);
					break;
				case 'z':
					// Closing moves the pen back to the subpath start and hands the figure over at
					// once.
					currentPoint = subpathStart;
					currentFigure.setClosed(true);
					addFigure(currentFigure);
					currentFigure = null;
					break;
				case 'c':
					cubicTo(args, isAbsolute);
					break;
				case 's':
					smoothCubicTo(args, isAbsolute);
					break;
				case 'q':
					quadTo(args, isAbsolute);
					break;
				case 't':
					smoothQuadTo(args, isAbsolute);
					break;
				case 'a':
					arcTo(args, isAbsolute);
					break;
				default:
					warnings.warn(
							16777216,
							MessageFormatter.format("Path command '{0}' is unsupported and has been ignored.",
									commandLetter));
					break;
			}
			lastCommandWasMove = commandChar == 'm';
		}
		// Adds a trailing figure that was never closed; after a final 'z' this is null and
		// addFigure ignores it.
		addFigure(currentFigure);
	}

	/**
	 * Drops trailing numbers so the count becomes a multiple of the command's group size; for
	 * example, 8 numbers for 'c' become 6. A list no longer than one group is left as is for
	 * hasValidArgCount to reject. 'm' with fewer than 2 numbers and empty 'v'/'h' lists become
	 * null.
	 */
	private static float[] alignArguments(char command, float[] args) {
		switch (command) {
			case 'a':
				return truncateToMultiple(args, 7);
			case 'm':
				return args.length >= 2 ? truncateToMultiple(args, 2) : null;
			case 'l':
			case 't':
				return truncateToMultiple(args, 2);
			case 'c':
				return truncateToMultiple(args, 6);
			case 's':
			case 'q':
				return truncateToMultiple(args, 4);
			case 'v':
			case 'h':
				return args.length > 0 ? args : null;
			default:
				return args;
		}
	}

	/**
	 * Example: 13 values in groups of 6 become the first 12. Five values in groups of 6 come back
	 * unchanged because the length does not exceed groupSize.
	 */
	private static float[] truncateToMultiple(float[] args, int groupSize) {
		if (args.length > 0 && args.length % groupSize == 0) {
			return args;
		}
		if (args.length > groupSize) {
			int newLen = args.length / groupSize * groupSize;
			float[] trimmed = new float[newLen];
			System.arraycopy(args, 0, trimmed, 0, newLen);
			return trimmed;
		}
		return args;
	}

	/**
	 * Uses the same group sizes as alignArguments, so after alignment only lists that are too
	 * short or null fail; commands not listed here, such as 'z', always pass.
	 */
	private static boolean hasValidArgCount(char command, float[] args) {
		if (args == null) {
			return false;
		}
		switch (command) {
			case 'a':
				return args.length > 0 && args.length % 7 == 0;
			case 'm':
				return args.length >= 2;
			case 'l':
			case 't':
				return args.length > 0 && args.length % 2 == 0;
			case 'c':
				return args.length > 0 && args.length % 6 == 0;
			case 's':
			case 'q':
				return args.length > 0 && args.length % 4 == 0;
			case 'v':
			case 'h':
				return args.length > 0;
			default:
				return true;
		}
	}

	/**
	 * The first pair is the new start point, and any further pairs are drawn as an implicit
	 * line-to in the same absolute or relative mode.
	 */
	private void moveTo(boolean isAbsolute, float[] args, boolean lastCommandWasMove) throws Exception {
		discardSinglePointFigure(lastCommandWasMove);
		float[] startPoint = new float[]{args[0], args[1]};
		beginFigure(startPoint, isAbsolute);
		// Recorded after beginFigure, so the stored point is already absolute.
		subpathStart = currentPoint;

		int restargsLen = args.length - 2;
		if (restargsLen > 0) {
			float[] restArgs = new float[restargsLen];
			ArrayHelper2.copy(args, 2, restArgs, 0, restargsLen);
			addPolyline(restArgs, isAbsolute);
		}
	}

	/**
	 * When the previous command was also a move, clears the current figure's segments if its first
	 * segment is a Geometry holding at most one point.
	 */
	private void discardSinglePointFigure(boolean lastCommandWasMove) {
		if (!lastCommandWasMove || currentFigure.getCount() <= 0) {
			return;
		}
		Geometry firstLine = NodeUtils.cast(currentFigure.getSegments().get(0), Geometry.class);
		if (firstLine != null && firstLine.getPoints().getCount() <= 1) {
			currentFigure.getSegments().clear();
		}
	}

	/**
	 * Cubic commands keep the cubic control point and quad commands keep the quad one. Any other
	 * command clears both, so a smooth curve that follows it uses the current point as its first
	 * control.
	 */
	private void resetControlPoints(char command) {
		switch (command) {
			case 's':
			case 'c':
				quadControlPoint = 0;
				break;
			case 'q':
			case 't':
				cubicControlPoint = 0;
				break;
			default:
				quadControlPoint = 0;
				cubicControlPoint = 0;
				break;
		}
	}

	/**
	 * Hands over the previous figure only if it has content, then resolves a relative start
	 * against the old pen position.
	 */
	private void beginFigure(float[] start, boolean isAbsolute) throws Exception {
		if (currentFigure.getCount() > 0) {
			addFigure(currentFigure);
		}
		currentFigure = new CurveData();

		start = isAbsolute ? start : toAbsolute(start, currentPoint, 2);
		currentPoint = FixedPoint.of(start[0], start[1]);
	}

	/**
	 * Example: pen at (10,10) with relative "l 5 0 5 0" gives (15,10) and (20,10), because each
	 * pair is offset from the pair before it.
	 */
	private void addPolyline(float[] args, boolean isAbsolute) {
		args = isAbsolute ? args : toAbsolute(args, currentPoint, 2);

		Geometry segment = new Geometry();
		// The pen position opens the segment only when the figure is empty or does not already end
		// there, which avoids a duplicate joint point.
		if (currentFigure.getCount() == 0 || !NodeUtils.isSamePoint(currentFigure.getEndPoint(), currentPoint)) {
			segment.getPoints().addPoint(currentPoint);
		}

		addPoints(segment, args);
		ListHelper.add(currentFigure.getSegments(), segment);
		currentPoint = FixedPoint.of(args[args.length - 2], args[args.length - 1]);
	}

	/**
	 * Reads the values as (x, y) pairs; an odd trailing value is ignored.
	 */
	private static void addPoints(Geometry segment, float[] args) {
		int pointsCount = args.length / 2;

		for (int i = 0; i < pointsCount; i++) {
			segment.getPoints().addPoint(FixedPoint.of(args[i << 1], args[(i << 1) + 1]));
		}
	}

	private void smoothCubicTo(float[] args, boolean isAbsolute) {
		// A group size of 4 makes both pairs of each 's' group relative to the point where that
		// group starts.
		args = isAbsolute ? args : toAbsolute(args, currentPoint, 4);

		for (int i = 0; i < args.length; i += 4) {
			// addCubicSegment updates cubicControlPoint on every pass, so each chained group
			// reflects the control point of the group before it.
			addCubicSegment(currentPoint,
					reflectControlPoint(cubicControlPoint, currentPoint),
					FixedPoint.of(args[i], args[i + 1]),
					FixedPoint.of(args[i + 2], args[i + 3]));
		}
	}

	private void cubicTo(float[] args, boolean isAbsolute) {
		// Example: pen at (10,10) with "c 1 1 2 2 3 3" gives (11,11), (12,12) and (13,13), because
		// all three pairs in a group share one origin.
		args = isAbsolute ? args : toAbsolute(args, currentPoint, 6);

		for (int i = 0; i < args.length; i += 6) {
			addCubicSegment(currentPoint,
					FixedPoint.of(args[i], args[i + 1]),
					FixedPoint.of(args[i + 2], args[i + 3]),
					FixedPoint.of(args[i + 4], args[i + 5]));
		}
	}

	private void addCubicSegment(long startPoint, long controlPoint1, long controlPoint2, long endPoint) {
		ListHelper.add(currentFigure.getSegments(), new BezierSegment(startPoint, controlPoint1, controlPoint2, endPoint));
		this.currentPoint = endPoint;
		// Stored so a following 's' can reflect it through the new current point.
		this.cubicControlPoint = controlPoint2;
	}

	private void smoothQuadTo(float[] args, boolean isAbsolute) {
		args = isAbsolute ? args : toAbsolute(args, currentPoint, 2);

		for (int i = 0; i < args.length; i += 2) {
			// Each group reflects the control point stored by the previous group.
			addQuadSegment(currentPoint,
					reflectControlPoint(quadControlPoint, currentPoint),
					FixedPoint.of(args[i], args[i + 1]));
		}
	}

	private void quadTo(float[] args, boolean isAbsolute) {
		args = isAbsolute ? args : toAbsolute(args, currentPoint, 4);

		for (int i = 0; i < args.length; i += 4) {
			addQuadSegment(currentPoint,
					FixedPoint.of(args[i], args[i + 1]),
					FixedPoint.of(args[i + 2], args[i + 3]));
		}
	}

	private void addQuadSegment(long startPoint, long controlPoint, long endPoint) {
		ListHelper.add(currentFigure.getSegments(), new BezierSegment(startPoint, controlPoint, endPoint));
		this.currentPoint = endPoint;
		this.quadControlPoint = controlPoint;
	}

	/**
	 * Mirrors the control point through currentPoint; for example, control (8,6) and current
	 * (10,10) give (12,14). An empty control point yields currentPoint itself.
	 */
	private static long reflectControlPoint(long controlPoint, long currentPoint) {
		if (FixedPoint.isEmpty(controlPoint)) {
			return currentPoint;
		}
		return FixedPoint.of((Float.intBitsToFloat((int) currentPoint) * 2) - Float.intBitsToFloat((int) controlPoint), (FixedPoint.getY(currentPoint) * 2) - FixedPoint.getY(controlPoint));
	}

	/**
	 * Each group of 7 is rx, ry, rotation, large-arc flag, sweep flag, x and y. Radii and the
	 * endpoint go through pixelToPoint, while the pen position and rotation do not, and a flag
	 * counts as set only when it equals 1.
	 */
	private void arcTo(float[] args, boolean isAbsolute) {
		for (int i = 0; i < args.length; i += 7) {
			double x1 = Float.intBitsToFloat((int) this.currentPoint);
			double y1 = FixedPoint.getY(this.currentPoint);
			double rx = ConvertUtil.pixelToPoint(args[i]);
			double ry = ConvertUtil.pixelToPoint(args[i + 1]);
			double xAxisRotation = args[i + 2];
			boolean largeArcFlag = FloatUtil.areEqual(args[i + 3], 1.0F);
			boolean sweepFlag = FloatUtil.areEqual(args[i + 4], 1.0F);
			double x2 = ConvertUtil.pixelToPoint(args[i + 5]);
			double y2 = ConvertUtil.pixelToPoint(args[i + 6]);
			x2 = isAbsolute ? x2 : Float.intBitsToFloat((int) this.currentPoint) + x2;
			y2 = isAbsolute ? y2 : FixedPoint.getY(this.currentPoint) + y2;

			// Returns instead of continuing, so a non-finite radius also drops every arc group
			// after it.
			if (FloatUtil.isNanOrInfinite(rx) || FloatUtil.isNanOrInfinite(ry)) {
				return;
			}

			RefDouble newXCenter = new RefDouble(0);
			RefDouble newYCenter = new RefDouble(0);
			RefDouble start = new RefDouble(0);
			RefDouble sweep = new RefDouble(0);
			RefDouble rxr = new RefDouble(0);
			RefDouble ryr = new RefDouble(0);

			computeArcCenter(x1, x2, y1, y2, rx, ry, xAxisRotation, largeArcFlag, sweepFlag, newXCenter, newYCenter, start, sweep, rxr, ryr);

			// The points are already absolute, and addPolyline moves the pen to the last point,
			// which becomes the start of the next group.
			addPolyline(appendArcPoint(xAxisRotation, sweepFlag, start.get(), sweep.get(), rxr.get(), ryr.get(), newXCenter.get(), newYCenter.get()).getPoints(), true);
		}
	}

	/**
	 * Endpoint-to-center conversion as defined for SVG elliptical arcs. It returns the center, the
	 * start angle, the signed sweep and possibly enlarged radii through the Ref holders.
	 */
	private static void computeArcCenter(double x1, double x2, double y1, double y2, double rx, double ry, double xAxisRotation, boolean largeArcFlag, boolean flag, RefDouble newXCenter, RefDouble newYCenter, RefDouble start, RefDouble sweep, RefDouble rxr, RefDouble ryr) {
		double phi = FloatUtil.toRadians(xAxisRotation);
		double cosPhi = Math.cos(phi);
		double sinPhi = Math.sin(phi);

		double cosPhiD2 = cosPhi;
		double sinPhiD2 = sinPhi;
		double dx1d2 = (x1 - x2) / 2;
		double dy1d2 = (y1 - y2) / 2;
		// Rotates half the chord by -phi into the ellipse's own axes.
		double x1d = cosPhiD2 * dx1d2 + sinPhiD2 * dy1d2;
		double y1d = -sinPhiD2 * dx1d2 + cosPhiD2 * dy1d2;

		rxr.set(Math.abs(rx));
		ryr.set(Math.abs(ry));

		double rxSquared = rxr.get() * rxr.get();
		double rySquared = ryr.get() * ryr.get();
		double rBAD =  (x1d * x1d) / rxSquared +
				(y1d * y1d) / rySquared;
		// Radii too small to span the endpoints are scaled by the root of this ratio. Example: rx
		// = ry = 1 with a horizontal chord of 4 and no rotation gives x1d = 2, a ratio of 4 and
		// radii of 2.
		if (rBAD > 1) {
			double rBS = Math.sqrt(rBAD);
			rxr.set(rxr.get() * rBS);
			ryr.set(ryr.get() * rBS);
			rxSquared = rxr.get() * rxr.get();
			rySquared = ryr.get() * ryr.get();
		}

		double rxRy1d = rxr.get() * y1d;
		double ryRx1d = ryr.get() * x1d;

		// The flags select which of the two possible centers is used.
		double step = (largeArcFlag == flag) ? -1 : 1;

		double xy = rxSquared * rySquared;
		double xx = rxSquared * (y1d * y1d);
		double yy = rySquared * (x1d * x1d);
		double radicand = (xy - xx - yy) / (xx + yy);
		// Rounding can make the radicand slightly negative, and equal endpoints make the
		// denominator zero; both cases fall back to 0, which puts the center at the chord
		// midpoint.
		if (radicand < 0 || Double.isNaN(radicand) || Double.isInfinite(radicand)) {
			radicand = 0;
		}

		double coef = step * Math.sqrt(radicand);
		double transformedCx = coef * (rxRy1d / ryr.get());
		double transformedCy = coef * (-ryRx1d / rxr.get());

		double sx2 = (x1 + x2) / 2;
		double sy2 = (y1 + y2) / 2;
		newXCenter.set(sx2 + (cosPhi * transformedCx - sinPhi * transformedCy));
		newYCenter.set(sy2 + (sinPhi * transformedCx + cosPhi * transformedCy));

		double ux = (x1d - transformedCx) / rxr.get();
		double uy = (y1d - transformedCy) / ryr.get();
		double vx = (-x1d - transformedCx) / rxr.get();
		double vy = (-y1d - transformedCy) / ryr.get();
		double l = Math.sqrt(ux * ux + uy * uy);
		// The start angle is the direction of u from the x axis, with its sign taken from uy.
		start.set(l > 0 ? (uy < 0 ? -1 : 1) * Math.acos(ux / l) : 0);
		start.set(FloatUtil.normalizeAngle(start.get()));
		l = Math.sqrt((ux * ux + uy * uy) * (vx * vx + vy * vy));
		// The sweep is the angle between u and v, with its sign taken from their cross product.
		sweep.set(l > 0 ? (ux * vy - uy * vx < 0 ? -1 : 1) * Math.acos((ux * vx + uy * vy) / l) : 0);
		sweep.set(FloatUtil.normalizeAngle(sweep.get()));

		// Forces the sweep negative when the sweep flag is clear and positive when it is set.
		if (!flag && sweep.get() > 0) {
			sweep.set(sweep.get() - 360);
		} else if (flag && sweep.get() < 0) {
			sweep.set(sweep.get() + 360);
		}

		sweep.set(sweep.get() % 360);
		start.set(start.get() % 360);
	}

	/**
	 * Samples the ellipse from the smaller angle to the larger one. When the flag is clear,
	 * approximateArc prepends points, so the list still runs from the start angle toward the end.
	 */
	private static PolylineBuilder appendArcPoint(double xAxisRotation, boolean flag, double start, double sweep, double rx, double ry, double newXCenter, double newYCenter) {
		double ay = Math.cos(FloatUtil.toRadians(-xAxisRotation));
		double az = Math.sin(FloatUtil.toRadians(-xAxisRotation));

		PolylineBuilder result = new PolylineBuilder();

		double startAngle = flag ? start : start + sweep;
		double finalAngle = flag ? start + sweep : start;

		// Steps by one in degrees, since approximateArc converts with toRadians. Example: start 0
		// with sweep 2.5 samples 0, 1, 2 and then 2.5 below.
		for (double cAngle = startAngle; cAngle < finalAngle; cAngle++) {
			approximateArc(flag, rx, ry, newXCenter, newYCenter, cAngle, ay, az, result);
		}

		// Always adds the exact end angle, so the result has at least one point even when the loop
		// does not run.
		approximateArc(flag, rx, ry, newXCenter, newYCenter, finalAngle, ay, az, result);

		return result;
	}

	private static void approximateArc(boolean flag, double rx, double ry, double newXCenter, double newYCenter, double cAngle, double ay, double az, PolylineBuilder result) {
		double angle = FloatUtil.toRadians(cAngle);
		double ex = rx * Math.cos(angle);
		double ey = ry * Math.sin(angle);

		// Rotates the ellipse point by the x-axis rotation (ay and az hold cos and sin of its
		// negation) and then shifts it to the center.
		double x = newXCenter + (ay * ex + az * ey);
		double y = -az * ex + ay * ey + newYCenter;

		if (flag) {
			result.addValue((float)x);
			result.addValue((float)y);
		} else {
			// y is inserted before x, so the pair ends up in (x, y) order at the front.
			result.insertValue(0, (float)y);
			result.insertValue(0, (float)x);
		}
	}

	/**
	 * Each group of arrayStep values is offset from the absolute point reached at the end of the
	 * previous group. Only the local copy of currentPoint changes, not the field.
	 */
	private static float[] toAbsolute(float[] coords, long currentPoint, int arrayStep) {
		float[] result = new float[coords.length];

		float x = Float.intBitsToFloat((int) currentPoint);
		float y = FixedPoint.getY(currentPoint);

		for (int i = 0; i < result.length; i++) {
			if (i % arrayStep == 0) {
				currentPoint = FixedPoint.of(x, y);
			}

			if (i % 2 == 0) {
				x = result[i] = Float.intBitsToFloat((int) currentPoint) + coords[i];
			} else {
				y = result[i] = FixedPoint.getY(currentPoint) + coords[i];
			}
		}

		return result;
	}

	/**
	 * Example: absolute "V 5 7" with the pen at (3,1) gives [3,5,3,7]. Relative "h 2 4" gives
	 * [2,0,4,0], which toAbsolute then turns into (5,1) and (9,1).
	 */
	private float[] interleaveCoordinates(float[] coords, boolean isAbsolute, boolean isVertical) {
		float[] result = new float[coords.length << 1];

		for (int i = 0; i < result.length; i++) {
			if (isVertical) {
				float x = isAbsolute ? Float.intBitsToFloat((int) currentPoint) : 0;
				result[i] = i % 2 == 0 ? x : coords[i / 2];
			} else {
				float y = isAbsolute ? FixedPoint.getY(currentPoint) : 0;
				result[i] = i % 2 == 0 ? coords[i / 2] : y;
			}
		}

		return result;
	}

	private void addFigure(CurveData figure) throws Exception {
		if (figure == null) {
			return;
		}

		// The first figure is always kept.
		if (figures.getCount() == 0) {
			ListHelper.add(figures.getFigureList(), figure);
			return;
		}

		RectF bounds = BoundsCalculator.getBounds(figure);
		// Any later figure is kept only when this check on whether its bounds are empty returns
		// false.
		if (!AngleChecks.isAxisAligned(bounds.isEmpty())) {
			ListHelper.add(figures.getFigureList(), figure);
		}
	}
}
