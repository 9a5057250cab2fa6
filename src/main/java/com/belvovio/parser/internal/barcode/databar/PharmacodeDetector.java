/*
 * Recognizes Pharmacode from runs of bars. Rows built from runs are clustered, the clusters are
 * passed with this detector to the base class's ClusterDecoder, and the results are reduced by
 * BestCandidateSelector to a single candidate. decodeCluster turns a cluster that passes isValid
 * into a candidate whose text is the formatted cluster label. createValue maps a bar pattern,
 * given as bits, to a numeric value.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.lib.vendor.barcode.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Run2;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;

import java.util.ArrayList;
import java.util.List;

class PharmacodeDetector extends BarcodeRecognizerBase2 {
    protected SymbologyInfo getSymbology() {
        return SymbologyInfo.PHARMACODE;
    }

    @Override
    public List<DecodedRow> createRows(List<Run2> list) {
        return rowsFromRuns(list, SymbologyInfo.PHARMACODE);
    }

    @Override
    public List<DecodedRow> createSearchRows(List<Run2> searchSegments) {
        return rowsFromRuns(searchSegments, SymbologyInfo.PHARMACODE);
    }

    @Override
    public List<DecodeCandidate> decode(List<DecodedRow> list, ByteBitmap2 byteBitmap2, BaseDecodeType decodeTypes, DecodeOptions2 options, DecodeOptions decodeOptions) {
        new ArrayList<>();
        options.abortCheck.checkAbort(true);
        List clusters = clusterRows(list, byteBitmap2, this, decodeOptions, options.abortCheck);
        options.abortCheck.checkAbort(true);
        List candidates = new BarcodeRecognizerBase2.ClusterDecoder(this, clusters, byteBitmap2, decodeTypes, options, decodeOptions).decodeAll();
        options.abortCheck.checkAbort(true);
        List filtered = ResultFilterBase.filter(candidates, new BestCandidateSelector(), options.abortCheck);
        options.abortCheck.checkAbort(true);
        return filtered;
    }

    /**
     * Averages the absolute angle of each candidate's start-to-end direction. Example: angles 0.1
     * and -0.3 give a mean of 0.2, so the result is 1. An empty list divides by zero to NaN, fails
     * the comparison and gives 0; the selector only calls this with two or more candidates.
     */
    protected static int dominantDirection(List<DecodeCandidate> list) {
        double angleSum = 0.0d;
        for (int i = 0; i < list.size(); i++) {
            DecodeCandidate candidate = list.get(i);
            angleSum += MathUtil.abs(new LineDirection(candidate.pattern.start, candidate.pattern.end).getAngle());
        }
        // 1 when the mean absolute angle is below 45 degrees
        if (angleSum / list.size() < 0.7853981633974483d) {
            return 1;
        }
        return 0;
    }

    @Override
    protected List<DecodeCandidate> decodeCluster(BarCluster barCluster, ByteBitmap2 byteBitmap2, BaseDecodeType decodeTypes, DecodeOptions2 options, DecodeOptions decodeOptions) {
        options.abortCheck.checkAbort(true);
        List<DecodeCandidate> arrayList = new ArrayList<>();
        if (!isValid(barCluster, byteBitmap2, options.abortCheck)) {
            return arrayList;
        }
        // The label is both the stored value and, once formatted, the text. No checksum is
        // applied, so checksumMode is 0.
        String text = IntFormatter.format(barCluster.label.intValue());
        DecodeCandidate decodeCandidate = new DecodeCandidate();
        decodeCandidate.decodeType = getSymbology().decodeType;
        decodeCandidate.values = new Integer[]{barCluster.label};
        decodeCandidate.extraData = "";
        decodeCandidate.text = text;
        decodeCandidate.checksumMode = 0;
        List clusters = new ArrayList<>();
        clusters.add(barCluster);
        // The candidate's region is taken from the single cluster it came from.
        PathUtils.assignRegion(decodeCandidate, clusters);
        arrayList.add(decodeCandidate);
        options.abortCheck.checkAbort(true);
        return arrayList;
    }

    /**
     * Rejects a cluster on any of several tests, in order: confidence below 0.8; a left side of
     * the bounding quadrangle shorter than 7 times the bar height; a failed check on either side;
     * a small area with a short, low-confidence label; a label under 128 with low confidence in a
     * small area; or, for clusters with fewer than 40 rows, average coverage below 0.7.
     */
    protected boolean isValid(BarCluster barCluster, ByteBitmap2 services, AbortCheck abortCheck) {
        abortCheck.checkAbort(true);
        if (barCluster.confidence < 0.8d) {
            return false;
        }
        Quadrangle bounds = ShapeUtils.boundingQuadrangle(barCluster.leftEdge, barCluster.rightEdge);
        if (GeometryUtils.distance(bounds.topLeft, bounds.bottomLeft) < barCluster.height * 7.0d) {
            return false;
        }
        boolean leftSideValid = LineValidator.checkSide(barCluster, services, false, 8, 0);
        boolean rightSideValid = LineValidator.checkSide(barCluster, services, true, 8, 0);
        if (leftSideValid && rightSideValid) {
            double imageArea = services.width * services.height;
            double quadArea = GeometryUtils.quadrilateralArea(bounds);
            double areaRatio = 1.0d;
            // An image with zero area leaves the ratio at 1, so the two area-ratio tests below
            // cannot reject.
            if (0.0d != imageArea) {
                areaRatio = quadArea / imageArea;
            }
            String text = IntFormatter.format(barCluster.label.intValue());
            // Example: a 640 by 480 image has area 307200, so a 900-unit quadrangle gives a ratio
            // near 0.003. Together with a two-character label and confidence 0.85, the cluster is
            // rejected.
            if (areaRatio < 0.05d && quadArea < 1000.0d && text.length() < 4 && barCluster.confidence < 0.9d) {
                return false;
            }
            if (barCluster.label.intValue() < 128 && barCluster.confidence < 0.9d && areaRatio < 0.2d) {
                return false;
            }
            // The divisor is at least 1, so an empty member list cannot divide by zero.
            if (40 > barCluster.members.size() && coverageScore(barCluster.members, services, abortCheck) / MathUtil.maxValue(barCluster.members.size(), 1.0d) < 0.7d) {
                return false;
            }
            abortCheck.checkAbort(true);
            return true;
        }
        return false;
    }

    /**
     * Bar index bar adds 2^(numBars-bar) when its bit is 0 and 2^(numBars-bar-1) when its bit is
     * 1. Example: numBars 3 and bits 0b101 give 4 + 4 + 1 = 9. All zero bits give 14 and all one
     * bits give 7.
     */
    @Override
    protected BarcodeRecognizerBase2.DecodeTypeValue createValue(int numBars, int bits) {
        int value = 0;
        // each bar contributes a power of two chosen by its bit
        for (int bar = 0; bar < numBars; bar++) {
            if (0 == (bits >> bar & 1)) {
                value += 1 << numBars - bar;
            } else {
                value += 1 << numBars - bar - 1;
            }
        }
        return new BarcodeRecognizerBase2.DecodeTypeValue(DecodeType.PHARMACODE, value);
    }

    @Override
    protected SingleDecodeType getDecodeType() {
        return getSymbology().decodeType;
    }

    @Override
    public boolean supports(BaseDecodeType decodeTypes) {
        return decodeTypes.containsAny(DecodeType.PHARMACODE);
    }

    @Override
    protected List<DecodeStrategy> createStrategies(BaseDecodeType decodeTypes) {
        return new ArrayList<>();
    }

    @Override
    public BarcodeProcessor copy() {
        return new PharmacodeDetector(this);
    }

    public PharmacodeDetector(DecodeOptions2 options, DecodeOptions decodeOptions) {
        super(options, decodeOptions);
    }

    public PharmacodeDetector(PharmacodeDetector pharmacodeDetector) {
        super(pharmacodeDetector);
    }

    /**
     * Keeps all candidates when there are none or one. Otherwise it measures, for each candidate,
     * GeometryUtils.angle from its start and end points to a reference point 100 units from the
     * start. The reference lies along y when the dominant direction is 0 and along x otherwise.
     * The candidate with the smallest angle wins, and the strict comparison keeps the earliest one
     * on ties.
     */
    protected static class BestCandidateSelector implements ResultFilterBase.BarcodeFilter {
        @Override
        public List<DecodeCandidate> select(List<DecodeCandidate> list) {
            List<DecodeCandidate> arrayList = new ArrayList<>();
            if (list.size() <= 0) {
                return arrayList;
            }
            if (list.size() == 1) {
                arrayList.addAll(list);
                return arrayList;
            }
            int direction = PharmacodeDetector.dominantDirection(list);
            DecodeCandidate decodeCandidate = list.get(0);
            double bestAngle = 6.746518849119416E9d;
            for (int i = 0; i < list.size(); i++) {
                DecodeCandidate decodeCandidate2 = list.get(i);
                IntPoint start = decodeCandidate2.pattern.start;
                IntPoint end = decodeCandidate2.pattern.end;
                IntPoint empty = IntPoint.empty;
                IntPoint reference;
                switch (direction) {
                    case 0:
                        reference = new IntPoint(start.getX(), start.getY() + 100);
                        break;
                    case 1:
                        reference = new IntPoint(start.getX() + 100, start.getY());
                        break;
                    default:
                        reference = new IntPoint(start.getX() + 100, start.getY());
                        break;
                }
                double angle = GeometryUtils.angle(start, end, reference);
                if (angle < bestAngle) {
                    decodeCandidate = decodeCandidate2;
                    bestAngle = angle;
                }
            }
            arrayList.add(decodeCandidate);
            return arrayList;
        }
    }
}
