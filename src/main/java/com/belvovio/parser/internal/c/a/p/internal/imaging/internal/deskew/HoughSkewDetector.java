/*
 * Estimates the skew angle of a raster image with a Hough transform over horizontal edges.
 * processImage allocates an accumulator, and findEdges walks the pixel regions, calling vote for
 * each dark pixel that has a light pixel below it. findTopPeaks then picks the cells with the most
 * votes, and robustMeanAngle turns their angles into the value returned by getSkewAngle. The sine
 * and cosine tables and the accumulator share one angle index, so the loop in vote must step
 * exactly as the static initializer does.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.deskew;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.skewdetection.SkewDetectorBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.IntList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.PixelCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lists.DoubleList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.maps.ResourceMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelRow;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterable;

import java.util.Iterator;

public class HoughSkewDetector extends SkewDetectorBase
{
	private static class AnglePeak
	{
		private int votes;
		private int index;
		private double angle;
	}

	private static final double MIN_ANGLE_DEG = -45;
	private static final double MAX_ANGLE_DEG = 45;
	private static final double ANGLE_STEP_DEG = 0.2;
	private static final int PEAK_COUNT = 20;

	private static final double[] SIN_TABLE;
	private static final double[] COS_TABLE;
	private static final int ANGLE_COUNT;

	static
	{
		DoubleList sinList = new DoubleList();
		DoubleList cosList = new DoubleList();

		int steps = 0;
		// Repeated floating-point addition sets how many steps fit, so ANGLE_COUNT is counted here
		// rather than computed; vote repeats this same loop to stay inside the tables.
		for (double a = MIN_ANGLE_DEG; a <= MAX_ANGLE_DEG; a += ANGLE_STEP_DEG)
		{
			++steps;
			double radians = a * Math.PI / 180;
			sinList.add(MathUtils.sin(radians));
			cosList.add(MathUtils.cos(radians));
		}

		SIN_TABLE = sinList.toArray();
		COS_TABLE = cosList.toArray();
		ANGLE_COUNT = steps;
	}

	/**
	 * Adding the image width to every distance keeps the accumulator row non-negative: with angles
	 * within ±45 degrees, y·cos − x·sin is above −0.71·width.
	 */
	private final double leftOffset = -getImage().getWidth();
	private double skewAngle;

	public HoughSkewDetector(RasterImage4 image)
	{
		this(image, image.getBounds());
	}

	public HoughSkewDetector(RasterImage4 image, Rectangle2 source)
	{
		super(image, source);
	}

	public final double getSkewAngle()
	{
		return skewAngle;
	}

	@Override
	protected boolean requiresSourceCopy()
	{
		return true;
	}

	@Override
	protected boolean supportsRegionProcessing()
	{
		return true;
	}

	@Override
	protected void processImage(Functions.Func0<ResettableIterable<PixelRow>> pixels)
	{
		Size2 size = getImage().getSize();
		// A distance is at most about height + 1.71·width, so 2·(width + height) rows of
		// ANGLE_COUNT cells cover every cell vote can reach; a cell's index is row·ANGLE_COUNT +
		// angle index.
		int maxVoteCount = 2 * (size.getWidth() + size.getHeight());
		PixelCache cache = getContext().getCache().allocate((long)maxVoteCount * ANGLE_COUNT);
		try
		{
			findEdges(pixels.invoke(), cache);
			AnglePeak[] topPeaks = findTopPeaks(PEAK_COUNT, cache);
			skewAngle = robustMeanAngle(topPeaks);
		}
		finally
		{
			cache.close();
		}
	}

	private static boolean isDarkPixel(int color)
	{
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = color & 0xFF;
		// Weighted luma below 140 counts as dark; mid grey (140, 140, 140) gives exactly 140 and
		// is therefore light.
		return 0.299*r + 0.587*g + 0.114*b < 140;
	}

	// Mean of the peak angles lying within three standard deviations of their median.
	private static double robustMeanAngle(AnglePeak[] peaks)
	{
		DoubleList angles = new DoubleList(peaks.length);
		for (AnglePeak p : peaks)
		{
			angles.add(p.angle);
		}

		angles.sort();

		double median = peaks.length%2 != 0
			? angles.get(peaks.length/2)
			: (angles.get(peaks.length/2) + angles.get(peaks.length/2 - 1))/2;

		double dispersion = 0;
		for (AnglePeak p : peaks)
		{
			dispersion += (p.angle - median)*(p.angle - median);
		}
		double angleStdDev = MathUtils.sqrt(dispersion/PEAK_COUNT);

		double meanAngle = 0;
		int qualifiedAngleCount = 0;
		for (AnglePeak p : peaks)
		{
			if (MathUtils.abs(p.angle - median) > 3*angleStdDev) continue;
			meanAngle += p.angle;
			++qualifiedAngleCount;
		}

		// If no peak passes the filter, the result stays 0.
		if (qualifiedAngleCount != 0)
		{
			meanAngle /= qualifiedAngleCount;
		}
		return meanAngle;
	}

	private AnglePeak[] findTopPeaks(int max, IntList voteCount)
	{
		// All slots start at zero votes and the last slot is the weakest, so a cell replaces it
		// only with strictly more votes and ties keep the earlier cell. A slot never filled keeps
		// index 0 and reports -45 degrees.
		AnglePeak[] topPeaks = new AnglePeak[max];
		for (int i = 0; i < max; ++i)
		{
			topPeaks[i] = new AnglePeak();
		}

		int length = voteCount.size();

		for (int i = 0; i < length; ++i)
		{
			AnglePeak pivot = topPeaks[max - 1];
			if (voteCount.get(i) <= pivot.votes)
			{
				continue;
			}
			pivot.votes = voteCount.get(i);
			pivot.index = i;

			// Bubble the new entry up to keep the peaks sorted by votes, descending.
			for (int j = max - 1; j > 0; --j)
			{
				if (topPeaks[j].votes <= topPeaks[j - 1].votes)
				{
					break;
				}
				AnglePeak tmp = topPeaks[j];
				topPeaks[j] = topPeaks[j - 1];
				topPeaks[j - 1] = tmp;
			}
		}

		for (int i = 0; i < max; ++i)
		{
			AnglePeak peak = topPeaks[i];
			int row = peak.index/ANGLE_COUNT;
			// The remainder of the index is the angle step: index 3·ANGLE_COUNT + 225 gives -45 +
			// 0.2·225 = 0 degrees.
			peak.angle = MIN_ANGLE_DEG + ANGLE_STEP_DEG*(peak.index - row*ANGLE_COUNT);
		}

		return topPeaks;
	}

	/**
	 * Votes for each dark pixel whose lower neighbour is light, with coordinates taken relative to
	 * the image location. Each PixelRow is a block of rows, and pairs that straddle two blocks go
	 * through rowSet, so blocks must come top to bottom or those pairs are missed.
	 */
	private void findEdges(ResettableIterable<PixelRow> pixels, IntList voteCount)
	{
		// Remembers dark pixels of the last row of each region so that edges across region borders are found.
		RowIndexSet rowSet = new RowIndexSet();
		Point2 imgLocation = getImage().getLocation();
		Point2 regionOffset = new Point2();

		Iterator<PixelRow> iterator = pixels.iterator();
		try
		{
			while (iterator.hasNext())
			{
				PixelRow row = iterator.next();
				row.getBounds().getLocation().CloneTo(regionOffset);
				int width = row.getBounds().getWidth();
				int height = row.getBounds().getHeight();

				boolean atCanvasTop = row.getBounds().getTop() == imgLocation.getY();
				boolean atCanvasBottom = row.getBounds().getBottom() == getImage().getBottom();

				// The canvas's last row has no row below it to compare with.
				if (atCanvasBottom)
				{
					--height;
				}

				int[] data = row.getPixels();

				for (int r = 0; r < height; ++r)
				{
					// First row of a block below the top: compare it with the dark columns saved
					// from the row above, and vote where this pixel is light.
					if (!atCanvasTop && r == 0)
					{
						rowSet.select(regionOffset.getY() - 1);

						for (int c = 0; c < width; ++c)
						{
							if (!rowSet.contains(c + regionOffset.getX()))
							{
								continue;
							}

							if (isDarkPixel(data[r*width + c]))
							{
								continue;
							}

							vote(c + regionOffset.getX() - imgLocation.getX(), r + regionOffset.getY() - imgLocation.getY(), voteCount);
						}
					}

					// Last row of a block above the bottom: its lower neighbour is in the next
					// block, so only record its dark columns and skip the in-block comparison.
					if (!atCanvasBottom && r == height - 1)
					{
						rowSet.select(regionOffset.getY() + r);

						for (int c = 0; c < width; ++c)
						{
							if (isDarkPixel(data[r*width + c]))
							{
								rowSet.add(c + regionOffset.getX());
							}
						}
						continue;
					}

					for (int c = 0; c < width; ++c)
					{
						if (!isDarkPixel(data[r*width + c]) || isDarkPixel(data[(r + 1)*width + c]))
						{
							continue;
						}

						vote(c + regionOffset.getX() - imgLocation.getX(), r + regionOffset.getY() - imgLocation.getY(), voteCount);
					}
				}
			}
		}
		finally
		{
			// Releases the iterator's resources even when voting throws.
			if (TypeUtils.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	// Adds one vote for every angle to the accumulator cell of the line through (x, y).
	private void vote(int x, int y, IntList voteCount)
	{
		// Same stepping as the static initializer, so i stays below ANGLE_COUNT; the rounded
		// distance chooses the accumulator row.
		int i = 0;
		for (double a = MIN_ANGLE_DEG; a <= MAX_ANGLE_DEG; a += ANGLE_STEP_DEG)
		{
			int p = Base64.round(y*COS_TABLE[i] - x*SIN_TABLE[i] - leftOffset);
			voteCount.set(p*ANGLE_COUNT + i, voteCount.get(p*ANGLE_COUNT + i) + 1);
			++i;
		}
	}

	/**
	 * Keys are absolute row y values and each inner map's keys are absolute x positions; the
	 * stored values are unused.
	 */
	private static class RowIndexSet
	{
		private final ResourceMap<ResourceMap<Object>> setsByKey;
		private ResourceMap<Object> currentSet;

		private RowIndexSet()
		{
			setsByKey = new ResourceMap<ResourceMap<Object>>();
		}

		final void select(int key)
		{
			if (setsByKey.containsKey(key))
			{
				currentSet = setsByKey.get_Item(key);
				return;
			}
			currentSet = new ResourceMap<Object>();
			setsByKey.put(key, currentSet);
		}

		final void add(int value)
		{
			currentSet.put(value, null);
		}

		final boolean contains(int value)
		{
			// Before the first select there is no current set, so nothing matches.
			if (currentSet == null)
			{
				return false;
			}
			return currentSet.containsKey(value);
		}
	}
}
