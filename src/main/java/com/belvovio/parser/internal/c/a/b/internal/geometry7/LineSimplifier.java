/*
 * Splits pixel polylines into mostly straight pieces, each a RegionGroup holding a Segment between
 * two kept points plus copies of the points it spans. A closed ring is first rotated to start and
 * end at its most bent corner. The polyline is then reduced to its direction-change points and
 * thinned twice by deviation and angle before being cut. simplifyAll does this polyline by
 * polyline, while the inner ParallelSimplifier spreads polylines over ParallelRunner workers and
 * sorts the merged output by segment start. filterSegments can afterwards drop pieces with too few
 * points or too short a segment.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.image.engine.core.internal.geometry.ShortSize;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.engine.imaging.analysis.internal.parallel.WorkerRange;
import com.belvovio.parser.internal.text.sst.IntPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that implements algoritm of smoothening border which
 * excludes often unnecessary internal border points to simplify
 * its structure
 */
public class LineSimplifier {

	/**
	 * Parallel worker; getResults must be the entry point, because it creates the results list
	 * that processRange appends to.
	 */
	private class ParallelSimplifier implements ParallelAction {
		private List<List<ShortSize>> polylines;
		private int minSize;
		private int stride;
		private double tolerance;
		private AbortCheck progress;
		/**
		 * Null until getResults runs, then shared by all workers.
		 */
		private List<RegionGroup> results;

		public ParallelSimplifier(List<List<ShortSize>> polylines, int minSize, int stride, double tolerance,
				AbortCheck progress) {
			this.polylines = polylines;
			this.minSize = minSize;
			this.stride = stride;
			this.tolerance = tolerance;
			this.progress = progress;
		}

		public List<RegionGroup> getResults() {
			results = new ArrayList<RegionGroup>();
			progress.checkAbort(true);

			ParallelRunner.ImageTaskRunner.run(polylines.size(), this);

			progress.checkAbort(true);
			// Workers finish in arbitrary order, so sorting by segment start x, then y, gives a
			// repeatable order.
			results.sort((a, b) -> {
				int diff = MathUtil.signum(a.segment.start.getX() - b.segment.start.getX());
				if (diff != 0)
					return diff;
				return MathUtil.signum(a.segment.start.getY() - b.segment.start.getY());
			});
			return results;
		}

		/**
		 * Collects locally first so the shared lock is taken once per worker.
		 */
		@Override
		public void processRange(WorkerRange range) {
			List<RegionGroup> list = new ArrayList<RegionGroup>();
			// Worker range.index takes polylines index, index+count, index+2·count and so on, so
			// workers with distinct indices never share a polyline.
			for (int i = range.index; i < polylines.size(); i += range.count) {
				progress.checkAbort(true);
				list.addAll(simplifyPolyline(polylines.get(i), minSize, stride, tolerance));
			}

			// results is a plain ArrayList, so the append happens under the monitor of range.item.
			synchronized (range.item) {
				results.addAll(list);
			}
		}
	}

	/**
	 * Keeps groups, in input order, with at least minPoints points and endpoints at least
	 * minSegmentLength apart; minPoints 3 drops any two-point group whatever its length.
	 */
	public static List<RegionGroup> filterSegments(List<RegionGroup> groups, int minPoints, double minSegmentLength)
	{
		List<RegionGroup> result = new ArrayList<RegionGroup>();
		for (int i = 0; i < groups.size(); i++)
		{
			RegionGroup item = groups.get(i);
			if (minPoints <= item.points.size())
			{
				if (!(GeometryUtils.distance(item.segment.start, item.segment.end) < minSegmentLength)) 
				{
					result.add(item);
				}
			}
		}
		return result;
	}

    /**
     * The method to simplify polyline set
     *
     * @param polylines List of polylines
     * @param progress The progress
     * @return The simplified segments
     */
    public static List<RegionGroup> simplifyAll( List<List<ShortSize>> polylines, AbortCheck progress) 
    {
        // Defaults are minSize 5, stride 5 and tolerance 2.6; the second thinning pass then uses
        // 5.2.
        return simplifyAll(polylines, 5, 5, 2.6, progress);
    }

   	/**
   	 * Sequential variant; output follows polyline order and, within each polyline, segment order
   	 * along the line.
   	 */
   	public static List<RegionGroup> simplifyAll( List<List<ShortSize>> polylines,
		int minSize, int stride, double tolerance, AbortCheck progress) 
    {
    	List<RegionGroup> groups = new ArrayList<RegionGroup>();
    	for (int i = 0; i < polylines.size(); i++) 
    	{
    		progress.checkAbort(true);
			groups.addAll(simplifyPolyline(polylines.get(i), minSize, stride, tolerance));
    	}
        return groups;
    }

    /**
     * minSize only sizes the window for picking the ring's start corner. The first pass uses
     * tolerance and an 80-degree limit. The second pass, with twice the tolerance and a 160-degree
     * limit, drops kept points on nearly straight runs.
     */
    public static List<RegionGroup> simplifyPolyline(List<ShortSize> line, int minSize, int stride, double tolerance)
    {
    	List<ShortSize> rotated = rotateRing(line, minSize);
		List<Integer> indices = sampleIndices(rotated, stride, tolerance);
		// angle limit of 160 degrees in radians
		indices = selectIndices(indices, rotated, stride, 2.0 * tolerance, 2.792526803190927);
		return buildSegments(rotated, indices);
	}

	/**
	 * Indices must be ascending and inside line. Neighbouring groups each hold a copy of their
	 * shared point, so indices [0, 4, 9] give groups of 5 and 6 points, and fewer than two indices
	 * give an empty list.
	 */
	protected static List<RegionGroup> buildSegments(List<ShortSize> line, List<Integer> indices)
	{
		List<RegionGroup> groups = new ArrayList<RegionGroup>();
		for (int i = 0; i < indices.size() - 1; i++)
		{
			int first = indices.get(i);
			int second = indices.get(i + 1);
			List<ShortSize> list = new ArrayList<ShortSize>();
			for (int k = first; k <= second; k++)
			{
				list.add(line.get(k).copy());
			}
			Segment segment = new Segment(line.get(first).toPoint(), line.get(second).toPoint());
			RegionGroup group = new RegionGroup(segment, list);
			groups.add(group);
		}
		return groups;
	}

	/**
	 * The first and last indices always stay. An interior index stays when its deviation within a
	 * window exceeds maxSegmentLength or its vertex angle is below maxAngle. Lists shorter than
	 * three come back as the same instance.
	 */
	protected static List<Integer> selectIndices(List<Integer> indices, List<ShortSize> line, int stride, double maxSegmentLength, double maxAngle)
	{
		if (indices.size() < 3)
		{
			return indices;
		}

		int prev = indices.get(0);
		List<Integer> list = new ArrayList<Integer>();
		list.add(indices.get(0));
		for (int i = 1; i < indices.size() - 1; i++)
		{
			int cur = indices.get(i);
			int next = indices.get(i + 1);
			// The window reaches back to the last kept index and forward to the next candidate,
			// but at least stride points each way, clamped to the line; stride 5, prev 0, cur 3,
			// next 20 give first 0 and last 20.
			int first = MathUtil.max(cur - MathUtil.max(cur - prev, stride), 0);
			int last = MathUtil.min(cur + MathUtil.max(next - cur, stride), line.size() - 1);
			double dist = GeometryUtils.pointToLineDistance(line.get(first).toPoint(), line.get(cur).toPoint(), line.get(last).toPoint());
			double angle = GeometryUtils.absAngleAtVertex(line.get(cur).toPoint(), line.get(first).toPoint(), line.get(last).toPoint());
			if (maxSegmentLength < dist || angle < maxAngle)
			{
				// prev moves only on a kept index, so the window widens across dropped points.
				prev = cur;
				list.add(cur);
			}
		}
		list.add(indices.get(indices.size() - 1));
		return list;
	}

	/**
	 * Starting from the end corners, each range of corners is split at its farthest corner while
	 * that distance exceeds maxDist. Returns the line indices of marked corners in ascending
	 * order.
	 */
	protected static List<Integer> reduceIndices(List<ShortSize> line, int stride, double maxDist)
	{
		List<Integer> list = collectCorners(line);
		if (list.size() < 3)
		{
			return list;
		}

		boolean[] marks = new boolean[list.size()];
		for (int i = 0; i < marks.length; i++)
		{
			marks[i] = false;
		}
		marks[0] = true;
		marks[marks.length - 1] = true;

		List<IndexRange> stack = new ArrayList<IndexRange>();
		if (isClosed(line))
		{
			// The result is a position in list, matching marks. A closed line's end corners lie
			// within one unit of each other, so splitting here first gives two ranges with
			// distinct ends.
			int i = findMaxDeviationIndex(line, list, stride);
			marks[i] = true;
			stack.add(new IndexRange(0, i));
			stack.add(new IndexRange(i, list.size() - 1));
		}
		else
		{
			stack.add(new IndexRange(0, list.size() - 1));
		}

		// The list is used as a LIFO stack; a split pushes both halves, which share the split
		// corner.
		while (0 < stack.size())
		{
			IndexRange range = stack.get(stack.size() - 1);
			stack.remove(stack.size() - 1);
			IndexedDistance pair = findFarthest(range, list, line);
			// A range end coming back means no interior corner beats the first one's distance, so
			// the range is final.
			if (pair.index != range.start && pair.index != range.end)
			{
				if (!(pair.distance <= maxDist))
				{
					marks[pair.index] = true;
					stack.add(new IndexRange(range.start, pair.index));
					stack.add(new IndexRange(pair.index, range.end));
				}
			}
		}

		List<Integer> indeces = new ArrayList<Integer>();
		for (int i = 0; i < marks.length; i++)
		{
			if (marks[i])
			{
				indeces.add(list.get(i));
			}
		}
		return indeces;
	}

	/**
	 * Measures every corner in the inclusive range against the line through its first and last
	 * corner and returns the position in list of the largest distance. Ties keep the earliest, and
	 * range.start returns when nothing beats the first corner.
	 */
	protected static IndexedDistance findFarthest(IndexRange range, List<Integer> list, List<ShortSize> line)
	{
		List<Integer> indices = new ArrayList<Integer>();
		List<IntPoint> points = new ArrayList<IntPoint>();
		for (int i = range.start; i <= range.end; i++)
		{
			indices.add(i);
			points.add(line.get(list.get(i)).toPoint());
		}
		List<Double> measures = GeometryUtils.absDistancesToLine(points, new LineDirection(points.get(0), points.get(points.size() - 1)));

		int maxIndex = indices.get(0);
		double maxDist = measures.get(0);
		for (int i = 0; i < measures.size(); i++)
		{
			if (maxDist < measures.get(i))
			{
				maxIndex = indices.get(i);
				maxDist = measures.get(i);
			}
		}

		return new IndexedDistance(maxIndex, maxDist);
	}

	/**
	 * A corner sharper than 80 degrees is kept whatever its deviation.
	 */
	protected static List<Integer> sampleIndices(List<ShortSize> line, int stride, double maxDistance)
	{
		// 80 degrees in radians
		final double maxAngle = 1.3962634015954636;
		return selectIndicesByDistance(line, stride, maxDistance, maxAngle);
	}

	protected static List<Integer> selectIndicesByDistance(List<ShortSize> line, int stride, double maxDistance, double maxAngle)
	{
		List<Integer> full = collectCorners(line);
		if (full.size() < 3)
		{
			return full;
		}

		// prev holds the position in full of the last kept corner, so cur is that corner's line
		// index.
		int prev = 0;
		List<Integer> list = new ArrayList<Integer>();
		list.add(full.get(0));
		for (int i = 1; i < full.size() - 1; i++)
		{
			int cur = full.get(prev);
			int mid = full.get(i);
			int next = full.get(i + 1);
			int first = MathUtil.max(mid - MathUtil.max(mid - cur, stride), 0);
			int last = MathUtil.min(mid + MathUtil.max(next - mid, stride), line.size() - 1);
			double dist = 0;
			// mid is kept when any corner passed over since the last kept one, not only mid
			// itself, strays past maxDistance from the window through first and last.
			for (int k = prev + 1; k <= i; k++)
			{
				double value = GeometryUtils.pointToLineDistance(line.get(first).toPoint(), line.get(full.get(k)).toPoint(), line.get(last).toPoint());
				if (dist < value)
				{
					dist = value;
				}
			}
			double angle = GeometryUtils.absAngleAtVertex(line.get(mid).toPoint(), line.get(first).toPoint(), line.get(last).toPoint());
			if (maxDistance < dist || angle < maxAngle)
			{
				prev = i;
				list.add(mid);
			}
		}
		list.add(full.get(full.size() - 1));
		return list;
	}

	/**
	 * Same 80-degree pass as sampleIndices, but each corner is judged only by its own deviation.
	 */
	protected static List<Integer> sampleIndicesAlt(List<ShortSize> line, int stride, double maxDistance)
	{
		// 80 degrees in radians
		final double maxAngle = 1.3962634015954636;
		return selectIndicesLocal(line, stride, maxDistance, maxAngle);
	}

	protected static List<Integer> selectIndicesLocal(List<ShortSize> line, int stride, double maxDistance, double maxAngle)
	{
		List<Integer> full = collectCorners(line);
		if (full.size() < 3)
		{
			return full;
		}

		// Here prev holds a line index, unlike the position kept by selectIndicesByDistance.
		int prev = full.get(0);
		List<Integer> list = new ArrayList<Integer>();
		list.add(full.get(0));
		for (int i = 1; i < full.size() - 1; i++)
		{
			int cur = prev;
			int mid = full.get(i);
			int next = full.get(i + 1);
			int first = MathUtil.max(mid - MathUtil.max(mid - cur, stride), 0);
			int last = MathUtil.min(mid + MathUtil.max(next - mid, stride), line.size() - 1);
			double dist = GeometryUtils.pointToLineDistance(line.get(first).toPoint(), line.get(mid).toPoint(), line.get(last).toPoint());
			double angle = GeometryUtils.absAngleAtVertex(line.get(mid).toPoint(), line.get(first).toPoint(), line.get(last).toPoint());
			if (maxDistance < dist || angle < maxAngle)
			{
				prev = mid;
				list.add(mid);
			}
		}
		list.add(full.get(full.size() - 1));
		return list;
	}

	/**
	 * width and height act as the two coordinates. Ends within one unit on each axis, such as
	 * (10,4) and (11,5), count as a ring, as do lines of fewer than two points.
	 */
	protected static boolean isClosed(List<ShortSize> line)
	{
		if (line.size() < 2)
		{
			return true;
		}
		ShortSize first = line.get(0);
		ShortSize last = line.get(line.size() - 1);
		int x = MathUtil.abs(first.width - last.width);
		int y = MathUtil.abs(first.height - last.height);
		return x < 2 && y < 2;
	}

	/**
	 * Keeps both ends and each interior index whose second difference is nonzero:
	 * (0,0),(1,0),(2,0) leaves index 1 out, but (0,0),(1,0),(2,1) keeps it.
	 */
	protected static List<Integer> collectCorners(List<ShortSize> line)
	{
		List<Integer> list = new ArrayList<Integer>();
		list.add(0);
		for (int i = 1; i < line.size() - 1; i++)
		{
			ShortSize prev = line.get(i - 1);
			ShortSize cur = line.get(i);
			ShortSize next = line.get(i + 1);

			int x = next.width + prev.width - 2 * cur.width;
			int y = next.height + prev.height - 2 * cur.height;
			if (0 != x || y != 0)
			{
				list.add(i);
			}
		}
		list.add(line.size() - 1);
		return list;
	}

	/**
	 * Returns a position in corners, not a line index: the earliest interior corner with the
	 * largest deviation in its stride window, or 0 if none is positive.
	 */
	protected static int findMaxDeviationIndex(List<ShortSize> line, List<Integer> corners, int stride)
	{
		int index = 0;
		double dist = 0;
		for (int i = 1; i < corners.size() - 1; i++)
		{
			int prev = corners.get(i - 1);
			int cur = corners.get(i);
			int next = corners.get(i + 1);
			int first = MathUtil.max(cur - MathUtil.max(cur - prev, stride), 0);
			int last = MathUtil.min(cur + MathUtil.max(next - cur, stride), line.size() - 1);
			double value = GeometryUtils.pointToLineDistance(line.get(first).toPoint(), line.get(cur).toPoint(), line.get(last).toPoint());
			if (dist < value)
			{
				dist = value;
				index = i;
			}
		}
		return index;
	}

    /**
     * rotateRing with the default window of 5.
     */
    protected static List<ShortSize> simplifyRing(List<ShortSize> line)
    {
    	return rotateRing(line, 5);
    }

    /**
     * For rings with more than three corners, the join between start and end moves onto the most
     * deviating corner.
     */
    protected static List<ShortSize> rotateRing(List<ShortSize> line, int minSize)
    {
    	List<ShortSize> list = new ArrayList<ShortSize>();
    	if (!isClosed(line))
    	{
    		// Open lines, and rings with at most three corners, are returned as a new list holding
    		// the same point objects, not copies.
    		list.addAll(line);
		}
		else
		{
			List<Integer> indices = collectCorners(line);
			if (indices.size() <= 3)
			{
				list.addAll(line);
				return list;
			}
			// Converts the corner position into a line index.
			int i = indices.get(findMaxDeviationIndex(line, indices, minSize));
			list = new ArrayList<ShortSize>(line.size() + 2);
			// Copies points i to the end, then 0 to i, so point i sits at both ends and the result
			// is one longer; size 10 and i 4 give 11 points starting and ending at original index
			// 4.
			for (int k = i; k < line.size(); k++)
			{
				list.add(line.get(k).copy());
			}
			for (int k = 0; k <= i; k++)
			{
				list.add(line.get(k).copy());
			}
		}
        return list;
    }

    /**
     * Position in the corner list paired with its distance, as returned by findFarthest.
     */
    protected static class IndexedDistance
    {
		public int index;
		public double distance;

		public IndexedDistance(int index, double distance)
		{
			this.index = index;
			this.distance = distance;
		}
    }

	/**
	 * Inclusive positions in the corner list; neighbouring ranges share their boundary.
	 */
	protected static class IndexRange
	{
		public int start;
		public int end;

		public IndexRange(int start, int end)
		{
			this.start = start;
			this.end = end;
		}
	}
}
