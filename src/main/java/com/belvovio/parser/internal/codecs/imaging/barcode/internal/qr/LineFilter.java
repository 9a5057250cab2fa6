package com.belvovio.parser.internal.codecs.imaging.barcode.internal.qr;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding.Constants;
import com.belvovio.parser.internal.codecs.imaging.barcode.internal.enhance.ImageBinarizer;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Binarization;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.HistogramUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PerspectiveWarp;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps.Run2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.codecs.imaging.barcode.internal.layout.Segment;
import com.belvovio.parser.internal.codecs.imaging.barcode.internal.sampling.QRDecoder3;
import com.belvovio.parser.internal.barcode.scanning.GridTransform;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class LineFilter {

	public static ByteBitmap2 scaleAndBinarize(PointQuad quad, ByteBitmap2 bytes, int width, int size, int moduleSize, boolean clockwise) {
		Size2 outputSize = new Size2(width * moduleSize, size * moduleSize);
		ByteBitmap2 output = null;
		if (clockwise) {
			output = PerspectiveWarp.warpClockwise(bytes, outputSize, quad, (byte) -1);
		} else {
			output = PerspectiveWarp.warp(bytes, outputSize.toDimension(), quad, (byte) -1);
		}
		return output;
	}

	public static ByteBitmap2 Invert(ByteBitmap2 bytes) {
		ByteBitmap2 output = new ByteBitmap2(bytes.width, bytes.height);
		for (int y = 0; y < output.height; y++) {
			for (int x = 0; x < output.width; x++) {
				// Only 0 maps to 1, so any nonzero input, including 255, maps to 0. This makes
				// dark pixels equal to 1 in the result.
				if (0 == bytes.getPixel(x, y)) {
					output.setPixel(x, y, (byte) 1);
				} else {
					output.setPixel(x, y, (byte) 0);
				}
			}
		}
		return output;
	}

	/**
	 * Samples the histogram of the region enclosed by the corners of the
	 * context.
	 * 
	 * @param ctx        instance of QrContext
	 * @param scaledQRImg instance of ByteBitmap2
	 * @return Integer array of histogram values
	 */
	public static int[] projectRegion(QrContext ctx, ByteBitmap2 scaledQRImg) {
		return Binarization
				.sampleHistogram(scaledQRImg,
						new Quadrangle(new PointQuad(ctx.topLeft, ctx.topRight, ctx.bottomRight, ctx.bottomLeft)));
	}

	public static ByteBitmap2 binarizeRegion(PointQuad quad, ByteBitmap2 bytes, int[] histogram, int width, int size) {
		return binarizeAdaptive(quad, bytes, histogram, width, size, 5, 0, 0);
	}

	public static ByteBitmap2 binarizeAdaptive(PointQuad quad, ByteBitmap2 bytes, int[] histogram, int width, int size,
			double u, double v, double skew) {
		// The value 255 is light, so area outside the quad does not count as dark after
		// thresholding and inversion.
		byte fill = (byte) 255; // sample 255 outside ROI

		bytes = GridTransform.nearestWarp(bytes, GridTransform.warpGrid(quad, width, size, u, v, skew), fill);

		bytes = Binarization.applyAdaptiveThreshold(bytes, histogram);

		return Invert(bytes);
	}

	public static ByteBitmap2 binarizeAdaptiveInverted(PointQuad quad, ByteBitmap2 bytes, int[] histogram, int width,
			int size, double u, double v, double skew) {
		byte fill = (byte) 255; // sample 255 outside ROI

		bytes = GridTransform.bilinearWarp(bytes, GridTransform.warpGrid(quad, width, size, u, v, skew), fill);

		bytes = Binarization.applyAdaptiveThreshold(bytes, histogram);

		return Invert(bytes);
	}

	/**
	 * Binarizes the scaled QR code.
	 * 
	 * @param quad       instance of PointQuad
	 * @param bytes      QR code instance of ByteBitmap2
	 * @param version    index into the version sizes, also the grid width
	 * @param moduleSize module size
	 * @param r          grid value passed on to the shape scaling
	 * @param t          threshold
	 * @return instance of ByteBitmap2
	 */
	public static ByteBitmap2 binarizeWithRatio(PointQuad quad, ByteBitmap2 bytes, int version, int moduleSize, int r, double t) {
		// version is 1-based, and a value of 0 or out of range throws.
		int originalWidth = Constants.versionSizes[version - 1];
		// Integer array of histogram values
		int[] histogram = Binarization.sampleHistogram(bytes, new Quadrangle(quad));
		bytes = scaleAndBinarize(quad, bytes, originalWidth, originalWidth, moduleSize, false);
		bytes = Binarization.applyAdaptiveThreshold(bytes, histogram);
		bytes = QRDecoder3.scaleShapeToGrid(bytes, version, moduleSize, 1, 2, r, t);
		return bytes;
	}

	/**
	 * Does a majority vote. For every cell, counts the black pixels in a square
	 * of (2m+1) x (2m+1) pixels around the cell center and declares the cell
	 * black if at least half of them are black.
	 * 
	 * @param bytes  instance of ByteBitmap2
	 * @param width  width
	 * @param size   height
	 * @param r      module size
	 * @param m      half size of the sampled square
	 * @return instance of ByteBitmap2
	 */
	public static ByteBitmap2 majorityFilter(ByteBitmap2 bytes, int width, int size, int r, int m) {
		ByteBitmap2 runs = new ByteBitmap2(width, size);

		// The sample center lies half a module into each cell. The (2m+1)² window must stay inside
		// the image, since it is not bounds-checked.
		int offset = (int) (r / 2f);
		int total = (m * 2 + 1) * (m * 2 + 1);

		byte[] data = bytes.data;
		byte[] datar = runs.data;

		for (int y = 0; y < runs.height; y++) {
			for (int x = 0; x < runs.width; x++) {
				int sx = x * r + offset;
				int sy = y * r + offset;

				int sum = 0;
				for (int j = -m; j <= m; j++) {
					for (int i = -m; i <= m; i++) {
						if ((data[(sy + j) * bytes.width + sx + i] & 0xFF) == 0)
							++sum;
					}
				}
				datar[y * runs.width + x] = 0;
				// A tie counts as dark. For example, with m = 1 the window has 9 pixels, and 5
				// dark pixels mark the cell because 9 <= 10.
				if (total <= sum * 2)
					datar[y * runs.width + x] = 1;
			}
		}
		return runs;
	}

	/**
	 * Binarizes the scaled QR code and copies the cell values at the pattern
	 * positions into a byte array.
	 * 
	 * @param quad      instance of PointQuad
	 * @param bytes     QR code instance of ByteBitmap2
	 * @param width     width
	 * @param size      height
	 * @param r         grid size
	 * @param pattern   list of IntPoint values
	 * @param k         offset
	 * @param m         half size of the majority window
	 * @param values    byte array to be updated
	 * @param clockwise (true or false)
	 */
	public static void sampleBinarized(PointQuad quad, ByteBitmap2 bytes, int width, int size, int r, List<IntPoint> pattern,
			int k, int m, byte[] values, boolean clockwise) {
		ByteBitmap2 filtered2 = binarizeSmoothed(quad, bytes, width, size, r, m, clockwise);
		for (int i = 0; i < pattern.size(); ++i) {
			values[i + k] = filtered2.getPixel(pattern.get(i).getX(), pattern.get(i).getY());
		}
	}

	/**
	 * Similar to previous function but does not need the original scaled QR code
	 * array. Is used in mask decoding.
	 * 
	 * @param in      instance of ByteBitmap2
	 * @param pattern list of IntPoint values
	 * @param from    byte array offset
	 * @param values  byte array to be updated
	 */
	public static void sampleInto(ByteBitmap2 in, List<IntPoint> pattern, int from, byte[] values) {
		for (int i = 0; i < pattern.size(); ++i)
			values[i + from] = in.getPixel(pattern.get(i).getX(), pattern.get(i).getY());
	}

	/**
	 * Binarized an image by first applying the scaleAndBinarize function and then
	 * Smoothing it.
	 * 
	 * @param quad      instance of PointQuad
	 * @param bytes     QR code instance of ByteBitmap2
	 * @param width     width
	 * @param size      height
	 * @param r         grid size
	 * @param m         half size of the majority window
	 * @param clockwise (true or false)
	 * @return instance of ByteBitmap2
	 */
	public static ByteBitmap2 binarizeSmoothed(PointQuad quad, ByteBitmap2 bytes, int width, int size, int r, int m,
			boolean clockwise) {
		bytes = scaleAndBinarize(quad, bytes, width, size, r, clockwise);
		// equals something around 12, aka empirical
		bytes = Thresholding.binarizeNiblack(bytes, 0.05f, 3 * r);
		bytes = majorityFilter(bytes, width, size, r, m);
		return bytes;
	}

	/**
	 * Marks one peak per window of the projection. The first entry is always
	 * marked.
	 * 
	 * @param data       projection values
	 * @param windowSize distance between the sampled positions
	 * @param sh         search radius around each sampled position
	 * @return array with 255 at the peaks and 0 elsewhere
	 */
	public static int[] suppressPeaks(int[] data, int windowSize, int sh) {
		int n = data.length;
		int[] result = new int[n]; // start out with all 0
		int peakValue = 255;
		result[0] = 255;

		// The first sample is at windowSize - 1, and later samples step by windowSize from the
		// last marked position. Snapping to a peak therefore realigns every sample that follows.
		for (int i = windowSize - 1; i + sh < n; i += windowSize) {
			int maxIndex = -1;
			int maxVal = 0;
			int minVal = Integer.MAX_VALUE;

			// Find max and min in window
			for (int j = -sh; j <= sh; j++) {
				int pos = i + j;
				if (pos >= 0 && n > pos) {
					int dat = data[i + j];
					// The <= comparison makes the last of several equal maxima win.
					if (maxVal <= dat) {
						maxIndex = pos;
						maxVal = dat;
					}
					if (dat < minVal)
						minVal = dat;
				}
			}
			if (maxIndex < 0)
				break;
			// Snap to the peak when it clearly stands out, else mark the sampled position
			if (minVal * 2 < maxVal) {
				i = maxIndex;
				result[i] = peakValue;
			} else {
				result[i] = peakValue;
			}
		}

		return result;
	}

	public static List<Segment> findSegments(int[] histogram, int moduleSize, int d) {
		List<Segment> segments = new ArrayList<Segment>();

		Segment current = null;
		for (int i = 0; i < histogram.length; ++i) {
			// Each nonzero entry starts a new segment that runs until the next one. The
			// module-size argument is not used here.
			if (0 != histogram[i]) {
				// we might not get here in the first iteration, current stays null
				if (null != current) {
					current.length = i - current.start;
				}
				current = new Segment(i, 0);
				segments.add(current);
			}
		}

		// close the last segment at the end of the histogram
		if (null != current) {
			current.length = histogram.length - current.start;
		}

		// add a leading segment when the first peak lies more than half a module in
		int firstUnwarpedCodeletPixel = (int) (d / 2);
		// When the first peak lies past d/2, a leading segment starting at 0 is inserted. Its
		// length reaches one pixel into the first segment.
		if (0 < segments.size() && firstUnwarpedCodeletPixel < segments.get(0).start)
			segments.add(0, new Segment(0, segments.get(0).start + 1));
		for (int i = 0; i < segments.size(); i++) {
			// Segments are capped at d + 1 pixels. This caps the last segment, which otherwise
			// extends to the end of the histogram.
			if (d + 1 < segments.get(i).length) {
				segments.get(i).length = d + 1;
			}
		}

		return segments;
	}

	/**
	 * Classifies a cell as dark (1) when at least half of its weighted pixels
	 * are dark.
	 * 
	 * @param in   instance of ByteBitmap2
	 * @param x    start row
	 * @param xlen row count
	 * @param y    start column
	 * @param ylen column count
	 * @return 1 for a dark cell, 0 otherwise
	 */
	protected static byte classifyPixel(ByteBitmap2 in, int x, int xlen, int y, int ylen) {
		double v = foregroundRatio(in, x, xlen, y, ylen);
		if (0.5 <= v)
			return 1;
		return 0;
	}
	
	// uses the transition vote, and the weighted ratio when the vote is undecided
	private static double blendPixelScore(ByteBitmap2 in, int x, int xlen, int y, int ylen) {
		// A clear transition vote, meaning below 0.4 or above 0.6, is taken as it is. Only the
		// undecided 0.5 vote falls through to the weighted foreground ratio.
		double r = classifyWindow(in, x, xlen, y, ylen);
		if(r < 0.4 || r > 0.6)
			return r;
		return foregroundRatio(in, x, xlen, y, ylen);
	}

	/**
	 * The parameters are declared in the order (y, ylen, x, xlen), while the callers pass (x,
	 * xlen, y, ylen). The first pair therefore always indexes rows.
	 */
	private static double foregroundRatio(ByteBitmap2 in, int y, int ylen, int x, int xlen) {
		// compensate for error in border image position
		int yEnd = MathUtil.min(in.height, y + ylen);
		int xEnd = MathUtil.min(in.width, x + xlen);

		int inside = 0;
		int total = 0;

		byte[] data = in.data;
		// Iteration starts one pixel past the start, so the boundary row and column are excluded.
		// The end is clamped to the image size.
		for (int posy = y + 1; posy < yEnd; ++posy) {
			for (int posx = x + 1; posx < xEnd; ++posx) {
				// pixels closer to the cell center weigh more
				int wx = MathUtil.min(posx - (x - 1), xEnd - posx);
				int wy = MathUtil.min(posy - (y - 1), yEnd - posy);
				int weight = wx * wy;
				total += weight;
				if (0 == (data[posy * in.width + posx] & 0xFF)) {
					inside += weight;
				}
			}
		}

		// prevent a division by zero
		if (0 == total) {
			return 0;
		}
		return (double) inside / (double) total;
	}

	private static class PixelCounts
	{
		private int zeroCount;
		private int oneCount;	
		
		public final int getZeroCount() {
			return zeroCount;
		}
		
		public final void setZeroCount(int value) {
			zeroCount = value;
		}
		
		public final int getOneCount() {
			return oneCount;
		}
		
		public final void setOneCount(int value) {
			oneCount = value;
		}
		
		public PixelCounts(int zeros, int ones)
		{
			setZeroCount(zeros);
			setOneCount(ones);
		}
	}
	
	private static PixelCounts countTransitions(List<Integer> pixels) {
		int zeroCount = 0;
		int oneCount = 0;
		
		// The value -1 stands for a pixel outside the image. A window with at least one change
		// reports one vote for the value of its last pixel.
		int current = -1;

		int transitions = 0;
		for (int i = 0; i < pixels.size(); ++i) {			
			if (pixels.get(i) != current) {
				current = pixels.get(i);
			}
			// Integer objects are compared with equals here. The comparison against current above
			// uses != on boxed values, which only affects reassigning current to an equal value.
			if (i > 0 && !pixels.get(i).equals(pixels.get(i - 1))) {
				transitions ++;
			}
		}
		
		if (transitions > 0) {
			if (current != -1) {
				if (current == 0)
					zeroCount ++;
				else
					oneCount ++;
			}
		}

		return new PixelCounts(zeroCount, oneCount);
	}

	private static PixelCounts countRowTransitions(ByteBitmap2 in, int y0, int y1, int x, int dir) {
		int zeroCount = 0;
		int oneCount = 0;

		for (int y = y0; y < y1; ++y) {
			List<Integer> pixels = new ArrayList<Integer>();

			// Each row contributes a five-pixel window centered on x. Pixels past the image edge
			// are padded with -1.
			for (int xi = x - 2; xi <= x + 2; ++xi) {
				if (xi < 0 || xi >= in.width) {
					pixels.add(-1);
				} else {
					pixels.add(in.getPixelUnchecked(xi, y) & 0xFF);
				}
			}

			// invert
			if (dir == -1) {
				Collections.reverse(pixels);
			}

			PixelCounts counts = LineFilter.countTransitions(pixels);
			zeroCount += counts.getZeroCount();
			oneCount += counts.getOneCount();
		}

		return new PixelCounts(zeroCount, oneCount);
	}
	
	private static PixelCounts countColumnTransitions(ByteBitmap2 in, int x0, int x1, int y, int dir) {
		int zeroCount = 0;
		int oneCount = 0;
		for (int x = x0; x < x1; ++x) {
			List<Integer> pixels = new ArrayList<Integer>();

			for (int yi = y - 2; yi <= y + 2; ++yi) {
				if (yi < 0 || yi >= in.height) {
					pixels.add(-1);
				} else {
					pixels.add(in.getPixelUnchecked(x, yi) & 0xFF);
				}
			}

			// invert
			if (dir == -1) {
				Collections.reverse(pixels);
			}

			PixelCounts counts = LineFilter.countTransitions(pixels);
			zeroCount += counts.getZeroCount();
			oneCount += counts.getOneCount();
		}

		return new PixelCounts(zeroCount, oneCount);
	}

	private static double classifyWindow(ByteBitmap2 in, int y0, int y1, int x0, int x1) {
		// The window argument pairs are start and length, not start and end. Both row edges and
		// both column edges are probed with five-pixel windows.
		PixelCounts top = countRowTransitions(in, y0, y0 + y1, x0, 1);
		PixelCounts bot = countRowTransitions(in, y0, y0 + y1, x0 + x1, -1);
		PixelCounts lef = countColumnTransitions(in, x0, x0 + x1, y0, 1);
		PixelCounts right = countColumnTransitions(in, x0, x0 + x1, y0 + y1, -1);

		int totalZeros = top.getZeroCount() + bot.getZeroCount() + lef.getZeroCount() + right.getZeroCount();
		int totalOnes = top.getOneCount() + bot.getOneCount() + lef.getOneCount() + right.getOneCount();

		// A vote needs a margin of at least 2 on either side. For example, 5 dark against 3 light
		// gives 1.0, while 4 against 3 gives 0.5.
		if (totalZeros - 1 > totalOnes)
			return 1.0f;
		if (totalZeros + 1 < totalOnes)
			return 0.0f; // Light vote
		return 0.5f; // No vote
	}
	
	private static void adjustCandidate(ByteBitmap2 in, Fragment fragment) {
		// check if on edge
		int y = fragment.start.start;
		int ylen = fragment.start.length;
		int x = fragment.end.start;
		int xlen = fragment.end.length;
		double value = fragment.length;
		// compensate for error in border image position
		y = MathUtil.min(in.height, y + ylen - 1);
		x = MathUtil.min(in.width, x + xlen - 1);

		int top = 0;
		int bottom = 0;
		int left = 0;
		int right = 0;

		// count dark pixels along the borders of the cell
		int posx = 0;
		int posy = 0;
		byte[] data = in.data;
		for (posy = fragment.start.start + 1; posy < y; ++posy) {			
			for (posx = fragment.end.start + 1; posx < x; ++posx) {
				if (0 == (data[posy * in.width + posx] & 0xFF)) {
					if(posx == fragment.end.start + 1)
						left++;
					if(posx == x - 1)
						right++;
					if(posy == fragment.start.start + 1)
						top++;
					if(posy == y - 1)
						bottom++;
				}
			}
		}

		// A light cell with mostly dark border lines, or a dark cell with mostly light border
		// lines, nudges depth and order. The threshold is half the interior length of that side.
		if(value <= 0.5)
		{
			if(left > (y - fragment.start.start - 1) / 2f)
				fragment.depth--;
			if(right > (y - fragment.start.start - 1) / 2f)
				fragment.depth++;
			if(top > (x - fragment.end.start - 1) / 2f)
				fragment.order--;
			if(bottom > (x - fragment.end.start - 1) / 2f)
				fragment.depth++;
		}
		else if(value > 0.5)
		{
			if(left <= (y - fragment.start.start - 1) / 2f)
				fragment.depth--;
			if(right <= (y - fragment.start.start - 1) / 2f)
				fragment.depth++;
			if(top <= (x - fragment.end.start - 1) / 2f)
				fragment.order--;
			if(bottom <= (x - fragment.end.start - 1) / 2f)
				fragment.depth++;			
		}
	}

	public static ByteBitmap2 classifyCells(ByteBitmap2 in, int width, int size, List<Segment> horizontal,
			List<Segment> vertical) {
		ByteBitmap2 filtered = new ByteBitmap2(width, size);
		byte[] data = filtered.data;

		for (int j = 0; j < size; j++) {
			for (int i = 0; i < width; i++) {
				if (horizontal.size() <= j || vertical.size() <= i)
					continue;
				Segment x = horizontal.get(j);
				Segment y = vertical.get(i);
				byte value = classifyPixel(in, x.start, x.length, y.start, y.length);
				data[j * filtered.width + i] = value;
			}
		}
		return filtered;
	}

	/**
	 * Binarizes a scaled and projected QR code. Functions called include
	 * scaleAndBinarize, Thresholding.binarizeNiblack, HistogramUtils,
	 * suppressPeaks, findSegments, classifyCells
	 * 
	 * @param quad      instance of PointQuad
	 * @param bytes     QR code instance of ByteBitmap2
	 * @param width     width
	 * @param size      height
	 * @param d         module size
	 * @param clockwise (true or false)
	 * @return instance of ByteBitmap2
	 */
	public static ByteBitmap2 binarizeProjected(PointQuad quad, ByteBitmap2 bytes, int width, int size, int d,
			boolean clockwise) {
		bytes = scaleAndBinarize(quad, bytes, width, size, d, clockwise);
		bytes = Thresholding.binarizeNiblack(bytes, 0.05f, 3 * d);
		int[] projX = HistogramUtils.rowGradients(bytes);
		int[] projY = HistogramUtils.columnGradients(bytes);
		// keep one peak per module
		projX = suppressPeaks(projX, d, d / 2);
		projY = suppressPeaks(projY, d, d / 2);
		// find segments in the picture
		List<Segment> horizontal = findSegments(projX, width, d);
		List<Segment> vertical = findSegments(projY, size, d);
		// classify each cell from the segments
		bytes = classifyCells(bytes, width, size, horizontal, vertical);
		return bytes;
	}

	/**
	 * Binarizes a scaled and projected QR code. Functions called include
	 * scaleAndBinarize, binarizeNiblack, rowGradients, columnGradients,
	 * findDarkRuns, mergeRuns, toSegments, buildGrid
	 * 
	 * @param quad        instance of PointQuad
	 * @param bytes       QR code instance of ByteBitmap2
	 * @param width       width
	 * @param size        height
	 * @param moduleSize  module size
	 * @param isClockwise (true or false)
	 * @return instance of ByteBitmap2
	 */
	public static ByteBitmap2 binarizeWithLines(PointQuad quad, ByteBitmap2 bytes, int width, int size, int moduleSize,
			boolean isClockwise) {
		// 1) Scale the region
		ByteBitmap2 unadjusted = scaleAndBinarize(quad, bytes, width, size, moduleSize, isClockwise);
		float experimentalRatio = ImageBinarizer.foregroundRatio(unadjusted);

		// Threshold the image
		unadjusted = Thresholding.binarizeNiblack(unadjusted, 0.05f, 8 * moduleSize);

		// Detect vertical and horizontal lines
		ByteBitmap2 horLines = detectHorizontalLines(unadjusted, moduleSize);
		ByteBitmap2 verLines = detectVerticalLines(unadjusted, moduleSize);

		List<Run2> horRuns = findDarkRuns(horLines, moduleSize / 2 + 1);
		List<Run2> verRuns = findDarkRuns(verLines, moduleSize / 2 + 1);

		int[] horLineScores = HistogramUtils.rowGradients(unadjusted);
		int[] verLineScores = HistogramUtils.columnGradients(unadjusted);

		horRuns = mergeRuns(horRuns, verLineScores, moduleSize);
		verRuns = mergeRuns(verRuns, horLineScores, moduleSize);

		// Turn into segments; the runs of the vertical band delimit the rows
		List<Segment> horSegments = toSegments(verRuns, moduleSize);
		List<Segment> verSegments = toSegments(horRuns, moduleSize);

		ByteBitmap2 binarized = buildGrid(unadjusted, width, size, moduleSize, horSegments, verSegments,
				experimentalRatio);
		return binarized;
	}
	
	public static ByteBitmap2 binarizeMorphological( PointQuad quad,ByteBitmap2 bytes, int width, int size,
			int moduleSize, boolean isClockwise) {

		// 1) Scale the region
		ByteBitmap2 unadjusted = scaleAndBinarize(quad, bytes, width, size, moduleSize, isClockwise);
		float experimentalRatio = ImageBinarizer.foregroundRatio(unadjusted);

		// Threshold the image
		unadjusted = Thresholding.binarizeNiblack(unadjusted, 0.05f, 8 * moduleSize);
		ByteBitmap2 binarized = binarizeCells(unadjusted, width, size, moduleSize, experimentalRatio);

		return binarized;
	}

    public static ByteBitmap2 detectHorizontalBands(ByteBitmap2 bytes, int moduleSize) {
        // Crop ROI: one and a half modules from the top edge
        ByteBitmap2 cropped = ImageTransforms.crop(bytes, new Rectangle2(0, 0, bytes.width, moduleSize + moduleSize / 2));
        int l = moduleSize / 2 + 1;
		int r = moduleSize + 1;
        // Find the analysis band
        return cropToDominantBand(cropped, moduleSize, l, r, l);
    }
    
    public static ByteBitmap2 detectVerticalBands(ByteBitmap2 bytes, int moduleSize) {
        // Crop ROI: one and a half modules from the left edge
        ByteBitmap2 cropped = ImageTransforms.crop(bytes, new Rectangle2(0, 0, moduleSize + moduleSize / 2,  bytes.height));
        // Rotate by 90 degrees.
        cropped = ImageTransforms.rotate90(cropped);
        int l = moduleSize / 2 + 1;
		int r = moduleSize + 1;
        // Find the analysis band
        cropped = cropToDominantBand(cropped, moduleSize, l, r, l);
        return cropped;
    }

	public static ByteBitmap2 binarizeComponents( PointQuad quad,ByteBitmap2 bytes, int width, int size, int moduleSize, boolean isClockwise)
	{
	    ByteBitmap2 unadjusted = null;
	    ByteBitmap2 pixelResult = scaleAndBinarize(quad, bytes, width, size, moduleSize, isClockwise);
	    float experimentalRatio = ImageBinarizer.foregroundRatio(pixelResult);
	    pixelResult = Thresholding.binarizeNiblack(pixelResult, 0.05f, 8 * moduleSize);

	    int[] ux = new int[]{-1, 0, 1, 0};
	    int[] uy = new int[]{0, -1, 0, 1};

	    // Connected component analysis, only threshold for white
	    int[][] component = new int[pixelResult.width][pixelResult.height];
	    List<Integer> componentSizes = new ArrayList<Integer>();
	    int components = 0;
	    for (int x = moduleSize / 2; x < pixelResult.width - moduleSize / 2; x++) {
	        for (int y = moduleSize / 2; y < pixelResult.height - moduleSize / 2; y++) {
	            if ((pixelResult.getPixelUnchecked(x,y) & 0xFF) > 128 && component[x][y] == 0) {
	            	List<IntPoint> stack = new ArrayList<IntPoint>();
	                stack.add(new IntPoint(x,y));
	                components++;
	                component[x][y] = components;
	                int componentSize = 1;
	                while (stack.size() > 0) {
	                    IntPoint current = stack.get(stack.size() - 1);
	                    stack.remove(stack.size() - 1);
	                    for (int i = 0; i < 4; i++) {
	                        int cx = current.getX() + ux[i];
	                        int cy = current.getY() + uy[i];
	                        if (cx >= 0 && cy >= 0 && cx < pixelResult.width && cy < pixelResult.height &&(pixelResult.getPixelUnchecked(cx,cy)  & 0xFF)> 128 && component[cx][cy] == 0) {
	                            stack.add(new IntPoint(cx,cy));
	                            component[cx][cy] = components;
	                            componentSize++;
	                        }
	                    }
	                }
	                componentSizes.add(componentSize);
	            }
	        }
	    }

	    // Determine if we have more small or big components, and filter them
	    int maxArea = moduleSize * moduleSize + 1;
	    int smallComponents = 0;

	    for(int i = 0; i < componentSizes.size(); i++)
	    {
	    	if(componentSizes.get(i) < maxArea)
	    		smallComponents++;
	    }
	    // When fewer than a third of the light components are module-sized, the result is returned
	    // as an all-zero grid.
	    if (smallComponents < componentSizes.size() / 3)
	    {
	        // We have more "outside" components, reject the result
	        unadjusted = new ByteBitmap2(width, size);
	    }
	    else
	    {
	        // Remove very small components and suppress their neighbors
	        for (int x = 0; x < pixelResult.width; x++)
	            for (int y = 0; y < pixelResult.height; y++)
	            {
	            	if(component[x][y] == 0)
		        		continue;
	                int curSize = componentSizes.get(component[x][y] - 1);
	                // Around components between moduleSize/2 and moduleSize² in size, unlabeled
	                // dark neighbors are turned light. This widens light cells.
	                if (curSize < maxArea && curSize > moduleSize / 2)
	                {
	                    for (int i = 0; i < 4; i++)
	                    {
	                        int cx = x + ux[i];
	                        int cy = y + uy[i];
	                        if (cx >= 0 && cy >= 0 && cx < pixelResult.width &&
	                            cy < pixelResult.height && component[cx][cy] == 0)
	                            pixelResult.setPixelSafe(cx,cy, (byte)255);
	                    }
	                }
	            }

	        // Flip pixels that differ from at least three of their neighbours
	        ByteBitmap2 originalCleaned = new ByteBitmap2(pixelResult);
	        for (int x = 0; x < pixelResult.width; x++)
	            for (int y = 0; y < pixelResult.height; y++)
	            {
	                int cdiff = 0;
	                byte cv = originalCleaned.getPixelUnchecked(x, y);
	                for (int i = 0; i < 4; i++)
	                {
	                    int cx = x + ux[i];
	                    int cy = y + uy[i];
	                    if (cx >= 0 && cy >= 0 && cx < pixelResult.width &&
	                        cy < pixelResult.height && cv != originalCleaned.getPixelUnchecked(cx,cy))
	                        cdiff++;
	                }
	                if (cdiff >= 3)
	                   pixelResult.setPixelSafe(x, y, (byte)(255 - (cv & 0xFF)));
	            }
	        unadjusted = binarizeCells(pixelResult, width, size, moduleSize, experimentalRatio);
	    }

	    return unadjusted;
	}

	public static ByteBitmap2 binarizeHybrid( PointQuad quad,ByteBitmap2 bytes, int width, int size, int moduleSize, boolean isClockwise) {

	    // 1) Scale the region
		ByteBitmap2 unadjusted = scaleAndBinarize(quad, bytes, width, size, moduleSize, isClockwise);
		
	    float experimentalRatio = ImageBinarizer.foregroundRatio(unadjusted);

	    // Threshold the image
	    unadjusted = Thresholding.binarizeNiblack(unadjusted, 0.05f, 8 * moduleSize);

	    // Detect vertical and horizontal bands
	    ByteBitmap2 horBands = detectHorizontalBands(unadjusted, moduleSize);
	    ByteBitmap2 verBands = detectVerticalBands(unadjusted, moduleSize);

	    List<Run2> horRuns = findDarkRuns(horBands, moduleSize / 2);
	    List<Run2> verRuns = findDarkRuns(verBands, moduleSize / 2);

	    int[] horLineScores = HistogramUtils.rowGradients(unadjusted);
	    int[] verLineScores = HistogramUtils.columnGradients(unadjusted);

	    horRuns = mergeRuns(horRuns, verLineScores, moduleSize);
	    verRuns = mergeRuns(verRuns, horLineScores, moduleSize);

	    // Turn into segments; the runs of the vertical band delimit the rows
	    List<Segment> horSegments = toSegments(verRuns, moduleSize);
	    List<Segment> verSegments = toSegments(horRuns, moduleSize);

	    // If the run-based grid fails validation, the gradient peaks are tried next. If those also
	    // fail, the run segments are restored, so buildGrid always receives the run segments
	    // unless the peaks produced a valid grid.
	    if(!isGridValid(horSegments, verSegments, width, size, moduleSize))
	    {
	        // fall back to the peaks of the gradients
	        int[] horLineHisto = suppressPeaks(horLineScores, moduleSize, moduleSize / 2);
	        int[] verLineHisto = suppressPeaks(verLineScores, moduleSize, moduleSize / 2);

	        horSegments = findSegments(horLineHisto, width, moduleSize);
	        verSegments = findSegments(verLineHisto, size, moduleSize);
	        if(!isGridValid(horSegments, verSegments, width, size, moduleSize))
	        {
	        	horSegments = toSegments(verRuns, moduleSize);
	        	verSegments = toSegments(horRuns, moduleSize);
	        }
	    }

	    ByteBitmap2 binarized = buildGrid(unadjusted, width, size, moduleSize, horSegments, verSegments,
	            experimentalRatio);
	    return binarized;
	}

	public static ByteBitmap2 detectHorizontalLines(ByteBitmap2 bytes, int moduleSize) {
		// Crop ROI: a band two modules high, starting five and a half modules in
		ByteBitmap2 horLines = ImageTransforms.crop(bytes, new Rectangle2(0, moduleSize * 5 + moduleSize / 2, bytes.width, 2 * moduleSize));
		// Find the analysis band
		return cropToDominantBand(horLines, moduleSize,  moduleSize - 1, moduleSize + moduleSize / 2,  moduleSize / 2 + 1);
	}

	public static ByteBitmap2 detectVerticalLines(ByteBitmap2 bytes, int moduleSize) {
		// Crop ROI: a band two modules wide, starting five and a half modules in
		ByteBitmap2 verLines = ImageTransforms.crop(bytes, new Rectangle2(moduleSize * 5 + moduleSize / 2, 0,  2 * moduleSize, bytes.height));
		// Rotate by 90 degrees.
		verLines = ImageTransforms.rotate90(verLines);
		// Find the analysis band
		return cropToDominantBand(verLines, moduleSize, moduleSize - 1, moduleSize + moduleSize / 2, moduleSize / 2 + 1);
	}

	/// <summary>
	/// Crops the byte array to the band between the strongest row gradients
	/// above and below the start row
	/// </summary>
	/// <param name="horLines">QR code as byte array</param>
	/// <param name="moduleSize">Optimal QR module size</param>
	/// <param name="min">Start row of the search</param>
	/// <param name="max">Maximum band height</param>
	/// <param name="minHeight">Minimum band height</param>
	/// <returns>The cropped byte array</returns>
	public static ByteBitmap2 cropToDominantBand(ByteBitmap2 horLines, int moduleSize, int min, int max, int minHeight) {
		// Starting from min, the strongest gradient row is searched upward for the top and
		// downward for the bottom. Top is moved one row past its peak.
		int Top = min;
		int Bottom = min;
		int[] horLineScores = HistogramUtils.rowGradients(horLines);

		int topScore = horLineScores[Top];
		for (int i = Top; 0 <= i; i--) {
			if (topScore < horLineScores[i]) {
				Top = i;
				topScore = horLineScores[Top];
			}
		}
		Top++;

		int bottomScore = horLineScores[Bottom];
		for (int i = Bottom; i < horLineScores.length; i++) {
			if (bottomScore < horLineScores[i]) {
				Bottom = i;
				bottomScore = horLineScores[Bottom];
			}
		}
		int height = Bottom - Top + 1;
		// A band that is too tall or too short is replaced by a fixed band around min. For
		// example, with moduleSize 8 and min 7, this gives rows 3 to 11, a height of 9.
		if (max < height || height < minHeight) {
			// band is too wide or too narrow, take a moduleSize-wide band around the start row instead
			Top = min - moduleSize / 2;
			Bottom = min + moduleSize / 2;
			height = Bottom - Top + 1;

		}

		return ImageTransforms.crop(horLines, new Rectangle2(0, Top, horLines.width, height));
	}

	/// Find runs of columns that are dark in at least half of the rows
	/// <param name="bytes">Image to scan</param>
	/// <param name="linePixelCount">Run length passed to the run normalization; shorter edge runs are merged</param>
	/// <returns>Array of runs</returns>
	public static List<Run2> findDarkRuns(ByteBitmap2 bytes, int linePixelCount) {
		List<Run2> runs = new ArrayList<Run2>();
		runs.add(new Run2((byte) 0, bytes.width, 0));

		// The per-column counters are bytes, so a band taller than 255 rows would wrap around. The
		// bands produced by cropToDominantBand are only a few modules high.
		byte[] ml = new byte[bytes.width];
		byte[] data = bytes.data;
		for (int i = 0; i < bytes.height; i++)
			for (int j = 0; j < bytes.width; j++)
				if (0 == data[i * bytes.width + j])
					ml[j]++;
		// A column counts as dark when at least half of its rows, rounded down, are 0.
		int c = bytes.height / 2;
		// Mark columns that are mostly dark with 0, the rest with 255
		for (int j = 0; j < ml.length; j++) {
			if (c <= (ml[j] & 0xFF)) {
				ml[j] = 0;
			} else {
				ml[j] = (byte) 255;
			}
		}

		runs = RasterOps.normalizeRuns(RasterOps.encodeRuns(ml), linePixelCount, false);

		if (0 < runs.size()) {
			// After normalization, a short run at either end is folded into its neighbor. This
			// keeps at most partial modules from forming segments of their own.
			if (runs.get(0).length <= linePixelCount && 1 < runs.size()) {
				// merge a short first run into the next one
				runs.get(1).length += runs.get(0).length;
				runs.get(1).start = runs.get(0).start;
				runs.remove(0);
			}
			if (runs.get(runs.size() - 1).length <= linePixelCount && 1 < runs.size()) {
				// merge a short last run into the previous one
				runs.get(runs.size() - 2).length += runs.get(runs.size() - 1).length;
				runs.remove(runs.size() - 1);
			}
		}
		return runs;
	}

	/**
	 * Splits the run into sub runs starting at the peaks of the line scores
	 * within the run.
	 */
	public static List<Run2> splitRun(Run2 run, int[] lineScores, int moduleSize) {
		List<Run2> subruns = new ArrayList<Run2>();
		int[] mlHisto = new int[run.length];
		// The sub-run search looks only at the line scores inside the run. Sub-run starts are
		// local and are shifted back by run.start afterwards.
		System.arraycopy(lineScores, run.start, mlHisto, 0, run.length);
		mlHisto = suppressPeaks(mlHisto, moduleSize, moduleSize / 2);

		Run2 current = null;
		for (int i = 0; i < mlHisto.length; i++) {
			if (0 != mlHisto[i]) {
				// we might not get here in the first iteration, current stays null
				if (null != current) {
					current.length = i - current.start;
				}
				current = new Run2(run.value, 0, i);
				subruns.add(current);
			}
		}

		// close the last sub run at the end of the run
		if (null != current) {
			current.length = mlHisto.length - current.start;
		}

		for (int i = 0; i < subruns.size(); i++) {
			subruns.get(i).start += run.start;
		}

		return subruns;
	}

	/// Merge adjacent runs that are both long, then split long runs at the line score peaks
	/// <param name="runs">Runs array to process</param>
	/// <param name="lineScores">A projection identifying lines</param>
	/// <param name="moduleSize">Optimal QR module size</param>
	/// <returns>Array of merged runs</returns>
	public static List<Run2> mergeRuns(List<Run2> runs, int[] lineScores, int moduleSize) {
		// A run counts as long when it reaches 1.5 modules plus 1. For example, with moduleSize 8,
		// lineWidth is 13.
		int lineWidth = moduleSize + moduleSize / 2 + 1;

		List<Run2> newLineRuns = new ArrayList<Run2>();
		for (int i = 0; i < runs.size(); i++) {
			newLineRuns.add(new Run2(runs.get(i)));
		}
		
		// Join adjacent runs that are both at least lineWidth long
		int i = 0;
		// Merging keeps the index in place, so three or more long runs in a row collapse into one.
		// That merged run is then split at the score peaks.
		while (i < newLineRuns.size() - 1) {
			Run2 current = newLineRuns.get(i);
			Run2 next = newLineRuns.get(i + 1);
			if (lineWidth <= current.length && lineWidth <= next.length) {
				{
					current.length += next.length;
					newLineRuns.remove(i + 1);
				}
			} else {
				i++;
			}
		}

		// Split long runs into sub-runs
		List<Run2> splitLineRuns = new ArrayList<Run2>();
		for (i = 0; i < newLineRuns.size(); i++) {
			Run2 run = newLineRuns.get(i);
			if (run.length < lineWidth) {
				splitLineRuns.add(run);
			} else {
				splitLineRuns.addAll(splitRun(run, lineScores, moduleSize));
			}
		}

		return splitLineRuns;
	}
	
	
	/// Create segments from runs
	/// <param name="runs"></param>
	/// <param name="moduleSize"></param>
	/// <returns>Segments whose length is capped at moduleSize + 1</returns>
	public static List<Segment> toSegments(List<Run2> runs, int moduleSize) {
		List<Segment> segments = new ArrayList<Segment>();
		for (int i = 0; i < runs.size(); i++) {
			Run2 run = runs.get(i);
			// Segment length is capped at moduleSize + 1. This keeps an overly long run from
			// covering the next cell.
			segments.add(new Segment(run.start, MathUtil.min(run.length, moduleSize + 1)));
		}
		return segments;
	}
	
	/// Tries to find nearest segment using index*moduleSize criteria
	/// <param name="segments"></param>
	/// <param name="foundIndex">Current segment index</param>
	/// <param name="segmentIndex">Index to be obtained</param>
	/// <param name="moduleSize">Optimal QR module size</param>
	/// <param name="moduleSize2">Distance below which the current segment is accepted</param>
	/// <param name="maxSearchRadius">Maximum number of segments to be scanned before and/or after foundIndex</param>
	/// <returns>Index of the nearest segment</returns>
	protected static int findNearestIndex(List<Segment> segments, int foundIndex, int segmentIndex,
			int moduleSize, int moduleSize2 ,int maxSearchRadius) {
		int result = foundIndex;
		// The expected start of segment k is k * moduleSize. For example, with moduleSize 8 and
		// segmentIndex 3, a segment starting at 26 is 2 away from 24 and is accepted without a
		// search when moduleSize2 is at least 2.
		int targetDistance = segments.get(foundIndex).start - segmentIndex * moduleSize;
		int minDistance = MathUtil.abs(targetDistance);

		if (minDistance <= moduleSize2) {
			// result is good enough, do not search
			return result;
		}

		// Only segments within maxSearchRadius of foundIndex are scanned, and indices outside the
		// list are skipped. A candidate must be strictly closer to replace the current one, so on
		// a tie the earlier choice is kept.
		for (int j = -maxSearchRadius; j <= maxSearchRadius; j++) {
			if (foundIndex + j < 0 || segments.size() <= foundIndex + j) {
				// out of bounds, skip
				continue;
			}

			int candidateDistance = MathUtil.abs(segments.get(foundIndex + j).start - segmentIndex * moduleSize);
			if (candidateDistance < minDistance) {
				minDistance = candidateDistance;
				result = foundIndex + j;
			}
		}

		return result;
	}

	public static ByteBitmap2 buildGrid(ByteBitmap2 bytes, int width, int height, int moduleSize,
			List<Segment> horizontalSegments, List<Segment> verticalSegments, float xerimentalRatio) {
		ByteBitmap2 grid = new ByteBitmap2(width, height);
		byte[] data = grid.data;

		Fragment[][] fragments = new Fragment[width][height];
		int actualXIndex = 0;
		int actualYIndex = 0;
		for (int yIndex = 0; yIndex < height; yIndex++) {
			actualXIndex = 0;
			for (int xIndex = 0; xIndex < width; xIndex++) {
				// Once either segment list runs out, the remaining cells keep their initial zero
				// value. The row index and column index still advance independently.
				if (horizontalSegments.size() <= actualYIndex || verticalSegments.size() <= actualXIndex) {
					continue;
				}

				// Adjust alignment for the next line
				actualYIndex = findNearestIndex(horizontalSegments, actualYIndex, yIndex, moduleSize,
				moduleSize, 2);

				// Adjust alignment for the next column
				actualXIndex = findNearestIndex(verticalSegments, actualXIndex, xIndex, moduleSize,
				moduleSize, 2);

				Segment x = horizontalSegments.get(actualYIndex);
				Segment y = verticalSegments.get(actualXIndex);
				
				double pixelValue = blendPixelScore(bytes, x.start, x.length, y.start, y.length);
				// Decide between the ratio vote and the center pixel
				if(xerimentalRatio > 0.15)
				{
					data[yIndex * grid.width + xIndex] = (byte) (0.75 <= pixelValue ? 1 : 0);
				} else {	
					// The center is rounded half up. For example, a length of 9 gives (int)(4.5 +
					// 0.5) = 5.
					int centerX = (int) (x.length / 2f + 0.5f);
					int centerY = (int) (y.length / 2f + 0.5f);
					// Segment x spans rows and segment y spans columns, which is why getPixelSafe
					// receives the column first and the row second.
					int pixelValue8 = bytes.getPixelSafe(y.start + centerY, x.start + centerX) & 0xFF;
					data[yIndex * grid.width + xIndex] = (byte) (pixelValue8 < 127 ? 1 : 0);
				}
				
				Fragment candidate = new Fragment();
				candidate.start = x;
				candidate.end = y;
				candidate.length = pixelValue;
				// index is the distance from the decision boundary in percent. Scores of 0.3 and
				// 0.7 both give 30, and a score of exactly 0.5 gives 50.
				if (pixelValue <= 0.5) {
					candidate.index = (int) (pixelValue * 100.0);
				} else {				
					candidate.index = (int) (100.0 - pixelValue * 100.0);
				}
				adjustCandidate(bytes, candidate);
				fragments[xIndex][yIndex] = candidate;
				actualXIndex++;
			}
			actualYIndex++;
		}

		// Both branches return grid, so a mismatch between the segment counts does not change the
		// result. The fragments array is filled in but not read afterwards.
		if (horizontalSegments.size() != verticalSegments.size()) {
			return grid;
		}
		return grid;
	}

	private static void snapCandidates(ByteBitmap2 bytes, ByteBitmap2 grid, Fragment[][] fragments) {
		for (int x = 0; x < fragments.length; x++) {
			for (int y = 0; y < fragments[0].length; y++) {
				// fragments is indexed as [y][x] here, while buildGrid fills it as
				// [xIndex][yIndex].
				if (fragments[y][x].index > 30 && fragments[y][x].index < 51) {
					Fragment candidate = fragments[y][x];
					int shiftY = candidate.start.start;
					int shiftX = candidate.end.start;
					boolean shifted = false;
					// An accumulated offset beyond ±4 shifts the cell by one pixel in the opposite
					// direction, and the cell is then reclassified.
					if (candidate.position.getY() < -4) {
						shiftY++;
						shifted = true;
					} else if (candidate.position.getY() > 4) {
						shiftY--;
						shifted = true;
					}
					if (candidate.position.getX() < -4) {
						shiftX++;
						shifted = true;
					} else if (candidate.position.getX() > 4) {
						shiftX--;
						shifted = true;
					}

					if (shifted) {
						fragments[y][x].start = new Segment(shiftY, fragments[y][x].start.length);
						fragments[y][x].end = new Segment(shiftX, fragments[y][x].end.length);
						fragments[y][x].visited = true;
						byte value = classifyPixel(bytes, shiftY, candidate.start.length, shiftX, candidate.end.length);
						grid.data[x*grid.width + y] = value;
					}

				}
			}
		}
	}

	private static void diffuseErrors(Fragment[][] fragments) {
		int width = fragments.length;
		int height = fragments[0].length;
		int index = 0;
		int order = 0;
		int depth = 0;
		int x1 = 0;
		int y1 = 0;
		int x2 = 0;
		int y2 = 0;
		float weight = 0;
		float offsetX = 0;
		float offsetY = 0;

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				index = fragments[x][y].index;
				depth = fragments[x][y].depth;
				order = fragments[x][y].order;
				// Only cells whose index lies strictly between 15 and 35 spread their depth and
				// order. The weight 2/(dx+dy) decays with distance, for example 1.0 at (1,1) and
				// 0.2 at (5,5).
				if (index > 15 && index < 35) {
					for (int dx = 1; dx < 6; dx++) {
						for (int dy = 1; dy < 6; dy++) {
							if (dx == 0 && dy == 0) {
								continue;
							}
							weight = (float) (2f / (dx + dy));
							offsetX = depth * weight;
							offsetY = order * weight;
							// Neighbor coordinates are clamped to the array edges, so cells near a
							// border receive repeated contributions.
							x1 = MathUtil.min(x + dx, width - 1);
							y1 = MathUtil.min(y + dy, height - 1);
							fragments[x1][y1].position.setX(fragments[x1][y1].position.getX() + offsetX);
							fragments[x1][y1].position.setY(fragments[x1][y1].position.getY() + offsetY);

							x2 = MathUtil.max(x - dx, 0);
							y2 = MathUtil.max(y - dy, 0);
							fragments[x1][y2].position.setX(fragments[x1][y2].position.getX() + offsetX);
							fragments[x1][y2].position.setY(fragments[x1][y2].position.getY() + offsetY);

							fragments[x2][y1].position.setX(fragments[x2][y1].position.getX() + offsetX);
							fragments[x2][y1].position.setY(fragments[x2][y1].position.getY() + offsetY);

							fragments[x2][y2].position.setX(fragments[x2][y2].position.getX() + offsetX);
							fragments[x2][y2].position.setY(fragments[x2][y2].position.getY() + offsetY);
						}
					}
				}
			}
		}

	}

	protected static boolean isGridValid(List<Segment> horizontalSegments, List<Segment> verticalSegments, int width, int height, int moduleSize) {
		boolean isValid = true;
		// The grid is accepted only when the segment counts match exactly and every segment length
		// lies strictly between moduleSize/2 and 1.5 * moduleSize. For example, with moduleSize 8
		// the length must be from 5 to 11.
		if(horizontalSegments.size() != height)
			isValid = false;
		if(verticalSegments.size() != width)
			isValid = false;
		int maxVal = 0;
		int minVal = Integer.MAX_VALUE;
		for(int i = 0; i < horizontalSegments.size(); i++)
		{
			maxVal = MathUtil.max(maxVal, horizontalSegments.get(i).length);
			minVal = MathUtil.min(minVal, horizontalSegments.get(i).length);
		}
		for(int i = 0; i < verticalSegments.size(); i++)
		{
			maxVal = MathUtil.max(maxVal, verticalSegments.get(i).length);
			minVal = MathUtil.min(minVal, verticalSegments.get(i).length);
		}
		
		
		if(minVal <= moduleSize / 2)
			isValid = false;
		if(maxVal >= moduleSize + moduleSize / 2)
			isValid = false;
			
		
		return isValid;
	}

	private static ByteBitmap2 binarizeCells(ByteBitmap2 unadjusted, int width, int height, int moduleSize, float correction) {
		// Detect vertical and horizontal lines
		ByteBitmap2 horLinesImage = detectHorizontalLines(unadjusted, moduleSize);
		ByteBitmap2 verLinesImage = detectVerticalLines(unadjusted, moduleSize);

		List<Run2> horRuns = findDarkRuns(horLinesImage, moduleSize / 2 + 1);
		List<Run2> verRuns = findDarkRuns(verLinesImage, moduleSize / 2 + 1);

		int[] horLineScores = HistogramUtils.rowGradients(unadjusted);
		int[] verLineScores = HistogramUtils.columnGradients(unadjusted);

		horRuns = mergeRuns(horRuns, verLineScores, moduleSize);
		verRuns = mergeRuns(verRuns, horLineScores, moduleSize);
		
		// Turn into segments; the runs of the vertical band delimit the rows
		List<Segment> horSegments = toSegments(verRuns, moduleSize);
		List<Segment> verSegments = toSegments(horRuns, moduleSize);

		// The grid is built from the segments only when they pass isGridValid; otherwise small
		// codes fall back to the majority filter and larger codes still go through buildGrid with
		// the imperfect segments. The first gradient-peak fallback only runs when the run-based
		// segments fail validation.
		ByteBitmap2 binarized = null;
		if(!isGridValid(horSegments, verSegments, width, height, moduleSize)) {
			// fall back to the peaks of the gradients
			int[] horLineHisto = suppressPeaks(horLineScores, moduleSize, moduleSize / 2);
			int[] verLineHisto = suppressPeaks(verLineScores, moduleSize, moduleSize / 2);

			horSegments = findSegments(horLineHisto, width, moduleSize);
			verSegments = findSegments(verLineHisto, height, moduleSize);
		}
		
		// drop one extra trailing segment
		if(horSegments.size() == width + 1)
			horSegments.remove(horSegments.size() - 1);
		if(verSegments.size() == height + 1)
			verSegments.remove(verSegments.size() - 1);
		
		if(isGridValid(horSegments, verSegments, width, height, moduleSize)) {
			binarized = buildGrid(unadjusted, width, height, moduleSize, horSegments, verSegments, correction);	
		}
		else if (width <= (Constants.versionSizes[2]))
		{
			// For small codes use the majority method
			binarized = majorityFilter(unadjusted, width, height, moduleSize, moduleSize / 3);
		}
		else {
			binarized = buildGrid(unadjusted, width, height, moduleSize, horSegments, verSegments, correction);
		}

		return binarized;
	}
}
