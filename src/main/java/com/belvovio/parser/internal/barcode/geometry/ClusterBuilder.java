package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.imaging.barcode.recognition.internal.collections.IndexMap;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.imaging.barcode.recognition.internal.geometry7.Segment;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.quadtree.Figure2;
import com.belvovio.parser.internal.quadtree.QuadTree;
import com.belvovio.parser.internal.imaging.barcode.recognition.internal.spatial.SpatialIndex;

import java.util.ArrayList;
import java.util.List;

/** 
 Bars clustering class
*/
public class ClusterBuilder
{
	/** 
	 Clusters bar elements by decode type and then by bar index
	*/
	public static List<List<Candidate>> clusterElements(List<Candidate> codes)
	{
		List<List<Candidate>> output = new ArrayList<List<Candidate>>();
		// Splitting by decode type first means the bar-index groups never mix decode types.
		List<List<Candidate>> results = clusterByBounds(codes);
		int i;
		for (i = 0; i < results.size(); i++)
		{
			List<Candidate> piece = results.get(i);
			output.addAll(clusterByIndex(piece));
		}

		return output;
	}

	/** 
	 Groups elements by decode type

	 @param codes  Elements to be grouped
	 @return Groups of elements
	*/
	@SuppressWarnings("unchecked")
	public static List<List<Candidate>> clusterByBounds(List<Candidate> codes)
	{
		IndexMap<DecodeType2, List<Candidate>> keyed = new IndexMap<DecodeType2, List<Candidate>>();
		int i;
		for (i = 0; i < codes.size(); i++)
		{
			Candidate code = codes.get(i);
			List<Candidate> holders = null;
			// One-element array receives the found value from IndexMap.find.
			List<Candidate>[] tempVar = new List[] { null };
			boolean tempVar2 = keyed.find(code.decodeType, tempVar);
			holders = tempVar[0];
			if (tempVar2)
			{
				holders.add(code);
			}
			else
			{
				holders = new ArrayList<Candidate>();
				holders.add(code);
				keyed.put(code.decodeType, holders);
			}
		}

		List<List<Candidate>> values = new ArrayList<List<Candidate>>();
		values.addAll(keyed.values());
		return values;
	}

	/** 
	 Groups candidates using bar index

	 @param codes  Elements to be grouped
	 @return Groups of elements
	*/
	@SuppressWarnings("unchecked")
	public static List<List<Candidate>> clusterByIndex(List<Candidate> codes)
	{
		IndexMap<Integer, List<Candidate>> keyed = new IndexMap<Integer, List<Candidate>>();
		int i;
		for (i = 0; i < codes.size(); i++)
		{
			Candidate code = codes.get(i);
			List<Candidate> holders = null;
			List<Candidate>[] tempVar = new List[] { null };
			boolean tempVar2 = keyed.find(code.bar, tempVar);
			holders = tempVar[0];
			if (tempVar2)
			{
				holders.add(code);
			}
			else
			{
				holders = new ArrayList<Candidate>();
				holders.add(code);
				keyed.put(code.bar, holders);
			}
		}

		List<List<Candidate>> values = new ArrayList<List<Candidate>>();
		values.addAll(keyed.values());
		return values;
	}

	/** 
	 Groups code elements
	 @param codes  Elements to be grouped
	 @param settings  Grouping settings
	 @param check  Check instance
	 @return Clustered codes
	*/
	public static List<List<Candidate>> clusterConnected(List<Candidate> codes, ClusterSettings settings, AbortCheck check)
	{
		List<List<Candidate>> groups = new ArrayList<List<Candidate>>();
		List<ClusterItem> cicodes = ClusterItem.wrapAll(codes);
		check.checkAbort(true);
		// The quad tree is built once over all items; visited flags, not removal, keep items from
		// joining two clusters.
		SpatialIndex index = new QuadTree<ClusterItem>(cicodes);
		int i;
		for (i = 0; i < cicodes.size(); i++)
		{
			check.checkAbort(true);
			ClusterItem current = cicodes.get(i);
			Candidate code = null;
			if (current.visited)
			{
				continue;
			}

			List<Candidate> group = new ArrayList<Candidate>();
			groups.add(group);
			group.add(current.element);
			current.visited = true;
			int izizes = current.element.height;
			float scores = current.element.score;
			// Score per height of the cluster so far; it is recomputed as members join, e.g.
			// scores 30 over heights 10 and 20 give 1.0.
			float tolerance = scores / izizes;
			List<ClusterItem> piece = new ArrayList<ClusterItem>();
			List<ClusterItem> neibors = new ArrayList<ClusterItem>();
			piece.add(current);
			while (0 < piece.size())
			{
				int j;
				float szcheck = 0;
				int sizes = 0;
				for (j = 0; j < piece.size(); j++)
				{
					szcheck += piece.get(j).element.score;
					sizes += piece.get(j).element.height;
				}

				float mscore = 0.0f;
				// Guards against division by zero when all heights in the step are zero; mscore
				// then stays 0.
				if (0 < sizes)
				{
					mscore = szcheck / sizes;
				}

				for (j = 0; j < piece.size(); j++)
				{
					code = piece.get(j).element;
					// Search radius is sizeFactor times the cluster ratio clamped to [minSize,
					// maxSize], e.g. 3 * 1.0 = 3 is raised to 5.
					float distance = (settings.sizeFactor * tolerance);
					distance = distance < settings.minSize ? settings.minSize : distance;
					distance = settings.maxSize < distance ? settings.maxSize : distance;
					LineDirection nearest = null;
					if (0.0f <= settings.overlapFactor)
					{
						nearest = GeometryUtils.perpendicularLine((new LineDirection(code.startPoint, code.endPoint)).getAngle(), code.bounds);
					}

					// The query radius is one more than distance, and the exact distance check
					// below rejects the extra ring.
					List<ClusterItem> geardata = (List<ClusterItem>)index.findNear(code.bounds, distance + 1.0);
					int k;
					for (k = 0; k < geardata.size(); k++)
					{
						ClusterItem geared = geardata.get(k);
						Candidate gcode = geared.element;
						if (geared.visited)
						{
							continue;
						}

						if (!(gcode.decodeType == current.element.decodeType || !settings.matchFirstKey))
						{
							continue;
						}

						if (!(gcode.bar == current.element.bar || !settings.matchSecondKey))
						{
							continue;
						}

						if (distance < GeometryUtils.distance(code.bounds, gcode.bounds))
						{
							continue;
						}

						float ezizes = gcode.score / gcode.height;
						float assim = ezizes;
						float scdiff = Math.abs(assim - tolerance);
						float screl = scdiff / tolerance;
						float avgdiff = Math.abs(assim - mscore);
						// Both relative figures divide the deviation from the cluster ratio, not
						// from mscore's own deviation; small deviations up to deviationTolerance
						// skip all other ratio checks.
						float avgrel = scdiff / mscore;
						float pdiff = Math.max(scdiff, avgdiff);
						if (settings.deviationTolerance < pdiff && (settings.deviationLimit < pdiff || settings.ratioTolerance < screl || settings.ratioLimit < avgrel))
						{
							continue;
						}

						if (0 <= settings.maxAngle)
						{
							double angle = Math.abs(GeometryUtils.angleAfterTranslation(code.startPoint, code.endPoint, gcode.startPoint, gcode.endPoint));
							if (settings.maxAngle < angle)
							{
								continue;
							}

						}

						if (null != nearest)
						{
							// The perpendicular line is built only when overlapFactor is
							// non-negative; a candidate is rejected only if it exceeds both the
							// scaled allowance and overlapLimit.
							float dheight = Math.min(code.score / code.height, gcode.score / gcode.height) * settings.overlapFactor;
							double dist = GeometryUtils.absDistanceToLine(gcode.bounds, nearest);
							if (dheight < dist && settings.overlapLimit < dist)
							{
								continue;
							}

						}

						group.add(gcode);
						geared.visited = true;
						izizes += gcode.height;
						scores += gcode.score;
						// Adding a member updates the ratio immediately, so later candidates in
						// the same step are compared against the new value.
						tolerance = scores / izizes;
						neibors.add(geared);
					}

				}

				// Next round searches only from the newly added members, reduced to the two ends
				// when they lie on a line; the loop ends when a round adds nothing.
				piece = selectExtremes(neibors, settings.clusterThreshold);
				neibors = new ArrayList<ClusterItem>();
			}

		}

		return groups;
	}

	/** 
	 Reduces the items to the two extreme ones when all items lie within maxdist 
	 of the line through them; otherwise returns the items unchanged.
	*/
	protected static List<ClusterItem> selectExtremes(List<ClusterItem> items, double maxdist)
	{
		List<ClusterItem> output = new ArrayList<ClusterItem>();
		// Two or fewer items are returned as the same list, not a copy.
		if (items.size() <= 2)
		{
			return items;
		}

		List<IntPoint> array = new ArrayList<IntPoint>(items.size());
		int i;
		for (i = 0; i < items.size(); i++)
		{
			array.add(items.get(i).element.bounds.copy());
		}

		Segment tolerance = GeometryUtils.extremePoints(array);
		LineDirection line = new LineDirection(tolerance.start, tolerance.end);
		List<Double> distances = GeometryUtils.absDistancesToLine(array, line);
		for (i = 0; i < distances.size(); i++)
		{
			// If any point lies farther than maxdist from the extreme line, all items are kept so
			// the search continues from each.
			if (maxdist < distances.get(i))
			{
				return items;
			}

		}

		for (i = 0; i < items.size(); i++)
		{
			if (IntPoint.isEqual(items.get(i).element.bounds, tolerance.start))
			{
				output.add(items.get(i));
				break;
			}

		}

		for (i = 0; i < items.size(); i++)
		{
			// The second item must differ from the first, so duplicate bounds still yield at most
			// two distinct items.
			if (IntPoint.isEqual(items.get(i).element.bounds, tolerance.end) && output.indexOf(items.get(i)) < 0)
			{
				output.add(items.get(i));
				break;
			}

		}

		return output;
	}

	/** 
	 Clustering settings
	*/
	public static class ClusterSettings
	{
		/** 
		 Factor applied to the current score per height ratio to get the search distance.
		*/
		public float sizeFactor = 3.0f;

		/** 
		 Minimum search distance.
		*/
		public float minSize = 5.0f;

		/** 
		 Maximum search distance.
		*/
		public float maxSize = 20.0f;

		/** 
		 Maximum relative difference of an element's score per height ratio to the 
		 cluster ratio.
		*/
		public float ratioTolerance = 0.1f;

		/** 
		 Maximum difference to the cluster ratio relative to the average ratio of 
		 the elements processed in the current step.
		*/
		public float ratioLimit = 0.07f;

		/** 
		 Ratio deviation up to which an element is accepted without the further 
		 ratio checks.
		*/
		public float deviationTolerance = 0.5f;

		/** 
		 Maximum ratio deviation of an element.
		*/
		public float deviationLimit = 3.0f;

		/** 
		 Maximum angle between clustered elements; a negative value disables the check.
		*/
		public float maxAngle = (float)(Math.PI / 2.0);

		/** 
		 Factor for the allowed distance from the perpendicular line through an 
		 element; a negative value disables the check.
		*/
		public float overlapFactor = -1.0f;

		/** 
		 Distance from the perpendicular line that is always allowed.
		*/
		public float overlapLimit = 1.5f;

		/** 
		 Requires clustered elements to have the same decode type.
		*/
		public boolean matchFirstKey = true;

		/** 
		 Requires clustered elements to have the same bar index.
		*/
		public boolean matchSecondKey = true;

		/** 
		 Maximum distance of the elements found in one step from the line through 
		 their two extreme points.
		*/
		public double clusterThreshold = 1.5;

		public ClusterSettings()
		{
		}

		public ClusterSettings(com.belvovio.parser.internal.barcode.geometry.ClusterBuilder.ClusterSettings other)
		{
			this.sizeFactor = other.sizeFactor;
			this.minSize = other.minSize;
			this.maxSize = other.maxSize;
			this.ratioTolerance = other.ratioTolerance;
			this.ratioLimit = other.ratioLimit;
			this.deviationTolerance = other.deviationTolerance;
			this.deviationLimit = other.deviationLimit;
			this.maxAngle = other.maxAngle;
			this.overlapFactor = other.overlapFactor;
			this.overlapLimit = other.overlapLimit;
			this.matchFirstKey = other.matchFirstKey;
			this.matchSecondKey = other.matchSecondKey;
			this.clusterThreshold = other.clusterThreshold;
		}

		// returns a copy of these settings
		public com.belvovio.parser.internal.barcode.geometry.ClusterBuilder.ClusterSettings copy()
		{
			return new com.belvovio.parser.internal.barcode.geometry.ClusterBuilder.ClusterSettings(this);
		}

	}

	protected static class ClusterItem implements Figure2
	{
		public Candidate element;
		public boolean visited = false;
		public ClusterItem(Candidate element)
		{
			this.element = element;
		}

		@Override
		public IntPoint getBounds()
		{
			return this.element.bounds;
		}

		public static List<ClusterItem> wrapAll(List<Candidate> items)
		{
			List<ClusterItem> wrappers = new ArrayList<ClusterItem>(items.size());
			for (int i = 0; i < items.size(); i++)
			{
				wrappers.add(new ClusterItem(items.get(i)));
			}

			return wrappers;
		}

	}

}
