/*
 * Segments an image into clusters by one-dimensional k-means on each pixel's membership value,
 * where the distance between a pixel and a centroid is only the absolute intensity difference.
 * process picks seeds from user rectangles, from per-cluster mask pixel lists, or from the image's
 * distinct membership values. It then repeats assignPixels, which labels every pixel and moves
 * each centroid, until no centroid moves by more than the tolerance or the iteration limit is
 * reached. Mask seeding pins the listed pixels to their cluster through labels, and rectangle
 * seeding pins the background area to cluster 0 through region; process resets both first, so at
 * most one is in effect during a run.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.masking;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.containers.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.containers.Histogram;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.WeightUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions.Func1;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.logging.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.regions.Region;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sorting.ListSorter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.PointComparer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.monitoring.ProgressMonitor;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Point;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Rectangle;
import com.belvovio.parser.internal.c.a.p.internal.drawing.RasterImage;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Size;
import com.belvovio.parser.internal.c.a.p.internal.progress.ProcessingStage;
import com.belvovio.parser.internal.c.a.p.internal.maskingoptions.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.maskingoptions.byteWriter;
import com.belvovio.parser.internal.c.a.p.internal.lifecycle.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;

import java.util.Iterator;

public class KMeansSegmentation extends AbstractSegmentation
{
	/**
	 * Pixel-to-cluster pins filled by storeMaskPixels in mask mode; in other modes it stays empty,
	 * so every pixel not in it falls back to nearest-centroid assignment.
	 */
	private final Glyph<Point> labels = new Glyph<Point>();
	/**
	 * Background region (cluster 0) in rectangle mode and null otherwise; while it is set,
	 * tryGetLabel ignores labels.
	 */
	private Region region;

	public KMeansSegmentation(RasterImage sourceImage, DxfValueList valueList)
	{
		super(sourceImage, valueList, true);
	}

	@Override
	public void applyTo(BinaryWriter writer)
	{
		// Always throws, so callers must not try to persist a K-means segmentation state.
		throw new NotSupportedException("State persistence is not supported for K-means segmentation method.");
	}

	/**
	 * Returns true when every centroid moved by at most tolerance in intensity; otherwise copies
	 * the current centroids into previousCentroids so the next call measures only the movement of
	 * the next pass.
	 */
	private static boolean checkConvergence(Centroid[] actualCentroids, Centroid[] previousCentroids, double tolerance)
	{
		boolean isConverge = true;
		for (int i = 0; i < actualCentroids.length; i++)
		{
			if (Centroid.distance(actualCentroids[i], previousCentroids[i]) > tolerance)
			{
				isConverge = false;
				break;
			}
		}

		if (isConverge)
			return true;

		for (int i = 0; i < actualCentroids.length; i++)
			previousCentroids[i].copyFrom(actualCentroids[i]);
		return false;
	}

	@Override
	public void process(ProgressMonitor progressMonitor, boolean forward)
	{
		progressMonitor.incrementProgressMaxValue(1);
		progressMonitor.indicateProgress(ProcessingStage.RelativeProgress);

		final byteWriter args = getValidatedArgs();

		// Both pins are cleared so a repeated process call does not keep labels or the region from
		// an earlier run.
		labels.clear();
		region = null;

		final Rectangle[] regions = args.getRegions();
		Centroid[] centroids;
		// Rectangles need only count - 1 entries because cluster 0 is the background region and
		// each further cluster takes one rectangle.
		if (regions != null && regions.length >= args.getCount() - 1)
		{
			centroids = createRegionCentroids(args.getCount(), regions);
		}
		else if (args.getMaskPixels() != null && args.getMaskPixels().length >= args.getCount() && Enumerable.of(Point[].class, ArrayHelper2.toList(args.getMaskPixels())).take(args.getCount()).any(new Func1<Point[], Boolean>()
        {
            @Override
            public Boolean invoke(Point[] pts)
			{
                return pts != null && pts.length > 0;
            }
        }))	// Mask area exist.
		{
			// Seeds come from the first count mask lists, and storeMaskPixels then pins those
			// pixels so assignPixels never moves them to another cluster.
			centroids = createMaskCentroids(args.getCount(), args.getMaskPixels());
			storeMaskPixels(args.getCount(), args.getMaskPixels());
		}
		else
		{
			// Fallback when neither enough rectangles nor a non-empty mask list is given; it may
			// yield fewer than count centroids.
			centroids = createHistogramCentroids(args.getCount());
		}

		// Deep copies are required: assignPixels updates centroids in place and checkConvergence
		// writes into previousCentroids, so shared objects would always compare equal and stop
		// after the first pass.
		Centroid[] previousCentroids = new Centroid[centroids.length];
		for (int i = 0; i < centroids.length; i++)
		{
			Centroid centroid = new Centroid();
			centroid.copyFrom(centroids[i]);
			previousCentroids[i] = centroid;
		}

		if (progressMonitor.isCanceled())
			return;
		progressMonitor.incrementProgressMaxValue(args.getMaxIterations() * 100);

		int iteration = 0;
		// The do-while runs at least one assignment pass even when the iteration limit is zero or
		// less.
		do
		{
			iteration++;
			assignPixels(centroids);

			progressMonitor.indicateProgress(ProcessingStage.RelativeProgress);
			if (progressMonitor.isCanceled())
				return;
		}
		while (!checkConvergence(centroids, previousCentroids, args.getTolerance()) && iteration < args.getMaxIterations());

		ErrorLogger.log("Iterations: {0}\n", new Object[] {iteration});
		// Uses the actual centroid count, which can be below the requested count when histogram
		// seeding finds fewer distinct values.
		setClusterCount(centroids.length);
	}

	@Override
	protected double getPixelWeight(int x, int y)
	{
		return WeightUtils.toWeight(weights(x, y));
	}

	private Centroid[] createHistogramCentroids(int count)
	{
		Histogram histogram = new Histogram();
		Size size = getSize();
		int width = size.getWidth();
		int height = size.getHeight();
		for (int x = 0; x < width; x++)
		{
			for (int y = 0; y < height; y++)
			{
				double intensity = getMembership(x, y);
				if (histogram.containsKey(intensity))
					histogram.put(intensity, histogram.get(intensity) + 1);
				else
					histogram.put(intensity, 1);
			}
		}

		ObjectList<Histogram.HistogramEntry> colors = new ObjectList<Histogram.HistogramEntry>();
		for(Histogram.HistogramEntry entry : histogram)
			colors.add(entry);

		// Because the comparator orders by ascending pixel count, the least frequent membership
		// values become seeds first.
		ObjectList<Histogram.HistogramEntry> sorted = ListSorter.sort(colors, byIntensity);

		// Example: a count of 4 on an image with 3 distinct membership values gives 3 centroids.
		count = MathUtils.min(count, histogram.size());
		Centroid[] result = new Centroid[count];
		int i = 0;
		Iterator<Histogram.HistogramEntry> iterator = null;
		try
		{
			iterator = sorted.iterator();
			while (iterator.hasNext())
			{
				Histogram.HistogramEntry histogramEntry = iterator.next();
				result[i++] = new Centroid(0, 0, histogramEntry.getIntensity());
				if (i == count)
					break;
			}

		}
		finally
		{
			if (TypeUtils.isInstance(iterator , Disposable.class))
				((Disposable)iterator).dispose();
		}
		return result;
	}

	private Centroid[] createMaskCentroids(int count, Point[][] maskPixels)
	{
		Centroid[] centroids = new Centroid[count];
		final Func1<Point, Double> func = new Func1<Point, Double>()
        {
            @Override
            public Double invoke(Point pt)
			{
                return getMembership(
                    pt.getX(), pt.getY());
            }
		};

		for (int i = 0; i < count; i++)
		{
            // Centroid i starts at the summed membership of all pixels in mask list i, with x and
            // y at 0.
            double intensity = Enumerable.of(Point.class, ArrayHelper2.toList(maskPixels[i])).sum(func);

			centroids[i] = new Centroid(0, 0, intensity);
		}

		return centroids;
	}

	/**
	 * Rectangle i becomes cluster i + 1, and only the first count - 1 are read. Region 0 is the
	 * whole image minus every rectangle.
	 */
	private Centroid[] createRegionCentroids(int count, Rectangle[] regions)
	{
		Region[] regionMask = new Region[count];
		// Region 0 starts as the whole image; the loop cuts each rectangle out of it, leaving the
		// background.
		regionMask[0] = new Region(new Rectangle(Point.getEmpty(), getSize()));
		// Stored so tryGetLabel pins every background pixel to cluster 0 during assignment, while
		// pixels inside rectangles stay free.
		region = regionMask[0];
		for (int i = 0; i < count - 1; i++)
		{
			Rectangle r = createRegion(regions[i]);
			regionMask[0].exclude(r);

			regionMask[i + 1] = new Region(r);
		}
		Centroid[] centroids = new Centroid[regionMask.length];
		final Func1<Point, Double> func = new Func1<Point, Double>()
        {
            @Override
            public Double invoke(Point pt)
            {
                return getMembership(
                    pt.getX(), pt.getY());
            }
        };

		for (int i = 0; i < centroids.length; i++)
		{
            // The seed intensity is the sum of membership over all points of the region.
            double intensity = Enumerable.of(Region.class, regionMask[i]).sum(func);

			centroids[i] = new Centroid(0, 0, intensity);
		}

		return centroids;
	}

	private void storeMaskPixels(int count, Point[][] maskPixels)
	{
		for (int i = 0; i < count; i++)
		{
			// The index of the mask list is the cluster index the pixel is pinned to.
			for(Point pt : maskPixels[i])
				labels.put(pt.Clone(), i);
		}
	}

	/**
	 * Writes the pinned cluster to label[0] and returns true, or writes -1 and returns false when
	 * the pixel is free; in rectangle mode only background pixels are pinned, always to 0.
	 */
	private boolean tryGetLabel(int x, int y, int[] label)
	{
		if (region != null)
		{
			label[0] = region.contains(x, y) ? 0 : -1;
			return label[0] == 0;
		}

		Point point = new Point(x, y);
		if (!labels.containsKey(point))
		{
			label[0] = -1;
			return false;
		}

		label[0] = labels.get(point);
		return true;
	}

	/**
	 * In one pass each pixel gets its pinned label or its nearest centroid, is recorded through
	 * assignLabel and is summed into its cluster's accumulator; afterwards every centroid is moved
	 * toward the new mean.
	 */
	private void assignPixels(Centroid[] centroids)
	{
		CentroidAccumulator[] accumulators = new CentroidAccumulator[centroids.length];
		for (int i = 0; i < accumulators.length; i++)
			accumulators[i] = new CentroidAccumulator();

		int label = 0;
		Size size = getSize();
		int width = size.getWidth();
		int height = size.getHeight();
		for (int x = 0; x < width; x++)
		{
			for (int y = 0; y < height; y++)
			{
				double intensity = getMembership(x, y);
				int[] labelOut = new int[] {label};
				boolean labeled = tryGetLabel(x, y, labelOut);

				label = labelOut[0];
				if (!labeled)
				{
					double distance = Double.MAX_VALUE;
					for (int i = 0; i < centroids.length; i++)
					{
						double tempDistance = centroids[i].intensityDistance(x, y, intensity);
						// The strict comparison keeps the lower index on ties: with centroids 10
						// and 50, a pixel of intensity 30 is 20 from both, so it goes to cluster
						// 0.
						if (distance > tempDistance)
						{
							distance = tempDistance;
							label = i;
						}
					}
				}

				assignLabel(x, y, label);
				accumulators[label].addPoint(x, y, intensity);
			}
		}

		for (int i = 0; i < accumulators.length; i++)
			accumulators[i].updateCentroid(centroids[i]);
	}

	/**
	 * Cluster center; x and y are averaged along with intensity but never enter the distance.
	 */
	private static class Centroid
	{
		double x;
		double y;
		double intensity;

		Centroid()
		{
		}

		Centroid(double x, double y, double intensity)
		{
			this.x = x;
			this.y = y;
			this.intensity = intensity;
		}

		final double intensityDistance(double x, double y, double i)
		{
			return MathUtils.abs(intensity - i);
		}

		@Override
		public String toString()
		{
			return StringUtils.format("[Intensity:{0}]", new Object[] {TypeUtils.toInt(intensity)});
		}

		/**
		 * Only intensities count, so this equals the absolute difference of the two centroids'
		 * intensities.
		 */
		static double distance(Centroid obj1, Centroid obj2)
		{
			return obj1.intensityDistance(obj2.x, obj2.y, obj2.intensity);
		}

		public final void copyFrom(Centroid center)
		{
			this.x = center.x;
			this.y = center.y;
			this.intensity = center.intensity;
		}
	}

	/**
	 * Reuses the Centroid fields as running sums of the pixels assigned to one cluster during one
	 * pass.
	 */
	private static class CentroidAccumulator extends Centroid
	{
		private int count;

		final void addPoint(int x, int y, double intensity)
		{
			this.x += (double)x;
			this.y += (double)y;
			this.intensity += intensity;
			count++;
		}

		final void updateCentroid(Centroid centroid)
		{
			// The old centroid counts as one extra sample: intensity 10 with assigned pixels 20
			// and 30 gives (10 + 50) / 3 = 20, and a cluster with no pixels keeps its values
			// because the divisor is 1.
			int count = (this.count + 1);
			centroid.x = (centroid.x + this.x) / count;
			centroid.y = (centroid.y + this.y) / count;
			centroid.intensity = (centroid.intensity + this.intensity) / count;
		}
	}

	// Orders histogram entries by ascending pixel count.
	private static final PointComparer<Histogram.HistogramEntry> byIntensity = new PointComparer<Histogram.HistogramEntry>()
    {
        @Override
        public int compare(Histogram.HistogramEntry first, Histogram.HistogramEntry second)
		{
            return first.getCount() - second.getCount();
        }
    };
}
