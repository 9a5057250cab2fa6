/*
 * Turns an ImageState's bitmap into a bitmap with one pixel per grid cell. traceFromBits uses a
 * regular tile grid built from the geometry, while traceFromInverse builds the grid from gradient
 * profiles. For that grid, dilateMax keeps local peaks and thresholdByMedian drops values under a
 * share of the median strong peak. findRowRange and findColumnRange trim border lines, buildRuns
 * splits the rest into segments of at least half a module, and buildGrid crosses row and column
 * segments into cells. traceMatrix then binarizes every cell and sets its output pixel from the
 * resulting counts.
 */
package com.belvovio.parser.internal.imaging.segment;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.bitmap.ObjectGrid;
import com.belvovio.parser.internal.codecs.imaging.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.HistogramUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry5.PathUtils;
import com.belvovio.parser.internal.codecs.imaging.barcode.internal.ranges.Segment;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.scanning.LocalThresholdUtils;
import com.belvovio.parser.internal.codecs.imaging.barcode.internal.tuples.Pair;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Arrays;

/**
 * Utility methods for image tracing, denoising, and segmentation.
 */
public class Segmenter
{
	/**
	 * Traces the image using a regular tile grid.
	 *
	 * @param st     The image state with geometry and bits.
	 * @param window The sliding window size for binarization.
	 * @return A binarized tracing bitmap.
	 */
	public static ByteBitmap2 traceFromBits(ImageState st, int window)
	{
		ObjectGrid grid = buildRasterGrid(st);

		return traceMatrix(grid, st.bits, window);
	}

	/**
	 * Traces the image using a block segmentation.
	 *
	 * @param st     The image state with geometry and bits.
	 * @param window The sliding window size for binarization.
	 * @return A binarized tracing bitmap.
	 */
	public static ByteBitmap2 traceFromInverse(ImageState st, int window)
	{
		ObjectGrid blocks = buildBlockGrid(st);

		return traceMatrix(blocks, st.bits, window);
	}

	public static ByteBitmap2 traceMatrix(ObjectGrid grid, ByteBitmap2 bitmap, int window)
	{
		// The output has one pixel per cell, so its size is the grid's, not the bitmap's.
		ByteBitmap2 output = new ByteBitmap2(grid.width, grid.height);

		for (int y = 0; y < grid.height; y++)
		{
			for (int x = 0; x < grid.width; x++)
			{
				Rectangle2 rect = grid.getCell(x, y).copy();

				if (null == rect) continue;

				// The binarize call works on a copy of the cell and writes its returned rectangle
				// back into rect, so the count on the next line covers that rectangle.
				LocalThresholdUtils.binarizeGrid(rect.copy(), bitmap, window).copyTo(rect);

				// Counts 4 and 6 give 10 > 8, so the cell becomes 0; counts 5 and 5 give 10 > 10,
				// false, so it becomes 1.
				Pair<Integer, Integer> pair = LocalThresholdUtils.countBlackWhite(rect, bitmap);

				// a cell is set when at least half of its pixels are counted in the first value
				if (pair.first + pair.second > pair.first * 2)
					output.setPixel(x, y, (byte) 0);
				else
					output.setPixel(x, y, (byte) 1);
			}
		}

		return output;
	}

	/**
	 * Builds a grid of rectangles based on edge histogram gradients.
	 *
	 * @param st   The image state.
	 * @return A grid of segmented rectangles.
	 */
	public static ObjectGrid buildBlockGrid(ImageState st)
	{
		int[] raw1 = HistogramUtils.rowGradients(st.bits);
		int[] raw2 = HistogramUtils.columnGradients(st.bits);
		// Both ranges use the 0.3 share to skip border lines before runs are built inside them.
		Pair<Integer, Integer> p1 = findRowRange(st, 0.3);
		Pair<Integer, Integer> p2 = findColumnRange(st, 0.3);

		// The geometry height and width cap how many of the largest values feed each median.
		int[] rows = thresholdRows(raw1, st.geometry.height, st.geometry.scaleY, 0.4);
		int[] cols = thresholdRows(raw2, st.geometry.width, st.geometry.scaleX, 0.4);

		// The minimum run length is half the module scale, so scaleY 8 gives 4.
		ObjectList<Segment> rowSegs = buildRuns(rows, p1, TypeUtils.toInt(Double.valueOf(MathUtil.round(st.geometry.scaleY / 2.0)), 14));
		ObjectList<Segment> colSegs = buildRuns(cols, p2, TypeUtils.toInt(Double.valueOf(MathUtil.round(st.geometry.scaleX / 2.0)), 14));

		return buildGrid(rowSegs, colSegs);
	}

	protected static int[] thresholdRows(int[] hg, int count, double scale, double ratio)
	{
		// The suppression radius is a third of the scale, at least 1: scale 9 gives 3, and scale 2
		// gives 1 through the max.
		int size = MathUtil.max(1, TypeUtils.toInt(Double.valueOf(scale / 3.0), 14));

		hg = dilateMax((int[]) hg.clone(), size);

		return thresholdByMedian(hg, count, ratio);
	}

	protected static int[] thresholdByMedian(int[] hist, int top, double ratio)
	{
		int[] results = (int[]) hist.clone();
		// Top peaks {90,60,40,10} give values[2] = 40, so ratio 0.4 yields 16 and every entry
		// below 16 becomes 0. An empty histogram or a top of 0 leaves values empty, and the index
		// throws ArrayIndexOutOfBoundsException.
		int[] values = topPeaks(results, top);
		int thresh = TypeUtils.toInt(MathUtil.round(values[values.length / 2] * ratio), 14);

		for (int i = 0; i < results.length; i++)
			if (results[i] < thresh)
				results[i] = 0;

		return results;
	}

	protected static int[] topPeaks(int[] hist, int top)
	{
		int[] peaks = new int[hist.length];

		// Sorting a copy leaves the caller's histogram in its original order.
		System.arraycopy(hist, 0, peaks, 0, peaks.length);
		Arrays.sort(peaks);

		// largest values first
		ArrayUtils.reverse(ArrayUtils.wrap(peaks));

		int[] values = new int[Math.min(peaks.length, top)];

		System.arraycopy(peaks, 0, values, 0, values.length);

		return values;
	}

	/**
	 * Works in place on a clone, so zeros written for earlier windows shape later ones. For
	 * [1,5,3] with size 1 the result is [0,5,0]. On a tie, position i keeps the value because only
	 * a strictly larger neighbour replaces it.
	 */
	protected static int[] dilateMax(int[] values, int size)
	{
		int[] results = (int[]) values.clone();

		for (int i = 0; i < results.length; i++)
		{
			int imin = i - size, imax = i + size;

			if (imin < 0) imin = 0;
			if (results.length <= imax) imax = results.length - 1;

			int ind = i, max = results[i];

			for (int j = imin; j <= imax; j++)
			{
				int value = results[j];

				results[j] = 0;

				if (max < value)
				{
					ind = j;
					max = value;
				}
			}

			results[ind] = max;
		}

		return results;
	}

	/**
	 * Zeros always extend the current run, and a nonzero value extends it only while it is shorter
	 * than minLength. For [0,0,5,0,0,0,7,0] with limits (0,7) and minLength 2, the runs are (0,2),
	 * (2,4) and (6,2). Scanning stops at limits.second inclusive or at the array end, and a
	 * too-short final run is dropped.
	 */
	protected static ObjectList<Segment> buildRuns(int[] values, Pair<Integer, Integer> limits, int minLength)
	{
		ObjectList<Segment> segments = new ObjectList<Segment>();
		int i = limits.first + 1;
		Segment run = new Segment(limits.first, 1);

		segments.addItem(run);

		while (i < values.length && limits.second >= i)
		{
			if (0 == values[i])
				run.length++;
			else if (0 != values[i] && run.length < minLength)
				run.length++;
			else
			{
				run = new Segment(i, 1);
				segments.addItem(run);
			}

			i++;
		}

		if (0 < segments.size())
			if (((Segment) segments.getItem(segments.size() - 1)).length < minLength)
				segments.removeItemAt(segments.size() - 1);

		return segments;
	}

	protected static ObjectGrid buildGrid(ObjectList<Segment> rowSegs, ObjectList<Segment> colSegs)
	{
		// Columns set the width and rows the height; each cell takes its x and width from the
		// column segment and its y and height from the row segment.
		ObjectGrid grid = new ObjectGrid(colSegs.size(), rowSegs.size(), false);

		for (int y = 0; y < grid.height; y++)
		{
			for (int x = 0; x < grid.width; x++)
			{
				Segment rs = rowSegs.getItem(y);
				Segment cs = colSegs.getItem(x);
				Rectangle2 rect = new Rectangle2(cs.start, rs.start, cs.length, rs.length);

				grid.copyCellTo(x, y, rect.copy());
			}
		}

		return grid;
	}

	public static ObjectGrid buildRasterGrid(ImageState st)
	{
		// Passes the geometry's width, height and scales plus the bitmap's pixel size to
		// LocalThresholdUtils.
		return LocalThresholdUtils.createTileGridScaled(st.geometry.width, st.geometry.height, st.geometry.scaleX, st.geometry.scaleY, new Size2(st.bits.width, st.bits.height));
	}

	protected static Pair<Integer, Integer> findRowRange(ImageState st, double value)
	{
		ByteBitmap2 bmp = st.bits;
		int y1 = 0, y2 = bmp.height - 1;
		int d = MathUtil.min(bmp.height - 1, TypeUtils.toInt(Double.valueOf(MathUtil.round(st.geometry.scaleY)), 14) + 1);

		for (int y = 0; y <= d; y++)
		{
			y1 = y;

			// Stops at the first line with fewer than 3 pixels in the second count or whose
			// first-count share reaches value. The max(1, ...) keeps a line with no counted pixels
			// from dividing by zero.
			Pair<Integer, Integer> pair = PathUtils.countPixels(new IntPoint(0, y), new IntPoint(bmp.width - 1, y), bmp);
			double x = (double) pair.first / MathUtil.max(1, pair.first + pair.second);

			if (pair.second < 3 || value <= x)
				break;
		}

		for (int y = bmp.height - 1; bmp.height - d <= y; y--)
		{
			y2 = y;

			Pair<Integer, Integer> pair = PathUtils.countPixels(new IntPoint(0, y), new IntPoint(bmp.width - 1, y), bmp);
			double x = (double) pair.first / MathUtil.max(1, pair.first + pair.second);

			if (pair.second < 3 || value <= x)
				break;
		}

		// Keeps the range from being inverted when the two scans cross.
		if (y2 < y1)
			y2 = y1;

		return new Pair<Integer, Integer>(y1, y2);
	}

	/**
	 * The same scan as findRowRange, run on vertical lines and bounded by scaleX.
	 */
	protected static Pair<Integer, Integer> findColumnRange(ImageState st, double value)
	{
		ByteBitmap2 bmp = st.bits;
		int x1 = 0, x2 = bmp.width - 1;
		int d = MathUtil.min(bmp.width - 1, TypeUtils.toInt(Double.valueOf(MathUtil.round(st.geometry.scaleX)), 14) + 1);

		for (int x = 0; x <= d; x++)
		{
			x1 = x;

			Pair<Integer, Integer> pair = PathUtils.countPixels(new IntPoint(x, 0), new IntPoint(x, bmp.height - 1), bmp);
			double y = (double) pair.first / MathUtil.max(1, pair.first + pair.second);

			if (pair.second < 3 || value <= y)
				break;
		}

		for (int x = bmp.width - 1; bmp.width - d <= x; x--)
		{
			x2 = x;

			Pair<Integer, Integer> pair = PathUtils.countPixels(new IntPoint(x, 0), new IntPoint(x, bmp.height - 1), bmp);
			double y = (double) pair.first / MathUtil.max(1, pair.first + pair.second);

			if (pair.second < 3 || value <= y)
				break;
		}

		if (x2 < x1)
			x2 = x1;

		return new Pair<Integer, Integer>(x1, x2);
	}
}
