/*
 * Turns image rows into candidate segments and supplies the binarization pipelines that prepare
 * those rows. RasterOps run-length encodes a row's bytes, and each CandidateSource extracts items
 * from the runs, again once per offset shift, with SegmentMerger combining the passes.
 * assignEndpoints then maps run positions back onto the image line, read forward, backward through
 * mirrored runs, or both, depending on mode. ScanTask runs this over many regions in parallel:
 * scan sizes the job with computeLimit, ParallelRunner calls execute per slice, and each slice
 * clips its regions to the image and hands them to the subclass's scanRegion. Results from all
 * slices are gathered into the shared segments list under a lock.
 */
package com.belvovio.parser.internal.vendor.imaging.barcode.internal.geometry;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.imaging.enhance.LookupTable;
import com.belvovio.parser.internal.imaging.enhance.ScaleFactorImpl;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ConvolutionFilters;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageBinarizer;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PixelSampler;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RectClipper;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment;
import com.belvovio.parser.internal.text.sst.IntPoint;

import java.util.ArrayList;
import java.util.List;

public class RowScanner {

	/**
	 * Shared lookup table built with factor 1.8. toBytes(image, int scale) and
	 * toScaledBytes(image, LookupTable scale, ...) have parameters that shadow this field, so
	 * those methods use the parameter, not this table.
	 */
	public static LookupTable scale = new ScaleFactorImpl(1.8);

	/**
	 * Projects each segment's X-bounds onto the scan line from startPoint to
	 * endPoint and updates the derived geometry.
	 */
	public static void assignEndpoints(List<ResultFilterBase> segments, IntPoint startPoint, IntPoint endPoint) {
		// Each segment's X coordinates are read as positions along the line and replaced by
		// interpolated image points, so the segments are changed in place. When end is passed
		// before start, as the backward passes do, positions are measured from the end.
		for (int i = 0; i < segments.size(); i++) {
			ResultFilterBase seg = segments.get(i);

			IntPoint[] points = LineUtils.interpolatePoints(
					startPoint, endPoint,
					new int[]{seg.startPoint.getX(), seg.endPoint.getX()});
			points[0].copyTo(seg.startPoint);
			points[1].copyTo(seg.endPoint);

			updateGeometry(seg);
		}
	}

	/**
	 * Uses PixelSampler.pointsAlongLine to project segment X-bounds onto the
	 * full scan line from startPoint to endPoint.
	 */
	public static void assignEndpoints(List<ResultFilterBase> segments, IntPoint startPoint, IntPoint endPoint, int width) {
		// Same projection, but PixelSampler.pointsAlongLine also receives a width;
		// buildSegmentsWithLength passes row.length here.
		for (int i = 0; i < segments.size(); i++) {
			ResultFilterBase seg = segments.get(i);

			IntPoint[] points = PixelSampler.pointsAlongLine(
					startPoint, endPoint,
					width,
					new int[]{seg.startPoint.getX(), seg.endPoint.getX()});
			points[0].copyTo(seg.startPoint);
			points[1].copyTo(seg.endPoint);

			updateGeometry(seg);
		}
	}

	/**
	 * Derives bounds midpoint and a rough score from a segment's endpoints.
	 */
	protected static void updateGeometry(ResultFilterBase seg) {
		// bounds is the midpoint with integer division, so endpoints (0,0) and (7,3) give (3,1).
		seg.bounds = new IntPoint(
				(seg.startPoint.getX() + seg.endPoint.getX()) / 2,
				(seg.startPoint.getY() + seg.endPoint.getY()) / 2);
		// Score is one more than the endpoint distance, so longer segments score higher and a
		// non-negative distance never gives less than 1.
		seg.score = (float) GeometryUtils.distance(seg.startPoint, seg.endPoint) + 1.0f;
	}

	/**
	 * Base for parallel scans: subclasses implement scanRegion for one clipped region, while scan
	 * and execute handle sizing, striding, cancellation and collecting results.
	 */
	public abstract static class ScanTask extends ScanBase implements ParallelAction {

		protected ByteBitmap2 image;
		protected List<Segment> regions;
		protected CandidateSource provider;
		protected int mode;
		protected int[] offsets;
		protected AbortCheck cancelToken;

		/**
		 * Shared result list. scan replaces it, and slices append to it only inside
		 * synchronized(slice.item).
		 */
		public List<ResultFilterBase> segments = new ArrayList<ResultFilterBase>();

		/**
		 * Work estimate built from the total line length of all regions; see computeLimit.
		 */
		protected int limitFor(int divisor) {
			return computeLimit(totalCount(regions), divisor, provider, mode, offsets);
		}

		public ScanTask(ByteBitmap2 image, List<Segment> regions, CandidateSource provider,
		                int mode, int[] offsets, AbortCheck cancelToken) {
			this.image = image;
			this.regions = regions;
			this.provider = provider;
			this.mode = mode;
			// offsets is cloned, so later changes by the caller do not reach the scan; null stays
			// null.
			this.offsets = null;
			if (null != offsets) {
				this.offsets = offsets.clone();
			}
			this.cancelToken = cancelToken;
		}

		public List<ResultFilterBase> scan() {
			// A fresh list is made on each call, so results from an earlier scan are not mixed in.
			// With no regions, the empty list is returned before any abort check or parallel work.
			this.segments = new ArrayList<ResultFilterBase>();
			if (this.regions.size() <= 0) {
				return this.segments;
			}

			this.cancelToken.checkAbort(true);
			// The divisor 50000 scales the regions' total line length into the value handed to the
			// runner. For example, 100000 points with one provider of threshold 1, mode 1 and no
			// offsets gives 2.
			int limit = limitFor(50000);
			ParallelRunner.defaultRunner.run(limit, this);
			// The abort check is repeated after the run, so a cancellation that happened during it
			// is seen before the results are returned.
			this.cancelToken.checkAbort(true);
			return this.segments;
		}

		protected abstract List<ResultFilterBase> scanRegion(CandidateSource provider, Segment region);

		@Override
		public void execute(WorkSlice slice) {
			List<ResultFilterBase> localSegments = null;
			CandidateSource provider;
			// The provider is snapshotted under the slice lock, so each slice works with its own
			// snapshot instead of this.provider.
			synchronized (slice.item) {
				provider = this.provider.snapshot();
			}

			localSegments = new ArrayList<ResultFilterBase>();
			// Slices stride through the regions: with count 3, slice index 1 handles regions 1, 4,
			// 7 and so on.
			for (int i = slice.index; i < this.regions.size(); i += slice.count) {
				if (this.cancelToken.checkAbort(false)) {
					return;
				}

				// Regions are clipped to the image bounds first; a region whose clip is null is
				// skipped.
				Segment clipped = RectClipper.clip(
						this.regions.get(i), 0, 0, this.image.width, this.image.height);
				if (null != clipped) {
					localSegments.addAll(scanRegion(provider, clipped));
				}
			}

			// On cancellation the slice returns without publishing anything, so its local results
			// are dropped.
			if (this.cancelToken.checkAbort(false)) {
				return;
			}

			// Appends happen inside synchronized(slice.item), the only guard here on the shared
			// ArrayList.
			synchronized (slice.item) {
				this.segments.addAll(localSegments);
			}
		}
	}

	abstract static class ScanBase {

		protected static int totalCount(List<Segment> regions) {
			int count = 0;
			for (int i = 0; i < regions.size(); i++) {
				count += LineUtils.getLineSize(regions.get(i).start, regions.get(i).end);
			}
			return count;
		}

		protected static int computeLimit(int total, int divisor, CandidateSource provider,
		                                  int mode, int[] offsets) {
			// Base work is total divided by the divisor, with the divisor clamped to at least 1 so
			// zero or negative values never divide by zero. It is then multiplied by the provider
			// threshold (1 when provider is null), by 2 in mode 3, and by 1 plus the number of
			// offsets. Example: total 100000, divisor 50000, threshold 1.5, mode 3 and two offsets
			// give 2 × 1.5 × 2 × 3 = 18.
			double limit = ((double) total / MathUtil.maxInt(divisor, 1));
			double providerFactor = 1.0;
			if (null != provider) {
				providerFactor = provider.getThreshold();
			}

			double modeFactor = 1.0;
			if (mode == 3) {
				modeFactor = 2;
			}

			double offsetFactor = 1.0;
			if (null != offsets) {
				offsetFactor += offsets.length;
			}

			limit = (limit * providerFactor) * modeFactor;
			limit = limit * offsetFactor;
			// The result goes through MathUtil.ceiling and is clamped to at least 1, so a total of
			// 0 still yields 1.
			return (int) MathUtil.maxDouble(MathUtil.ceiling(limit), 1.0);
		}

		protected static int computeLimit(int total, int divisor, List<CandidateSource> provider,
		                                  int mode, int[] offsets) {
			double limit = ((double) total / MathUtil.maxInt(divisor, 1));
			double providerFactor = 1.0;
			// With several providers the factor is the sum of their thresholds, so 0.5 and 1.5
			// give 2. An empty list keeps the factor at 1.
			if (0 < provider.size()) {
				providerFactor = 0;
				for (int i = 0; i < provider.size(); i++) {
					providerFactor += provider.get(i).getThreshold();
				}
			}

			double modeFactor = 1.0;
			if (mode == 3) {
				modeFactor = 2;
			}

			double offsetFactor = 1.0;
			if (null != offsets) {
				offsetFactor += offsets.length;
			}

			limit = (limit * providerFactor) * modeFactor;
			limit = limit * offsetFactor;
			return (int) MathUtil.maxDouble(MathUtil.ceiling(limit), 1.0);
		}
	}

	protected static List<ResultFilterBase> collectSegments(List<RasterOps.Run2> runs, CandidateSource provider,
	                                                        float gapTolerance, int[] offsets) {
		// The plain extraction comes first. Each offset then shifts the same runs with
		// normalizeRuns and extracts again, and the SegmentMerger.merge output is appended to
		// result. Later offsets therefore merge against a list that already holds the earlier
		// offsets' output.
		List<ResultFilterBase> result = provider.extractItems(runs);
		if (null != offsets) {
			for (int i = 0; i < offsets.length; i++) {
				List<RasterOps.Run2> offsetRuns = RasterOps.normalizeRuns(runs, offsets[i], true);
				List<ResultFilterBase> offsetSegs = provider.extractItems(offsetRuns);
				result.addAll(SegmentMerger.merge(result, offsetSegs, gapTolerance));
			}
		}
		return result;
	}

	protected static int[] scaleArray(int[] src, double factor) {
		if (null == src) {
			return null;
		}

		int[] dst = new int[src.length];
		// The factor becomes an integer multiplier of at least 1 through MathUtil.ceiling, so a
		// factor of 0.4 leaves [3, 5] unchanged. A null array returns null.
		int scale = (int) MathUtil.maxDouble(MathUtil.ceiling(factor), 1.0);
		for (int i = 0; i < dst.length; i++) {
			dst[i] = src[i] * scale;
		}
		return dst;
	}

	protected static List<ResultFilterBase> collectSegments(List<RasterOps.Run2> runs, List<CandidateSource> provider,
	                                                        float gapTolerance, int[] offsets) {
		List<ResultFilterBase> result = new ArrayList<ResultFilterBase>();
		// The results of every provider are concatenated in list order, and each provider runs its
		// own offset passes.
		for (int i = 0; i < provider.size(); i++) {
			result.addAll(collectSegments(runs, provider.get(i), gapTolerance, offsets));
		}
		return result;
	}

	protected static List<ResultFilterBase> buildSegments(List<ResultFilterBase> base, Segment line, byte[] row,
	                                                      CandidateSource provider, int mode, int[] offsets) {
		List<ResultFilterBase> candidates = new ArrayList<ResultFilterBase>();
		// mode picks the reading direction: 1 is forward only, 2 backward only, 3 both. Any other
		// value produces no candidates, leaving only what the merge with base returns.
		List<RasterOps.Run2> runs = RasterOps.encodeRuns(row);
		float mergeTolerance = 2.1f;
		if (mode == 3 || mode == 1) {
			List<ResultFilterBase> forward = collectSegments(runs, provider, mergeTolerance, offsets);
			assignEndpoints(forward, line.start.copy(), line.end.copy());
			candidates.addAll(forward);
		}

		if (mode == 3 || mode == 2) {
			// The backward pass mirrors the runs over the row length and projects from end to
			// start, so mirrored positions are measured back from the line's end.
			List<RasterOps.Run2> reversed = RasterOps.mirrorRuns(runs, row.length);
			List<ResultFilterBase> backward = collectSegments(reversed, provider, mergeTolerance, offsets);
			assignEndpoints(backward, line.end.copy(), line.start.copy());
			candidates.addAll(backward);
		}

		// When base is given, the new candidates are merged into it with tolerance 2.1 and the
		// merge output replaces the list. With a null base the raw candidates are returned.
		if (null != base) {
			candidates = SegmentMerger.merge(base, candidates, mergeTolerance);
		}
		return candidates;
	}

	protected static List<ResultFilterBase> buildSegments(List<ResultFilterBase> base, Segment line, byte[] row,
	                                                      List<CandidateSource> provider, int mode, int[] offsets) {
		List<ResultFilterBase> candidates = new ArrayList<ResultFilterBase>();
		List<RasterOps.Run2> runs = RasterOps.encodeRuns(row);
		float mergeTolerance = 2.1f;
		if (mode == 3 || mode == 1) {
			List<ResultFilterBase> forward = collectSegments(runs, provider, mergeTolerance, offsets);
			assignEndpoints(forward, line.start.copy(), line.end.copy());
			candidates.addAll(forward);
		}

		if (mode == 3 || mode == 2) {
			List<RasterOps.Run2> reversed = RasterOps.mirrorRuns(runs, row.length);
			List<ResultFilterBase> backward = collectSegments(reversed, provider, mergeTolerance, offsets);
			assignEndpoints(backward, line.end.copy(), line.start.copy());
			candidates.addAll(backward);
		}

		if (null != base) {
			candidates = SegmentMerger.merge(base, candidates, mergeTolerance);
		}
		return candidates;
	}

	/**
	 * For rows that are already run-length encoded; length takes the place of row.length as the
	 * mirror width and has to match the row the runs came from.
	 */
	protected static List<ResultFilterBase> buildSegments(List<ResultFilterBase> base, Segment line, List<RasterOps.Run2> runs, int length, CandidateSource provider, int mode, int[] offsets) {
		List<ResultFilterBase> candidates = new ArrayList<ResultFilterBase>();

		float mergeTolerance = 2.1f;
		if (mode == 3 || mode == 1) {
			List<ResultFilterBase> forward = collectSegments(runs, provider, mergeTolerance, offsets);
			assignEndpoints(forward, line.start.copy(), line.end.copy());
			candidates.addAll(forward);
		}

		if (mode == 3 || mode == 2) {
			List<RasterOps.Run2> reversed = RasterOps.mirrorRuns(runs, length);
			List<ResultFilterBase> backward = collectSegments(reversed, provider, mergeTolerance, offsets);
			assignEndpoints(backward, line.end.copy(), line.start.copy());
			candidates.addAll(backward);
		}

		if (null != base) {
			candidates = SegmentMerger.merge(base, candidates, mergeTolerance);
		}
		return candidates;
	}

	/**
	 * Pre-encoded runs combined with several providers; length plays the same role as in the
	 * overload above.
	 */
	protected static List<ResultFilterBase> buildSegments(List<ResultFilterBase> base, Segment line, List<RasterOps.Run2> runs, int length, List<CandidateSource> provider, int mode, int[] offsets) {
		List<ResultFilterBase> candidates = new ArrayList<ResultFilterBase>();

		float mergeTolerance = 2.1f;
		if (mode == 3 || mode == 1) {
			List<ResultFilterBase> forward = collectSegments(runs, provider, mergeTolerance, offsets);
			assignEndpoints(forward, line.start.copy(), line.end.copy());
			candidates.addAll(forward);
		}

		if (mode == 3 || mode == 2) {
			List<RasterOps.Run2> reversed = RasterOps.mirrorRuns(runs, length);
			List<ResultFilterBase> backward = collectSegments(reversed, provider, mergeTolerance, offsets);
			assignEndpoints(backward, line.end.copy(), line.start.copy());
			candidates.addAll(backward);
		}

		if (null != base) {
			candidates = SegmentMerger.merge(base, candidates, mergeTolerance);
		}
		return candidates;
	}

	/**
	 * Like buildSegments, but endpoints are projected with the width-aware assignEndpoints,
	 * passing row.length.
	 */
	protected static List<ResultFilterBase> buildSegmentsWithLength(List<ResultFilterBase> base, Segment line, byte[] row, CandidateSource provider, int mode, int[] offsets) {
		List<ResultFilterBase> candidates = new ArrayList<ResultFilterBase>();
		List<RasterOps.Run2> runs = RasterOps.encodeRuns(row);

		float mergeTolerance = 2.1f;
		if (mode == 3 || mode == 1) {
			List<ResultFilterBase> forward = collectSegments(runs, provider, mergeTolerance, offsets);
			assignEndpoints(forward, line.start.copy(), line.end.copy(), row.length);
			candidates.addAll(forward);
		}

		if (mode == 3 || mode == 2) {
			List<RasterOps.Run2> reversed = RasterOps.mirrorRuns(runs, row.length);
			List<ResultFilterBase> backward = collectSegments(reversed, provider, mergeTolerance, offsets);
			assignEndpoints(backward, line.end.copy(), line.start.copy(), row.length);
			candidates.addAll(backward);
		}

		if (null != base) {
			candidates = SegmentMerger.merge(base, candidates, mergeTolerance);
		}
		return candidates;
	}

	/**
	 * Several-provider form of the width-aware projection above.
	 */
	protected static List<ResultFilterBase> buildSegmentsWithLength(List<ResultFilterBase> base, Segment line, byte[] row, List<CandidateSource> provider, int mode, int[] offsets) {
		List<ResultFilterBase> candidates = new ArrayList<ResultFilterBase>();
		List<RasterOps.Run2> runs = RasterOps.encodeRuns(row);

		float mergeTolerance = 2.1f;
		if (mode == 3 || mode == 1) {
			List<ResultFilterBase> forward = collectSegments(runs, provider, mergeTolerance, offsets);
			assignEndpoints(forward, line.start.copy(), line.end.copy(), row.length);
			candidates.addAll(forward);
		}

		if (mode == 3 || mode == 2) {
			List<RasterOps.Run2> reversed = RasterOps.mirrorRuns(runs, row.length);
			List<ResultFilterBase> backward = collectSegments(reversed, provider, mergeTolerance, offsets);
			assignEndpoints(backward, line.end.copy(), line.start.copy(), row.length);
			candidates.addAll(backward);
		}

		if (null != base) {
			candidates = SegmentMerger.merge(base, candidates, mergeTolerance);
		}
		return candidates;
	}

	public static byte[] toBytes(ByteBitmap2 image) {
		// Global Otsu binarization of the raw pixel data.
		return ImageBinarizer.binarizeOtsu(image.data);
	}

	protected static byte[] toBytes(ByteBitmap2 image, int scale) {
		// Resizes the pixel data linearly to width × scale before the Otsu step.
		return ImageBinarizer.binarizeOtsu(
				ImageBinarizer.resizeLinear(image.data, image.width * scale));
	}

	protected static byte[] toDefaultBytes(ByteBitmap2 image, int windowRadius) {
		// Local-mean binarization with factor 0.9 and no sharpening.
		return ImageBinarizer.binarizeByLocalMean(image.data, windowRadius, 0.9f);
	}

	protected static byte[] toScaledBytes(ByteBitmap2 image, int windowRadius, float scaleFactor) {
		return ImageBinarizer.binarizeByLocalMean(image.data, windowRadius, scaleFactor);
	}

	public static byte[] toDefaultBytes(ByteBitmap2 image) {
		// Sharpens first and then binarizes by local mean with radius 15 and factor 0.9, unlike
		// the two-argument toDefaultBytes, which skips sharpening.
		return toScaledBytes2(image, 15, 0.9f);
	}

	public static byte[] toScaledBytes(ByteBitmap2 image, LookupTable scale, int windowRadius, float scaleFactor) {
		// The steps run in a fixed order: the lookup table is applied, the result is sharpened,
		// and only then is it binarized.
		byte[] scaled = scale.applyToBytes(image.data, true);
		byte[] convolved = ConvolutionFilters.convolve3(scaled, ConvolutionFilters.sharpen);
		return ImageBinarizer.binarizeByLocalMean(convolved, windowRadius, scaleFactor);
	}

	protected static byte[] toScaledBytes2(ByteBitmap2 image, int windowRadius, float scaleFactor) {
		byte[] convolved = ConvolutionFilters.convolve3(image.data, ConvolutionFilters.sharpen);
		return ImageBinarizer.binarizeByLocalMean(convolved, windowRadius, scaleFactor);
	}

	protected static byte[] toBytesFlagged(ByteBitmap2 image, int scale, boolean flag) {
		// Uses radius 15 and factor 0.9 as the defaults.
		return toBytesFlagged(image, scale, flag, 15, 0.9f);
	}

	public static byte[] toBytesFlagged(ByteBitmap2 image, int scale, boolean flag, int windowRadius, float scaleFactor) {
		// Nearest-neighbour resize to width × scale, then local-mean binarization, then edge
		// extraction controlled by flag.
		byte[] resized = ImageBinarizer.resizeNearest(image.data, image.width * scale);
		byte[] binarized = ImageBinarizer.binarizeByLocalMean(resized, windowRadius, scaleFactor);
		return ImageBinarizer.extractStrokeEdges(binarized, flag);
	}
}
