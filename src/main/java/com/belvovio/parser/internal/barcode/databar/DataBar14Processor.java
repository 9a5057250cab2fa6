/*
 * Finds DataBar-14 finder segments in run-length rows and pairs them into decoded candidates.
 * findSegments scans each row forward for the left pattern and in reverse for the right pattern.
 * decode refines those segments into clusters, gathers ScanCandidates through ParallelScanTask,
 * and tries each low-valued candidate against each high-valued one. Every pair is tried both as an
 * omni-directional layout and as a stacked layout. The scanAction and anchorIndex fields are
 * shared state: collectCandidates sets them before each detectSegment call and scanSecondary reads
 * them. Geometry tests, a character checksum and a combined value decide which pairs become
 * results.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.core.LongHelper;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.geometry.raster.RasterRun;

import java.util.ArrayList;
import java.util.List;

/**
 * DataBar-14 segment-based processor. Finds left and right finder segments
 * in the run-length encoded rows and pairs them into omni-directional and
 * stacked results.
 */
class DataBar14Processor extends BarcodeSegmentProcessor {

    /**
     * All thresholds, pattern tables, the module count and the decode type come from this settings
     * object; here it always returns ScanParams.DEFAULT, so a subclass changes them by overriding
     * this method.
     */
    protected ScanParams getMinModuleRatio() {
        return ScanParams.DEFAULT;
    }

    @Override
    public List<DecodeResult> findSegments(final List<RasterRun> image) {
        return this.findSegmentsBothPasses(image);
    }

    @Override
    public List<DecodeCandidate> decode(final List<DecodeResult> segments, final ByteBitmap2 barcodes,
                                               BaseDecodeType type, final DecodeOptions2 context,
                                               DecodeOptions options) {
        List<DecodeCandidate> result = new ArrayList<>();
        // Resets the scan state to 0; a scanSecondary call that finds a matching primary result
        // while it is still 0 reaches the default branch and throws.
        this.scanAction = 0;
        context.abortCheck.checkAbort(true);
        List<BarcodeRowBase.Cluster2> segs2d = refineSegments(segments, barcodes, this, options, context.abortCheck);
        List<ScanCandidate> pairs = new ArrayList<>();
        context.abortCheck.checkAbort(true);
        pairs = new ParallelScanTask(this, segs2d, barcodes, type, context, options)
                .collectResults();
        context.abortCheck.checkAbort(true);
        boolean useOmni = true;
        boolean useStacked = true;
        // Tries every ordered pair where the first candidate has value 9 or less and the second 10
        // or more; two low and three high candidates give six pairs, each adding up to two
        // results.
        for (int i = 0; i < pairs.size(); ++i) {
            context.abortCheck.checkAbort(true);
            ScanCandidate a = pairs.get(i);
            if (9 >= a.value) {
                for (int j = 0; j < pairs.size(); ++j) {
                    ScanCandidate b = pairs.get(j);
                    if (10 <= b.value && a != b) {
                        DecodeCandidate dr = null;
                        if (useOmni) {
                            dr = this.createOmniResult(a, b, DecodeType.DATABAR_OMNI_DIRECTIONAL);
                            if (null != dr) {
                                result.add(dr);
                            }
                        }
                        if (useStacked && null != (dr = this.createStackedOmniResult(a, b, DecodeType.DATABAR_STACKED_OMNI_DIRECTIONAL))) {
                            result.add(dr);
                        }
                    }
                }
            }
        }
        // Relabels the results to the DataBar variants the caller requested before returning them.
        this.adjustTypes(result, type);
        context.abortCheck.checkAbort(true);
        return result;
    }

    /**
     * Stacked results take the stacked omni-directional type if requested, else plain stacked; all
     * others take omni-directional, else truncated. When the requested type includes neither
     * option, a result keeps the type it was built with.
     */
    protected void adjustTypes(final List<DecodeCandidate> barcodes, BaseDecodeType type) {
        for (int i = 0; i < barcodes.size(); ++i) {
            DecodeCandidate b = barcodes.get(i);
            if (b.decodeType.containsAny(DecodeType.DATABAR_STACKED_OMNI_DIRECTIONAL, DecodeType.DATABAR_STACKED)) {
                if (type.containsAny(DecodeType.DATABAR_STACKED_OMNI_DIRECTIONAL)) {
                    b.decodeType = DecodeType.DATABAR_STACKED_OMNI_DIRECTIONAL;
                } else if (type.containsAny(DecodeType.DATABAR_STACKED)) {
                    b.decodeType = DecodeType.DATABAR_STACKED;
                }
            } else if (type.containsAny(DecodeType.DATABAR_OMNI_DIRECTIONAL)) {
                b.decodeType = DecodeType.DATABAR_OMNI_DIRECTIONAL;
            } else if (type.containsAny(DecodeType.DATABAR_TRUNCATED)) {
                b.decodeType = DecodeType.DATABAR_TRUNCATED;
            }
        }
    }

    @Override
    protected List<ScanCandidate> collectCandidates(BarCluster a, final ByteBitmap2 image,
                                                           final AbortCheck context) {
        // Returns an empty list unless both segment searches succeed, so each cluster gives at
        // most one candidate.
        List<ScanCandidate> result = new ArrayList<>();
        // scanSecondary reads both fields, so they are set before each detectSegment call:
        // anchorIndex keeps only primary results with that code length, and scanAction 1 selects
        // the backward scan while 2 selects the forward scan.
        this.anchorIndex = a.index;
        this.scanAction = 1;
        BarCluster l = detectSegment(a, image, this, false, this.getMinModuleRatio().getMaxRatio(), context);
        if (null == l) {
            return result;
        }
        this.scanAction = 2;
        BarCluster r = detectSegment(a, image, this, true, this.getMinModuleRatio().getMaxRatio(), context);
        if (null == r) {
            return result;
        }
        result.add(new ScanCandidate(a, l, r));
        return result;
    }

    protected DecodeCandidate createOmniResult(final ScanCandidate a, final ScanCandidate b,
                                                 final SingleDecodeType type) {
        // A pair is rejected at the first failing test. The relative difference of the two ratios
        // must be at most 0.5: ratios 2 and 3 pass (1/3), while 1 and 3 fail (2/3).
        float mr = 0.5f;
        double mw = 0.3;
        double rangle = 2.0943951023931953;
        float avgWidth = 46.0f;
        float mdh = 10.0f;
        if (mr < MathUtil.abs(a.ratio - b.ratio) / MathUtil.max(a.ratio, b.ratio)) {
            return null;
        }
        float avgRatio = (a.ratio + b.ratio) / 2.0f;
        // b's center must lie within 10 times the average ratio of a's top line, measured as a
        // Manhattan distance.
        if (avgRatio * mdh < GeometryUtils.manhattanDistance(b.center, a.topLine)) {
            return null;
        }
        // The center distance must be within 30% of 46 times the average ratio; with average ratio
        // 2 the expected 92 allows distances from 64.4 to 119.6.
        if (mw < MathUtil.abs(avgWidth * avgRatio - (float) GeometryUtils.distance(a.center, b.center)) / (avgWidth * avgRatio)) {
            return null;
        }
        // The two diagonals, taken as vectors from the origin, must be at least about 2.09 radians
        // apart.
        if (GeometryUtils.absAngleAtVertex(new IntPoint(0, 0), a.diagonalA, b.diagonalA) < rangle) {
            return null;
        }
        if (!this.checkPairCharacters(a, b)) {
            return null;
        }
        // The outline is the quadrangle spanned by the two candidates' left edges.
        return this.createResult(a, b, SegmentOps.quadFromSegments(a.leftEdge, b.leftEdge), type);
    }

    protected DecodeCandidate createStackedOmniResult(final ScanCandidate a, final ScanCandidate b,
                                                        final SingleDecodeType type) {
        // Runs the same tests as createOmniResult, with three changes: distance is measured to a's
        // bottom line, the expected center distance is 35 times the average ratio, and the
        // tolerance is 100%. With average ratio 2, any center distance from 0 to 140 passes.
        float mr = 0.5f;
        float mw = 1.0f;
        double rangle = 2.0943951023931953;
        float avgHeight = 35.0f;
        float mdh = 10.0f;
        if (mr < MathUtil.abs(a.ratio - b.ratio) / MathUtil.max(a.ratio, b.ratio)) {
            return null;
        }
        float avgRatio = (a.ratio + b.ratio) / 2.0f;
        if (avgRatio * mdh < GeometryUtils.manhattanDistance(b.center, a.bottomLine)) {
            return null;
        }
        if (mw < MathUtil.abs(avgHeight * avgRatio - (float) GeometryUtils.distance(a.center, b.center)) / (avgHeight * avgRatio)) {
            return null;
        }
        if (GeometryUtils.absAngleAtVertex(new IntPoint(0, 0), a.diagonalA, b.diagonalA) < rangle) {
            return null;
        }
        if (!this.checkPairCharacters(a, b)) {
            return null;
        }
        // Each side of the outline is fitted through four endpoints: a's left edge with b's right
        // edge, then a's right edge with b's left edge.
        List<IntPoint> points = new ArrayList<>();
        points.add(a.leftEdge.start.copy());
        points.add(a.leftEdge.end.copy());
        points.add(b.rightEdge.start.copy());
        points.add(b.rightEdge.end.copy());
        Segment l = SegmentOps.fitSegment(points);
        points = new ArrayList<>();
        points.add(a.rightEdge.start.copy());
        points.add(a.rightEdge.end.copy());
        points.add(b.leftEdge.start.copy());
        points.add(b.leftEdge.end.copy());
        Segment r = SegmentOps.fitSegment(points);
        return this.createResult(a, b, SegmentOps.quadFromSegments(l, r), type);
    }

    protected DecodeCandidate createResult(final ScanCandidate a, final ScanCandidate b,
                                             final Quadrangle pattern, final SingleDecodeType type) {
        // All four patterns must match a character value, else no result. The values combine as
        // i5*(i6*e0+e1)+(i6*e2+e3). The low 13 decimal digits, left-padded with zeros, become the
        // data, and the candidate is valid only when the combined value reaches 10^13. For
        // example, e0=e1=e2=0 and e3=5 give i=5, data 0000000000005 and valid false.
        long i5 = 4537077L;
        int i6 = 1597;
        long i8 = 10000000000000L;
        int e0 = this.matchBytes(a.leftPattern);
        int e1 = this.matchBytes(a.rightPattern);
        int e2 = this.matchBytes(b.leftPattern);
        int e3 = this.matchBytes(b.rightPattern);
        if (e0 == -1 || e1 == -1 || e2 == -1 || e3 == -1) {
            return null;
        }
        long i = i5 * (i6 * e0 + e1) + (i6 * e2 + e3);
        long i2 = i % i8;
        int i3 = (0L < i / i8) ? 1 : 0;
        String data = StringUtils.padLeft(LongHelper.format(i2), 13, '0');
        // The checksum stays empty when the factory gives no calculator or the calculator returns
        // null.
        String checksum = "";
        ChecksumGenerator ccg = new ChecksumCalculatorFactory().createDecodeCalculator(DecodeType.DATABAR_OMNI_DIRECTIONAL, data);
        if (null != ccg) {
            String bcs = ccg.generate();
            if (null != bcs) {
                checksum = bcs;
            }
        }
        DecodeCandidate barcode = new DecodeCandidate();
        barcode.decodeType = type;
        barcode.values = new Integer[] {e0, e1, e2, e3};
        barcode.extraData = checksum;
        barcode.text = StringUtils.concat(new String[] {"(01)", data});
        barcode.checksumMode = 3;
        barcode.pattern = pattern;
        // Confidence holds the angle of the outline, width the mean of the two scales, height the
        // larger scale, and score the first candidate's ratio.
        barcode.confidence = PathUtils.angleOf(barcode.pattern);
        barcode.width = (a.scaleA + b.scaleA) / 2.0f;
        barcode.height = MathUtil.max(a.scaleA, b.scaleA);
        barcode.score = a.ratio;
        barcode.valid = i3 != 0;
        return barcode;
    }

    @Override
    protected int matchBytes(final Byte[] values) {
        // Even-indexed entries feed eSum and e, and odd-indexed ones feed oSum and o, each read as
        // an unsigned byte. For example, eight entries that are all 2 give eSum 8 and oSum 8, a
        // total of 16, so isOdd is true.
        int eSum = 0;
        int[] e = new int[values.length / 2];
        for (int i = 0; i < values.length; i += 2) {
            eSum += 0xFF & values[i];
            e[i / 2] = (0xFF & values[i]);
        }
        int oSum = 0;
        int[] o = new int[values.length / 2];
        for (int i = 1; i < values.length; i += 2) {
            oSum += 0xFF & values[i];
            o[i / 2] = (0xFF & values[i]);
        }
        // The table is keyed by total, even sum and odd sum; a split it does not hold yields null
        // and the method returns -1, which createResult treats as no match.
        BarcodeRowBase.Candidate h = this.getMinModuleRatio().table.lookup(eSum + oSum, eSum, oSum);
        if (h == null) {
            return -1;
        }
        boolean isOdd = eSum + oSum == 16;
        int int32 = DataBarMath.weightedSum(e, (h).evenBase, isOdd);
        int int33 = DataBarMath.weightedSum(o, (h).oddBase, !isOdd);
        return (h).evaluate(int32, int33);
    }

    protected boolean checkPairCharacters(final ScanCandidate a, final ScanCandidate b) {
        // Each of the four patterns is weighted with its position 1 to 4 and the module count, and
        // the weights are summed.
        int csum = DataBarMath.weightedValue(a.leftPattern, this.getMinModuleRatio().moduleCount, 1)
                + DataBarMath.weightedValue(a.rightPattern, this.getMinModuleRatio().moduleCount, 2)
                + DataBarMath.weightedValue(b.leftPattern, this.getMinModuleRatio().moduleCount, 3)
                + DataBarMath.weightedValue(b.rightPattern, this.getMinModuleRatio().moduleCount, 4);
        // The sum mod 79 is raised by one at 8 and again at 72, then split into csum/9 and csum%9,
        // which must equal each candidate's value mod 10. For example, 71 becomes 72, then 73,
        // giving 8 and 1; 80 becomes 1, giving 0 and 1.
        csum %= 79;
        if (8 <= csum) {
            ++csum;
        }
        if (72 <= csum) {
            ++csum;
        }
        int l = csum / 9;
        int r = csum % 9;
        int cv1 = a.value % 10;
        int cv2 = b.value % 10;
        return cv1 == l && cv2 == r;
    }

    /**
     * Secondary scan: from the primary results matching the anchor index, scans
     * backward (scan action 1) or forward (scan action 2) for a data segment.
     */
    @Override
    protected List<DecodeResult> scanSecondary(final List<RasterRun> stream) {
        // Scans only from primary results whose code length equals anchorIndex. The first one that
        // yields a result ends the loop, so the list holds at most one entry. scanAction must be 1
        // or 2 whenever such a primary result exists, or ArgumentException2 is thrown.
        List<DecodeResult> results = new ArrayList<>();
        List<DecodeResult> primaryResults = this.scanPrimary(stream);
        DecodeResult bestResult = null;
        for (int i = 0; i < primaryResults.size(); i++) {
            if (primaryResults.get(i).codeLength != this.anchorIndex) {
                continue;
            }
            DecodeResult primary = primaryResults.get(i);
            switch (this.scanAction) {
                case 1:
                    bestResult = backwardScan(this.getMinModuleRatio().singleType, stream,
                        primary, 8, 16, false, 5, 15, 0.3f);
                    break;
                case 2:
                    bestResult = forwardScan(this.getMinModuleRatio().singleType, stream,
                        primary, 8, 15, true, 5, 15, 0.3f);
                    break;
                default:
                    throw new ArgumentException2("Unknown scanAction in Databar14Processor.ScanDataSegments");
            }
            if (null != bestResult) {
                break;
            }
        }
        if (null != bestResult) {
            results.add(bestResult);
        }
        return results;
    }

    /**
     * Primary scan: finds the left guard patterns; results starting on a run
     * whose value is zero get 10 added to their code length.
     */
    @Override
    protected List<DecodeResult> scanPrimary(final List<RasterRun> stream) {
        List<DecodeResult> results = ScanHelper.scan(stream, this.getMinModuleRatio().leftScan.pattern, 0,
            this.getMinModuleRatio().getThreshold(), this.getMinModuleRatio().getModules(), 0.0f);
        for (int i = 0; i < results.size(); i++) {
            DecodeResult result = results.get(i);
            // The run value is masked to unsigned, so this test matches only a value of exactly
            // zero.
            int val0 = 0xFF & stream.get(result.startOffset).value;
            if (val0 <= 0) {
                result.codeLength += 10;
            }
        }
        return results;
    }

    protected List<DecodeResult> findSegmentsBothPasses(final List<RasterRun> image) {
        // Scans the left pattern and the right pattern in separate passes; the returned list holds
        // the forward hits first, then the reverse hits.
        List<DecodeResult> results = ScanHelper.scan(image, this.getMinModuleRatio().leftScan.pattern,
            2, this.getMinModuleRatio().getThreshold(), this.getMinModuleRatio().getModules(), 0.0f);
        List<DecodeResult> reverseResults = ScanHelper.scan(image, this.getMinModuleRatio().rightScan.pattern,
            1, this.getMinModuleRatio().getThreshold(), this.getMinModuleRatio().getModules(), 0.0f);
        for (int i = 0; i < reverseResults.size(); i++) {
            DecodeResult rr = reverseResults.get(i);
            // The start point is saved first because copying the end onto the start overwrites it;
            // after the swap, 10 is added to the hit's code length.
            IntPoint temp = rr.startPoint.copy();
            rr.endPoint.copyTo(rr.startPoint);
            temp.copyTo(rr.endPoint);
            rr.codeLength += 10;
        }
        List<DecodeResult> newResults = new ArrayList<>(results.size() + reverseResults.size());
        newResults.addAll(results);
        newResults.addAll(reverseResults);
        return newResults;
    }

    @Override
    protected SingleDecodeType getDecodeType() {
        return this.getMinModuleRatio().singleType;
    }

    @Override
    public boolean supportsType(BaseDecodeType type) {
        return type.containsAny(DecodeType.DATABAR_OMNI_DIRECTIONAL, DecodeType.DATABAR_TRUNCATED,
            DecodeType.DATABAR_STACKED_OMNI_DIRECTIONAL, DecodeType.DATABAR_STACKED);
    }

    @Override
    protected List<BarcodeDecoder> createRules(BaseDecodeType type) {
        return new ArrayList<>();
    }

    @Override
    public BarcodeProcessor copy() {
        return new DataBar14Processor(this);
    }

    public DataBar14Processor(DecodeOptions2 context, DecodeOptions options) { super(context, options); }
    public DataBar14Processor(final DataBar14Processor p) { super(p); }
}
