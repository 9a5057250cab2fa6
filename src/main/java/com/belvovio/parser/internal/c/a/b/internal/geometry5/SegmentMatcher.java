/*
 * Estimates how many evenly sized bands lie along two sides of a quadrilateral, and how large they
 * are, by sampling straight pixel lines across an image. The image is thresholded at a level
 * computed from the transform's two value ranges, and each line is turned into runs. The runs
 * become Candidate records whose run-length statistics are in image pixels. Every public entry
 * point sends its lines through the same chain: collect candidates over a grid of start and end
 * points, filter them by mean run length against an expected scale, drop outliers, then pick the
 * most regular one. The chosen candidate then yields a count and size, a fitted edge line, or a
 * score. All methods are static and share no state; each call reads the Transform's points and
 * scales, and only drawJoin and updateBounds write back into it.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry5;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.bitmap.ObjectGrid;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectMap;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.drawing.DecodeStrategy;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.DualPoint;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.IntegerListStats;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PerspectiveWarp;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PixelSampler;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.imaging.segment.Geometry;
import com.belvovio.parser.internal.barcode.scanning.LocalThresholdUtils;
import com.belvovio.parser.internal.c.a.b.internal.tuples.Pair;
import com.belvovio.parser.internal.c.a.b.internal.tuples.Triple;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds segment locations within an image.
 */
public class SegmentMatcher {

	/**
	 * One sampled pixel line with its runs. The constructors compute the statistics, so callers
	 * can rely on them straight after construction.
	 */
	protected static class Candidate {
		public Segment segment;
		public List<RasterOps.Run> runs;
		/**
		 * Number of samples taken along segment, which is the length of the binarized sample row.
		 * It is used to map run indexes back to image points.
		 */
		public int length;
		public double mean = 0.0;
		public double deviation = 0.0;
		public double maxDeviation = 0.0;
		/**
		 * Image pixels per sample, measured over the span covered by the runs. It is set by
		 * computeStats and multiplies every other statistic here.
		 */
		public double scale = 0.0;
		/**
		 * Computes mean run length, mean absolute deviation and largest deviation in samples, then
		 * scales all three to pixels. Example: run lengths 2, 4, 3 give mean 3, deviations 1, 1,
		 * 0, so deviation 2/3 and max 1. If those runs cover samples 0..8 and the mapped ends lie
		 * 17 pixels apart, pixelSize is 18/9 = 2, and mean becomes 6.
		 */
		public final void computeStats() {
			// With no runs, every statistic stays zero, and filterCandidatesRange then skips the
			// candidate on its zero mean.
			if (runs.size() < 1) return;
			int total = 0;
			for (int i = 0; i < runs.size(); i++) { total += runs.get(i).length; }
			mean = (double)total / runs.size();
			deviation = 0.0;
			for (int i = 0; i < runs.size(); i++) {
				double difference = MathUtil.abs(mean - runs.get(i).length);
				deviation += difference;
				if (maxDeviation < difference) { maxDeviation = difference; }
			}
			deviation /= (double)runs.size();
			// Only the stretch from the first run's start to the last run's final sample is
			// measured, so runs removed from either end do not inflate the pixel size.
			int first = runs.get(0).start;
			int last = (runs.get(runs.size() - 1).start + runs.get(runs.size() - 1).length) - 1;
			IntPoint[] ends = PixelSampler.pointsAlongLine(segment.start, segment.end, length, new int[] { first, last });
			// Size of one sample in image pixels.
			double pixelSize = (GeometryUtils.distance(ends[0], ends[1]) + 1.0) / (last - first + 1);
			this.scale = pixelSize;
			mean *= pixelSize;
			deviation *= pixelSize;
			maxDeviation *= pixelSize;
		}
		public Candidate(Segment segment, List<RasterOps.Run> runs, int length) {
			this.segment = segment;
			this.runs = runs;
			this.length = length;
			computeStats();
		}
		/**
		 * Deep-copies the segment and runs, then recomputes the statistics. maxDeviation starts at
		 * zero on the new object, so the copy ends with the same values.
		 */
		public Candidate(Candidate other) {
			segment = new Segment(other.segment);
			runs = RasterOps.copyRuns(other.runs);
			length = other.length;
			computeStats();
		}
	}

	/**
	 * Shorthand for findMatchInRange with normalized candidates on and removeEnd 0, which makes
	 * trimRuns leave the last run alone.
	 */
	public static Geometry findMatch(Transform transform, ByteBitmap2 image) {
		return findMatchInRange(transform, image, true, 0);
	}
	/**
	 * Runs findQuadMatch twice over the same four corners, in two orders and with the two scales
	 * swapped, so that one result comes from each direction. A direction with no usable candidate
	 * falls back to estimateCount along its side. The Geometry receives the two per-unit sizes
	 * first and the two counts last.
	 */
	public static Geometry findMatchInRange(Transform transform, ByteBitmap2 image, boolean alt, int removeEnd) {
		byte level = PathUtils.otsuThreshold(new List[] { transform.rangeX.values, transform.rangeY.values }, image);
		Pair<Integer,Double> countX = findQuadMatch(
			new PointQuad(transform.pointC, transform.pointB, transform.pointD, transform.pointA),
			image, level, transform.scaleX, transform.scaleY, alt, removeEnd);
		Pair<Integer,Double> countY = findQuadMatch(
			new PointQuad(transform.pointD, transform.pointB, transform.pointC, transform.pointA),
			image, level, transform.scaleY, transform.scaleX, alt, removeEnd);
		if (null == countX) { countX = estimateCount(transform.pointA, transform.pointD, transform.scaleX); }
		if (null == countY) { countY = estimateCount(transform.pointA, transform.pointC, transform.scaleY); }
		return new Geometry(countX.second, countY.second, countX.first, countY.first);
	}
	/**
	 * Moves pointB to the crossing of two fitted lines: one through pointC and one through pointD,
	 * each taking its angle from the best candidate edge found in the image. The second fit swaps
	 * the scales because it runs along the other side. Any failed fit or parallel result returns
	 * early and leaves pointB untouched.
	 */
	public static void drawJoin(Transform transform, ByteBitmap2 image, boolean alt) {
		byte level = PathUtils.otsuThreshold(new List[] { transform.rangeX.values, transform.rangeY.values }, image);
		double scaleX = transform.scaleX;
		double scaleY = transform.scaleY;
		LineDirection lineX = findLineHit(
			new Segment2(transform.pointC, transform.pointA),
			new Segment2(transform.pointA, transform.pointD),
			image, level, scaleX, scaleY, alt);
		if (null == lineX) { return; }
		scaleX = transform.scaleY;
		scaleY = transform.scaleX;
		LineDirection lineY = findLineHit(
			new Segment2(transform.pointD, transform.pointA),
			new Segment2(transform.pointA, transform.pointC),
			image, level, scaleX, scaleY, alt);
		if (null == lineY) { return; }
		DualPoint intersection = GeometryUtils.intersectLines(lineX, lineY);
		if (null == intersection) { return; }
		intersection.getPoint().copyTo(transform.pointB);
	}
	/**
	 * Overwrites both transform scales only when computeBounds succeeds for both directions;
	 * otherwise the transform is unchanged.
	 */
	public static void updateBounds(Transform transform, ByteBitmap2 image, boolean alt) {
		Pair<Double,Double> bounds = computeBounds(transform, image, alt);
		if (null == bounds) { return; }
		transform.scaleX = bounds.first;
		transform.scaleY = bounds.second;
	}
	/**
	 * Measures the best candidate's mean run length in pixels along each side, searching at most
	 * half the side length or 6 times the scale from the corner. Returns null when either score is
	 * below 0.5, and this also covers the -1 that findLineScore returns on failure.
	 */
	public static Pair<Double,Double> computeBounds(Transform transform, ByteBitmap2 image, boolean alt) {
		final double minScore = 0.5;
		final double limit = 6.0;
		final boolean edgeDir = true;
		byte level = PathUtils.otsuThreshold(new List[] { transform.rangeX.values, transform.rangeY.values }, image);
		double scaleX = transform.scaleX;
		double scaleY = transform.scaleY;
		double scoreX = findLineScore(
			new Segment2(transform.pointC, transform.pointA),
			new Segment2(transform.pointA, transform.pointD),
			image, level, scaleX, scaleY, alt, edgeDir, minScore, limit);
		scaleX = transform.scaleY;
		scaleY = transform.scaleX;
		double scoreY = findLineScore(
			new Segment2(transform.pointD, transform.pointA),
			new Segment2(transform.pointA, transform.pointC),
			image, level, scaleX, scaleY, alt, edgeDir, minScore, limit);
		if ((scoreX < 0.5) || (scoreY < 0.5)) { return null; }
		return new Pair<Double,Double>(scoreX, scoreY);
	}
	/**
	 * Returns 0 when neither alternating pattern fits well and the two fits are close. Example:
	 * averages (0.4, 0.3) give larger 0.4 and difference 0.1, so 0. Otherwise it returns 1 when
	 * the odd-phase sum is at least the even-phase sum, as with (0.7, 0.2), and 2 when it is not.
	 */
	public static int classifyMatch(Transform transform, ByteBitmap2 image) {
		Pair<Double,Double> bounds = averageBounds(transform, image);
		double larger = MathUtil.max(bounds.first, bounds.second);
		double difference = MathUtil.abs(bounds.first - bounds.second);
		if ((larger < 0.55) && (difference < 0.35)) { return 0; }
		else if (bounds.second <= bounds.first) { return 1; }
		return 2;
	}
	/**
	 * Warps three rows of cells outward from pointB toward pointC and toward pointD, scores each
	 * cell, and averages the alternating phase sums over both directions. The first value measures
	 * how well odd cells score high and even cells low; the second measures the reverse. Returns
	 * null when no cell was scored.
	 */
	public static Pair<Double,Double> averageBounds(Transform transform, ByteBitmap2 image) {
		byte level = PathUtils.otsuThreshold(new List[] { transform.rangeX.values, transform.rangeY.values }, image);
		PointF2 corner = transform.pointB.copy();
		PointF2 first = PointF2.EMPTY.copy();
		PointF2 second = PointF2.EMPTY.copy();
		transform.pointC.copyTo(first);
		transform.pointD.copyTo(second);
		double scaleX = transform.scaleX;
		double scaleY = transform.scaleY;
		double[] scoresX = scoreRows(corner.copy(), first.copy(), second.copy(), scaleX, scaleY, 3, image, level, 5, 1);
		transform.pointD.copyTo(first);
		transform.pointC.copyTo(second);
		scaleX = transform.scaleY;
		scaleY = transform.scaleX;
		double[] scoresY = scoreRows(corner.copy(), first.copy(), second.copy(), scaleX, scaleY, 3, image, level, 5, 1);
		Triple<Double,Double,Integer> sumsX = sumAlternating(0, scoresX);
		Triple<Double,Double,Integer> sumsY = sumAlternating(0, scoresY);
		double firstSum = sumsX.first + sumsY.first;
		double secondSum = sumsX.second + sumsY.second;
		int count = sumsX.third + sumsY.third;
		if (0 == count) { return null; }
		return new Pair<Double,Double>(firstSum / count, secondSum / count);
	}

	/**
	 * Rounds (distance + 1) / scale, with scale taken as at least 1. Example: corners 99 pixels
	 * apart with scale 4 give 100/4 = 25. The scale is passed back unchanged as the size.
	 */
	protected static Pair<Integer,Double> estimateCount(PointF2 from, PointF2 to, double scale) {
		int count = TypeUtils.toInt32(MathUtil.round((GeometryUtils.distance(from, to) + 1.0) / MathUtil.max(scale, 1.0)), 14);
		return new Pair<Integer,Double>(count, scale);
	}
	/**
	 * Tries first to fit an edge that reaches 90% of the side length, with crossing spans up to 11
	 * pixels. If that fails, it fits a short guide line no longer than 40% of the side or 6 times
	 * the scale, with span at most 5. It then retries the full length along that guide with span
	 * at most 10. The result keeps only the fitted angle and passes through base.start.
	 */
	protected static LineDirection findLineHit(Segment2 base, Segment2 side, ByteBitmap2 image, byte lineColor, double scale, double otherScale, boolean alt) {
		double distance = GeometryUtils.distance(side.start, side.end) * 0.9;
		LineDirection line = fitLine(
			base, null, side.end.copy(), distance, image, lineColor, scale, otherScale, alt, true, 1.5, 11.0);
		if (null == line) {
			double shortDistance = scaledDistance(side.start.copy(), side.end.copy(), 0.4, scale, 6.0);
			LineDirection guide = fitLine(
				base, null, side.end.copy(), shortDistance, image, lineColor, scale, otherScale, alt, true, 1.5, 5.0);
			if (null == guide) { return null; }
			distance = GeometryUtils.distance(side.start, side.end) * 0.9;
			line = fitLine(
				base, guide, side.end.copy(), distance, image, lineColor, scale, otherScale, alt, true, 1.5, 10.0);
		}
		if (null == line) { return null; }
		return GeometryUtils.angledLine(line.getAngle(), base.start);
	}
	/**
	 * Uses the side line itself as the guide and returns the best filtered candidate's mean run
	 * length in pixels, or -1 when no candidate survives filtering.
	 */
	protected static double findLineScore(Segment2 base, Segment2 side, ByteBitmap2 image, byte lineColor, double scale, double otherScale, boolean alt, boolean edgeDir, double relative, double limit) {
		double distance = scaledDistance(side.start.copy(), side.end.copy(), relative, scale, limit);
		List<Candidate> candidates = filterCandidatesLow(
			collectCandidates(base, new LineDirection(side.start, side.end), side.end.copy(), distance, image, lineColor, otherScale, alt, edgeDir, 1.5, 5.0),
			scale);
		if (candidates.size() <= 0) { return -1.0; }
		Candidate best = pickBest(candidates);
		if (null == best) { return -1.0; }
		return best.mean;
	}
	/**
	 * Caps a fraction of the side length by a multiple of the scale. Example: a side of 100,
	 * relative 0.4, scale 3 and factor 6 give min(40, 18) = 18.
	 */
	protected static double scaledDistance(PointF2 from, PointF2 to, double relative, double scale, double factor) {
		return MathUtil.min(GeometryUtils.distance(from, to) * relative, scale * factor);
	}
	/**
	 * The surviving candidates also feed buildEdge, so the fitted edge can borrow endpoints from
	 * candidates other than the best one.
	 */
	protected static LineDirection fitLine(Segment2 base, LineDirection guide, PointF2 target, double distance, ByteBitmap2 image, byte lineColor, double scale, double otherScale, boolean alt, boolean edgeDir, double spanFactor, double spanLimit) {
		List<Candidate> candidates = filterCandidatesLow(
			collectCandidates(base, guide, target.copy(), distance, image, lineColor, otherScale, alt, edgeDir, spanFactor, spanLimit),
			scale);
		if (candidates.size() <= 0) { return null; }
		Candidate best = pickBest(candidates);
		if (null == best) { return null; }
		Segment edge = buildEdge(best, candidates, base);
		return new LineDirection(edge.start, edge.end);
	}
	/**
	 * Builds lines from every pixel on a short stretch of the base line near base.start to every
	 * pixel on a short crossing segment around a point distance along the guide. Each pair adds up
	 * to two candidates, so the cost grows with the product of the two point counts.
	 */
	protected static List<Candidate> collectCandidates(Segment2 base, LineDirection guide, PointF2 target, double distance, ByteBitmap2 image, byte lineColor, double scale, boolean alt, boolean edgeDir, double spanFactor, double spanLimit) {
		// The nested clamp always yields 1.0; farOffset is held within 2..4 and span within
		// 3..spanLimit. Example: scale 2 gives farOffset 2.6 and span max(3, 3) = 3.
		double nearOffset = MathUtil.min(1.0, MathUtil.max(1.0, scale / 2.0));
		double farOffset = MathUtil.min(4.0, MathUtil.max(2.0, scale * 1.3));
		double span = MathUtil.min(spanLimit, MathUtil.max(3.0, scale * spanFactor));
		LineDirection baseLine = new LineDirection(base.start, base.end);
		// Without a guide, the search runs perpendicular to the base line from base.start.
		if (null == guide) { guide = GeometryUtils.perpendicularLine(baseLine.getAngle(), base.start); }
		PointF2 nearPoint = GeometryUtils.pointAlongLine(baseLine, nearOffset, base.start, base.end, false);
		PointF2 farPoint = GeometryUtils.pointAlongLine(baseLine, farOffset, base.start, base.end, true);
		List<IntPoint> startPoints = LineUtils.getLinePoints(GeometryUtils.toIntPoint(nearPoint), GeometryUtils.toIntPoint(farPoint));
		PointF2 center = GeometryUtils.pointAlongLine(guide.getAngle(), distance, base.start, target, true).copy();
		Segment2 crossing = GeometryUtils.pointsAtDistance(span, GeometryUtils.perpendicularLine(guide.getAngle(), center), center.copy());
		List<IntPoint> endPoints = LineUtils.getLinePoints(GeometryUtils.toIntPoint(crossing.start), GeometryUtils.toIntPoint(crossing.end));
		List<Candidate> candidates = new ArrayList<Candidate>();
		for (int i = 0; i < startPoints.size(); i++) {
			for (int j = 0; j < endPoints.size(); j++) {
				candidates.addAll(candidatesForEdge(new Segment(startPoints.get(i), endPoints.get(j)), image, lineColor, alt, edgeDir));
			}
		}
		return candidates;
	}
	protected static List<Candidate> candidatesForEdge(Segment lineEdge, ByteBitmap2 image, byte level, boolean alt, boolean edgeDir) {
		List<Candidate> candidates = new ArrayList<Candidate>();
		// Get line pixels.
		ByteBitmap2 samples = Thresholding.binarizeAtLevel(LineUtils.extractLineSamples(image, lineEdge.start, lineEdge.end, (byte) 255), level);
		// Encode the data to runs.
		List<RasterOps.Run> runs = RasterOps.encodeRuns(samples.data);
		// With fewer than two runs there is no alternation to measure, so the line adds nothing.
		if (runs.size() < 2) { return candidates; }
		// Drops a leading run of nonzero value so that every run list starts on a zero-valued run,
		// which boundVertex and buildEdge look for.
		if (0 != (runs.get(0).value & 0xff)) { runs.remove(0); }
		// Copies the runs before normalizeRuns receives the original list, so the plain candidate
		// keeps its own runs.
		List<RasterOps.Run> plainRuns = RasterOps.copyRuns(runs);
		if (edgeDir) {
			// With edgeDir, the last run is dropped because it reaches the sampled end of the
			// line. If only one run was left, this empties the list, and the resulting zero-mean
			// candidate is later filtered out.
			plainRuns.remove(plainRuns.size() - 1);
		}
		// Add the normal stream.
		candidates.add(new Candidate(new Segment(lineEdge), plainRuns, samples.data.length));
		// Optionally, add the normalized runs as well.
		if (alt) {
			List<RasterOps.Run> normalizedRuns = RasterOps.normalizeRuns(runs, 1, true);
			if (edgeDir) {
				normalizedRuns.remove(normalizedRuns.size() - 1);
			}
			candidates.add(new Candidate(new Segment(lineEdge), normalizedRuns, samples.data.length));
		}
		return candidates;
	}
	/**
	 * Same as candidatesForEdge, except that the last run is removed according to removeEnd
	 * through trimRuns instead of by edgeDir.
	 */
	protected static List<Candidate> candidatesForEdgeIndexed(Segment lineEdge, ByteBitmap2 image, byte level, boolean alt, int removeEnd) {
		List<Candidate> candidates = new ArrayList<Candidate>();
		// Get line pixels.
		ByteBitmap2 samples = Thresholding.binarizeAtLevel(LineUtils.extractLineSamples(image, lineEdge.start, lineEdge.end, (byte) 255), level);
		// Encode the data to runs.
		List<RasterOps.Run> runs = RasterOps.encodeRuns(samples.data);
		if (runs.size() < 2) { return candidates; }
		if (0 != (runs.get(0).value & 0xff)) { runs.remove(0); }
		List<RasterOps.Run> plainRuns = RasterOps.copyRuns(runs);
		trimRuns(plainRuns, removeEnd);
		// Add the normal stream.
		candidates.add(new Candidate(new Segment(lineEdge), plainRuns, samples.data.length));
		// Optionally, add the normalized runs as well.
		if (alt) {
			List<RasterOps.Run> normalizedRuns = RasterOps.normalizeRuns(runs, 1, true);
			trimRuns(normalizedRuns, removeEnd);
			candidates.add(new Candidate(new Segment(lineEdge), normalizedRuns, samples.data.length));
		}
		return candidates;
	}
	/**
	 * Keeps the first occurrence of each point, in input order. Points are bucketed by x XOR y and
	 * each bucket is searched linearly, so colliding keys such as (1,2) and (2,1) both stay
	 * distinct.
	 */
	protected static List<IntPoint> removeDuplicates(List<IntPoint> points) {
		List<IntPoint> result = new ArrayList<IntPoint>();
		ObjectMap<Integer,List<IntPoint>> buckets = new ObjectMap<Integer,List<IntPoint>>();
		for (int i = 0; i < points.size(); i++) {
			IntPoint point = points.get(i).copy();
			int key = point.getY() ^ point.getX();
			List<IntPoint>[] found = new List[] { null };
			boolean exists = buckets.tryGetValue(Integer.valueOf(key), found);
			List<IntPoint> bucket = found[0];
			// A missing key leaves bucket null, so the bucket is created here before the point is
			// stored.
			if (!exists || 0 > bucket.indexOf(point.copy())) {
				if (null == bucket) {
					bucket = new ArrayList<IntPoint>();
					buckets.set(Integer.valueOf(key), bucket);
				}
				bucket.add(point.copy());
				result.add(point.copy());
			}
		}
		return result;
	}
	/**
	 * Keeps the points whose absolute distance to the line is at most maxDistance, in their
	 * original order. The distance list is indexed in step with points.
	 */
	protected static List<IntPoint> filterByLine(List<IntPoint> points, LineDirection line, double maxDistance) {
		List<IntPoint> result = new ArrayList<IntPoint>();
		List<Double> distances = GeometryUtils.absDistancesToLine(points, line);
		for (int i = 0; i < distances.size(); i++) {
			if (maxDistance < distances.get(i)) { continue; }
			result.add(points.get(i).copy());
		}
		return result;
	}
	/**
	 * Adds one image point per run of value v in every candidate: the run's first sample when head
	 * is true, its last sample otherwise.
	 */
	protected static List<IntPoint> collectStarts(List<Candidate> candidates, boolean head, byte v) {
		List<IntPoint> result = new ArrayList<IntPoint>();
		for (int i = 0; i < candidates.size(); i++) {
			Candidate candidate = candidates.get(i);
			for (int j = 0; j < candidate.runs.size(); j++) {
				RasterOps.Run run = candidate.runs.get(j);
				if ((run.value & 0xff) == (v & 0xff)) {
					int position = run.start;
					if (!head) {
						position = (run.start + run.length) - 1;
					}
					result.add(PixelSampler.pointAlongLine(candidate.segment.start, candidate.segment.end, candidate.length, position));
				}
			}
		}
		return result;
	}
	/**
	 * Adds exactly one point per candidate, from the first or last run of value v as found by
	 * boundVertex.
	 */
	protected static List<IntPoint> collectEnds(List<Candidate> candidates, boolean first, byte v) {
		List<IntPoint> result = new ArrayList<IntPoint>();
		for (int i = 0; i < candidates.size(); i++) {
			result.add(boundVertex(candidates.get(i), first, v).copy());
		}
		return result;
	}
	/**
	 * Scans forward for the first run equal to v (or backward for the last one) and maps its outer
	 * sample to the image. If no run matches, the scan finishes on the opposite end run and that
	 * run is used. Candidates must have at least one run.
	 */
	protected static IntPoint boundVertex(Candidate candidate, boolean head, byte v) {
		if (head) {
			RasterOps.Run run = candidate.runs.get(0);
			for (int i = 0; i < candidate.runs.size(); i++) {
				run = candidate.runs.get(i);
				if (run.value == v) { break; }
			}
			int position = run.start;
			return PixelSampler.pointAlongLine(candidate.segment.start, candidate.segment.end, candidate.length, position);
		}
		else {
			RasterOps.Run run = candidate.runs.get(candidate.runs.size() - 1);
			for (int i = candidate.runs.size() - 1; 0 <= i; i--) {
				run = candidate.runs.get(i);
				if (run.value == v) { break; }
			}
			int position = (run.start + run.length) - 1;
			return PixelSampler.pointAlongLine(candidate.segment.start, candidate.segment.end, candidate.length, position);
		}
	}
	/**
	 * Builds two lines parallel to the base: one through the best candidate's first zero-run start
	 * and one through its last zero-run end. It gathers matching head points from all candidates
	 * and every zero-run end as tail points. From each set it keeps the points near its line and
	 * takes the one farthest from baseLine.end.
	 */
	protected static Segment buildEdge(Candidate candidate, List<Candidate> candidates, Segment2 baseLine) {
		LineDirection base = new LineDirection(baseLine.start, baseLine.end);
		LineDirection headLine = GeometryUtils.angledLine(base.getAngle(), boundVertex(candidate, true, (byte) 0));
		LineDirection tailLine = GeometryUtils.angledLine(base.getAngle(), boundVertex(candidate, false, (byte) 0));
		// Tolerance is half the mean run length, clamped to 1.1..3.0 pixels; a mean of 4 gives 2.
		double tolerance = MathUtil.max(1.1, MathUtil.min(3.0, candidate.mean / 2.0));
		List<IntPoint> heads = removeDuplicates(collectEnds(candidates, true, (byte) 0));
		List<IntPoint> tails = removeDuplicates(collectStarts(candidates, false, (byte) 0));
		List<IntPoint> nearHeads = filterByLine(heads, headLine, tolerance);
		List<IntPoint> nearTails = filterByLine(tails, tailLine, tolerance);
		// Keep the points farthest from the end of the base line.
		IntPoint head = nearHeads.get(0).copy();
		double headDistance = GeometryUtils.distance(GeometryUtils.toPointF(head), baseLine.end);
		for (int i = 0; i < nearHeads.size(); i++) {
			IntPoint point = nearHeads.get(i).copy();
			double distance = GeometryUtils.distance(GeometryUtils.toPointF(point), baseLine.end);
			if (headDistance < distance) {
				headDistance = distance;
				point.copyTo(head);
			}
		}
		IntPoint tail = nearTails.get(0).copy();
		double tailDistance = GeometryUtils.distance(GeometryUtils.toPointF(tail), baseLine.end);
		for (int i = 0; i < nearTails.size(); i++) {
			IntPoint point = nearTails.get(i).copy();
			double distance = GeometryUtils.distance(GeometryUtils.toPointF(point), baseLine.end);
			if (tailDistance < distance) {
				tailDistance = distance;
				point.copyTo(tail);
			}
		}
		return new Segment(head, tail);
	}
	/**
	 * Lower is better. Coverage is the part of the sampled line that the runs span, and error adds
	 * deviation to the gap from the median mean. Example: mean 4 over 5 runs on 25 samples at
	 * scale 1 gives coverage 0.8. Deviation 0.5 and median 4.5 give error 1.0, so the score is
	 * 1.25.
	 */
	protected static double scoreCandidate(Candidate candidate, double median) {
		double coverage = MathUtil.max(0.1, candidate.mean * candidate.runs.size());
		coverage /= MathUtil.max(0.1, candidate.length * candidate.scale);
		double error = candidate.deviation + MathUtil.abs(median - candidate.mean);
		return error / coverage;
	}
	protected static Candidate pickBest(List<Candidate> candidates) {
		if (candidates.size() < 1) { return null; }
		List<Double> means = new ArrayList<Double>(candidates.size());
		for (int i = 0; i < candidates.size(); i++) {
			means.add(Double.valueOf(candidates.get(i).mean));
		}
		Collections.sort(means);
		// With an even count this takes the upper of the two middle means.
		double median = means.get(means.size() / 2);
		Candidate best = candidates.get(0);
		double bestScore = scoreCandidate(best, median);
		// Strict comparison keeps the earliest candidate when scores tie.
		for (int i = 0; i < candidates.size(); i++) {
			Candidate candidate = candidates.get(i);
			double score = scoreCandidate(candidate, median);
			if (score < bestScore) {
				bestScore = score;
				best = candidate;
			}
		}
		return best;
	}
	/**
	 * Counts modules over the candidate's runs. A run longer than limit counts as its length
	 * divided by the mean, rounded and at least 1. Example: mean 4 and keepLoss 1.8 give limit
	 * max(7.2, 5) = 7.2, so a 12-pixel run counts as 3. Returns the count and the covered span
	 * divided by that count.
	 */
	protected static Pair<Integer,Double> rateCandidate(Candidate candidate, double keepLoss) {
		if (candidate.runs.size() <= 0) { return null; }
		int count = 0;
		final int first = candidate.runs.get(0).start;
		RasterOps.Run run = candidate.runs.get(candidate.runs.size() - 1);
		final int last = (run.start + run.length) - 1;
		IntPoint[] ends = PixelSampler.pointsAlongLine(candidate.segment.start, candidate.segment.end, candidate.length, new int[] { first, last });
		double span = GeometryUtils.distance(ends[0], ends[1]) + 1.0;
		double pixelSize = span / (last - first + 1);
		double limit = MathUtil.max(candidate.mean * keepLoss, candidate.mean + 1.0);
		for (int j = 0; j < candidate.runs.size(); j++) {
			double runLength = candidate.runs.get(j).length * pixelSize;
			// Long runs count as several merged modules.
			if (limit < runLength) {
				count += MathUtil.max(1, TypeUtils.toInt32(Double.valueOf(MathUtil.round(runLength / candidate.mean)), 14));
			}
			else {
				count++;
			}
		}
		return new Pair<Integer,Double>(count, span / count);
	}
	/**
	 * Narrow band for findQuadMatch: threshold 4 gives accepted means from 3 to 5.
	 */
	protected static List<Candidate> filterCandidatesHigh(List<Candidate> candidates, double threshold) {
		return removeOutliers(filterCandidatesRange(candidates, threshold, 0.8, 1.2));
	}
	/**
	 * Wide band for line fitting: threshold 4 gives accepted means from 1.2 to 5.2.
	 */
	protected static List<Candidate> filterCandidatesLow(List<Candidate> candidates, double threshold) {
		return removeOutliers(filterCandidatesRange(candidates, threshold, 0.3, 1.3));
	}
	/**
	 * Rejects candidates whose mean lies outside a band around threshold, that have fewer than two
	 * runs, or that vary too much relative to their mean. It also rejects candidates whose runs
	 * cover less than 70% of the line, or whose first run starts farther than threshold pixels
	 * from the line start.
	 */
	protected static List<Candidate> filterCandidatesRange(List<Candidate> candidates, double threshold, double lowFactor, double highFactor) {
		final double maxRelativeDeviation = 0.7;
		final double maxRelativePeak = 3.0;
		final double minRuns = 2.0;
		final double minCoverage = 0.7;
		List<Candidate> result = new ArrayList<Candidate>();
		// The band is at least one pixel wide on each side of threshold, and the lower bound never
		// drops below 0.9.
		double upper = MathUtil.max(threshold * highFactor, threshold + 1.0);
		double lower = MathUtil.max(MathUtil.min(threshold * lowFactor, threshold - 1.0), 0.9);
		for (int i = 0; i < candidates.size(); i++) {
			Candidate candidate = candidates.get(i);
			if (0.0 == candidate.mean) { continue; }
			if (candidate.runs.size() < minRuns) { continue; }
			if (upper < candidate.mean) { continue; }
			if (candidate.mean < lower) { continue; }
			double relativeDeviation = candidate.deviation / candidate.mean;
			double relativePeak = candidate.maxDeviation / candidate.mean;
			if ((maxRelativeDeviation < relativeDeviation) || (maxRelativePeak < relativePeak)) { continue; }
			double fullLength = candidate.length * candidate.scale;
			if (candidate.mean * candidate.runs.size() < minCoverage * fullLength) { continue; }
			if (threshold < candidate.runs.get(0).start * candidate.scale) { continue; }
			result.add(candidate);
		}
		return result;
	}
	/**
	 * Measures each candidate against the 67th percentile of run counts and total run lengths and
	 * against the median rounded mean, with tolerances of 30%, 20% and 20% and minimums of 1, 3
	 * and 1.5. Example: a percentile run count of 10 allows counts from 7 to 13. A list of zero or
	 * one candidate is returned as a new list without checks.
	 */
	protected static List<Candidate> removeOutliers(List<Candidate> candidates) {
		List<Candidate> result = new ArrayList<Candidate>();
		if (candidates.size() <= 1) {
			result.addAll(candidates);
			return result;
		}
		List<Integer> runCounts = new ArrayList<Integer>();
		List<Integer> totalLengths = new ArrayList<Integer>();
		List<Integer> means = new ArrayList<Integer>();
		for (int i = 0; i < candidates.size(); i++) {
			Candidate candidate = candidates.get(i);
			runCounts.add(Integer.valueOf(candidate.runs.size()));
			totalLengths.add(Integer.valueOf(TypeUtils.toInt32(Double.valueOf(MathUtil.round(candidate.mean * candidate.runs.size())), 14)));
			means.add(Integer.valueOf(MathUtil.max(1, TypeUtils.toInt32(Double.valueOf(MathUtil.round(candidate.mean)), 14))));
		}
		double runCount = IntegerListStats.percentile(runCounts, 0.67);
		double totalLength = IntegerListStats.percentile(totalLengths, 0.67);
		double medianMean = IntegerListStats.median(means);
		double runTolerance = MathUtil.max(1.0, runCount * 0.3);
		double lengthTolerance = MathUtil.max(3.0, totalLength * 0.2);
		double meanTolerance = MathUtil.max(1.5, medianMean * 0.2);
		for (int i = 0; i < candidates.size(); i++) {
			Candidate candidate = candidates.get(i);
			double lengthDifference = MathUtil.abs(candidate.mean * candidate.runs.size() - totalLength);
			double runDifference = MathUtil.abs(candidate.runs.size() - runCount);
			double meanDifference = MathUtil.abs(candidate.mean - medianMean);
			if ((runTolerance < runDifference) || (lengthTolerance < lengthDifference) || (meanTolerance < meanDifference)) { continue; }
			result.add(candidate);
		}
		return result;
	}
	/**
	 * Mode 1 removes a trailing zero-valued run, mode 2 removes a trailing nonzero run, and any
	 * other value keeps all runs.
	 */
	protected static void trimRuns(List<RasterOps.Run> runs, int removeEnd) {
		if (runs.size() < 1) { return; }
		switch (removeEnd) {
			case 1:
				if (0 == (runs.get(runs.size() - 1).value & 0xff)) {
					runs.remove(runs.size() - 1);
				}
				break;
			case 2:
				if (0 != (runs.get(runs.size() - 1).value & 0xff)) {
					runs.remove(runs.size() - 1);
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Sums each score into one phase and its complement into the other, by index parity. Example:
	 * scores 0.9, 0.1, 0.8 from index 0 give oddSum 0.1 + 0.1 + 0.2 = 0.4, evenSum 0.9 + 0.9 + 0.8
	 * = 2.6 and count 3.
	 */
	protected static Triple<Double,Double,Integer> sumAlternating(int start, double[] scores) {
		double oddSum = 0.0;
		double evenSum = 0.0;
		int count = 0;
		for (int i = start; i < scores.length; i++) {
			count++;
			double score = scores[i];
			if (i % 2 == 1) {
				oddSum += score;
				evenSum += 1.0 - score;
			}
			else {
				oddSum += 1.0 - score;
				evenSum += score;
			}
		}
		return new Triple<Double,Double,Integer>(oddSum, evenSum, count);
	}
	/**
	 * Warps a strip of rows cells along the first direction into a bitmap of rows*cellSize by
	 * cellSize pixels, binarizes it at v, and scores each cell. buildQuad may return null for a
	 * degenerate corner.
	 */
	protected static double[] scoreRows(PointF2 corner, PointF2 first, PointF2 second, double scale, double otherScale, int rows, ByteBitmap2 image, byte v, int cellSize, int margin) {
		PointQuad quad = buildQuad(corner.copy(), first.copy(), second.copy(), scale, otherScale, rows);
		ByteBitmap2 warped = Thresholding.binarizeAtLevel(transformQuad(quad, image, 1, rows, cellSize, false), v);
		ObjectGrid grid = LocalThresholdUtils.createTileGrid(1, rows, cellSize, warped);
		return readRowScores(grid, warped, margin);
	}
	/**
	 * Each cell score is the first count from countBlackWhite divided by the cell's total, after
	 * the cell window is clamped with the given margin. An empty cell scores 0.
	 */
	protected static double[] readRowScores(ObjectGrid grid, ByteBitmap2 bmp, int distance) {
		double[] result = new double[grid.width];

		for (int x = 0; x < result.length; x++) {
			Rectangle2 gridCell = grid.getCell(x, 0).copy();
			if (gridCell != null) {
				// Offset the captured area a bit.
				LocalThresholdUtils.clampWindow(gridCell.copy(), bmp, distance).copyTo(gridCell);
				// Compute the score.
				Pair<Integer,Integer> blackWhite = LocalThresholdUtils.countBlackWhite(gridCell.copy(), bmp);
				int cellSum = blackWhite.first + blackWhite.second;
				if (0 != cellSum) {
					result[x] = (double) blackWhite.first / cellSum;
				}
			}
		}

		return result;
	}
	/**
	 * The output is w*level by h*level pixels, and pixels that map outside the source are filled
	 * with 0xff.
	 */
	protected static ByteBitmap2 transformQuad(PointQuad quad, ByteBitmap2 image, int h, int w, int level, boolean inverse) {
		int width = w * level;
		int height = h * level;
		ByteBitmap2 result;
		if (inverse) {
			result = PerspectiveWarp.warpInverse(image, new DecodeStrategy(width, height), quad, (byte) 0xff);
		}
		else {
			result = PerspectiveWarp.warp(image, new DecodeStrategy(width, height), quad, (byte) 0xff);
		}
		return result;
	}
	/**
	 * Extends from p toward pa by rows cells and toward pb by one cell, then closes the quad at
	 * the crossing of the perpendiculars raised at both ends. Example: ls 4, ws 4 and rows 3 give
	 * lengths 11 and 3. Returns null when intersectLines finds no crossing.
	 */
	protected static PointQuad buildQuad(PointF2 p, PointF2 pa, PointF2 pb, double ls, double ws, int rows) {
		LineDirection firstLine = new LineDirection(p, pa);
		LineDirection secondLine = new LineDirection(p, pb);
		double firstLength = MathUtil.max((ls * rows) - 1.0, rows - 1);
		double secondLength = MathUtil.max(ws - 1.0, 0.5);
		PointF2 firstEnd = GeometryUtils.pointAlongLine(firstLine, firstLength, p, pa, true);
		PointF2 secondEnd = GeometryUtils.pointAlongLine(secondLine, secondLength, p, pb, true);
		LineDirection firstCross = GeometryUtils.perpendicularLine(firstLine.getAngle(), firstEnd);
		LineDirection secondCross = GeometryUtils.perpendicularLine(secondLine.getAngle(), secondEnd);
		DualPoint intersection = GeometryUtils.intersectLines(firstCross, secondCross);
		if (null == intersection) { return null; }
		return new PointQuad(p, firstEnd, intersection.getPoint(), secondEnd);
	}
	/**
	 * Filters against the first scale ss, while collectQuadCandidates uses the other scale ls for
	 * its sampling offsets. The winner is counted with a keepLoss of 1.8.
	 */
	protected static Pair<Integer,Double> findQuadMatch(PointQuad quad, ByteBitmap2 image, byte v, double ss, double ls, boolean alt, int removeEnd) {
		List<Candidate> candidates = filterCandidatesHigh(collectQuadCandidates(quad, image, v, ss, ls, alt, removeEnd), ss);
		if (candidates.size() <= 0) { return null; }
		Candidate best = pickBest(candidates);
		if (null == best) { return null; }
		return rateCandidate(best, 1.8);
	}
	/**
	 * Joins every pixel on a short stretch next to topLeft on the left side to every pixel on a
	 * stretch next to topRight on the right side, so each candidate line crosses the quad near its
	 * top. farOffset is clamped to 3..5 pixels, and nearOffset is always 1.
	 */
	protected static List<Candidate> collectQuadCandidates(PointQuad quad, ByteBitmap2 image, byte v, double ss, double ls, boolean alt, int removeEnd) {
		double nearOffset = MathUtil.min(1.0, MathUtil.max(1.0, ls / 2.0));
		double farOffset = MathUtil.min(5.0, MathUtil.max(3.0, ls * 1.3));
		LineDirection side = new LineDirection(quad.topLeft, quad.bottomLeft);
		PointF2 nearPoint = GeometryUtils.pointAlongLine(side, nearOffset, quad.topLeft, quad.bottomLeft, false);
		PointF2 farPoint = GeometryUtils.pointAlongLine(side, farOffset, quad.topLeft, quad.bottomLeft, true);
		List<IntPoint> leftPoints = LineUtils.getLinePoints(GeometryUtils.toIntPoint(nearPoint), GeometryUtils.toIntPoint(farPoint));
		side = new LineDirection(quad.topRight, quad.bottomRight);
		nearPoint = GeometryUtils.pointAlongLine(side, nearOffset, quad.topRight, quad.bottomRight, false);
		farPoint = GeometryUtils.pointAlongLine(side, farOffset, quad.topRight, quad.bottomRight, true);
		List<IntPoint> rightPoints = LineUtils.getLinePoints(GeometryUtils.toIntPoint(nearPoint), GeometryUtils.toIntPoint(farPoint));
		List<Candidate> candidates = new ArrayList<Candidate>();
		for (int i = 0; i < leftPoints.size(); i++) {
			for (int j = 0; j < rightPoints.size(); j++) {
				Segment edge = new Segment(leftPoints.get(i), rightPoints.get(j));
				candidates.addAll(candidatesForEdgeIndexed(edge, image, v, alt, removeEnd));
			}
		}
		return candidates;
	}

}
