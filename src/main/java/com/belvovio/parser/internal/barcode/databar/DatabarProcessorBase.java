/*
 * Shared base for the three processors that createDecoders builds, keeping those that accept the
 * requested decode type. scanSegments sends a run list to the subclass's primary or secondary
 * scan, chosen by scanAction. detectSegment builds a search region beside a known bar cluster and
 * passes the lines found there to refineSegment. refineSegment filters and clusters them, keeps
 * the clusters the subclass's matchBytes accepts, and returns the one nearest the original.
 * extendForward and extendBackward pick a window of runs next to an earlier result, and
 * buildSegment tests that window against a width tolerance and a pattern match. ParallelScanTask
 * runs collectCandidates over many clusters, using one processor copy per chunk.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.lib.vendor.barcode.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Run2;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;
import com.belvovio.parser.internal.text.sst.IntPoint;

import java.util.ArrayList;
import java.util.List;

abstract class DatabarProcessorBase extends DecoderBase {
	/**
	 * Chooses the scanSegments branch: 0 runs scanPrimary, 1 and 2 run scanSecondary, and any
	 * other value makes scanSegments throw.
	 */
	protected int scanAction = 0;
	/**
	 * Starts at -1 and is carried over by the copy constructor along with scanAction.
	 */
	protected int anchorIndex = -1;

	/**
	 * Integer division truncates each coordinate, so (1,0) and (2,0) give (1,0), not (1.5,0).
	 */
	protected static IntPoint midpoint(IntPoint a, IntPoint b) {
		return new IntPoint(((a.getX() + b.getX()) / 2), ((a.getY() + b.getY()) / 2));
	}

	/**
	 * Returns the vector from a to b, which is b minus a per coordinate; initDerived uses it to
	 * turn two midpoints into a direction.
	 */
	protected static IntPoint delta(IntPoint a, IntPoint b) {
		return new IntPoint((b.getX() - a.getX()), (b.getY() - a.getY()));
	}

	/**
	 * The candidates are tried in a fixed order (DataBar14, Limited, Expanded), all sharing the
	 * same state and options. Each is kept only if supportsType accepts decodeType, so the list
	 * may be empty.
	 */
	public static List<BarcodeProcessor> createDecoders(BaseDecodeType decodeType, DecodeOptions2 state, DecodeOptions options) {
		List<BarcodeProcessor> items = new ArrayList<BarcodeProcessor>();
		BarcodeProcessor processor = null;
		processor = new DataBar14Processor(state, options);
		if (processor.supportsType(decodeType)) {
			items.add(processor);
		}
		processor = new DatabarLimitedProcessor(state, options);
		if (processor.supportsType(decodeType)) {
			items.add(processor);
		}
		processor = new DatabarExpandedProcessor(state, options);
		if (processor.supportsType(decodeType)) {
			items.add(processor);
		}
		return items;
	}

	public DatabarProcessorBase(DecodeOptions2 state, DecodeOptions options) {
		super(state, options);
	}

	/**
	 * Besides the base state, copies the two scan fields so a copy scans in the same mode as its
	 * source.
	 */
	public DatabarProcessorBase(DatabarProcessorBase src) {
		super(src);
		scanAction = src.scanAction;
		anchorIndex = src.anchorIndex;
	}

	@Override
	public List<DecodeResult> scanSegments(List<Run2> segmentList) {
		List<DecodeResult> result = null;
		switch (scanAction) {
		case 0:
			result = scanPrimary(segmentList);
			break;
		case 1:
		case 2:
			result = scanSecondary(segmentList);
			break;
		default:
			throw new ArgumentException2("Unknown scanAction in DBaseProcessor.GetBacodeSegmentsFromZebrasList");
		}
		return result;
	}

	protected abstract List<DecodeResult> scanPrimary(List<Run2> segmentList);

	protected abstract List<DecodeResult> scanSecondary(List<Run2> segmentList);

	/**
	 * First picks the segment whose nearer endpoint is closer to ptPut; a tie keeps b0. It then
	 * returns a copy of that segment's farther endpoint. Example: ptPut (0,0), b0 (1,0)-(10,0), b1
	 * (5,0)-(6,0). minDist0 is 1 and minDist1 is 5, so b0 wins. The start is nearer, so (10,0) is
	 * returned.
	 */
	protected IntPoint pickEdgePoint(IntPoint ptPut, Segment b0, Segment b1) {
		double minDist0 = MathUtil.min(GeometryUtils.distance(ptPut, b0.start), GeometryUtils.distance(ptPut, b0.end));
		double minDist1 = MathUtil.min(GeometryUtils.distance(ptPut, b1.start), GeometryUtils.distance(ptPut, b1.end));
		Segment bestBorder = b0;
		if (minDist1 < minDist0) {
			bestBorder = b1;
		}
		double distStart = GeometryUtils.distance(ptPut, bestBorder.start);
		double distEnd = GeometryUtils.distance(ptPut, bestBorder.end);
		IntPoint pt1 = bestBorder.start.copy();
		if (distStart < distEnd) {
			pt1 = bestBorder.end.copy();
		}
		return pt1;
	}

	/**
	 * A negative return means the pattern did not match; filterValid keeps a cluster only for zero
	 * or above.
	 */
	protected abstract int matchBytes(Byte[] parts);

	/**
	 * Builds a new list in src order and leaves src untouched. Each cluster's label is turned into
	 * pattern bytes by ScanHelper.patternBytes before matching.
	 */
	protected List<BarCluster> filterValid(List<BarCluster> src) {
		List<BarCluster> result = new ArrayList<BarCluster>();
		for (int i = 0; i < src.size(); i++) {
			BarCluster cluster = src.get(i);
			int number = matchBytes(ScanHelper.patternBytes(cluster.label));
			if (0 <= number) {
				result.add(cluster);
			}
		}
		return result;
	}

	/**
	 * Search offsets scale with the cluster. Example: ratio 3, baseLength 4, length 50 gives a
	 * forward start of max(12,4)=12 and a forward end of max(62,58)=62. The region then runs from
	 * 12 to -62, or from -62 to 12 when isOpposite is set. scaleFactor is 2.4 times ratio passed
	 * through RegionUtils.clamp with bounds 5 and 40. The lines found in the region go to
	 * refineSegment with a pixel step of 10.
	 */
	protected BarCluster detectSegment(BarCluster src, ByteBitmap2 bitmap, BarcodeProcessor decodeState, boolean isOpposite, float baseLength, AbortCheck abortCheck) {
		abortCheck.checkAbort(true);
		float scaleFactor = RegionUtils.clamp(2.4f * src.ratio, 5.0f, 40.0f);
		float searchStartOffsetBack = 0.0f;
		float searchEndOffsetBack = 0.0f;
		float searchStartOffsetForward = MathUtil.max(src.ratio * baseLength, baseLength);
		float searchEndOffsetForward = MathUtil.max(src.length + src.ratio * 4.0f, src.length + 8.0f);
		float searchStartOffset;
		float searchEndOffset;
		if (isOpposite) {
			searchStartOffset = -searchEndOffsetForward;
			searchEndOffset = searchStartOffsetForward;
		} else {
			searchStartOffset = searchStartOffsetForward;
			searchEndOffset = -searchEndOffsetForward;
		}
		List<DecodeResult> segmentList = SearchFactory.buildSharpWindow(bitmap, RegionUtils.limitTo(LabelPlacement.createRegion(src, isOpposite, scaleFactor, searchStartOffset, searchEndOffset, 10.0f), 1), decodeState, true, abortCheck);
		abortCheck.checkAbort(true);
		BarCluster result = refineSegment(src, isOpposite, segmentList, bitmap, 10.0f, abortCheck);
		abortCheck.checkAbort(true);
		return result;
	}

	/**
	 * Each stage narrows the lines and clusters, and null is returned as soon as nothing is left.
	 * Tolerances grow with the ratio but have floors. With ratio 1, the side limits are 0.5 and 3
	 * and the last filterLines bound is 15. With ratio 6, they are 1.5, 9 and 18.
	 */
	protected BarCluster refineSegment(BarCluster search, boolean opposite, List<DecodeResult> segmentList, ByteBitmap2 data, float pixelStep, AbortCheck abortCheck) {
		abortCheck.checkAbort(true);
		segmentList = LineValidator.filterLines(segmentList, search.length / search.ratio, search.length, 0.8f, 1.3f, 3.0f, MathUtil.max((search.ratio * 3.0f), 15.0f));
		abortCheck.checkAbort(true);
		segmentList = LabelPlacement.selectNearbyItemsBySide(search, segmentList, opposite, opposite, MathUtil.max((search.ratio * 0.25f), 0.5f), MathUtil.max((search.ratio * 1.5f), 3.0f), pixelStep);
		abortCheck.checkAbort(true);
		// Only selectNearbyItemsBySide is checked for null here; the later stages signal failure
		// with an empty cluster list instead.
		if (null == segmentList) {
			return null;
		}
		List<BarCluster> clusters = BarcodeClusters.clusterBars(segmentList, new BarcodeClusters.CompactParams(), abortCheck);
		abortCheck.checkAbort(true);
		clusters = LineValidator.filterOverlaps(clusters, new LineValidator.OverlapOptions());
		BarcodeClusters.refineClusters(clusters, data, 0, abortCheck);
		abortCheck.checkAbort(true);
		if (clusters.size() <= 0) {
			return null;
		}
		// Drops clusters whose label pattern matchBytes rejects, so findClosest only sees clusters
		// that decode.
		clusters = filterValid(clusters);
		abortCheck.checkAbort(true);
		if (clusters.size() <= 0) {
			return null;
		}
		// The chosen cluster is then reconciled with the rest of the list through
		// resolveConflicts, using the bounds 0 and 0.75.
		BarCluster result = LabelPlacement.findClosest(search, clusters);
		abortCheck.checkAbort(true);
		LabelPlacement.resolveConflicts(search, result, clusters, 0.0f, 0.75f);
		abortCheck.checkAbort(true);
		return result;
	}

	/**
	 * Called by ParallelScanTask once per cluster, on a per-chunk copy of the processor rather
	 * than on the owner itself.
	 */
	protected abstract List<ScanCandidate> collectCandidates(BarCluster search, ByteBitmap2 bitmap, AbortCheck abortCheck);

	/**
	 * The window starts at the template's startOffset plus direction and needs codeLength runs
	 * from there. Example: startOffset 10, direction 4, codeLength 6 starts at 14. With 20 runs it
	 * fits (20-14=6); with 19 it returns null.
	 */
	protected DecodeResult extendForward(SingleDecodeType decodeType, List<Run2> segmentList, DecodeResult resultTemplate, int codeLength, int expectedErrors, boolean reverseOrder, int direction, int offset, float modulePixels) {
		int startPos = resultTemplate.startOffset;
		int endPosInclusive = direction + startPos;
		if (endPosInclusive < 0 || ((segmentList.size() - endPosInclusive) < codeLength)) {
			return null;
		}
		DecodeResult result = buildSegment(endPosInclusive, decodeType, segmentList, resultTemplate, codeLength, expectedErrors, reverseOrder, offset, modulePixels);
		if (null == result) {
			return null;
		}
		return result;
	}

	/**
	 * The window is the codeLength runs just before the template's start. Example: startOffset 10,
	 * codeLength 6 covers runs 4 to 9. A startOffset of 5 would give -1 and return null.
	 */
	protected DecodeResult extendBackward(SingleDecodeType decodeType, List<Run2> segmentList, DecodeResult resultTemplate, int codeLength, int expectedErrors, boolean reverseOrder, int direction, int offset, float modulePixels) {
		int startPos = resultTemplate.startOffset;
		int endPosInclusive = startPos - codeLength;
		if (endPosInclusive < 0 || ((segmentList.size() - endPosInclusive) < codeLength)) {
			return null;
		}
		DecodeResult result = buildSegment(endPosInclusive, decodeType, segmentList, resultTemplate, codeLength, expectedErrors, reverseOrder, offset, modulePixels);
		if (null == result) {
			return null;
		}
		return result;
	}

	/**
	 * The caller must ensure startPos+codeLength fits in segmentList. A window is rejected when
	 * its average run width per expectedErrors strays too far from the template's unit, which is
	 * the template's x span divided by offset. Example: span 120, offset 12 gives a unit of 10. A
	 * window of length 95 with expectedErrors 10 gives 9.5 and a rate of 0.05, which passes when
	 * modulePixels is 0.1 or more.
	 */
	protected DecodeResult buildSegment(int startPos, SingleDecodeType decodeType, List<Run2> segmentList, DecodeResult resultTemplate, int codeLength, int expectedErrors, boolean reverseOrder, int offset, float modulePixels) {
		int[] colorWidths = new int[codeLength];
		int length = 0;
		// The total is summed before any reversal; a sum does not depend on order, so length is
		// the same either way.
		for (int i = 0; i < codeLength; i++) {
			int width = segmentList.get(i + startPos).length;
			colorWidths[i] = width;
			length += width;
		}
		// colorWidths is reversed in place when reverseOrder is set.
		if (reverseOrder) {
			ArrayUtils.reverse(ArrayUtils.wrap(colorWidths));
		}
		float colorSegmentLength = MathUtil.abs(resultTemplate.startPoint.getX() - resultTemplate.endPoint.getX());
		float unitLength = colorSegmentLength / offset;
		// relative deviation of the measured run width from the template's unit width
		float rate = MathUtil.abs(unitLength - (float) length / expectedErrors) / unitLength;
		if (modulePixels < rate) {
			return null;
		}
		ScanHelper.Match matchData = ScanHelper.matchRun(colorWidths, expectedErrors, 0);
		if (null == matchData) {
			return null;
		}
		// Only x coordinates are set. endOffset is exclusive, while endPoint.x is the last pixel
		// included (start + length - 1).
		DecodeResult result = new DecodeResult();
		result.decodeType = decodeType;
		result.startOffset = startPos;
		result.endOffset = startPos + codeLength;
		result.startPoint.setX(segmentList.get(startPos).start);
		result.endPoint.setX((result.startPoint.getX() + length) - 1);
		result.errorCount = expectedErrors;
		result.codeLength = matchData.codeLength;
		result.confidence = matchData.confidence;
		result.quality = MathUtil.abs(expectedErrors - matchData.confidence) / expectedErrors;
		return result;
	}

	/**
	 * collectResults and processChunk share one results list; each chunk fills its own list and
	 * adds it in one step.
	 */
	protected static class ParallelScanTask extends SearchState {
		public List<ScanCandidate> results = new ArrayList<ScanCandidate>();

		public ParallelScanTask(DecoderBase owner, List<BarCluster> entries, ByteBitmap2 style, BaseDecodeType types, DecodeOptions2 context, DecodeOptions settings) {
			super(owner, entries, style, types, context, settings);
		}

		/**
		 * Replaces results with a fresh list on each call. With no entries it returns that empty
		 * list without starting the runner; otherwise it runs entryCount() chunks on the default
		 * runner.
		 */
		public List<ScanCandidate> collectResults() {
			context.abortCheck.checkAbort(true);
			this.results = new ArrayList<ScanCandidate>();
			if (entries.size() <= 0) {
				return this.results;
			}
			int chunks = entryCount();
			ParallelRunner.defaultRunner.run(chunks, this);
			context.abortCheck.checkAbort(true);
			return this.results;
		}

		@Override
		public void processChunk(WorkSlice chunk) {
			// An abort noticed at any of these checks makes the chunk return without adding
			// anything, so results can lack whole chunks.
			if (context.abortCheck.checkAbort(false)) {
				return;
			}
			DatabarProcessorBase worker = null;
			// collectCandidates runs on a copy taken from the owner, so chunks do not share one
			// processor; the copy is taken while holding the chunk.item monitor.
			synchronized (chunk.item) {
				worker = (DatabarProcessorBase) owner.copy();
			}
			List<ScanCandidate> chunkResult = new ArrayList<ScanCandidate>();
			// Entries are strided across chunks: with count 3, chunk 1 handles entries 1, 4, 7 and
			// so on.
			for (int i = chunk.index; i < entries.size(); i += chunk.count) {
				if (context.abortCheck.checkAbort(false)) {
					return;
				}
				List<ScanCandidate> workItems = worker.collectCandidates(entries.get(i), style, context.abortCheck);
				chunkResult.addAll(workItems);
			}
			if (context.abortCheck.checkAbort(false)) {
				return;
			}
			// results is a plain ArrayList used by every chunk, so the merge happens only while
			// holding the chunk.item monitor.
			synchronized (chunk.item) {
				results.addAll(chunkResult);
			}
		}
	}

	/**
	 * Registers three named constants with EnumBase and mirrors them as int constants 0, 1 and 2;
	 * the private constructor means it is never instantiated.
	 */
	protected final static class SsaKind extends EnumBase {
		private SsaKind() {
		}

		static {
			EnumBase.register(new EnumEntry(SsaKind.class, Integer.class) {
				{
					addConstant("ssaTarget", (long) 0);
					addConstant("ssaSegmentLeft", (long) 1);
					addConstant("ssaSegmentRight", (long) 2);
				}
			});
		}
		public static final int SSA_TARGET = 0;
		public static final int SSA_SEGMENT_LEFT = 1;
		public static final int SSA_SEGMENT_RIGHT = 2;
	}

	/**
	 * Holds a cluster, its optional neighbours and the geometry initDerived computes from them.
	 */
	protected static class ScanCandidate {
		public BarCluster current = null;
		public BarCluster previous = null;
		public BarCluster next = null;
		public int value = 0;
		public float ratio = 0.0f;
		public Byte[] leftPattern = new Byte[0];
		public Byte[] rightPattern = new Byte[0];
		public IntPoint center = new IntPoint();
		public Segment leftEdge = null;
		public Segment rightEdge = null;
		public LineDirection topLine = null;
		public LineDirection bottomLine = null;
		public IntPoint diagonalA = new IntPoint();
		public IntPoint diagonalB = new IntPoint();
		public Quadrangle box = null;
		public float scaleA = 1.0f;
		public float scaleB = 1.0f;

		/**
		 * current must be non-null because initDerived reads it straight away; previous and next
		 * may be null.
		 */
		public ScanCandidate(BarCluster current, BarCluster previous, BarCluster next) {
			this.current = current;
			this.previous = previous;
			this.next = next;
			initDerived();
		}

		/**
		 * Deep copy of the clusters and geometry; the pattern arrays and the top and bottom lines
		 * are shared with src. src must
		 * have a non-null leftEdge, rightEdge and box.
		 */
		public ScanCandidate(ScanCandidate src) {
			current = copyVertex(src.current);
			previous = copyVertex(src.previous);
			next = copyVertex(src.next);
			value = src.value;
			ratio = src.ratio;
			leftPattern = src.leftPattern;
			rightPattern = src.rightPattern;
			src.center.copyTo(center);
			leftEdge = new Segment(src.leftEdge);
			rightEdge = new Segment(src.rightEdge);
			topLine = src.topLine;
			bottomLine = src.bottomLine;
			src.diagonalA.copyTo(diagonalA);
			src.diagonalB.copyTo(diagonalB);
			box = new Quadrangle(src.box);
			scaleA = src.scaleA;
			scaleB = src.scaleB;
		}

		/**
		 * Pattern arrays stay empty and each outer edge falls back to current's own side when the
		 * matching neighbour is null. Center example: left x 10 and 12, right x 30 and 32 give
		 * (22+62)/4 = 21, truncated by integer division.
		 */
		protected void initDerived() {
			value = current.label;
			ratio = current.ratio;
			if (null != previous) {
				leftPattern = ScanHelper.patternBytes(previous.label);
			}
			if (null != next) {
				rightPattern = ScanHelper.patternBytes(next.label);
			}
			// center is the average of the four side end points
			int left = current.leftSide.start.getX() + current.leftSide.end.getX();
			int right = current.rightSide.start.getX() + current.rightSide.end.getX();
			int top = current.leftSide.start.getY() + current.leftSide.end.getY();
			int bottom = current.rightSide.start.getY() + current.rightSide.end.getY();
			center = new IntPoint(((left + right) / 4), ((top + bottom) / 4));
			if (null != previous) {
				leftEdge = new Segment(previous.leftSide);
			} else {
				leftEdge = new Segment(current.leftSide);
			}
			if (null != next) {
				rightEdge = new Segment(next.rightSide);
			} else {
				rightEdge = new Segment(current.rightSide);
			}
			topLine = GeometryUtils.directionFrom(current.center, center);
			bottomLine = GeometryUtils.crossDirectionFrom(current.center, center);
			box = RegionUtils.quadFromPairs(current.leftSide, current.rightSide);
			// diagonalA runs from the midpoint of the box's left edge to that of its right edge.
			// diagonalB runs from the top-edge midpoint to the bottom-edge midpoint.
			diagonalA = delta(midpoint(box.topLeft, box.bottomLeft), midpoint(box.topRight, box.bottomRight));
			diagonalB = delta(midpoint(box.topLeft, box.topRight), midpoint(box.bottomRight, box.bottomLeft));
			scaleA = current.scale;
			scaleB = current.scale;
		}

		/**
		 * Null stays null, which is why the copy constructor can copy a candidate that has no
		 * neighbours.
		 */
		protected BarCluster copyVertex(BarCluster src) {
			BarCluster result = null;
			if (null != src) {
				result = new BarCluster(src);
			}
			return result;
		}
	}
}
