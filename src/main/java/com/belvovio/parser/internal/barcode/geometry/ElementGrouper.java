package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.imaging.barcode.recognition.internal.geometry7.Segment;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment2;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.util.ArrayList;
import java.util.List;

/** 
 Elements combining functions
*/
public class ElementGrouper
{
	/** 
	 Groups the given quadrilaterals in parallel

	 @param pages  Quadrilaterals detected
	 @param bitmap  Current bitmap
	 @param decoder  Decoder instance
	 @param transposition  Transposition mode (1, 2 or 3)
	 @return Grouped quadrilaterals
	*/
	public static List<DecodeResult> groupAll(List<DecodeResult> pages, ByteBitmap2 bitmap, Scanner decoder, int transposition)
	{
		// Each call works on a scanner copied in the task constructor, so the caller's scanner is
		// never shared with worker threads.
		return (new ElementGrouper.GroupTask(pages, bitmap, decoder, transposition)).execute();
	}

	/** 
	 Groups quadrilaterals on page

	 @param qpattern  Root quadrilateral
	 @param bitmap  Current bitmap
	 @param scanner  Decoder instance
	 @param transposition  Transposition mode (1, 2 or 3)
	 @return Code grouping quadrilateral
	*/
	public static DecodeResult groupPage(DecodeResult qpattern, ByteBitmap2 bitmap, Scanner scanner, int transposition)
	{
		List<Candidate> additional = new ArrayList<Candidate>();
		scanner.getContext().checkAbort(true);
		// Mode 2 and mode 3 scan along the page bounds as given; mode 3 also runs the transposed
		// pass below, so both sets are collected.
		if (transposition == 2 || transposition == 3)
		{
			Quadrangle vertfield = new Quadrangle(qpattern.bounds);
			List<Candidate> vertadds = collectCandidates(vertfield, qpattern.aspectRatio, bitmap, scanner, false);
			additional.addAll(vertadds);
		}

		scanner.getContext().checkAbort(true);
		if (transposition == 1 || transposition == 3)
		{
			// Mode 1 and mode 3 scan the transposed bounds; the segments built for this pass are
			// copied through LineSegments before candidates are built.
			Quadrangle horfield = LineSegments.transposeSegment(qpattern.bounds);
			List<Candidate> horadds = collectCandidates(horfield, qpattern.aspectRatio, bitmap, scanner, true);
			additional.addAll(horadds);
		}

		scanner.getContext().checkAbort(true);
		ScanParameters settings = scanner.createParams();
		// Both limits grow with the aspect ratio but are capped by the fixed maxima, e.g. minCount
		// 4 and aspect 2.5 give 10 unless maxCount is smaller.
		double distlimit = MathUtil.min(settings.minCount * qpattern.aspectRatio, settings.maxCount);
		double scalelimit = MathUtil.min(settings.minStep * qpattern.aspectRatio, settings.maxStep);
		List<Candidate> qadds = filterByLimits(additional, qpattern.bounds, distlimit, scalelimit);
		// Refinement sees only the new candidates; the page's own items are appended afterwards,
		// so they are never filtered or refined again.
		qadds = scanner.refine(qadds, qpattern);
		List<Candidate> merged = new ArrayList<Candidate>();
		merged.addAll(qadds);
		for (int i = 0; i < qpattern.items.size(); i++)
		{
			merged.add(new Candidate(qpattern.items.get(i)));
		}

		// Sorting relative to the page bounds puts new and existing items into one order before
		// the result is created.
		List<Candidate> sorted = BarcodeSorter.sortByBounds(merged, qpattern.bounds);
		scanner.getContext().checkAbort(true);
		DecodeResult result = scanner.createResult(sorted, bitmap);
		return result;
	}

	/** 
	 Collects candidates along the quadrilateral sides

	 @param field  Quadrilateral instance
	 @param aspect  Quadrilateral aspect ratio
	 @param bitmap  Current bitmap
	 @param scanner  Decoder instance
	 @param transpose  Whether the built segments are transposed
	 @return Code items detected
	*/
	protected static List<Candidate> collectCandidates(Quadrangle field, double aspect, ByteBitmap2 bitmap, Scanner scanner, boolean transpose)
	{
		ScanParameters settings = scanner.createParams();
		List<Segment> segments = new ArrayList<Segment>();
		List<IntPoint> parray = new ArrayList<IntPoint>();
		List<IntPoint> sarray = new ArrayList<IntPoint>();
		IntPoint midleft = QuadTransform.midpoint(field.b, field.c);
		IntPoint midright = QuadTransform.midpoint(field.a, field.d);
		// Each step is the aspect-scaled setting clamped to [minDistance, maxDistance], e.g.
		// xScale 2, aspect 3, limits 4..5 give 5.
		double step = settings.xScale * aspect;
		double sstep = MathUtil.max(step, settings.minDistance);
		double dstep = MathUtil.min(sstep, settings.maxDistance);
		double pstep = settings.yScale * aspect;
		double spstep = MathUtil.max(pstep, settings.minDistance);
		double pdstep = MathUtil.min(spstep, settings.maxDistance);
		double xdist = settings.minSize * aspect;
		double mindist = MathUtil.max(xdist, settings.tolerance);
		// Start offset is clamped to at least tolerance and at most 20 px; end offset below to at
		// least windowSize and at most 300 px.
		double minlimit = MathUtil.min(mindist, 20.0);
		double adist = settings.maxSize * aspect;
		double cdist = MathUtil.max(adist, settings.windowSize);
		double maxlimit = MathUtil.min(cdist, 300.0);
		// The two calls swap the side points, so segments are built in both directions; every
		// start point is joined with every end point.
		segments.addAll(crossPairs(buildSegmentsFromMatrix(field.a, field.d, midleft, aspect, dstep, settings.angleTable), buildSegments(field.b, field.c, midright, aspect, minlimit, maxlimit)));
		segments.addAll(crossPairs(buildSegmentsFromMatrix(field.d, field.a, midleft, aspect, dstep, settings.angleTable), buildSegments(field.c, field.b, midright, aspect, minlimit, maxlimit)));
		if (transpose)
		{
			segments = LineSegments.copySegments(segments);
		}

		scanner.getContext().checkAbort(true);
		List<Candidate> detected = scanner.buildCandidates(bitmap, segments);
		scanner.getContext().checkAbort(true);
		return detected;
	}

	/** 
	 Keeps candidates whose start and end points lie close to the quadrilateral sides

	 @param array  Candidates detected
	 @param field  Quadrilateral instance
	 @param distlimit  Distance limit for start points
	 @param scalelimit  Distance limit for end points
	 @return Candidates within both limits
	*/
	protected static List<Candidate> filterByLimits(List<Candidate> array, Quadrangle field, double distlimit, double scalelimit)
	{
		// Only magnitudes are compared, so a negative limit from a negative aspect still filters
		// by distance.
		distlimit = MathUtil.abs(distlimit);
		scalelimit = MathUtil.abs(scalelimit);
		List<Candidate> output = new ArrayList<Candidate>();
		LineDirection line = new LineDirection(field.a, field.d);
		LineDirection pline = new LineDirection(field.b, field.c);
		List<IntPoint> lefts = new ArrayList<IntPoint>();
		List<IntPoint> rights = new ArrayList<IntPoint>();
		for (int k = 0; k < array.size(); k++)
		{
			Candidate code = array.get(k);
			IntPoint lpoint = code.startPoint.copy();
			IntPoint rpoint = code.endPoint.copy();
			lefts.add(lpoint);
			rights.add(rpoint);
		}

		// Start points are measured against side a-d and end points against side b-c; a candidate
		// is kept only when both are within their limits.
		List<Double> ldistances = GeometryUtils.absDistancesToLine(lefts, line);
		List<Double> rdistances = GeometryUtils.absDistancesToLine(rights, pline);
		for (int k = 0; k < array.size(); k++)
		{
			if (ldistances.get(k) <= distlimit && rdistances.get(k) <= scalelimit)
			{
				output.add(array.get(k));
			}
		}

		return output;
	}

	/** 
	 Returns cross join of segment point lists

	 @param first  First list of points
	 @param second  Second list of point
	 @return List of segments 
	*/
	protected static List<Segment> crossPairs(List<IntPoint> first, List<IntPoint> second)
	{
		// The result size is the product of both list sizes, so it grows quickly with long point
		// lists; an empty list gives no segments.
		List<Segment> segments = new ArrayList<Segment>(first.size() * second.size());
		for (int i = 0; i < first.size(); i++)
		{
			for (int j = 0; j < second.size(); j++)
			{
				segments.add(new Segment(first.get(i), second.get(j)));
			}
		}

		return segments;
	}

	/** 
	 Builds the points of the boundary line between two offsets

	 @param line  Line to start from
	 @param pline  Parallel line
	 @param point  Point of center
	 @param aspect  Image scale
	 @param scale  Start offset in pixels
	 @param limit  End offset in pixels
	 @return List of points
	*/
	protected static List<IntPoint> buildSegments(IntPoint line, IntPoint pline, IntPoint point, double aspect, double scale, double limit)
	{
		Segment2 field = computeBoundaryLines(line.copy(), pline.copy(), point.copy(), aspect);
		LineDirection direction = new LineDirection(field.start.copy(), field.end.copy());
		IntPoint fstart = GeometryUtils.toIntPoint(field.start);
		IntPoint fend = fstart.copy();
		PointF2 working = field.start.copy();
		// A zero offset leaves that end at the boundary start; the sign of scale picks the
		// direction along the line, and limit uses the same sign rule.
		if (0.0 != scale)
		{
			PointF2 point2 = GeometryUtils.pointAlongLine(direction, Math.abs(scale), field.start.copy(), field.end.copy(), 0.0 <= scale);
			point2.copyTo(working);
			fstart = GeometryUtils.toIntPoint(working);
		}

		if (0.0 != limit)
		{
			PointF2 point2 = GeometryUtils.pointAlongLine(direction, Math.abs(limit), field.start.copy(), field.end.copy(), 0.0 <= limit);
			point2.copyTo(working);
			fend = GeometryUtils.toIntPoint(working);
		}

		// All integer points between the two ends are returned, so the list length follows the
		// pixel distance between them.
		List<IntPoint> result = LineUtils.getLinePoints(fstart, fend);
		return result;
	}

	/** 
	 Builds distinct points along the boundary line; each matrix row gives a start 
	 offset (scaled by aspect) and a minimal offset, whose larger absolute value is used.

	 @param line  Starting segment point
	 @param pline  Starting parallel point
	 @param point  Central point
	 @param aspect  Image scale
	 @param scale  Main scale
	 @param matrix  Segments transform matrix
	 @return List of points
	*/
	protected static List<IntPoint> buildSegmentsFromMatrix(IntPoint line, IntPoint pline, IntPoint point, double aspect, double scale, double[][] matrix)
	{
		List<IntPoint> points = new ArrayList<IntPoint>();
		// The boundary is shifted by the main scale here, while each matrix row sets its own
		// offset along it.
		Segment2 field = computeBoundaryLines(line.copy(), pline.copy(), point.copy(), scale);
		LineDirection direction = new LineDirection(field.start.copy(), field.end.copy());
		// The matrix must be two-dimensional; each row needs at least two values, read as start
		// and end.
		int i, n = ArrayUtils.ensureRank(matrix, 2).getLength(0);
		double[] limits;
		for (i = 0; i < n; i++)
		{
			limits = matrix[i];
			double start = limits[0];
			double end = limits[1];
			// The larger magnitude wins, e.g. start 2 with aspect 3 and end 4 gives offset 6; the
			// sign of start alone sets the direction.
			scale = MathUtil.max(MathUtil.abs(start * aspect), MathUtil.abs(end));
			PointF2 working = field.start.copy();
			if (start != 0.0)
			{
				PointF2 point2 = GeometryUtils.pointAlongLine(direction, scale, field.start.copy(), field.end.copy(), 0.0 <= start);
				point2.copyTo(working);
			}

			IntPoint intpoint = GeometryUtils.toIntPoint(working);
			// Rows that round to the same pixel add one point only, so the result can be shorter
			// than the matrix.
			if (points.indexOf(intpoint) < 0)
			{
				points.add(intpoint.copy());
			}
		}

		return points;
	}

	/** 
	 Moves both line points perpendicular to the line towards the center

	 @param pstart  Line starting point
	 @param pend  Line ending point
	 @param center  Central point
	 @param scale  Translation scale
	 @return Boundary segment
	*/
	protected static Segment2 computeBoundaryLines(IntPoint pstart, IntPoint pend, IntPoint center, double scale)
	{
		LineDirection segment = new LineDirection(pstart, pend);
		LineDirection line = GeometryUtils.perpendicularLine(segment.getAngle(), pstart);
		// Both ends move the same distance towards the center along their perpendiculars, so the
		// shifted segment stays parallel to the original.
		PointF2 startcf = GeometryUtils.pointAlongLine(line, scale, GeometryUtils.toFloatPoint(pstart), GeometryUtils.toFloatPoint(center), false);
		LineDirection pline = GeometryUtils.perpendicularLine(segment.getAngle(), pend);
		PointF2 endcf = GeometryUtils.pointAlongLine(pline, scale, GeometryUtils.toFloatPoint(pend), GeometryUtils.toFloatPoint(center), false);
		Segment2 outresult = new Segment2(startcf, endcf);
		return outresult;
	}

	/** 
	 Threading adapter task
	*/
	protected static class GroupTask implements ParallelAction
	{
		protected List<DecodeResult> items;
		protected ByteBitmap2 target;
		protected Scanner context;
		protected int mode;
		protected List<DecodeResult> results = new ArrayList<DecodeResult>();
		public GroupTask(List<DecodeResult> items, ByteBitmap2 target, Scanner decoder, int transposition)
		{
			this.items = items;
			this.target = target;
			// The task holds its own scanner copy; every worker copies again from it so no scanner
			// state is shared between threads.
			this.context = decoder.copyScanner();
			this.mode = transposition;
		}

		public List<DecodeResult> execute()
		{
			// An empty input returns the empty result list without starting any worker.
			if (this.items.size() <= 0)
			{
				return results;
			}

			context.getContext().checkAbort(true);
			ParallelRunner.defaultRunner.parallelFor(this.items.size(), this);
			context.getContext().checkAbort(true);
			// Workers append in arbitrary order, so results are sorted by position to make the
			// output order stable.
			results = QuadTransform.sortQuadsByPosition(results);
			return results;
		}

		@Override
		public void run(WorkSlice slice)
		{
			Scanner scanner;
			synchronized (slice.item)
			{
				scanner = context.copyScanner();
			}

			List<DecodeResult> result = new ArrayList<DecodeResult>();
			int index = slice.index;
			// Each worker handles indexes slice.index, slice.index + count, ..., so every item is
			// processed by exactly one worker.
			while (index < items.size())
			{
				// On abort the worker returns without merging, so pages grouped so far by this
				// worker are dropped.
				if (scanner.getContext().checkAbort(false))
				{
					return;
				}

				DecodeResult source = items.get(index);
				DecodeResult group = ElementGrouper.groupPage(source, this.target, scanner, this.mode);
				result.add(group);
				index += slice.count;
			}

			// Results are collected locally and merged once under the shared lock to keep
			// contention low.
			synchronized (slice.item)
			{
				results.addAll(result);
			}
		}
	}

}
