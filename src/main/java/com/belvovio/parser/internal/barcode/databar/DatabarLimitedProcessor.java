/*
 * Decodes DataBar Limited symbols from scanned bar segments. decode groups the segments into
 * clusters, collects scan candidates in parallel, and converts each candidate that passes a
 * modulo-89 check into a 13-digit number with the "(01)" prefix. collectCandidates writes the
 * anchorIndex and scanAction fields, and scanSecondary reads them to find its anchor segment and
 * to choose between extending backward and forward. scanSecondary therefore needs
 * collectCandidates to have set scanAction to 1 or 2 first; decode resets it to 0, and any value
 * other than 1 or 2 makes scanSecondary throw.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.barcode.core.LongHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps;

import java.util.ArrayList;
import java.util.List;

class DatabarLimitedProcessor extends BarcodeSegmentProcessor {

    protected DataBarLimitedSettings settings() {
        return DataBarLimitedSettings.INSTANCE;
    }

    @Override
    public List<DecodeResult> findSegments(List<RasterOps.Run2> runs) {
        return scanPrimary(runs);
    }

    @Override
    public List<DecodeCandidate> decode(List<DecodeResult> segments, ByteBitmap2 bitmap, BaseDecodeType type, DecodeOptions2 context, DecodeOptions options) {
        List<DecodeCandidate> result = new ArrayList<DecodeCandidate>();
        // Clears the scan mode so a value left over from an earlier decode does not steer
        // scanSecondary.
        scanAction = 0;
        context.abort.checkAbort(true);
        List<BarCluster> bars = groupSegments(segments, bitmap, this, options, context.abort);
        List<ScanCandidate> candidates = new ArrayList<ScanCandidate>();
        context.abort.checkAbort(true);
        candidates = new ParallelScanTask(this, bars, bitmap, type, context, options).collectResults();
        context.abort.checkAbort(true);
        for (int i = 0; i < candidates.size(); i++) {
            context.abort.checkAbort(true);
            // Each candidate is decoded as DATABAR_LIMITED whatever the requested type; candidates
            // that fail the checksum or the value lookup come back null and are skipped.
            DecodeCandidate candidate = decodeCandidate((ScanCandidate)candidates.get(i), DecodeType.DATABAR_LIMITED);
            if (null !=candidate) {
                result.add(candidate);
            }
        }
        context.abort.checkAbort(true);
        return result;
    }

    @Override
    protected List<ScanCandidate> collectCandidates(BarCluster segment, ByteBitmap2 bitmap, AbortCheck abort) {
        abort.checkAbort(true);
        List<ScanCandidate> candidates = new ArrayList<ScanCandidate>();
        // Stored so that scanSecondary can pick out the segment whose codeLength equals this
        // index.
        anchorIndex = segment.index;

        scanAction = 1;
        // Searches the left side first (scanAction 1) and the right side second (scanAction 2); if
        // either side is missing, an empty list is returned.
        BarCluster left = detectSegment(segment, bitmap, this, false, settings().getMaxModuleRatio(), abort);
        if (null ==left) {
            return candidates;
        }

        scanAction = 2;
        BarCluster right = detectSegment(segment, bitmap, this, true, settings().getMaxModuleRatio(), abort);
        if (null ==right) {
            return candidates;
        }
        candidates.add(new ScanCandidate(segment, left, right));
        return candidates;
    }

    protected DecodeCandidate decodeCandidate(ScanCandidate candidate, SingleDecodeType type) {
        if (!matchesChecksum(candidate)) {
            return null;
        }
        // The decoded region is the midpoint quad between the left and right edges.
        Quadrangle range = GeometryUtils.midpoint(candidate.leftEdge, candidate.rightEdge);
        return decodeCandidate(candidate, range, type);
    }

    protected DecodeCandidate decodeCandidate(ScanCandidate candidate, Quadrangle quad, SingleDecodeType type) {
        int leftValue = matchBytes(candidate.leftPattern);
        int rightValue = matchBytes(candidate.rightPattern);
        // A side whose pattern has no entry in the start table makes the whole candidate fail.
        if ((leftValue ==-1) || (rightValue ==-1)) {
            return null;
        }
        // The two halves combine as left * 2013571 + right. Left 1000800 with right 0 gives
        // 2015181856800, which reaches the threshold, so the result is marked valid and reduced to
        // 48325704.
        long value = (2013571L * (long) leftValue) + (long) rightValue;
        boolean isValid = false;
        if (2015133531096L <= value) {
            isValid = true;
            value -= 2015133531096L;
        }
        // Zero-padded to 13 digits, so 48325704 becomes "0000048325704".
        String data = StringUtils.padLeft(LongHelper.format(value), 13, '0');
        // Stays empty when no calculator is created or the calculator returns null.
        String checksum = "";
        ChecksumCalculatorFactory factory = new ChecksumCalculatorFactory();
        ChecksumGenerator calculator = factory.createDecodeCalculator(DecodeType.DATABAR_LIMITED, data);
        if (calculator !=null) {
            String generated = calculator.generate();
            if (generated !=null) {
                checksum = generated;
            }
        }
        DecodeCandidate result = new DecodeCandidate();
        result.decodeType = type;
        result.values = new Integer[]{leftValue, rightValue};
        result.extraData = checksum;
        // The text is "(01)" followed by the 13 digits, e.g. "(01)0000048325704".
        result.text = StringUtils.join(new String[]{"(01)", data});
        result.checksumMode = 3;
        result.pattern = quad;
        result.confidence = PathUtils.angleOf(quad);
        result.width = candidate.scaleA;
        result.height = candidate.scaleA;
        result.score = candidate.ratio;
        result.valid = isValid;
        return result;
    }

    @Override
    protected int matchBytes(Byte[] array) {
        // modules at even positions
        int[] evenWeights = new int[array.length / 2];
        // With modules {2,1,3,1}, the even positions give 2 + 3 = 5 and the odd positions give 1 +
        // 1 = 2.
        int evenValue = 0;
        for (int i = 0; i < array.length; i += 2) {
            evenValue += (int)array[i] & 0xFF;
            evenWeights[i / 2] = (int)array[i] & 0xFF;
        }
        // modules at odd positions
        int[] oddWeights = new int[array.length / 2];
        int oddValue = 0;
        for (int i = 1; i < array.length; i += 2) {
            oddValue += (int)array[i] & 0xFF;
            oddWeights[i / 2] = (int)array[i] & 0xFF;
        }
        // The start table is looked up by the total module count and the two partial sums; no
        // match gives -1.
        BarcodeRowBase.Candidate entry = settings().startPattern.find(evenValue + oddValue, evenValue, oddValue);
        if (entry == null) {
            return -1;
        }
        // Each half's module widths are weighted against the entry's own weights, with the flag
        // true for even positions and false for odd ones, and the entry turns the two sums into
        // the character value.
        int first = WeightCalculator.weightedSum(evenWeights, entry.evenWeights, true);
        int second = WeightCalculator.weightedSum(oddWeights, entry.oddWeights, false);
        return entry.evaluate(first, second);
    }

    protected boolean matchesChecksum(ScanCandidate candidate) {
        // The weighted checksums of both sides use the end table with the side numbers 1 and 2;
        // their sum modulo 89 must equal the candidate's value, so 100 and 30 give 130 % 89 = 41.
        int leftValue = WeightCalculator.weightedChecksum(candidate.leftPattern, settings().endPattern, 1);
        int rightValue = WeightCalculator.weightedChecksum(candidate.rightPattern, settings().endPattern, 2);
        return (leftValue + rightValue) % 89 ==candidate.value;
    }

    @Override
    protected List<DecodeResult> scanSecondary(List<RasterOps.Run2> runs) {
        List<DecodeResult> results = new ArrayList<DecodeResult>();
        // The runs are scanned again, and the first segment whose codeLength equals the stored
        // anchor index becomes the anchor; with none found, the list stays empty.
        List<DecodeResult> found = scanPrimary(runs);
        DecodeResult anchor = null;
        for (int i = 0; i < found.size(); i++) {
            if (((DecodeResult)found.get(i)).codeLength ==anchorIndex) {
                anchor = (DecodeResult)found.get(i);
                break;
            }
        }
        if (null ==anchor) {
            return results;
        }
        DecodeResult scaled;
        // The mode set by collectCandidates decides the direction: 1 extends backward and 2
        // extends forward, with identical size arguments.
        switch (scanAction) {
            case 1:
                scaled = extendBackward(settings().decodeType, runs, anchor, 14, 26, false, 14, 18, 0.3f);
                break;
            case 2:
                scaled = extendForward(settings().decodeType, runs, anchor, 14, 26, false, 14, 18, 0.3f);
                break;
            default:
                throw new ArgumentException2("Unknown ScanAction in DatabarLimitedProcessor.ScanDataSegments");
        }
        if (null !=scaled) {
            results.add(scaled);
        }
        return results;
    }

    @Override
    protected List<DecodeResult> scanPrimary(List<RasterOps.Run2> runs) {
        // Primary segments are found with the middle pattern's step, 2, and the minimum module
        // ratio from the settings.
        return ScanHelper.scanRuns(runs, settings().middlePattern.step, 2, settings().getMinModuleRatio(), 0);
    }

    @Override
    protected SingleDecodeType getSingleDecodeType() {
        return settings().decodeType;
    }

    @Override
    public boolean supportsType(BaseDecodeType type) {
        return type.containsAny(DecodeType.DATABAR_LIMITED);
    }

    @Override
    protected List<DecodeStrategy> createStrategies(BaseDecodeType type) {
        // No strategies are created, whatever the type.
        return new ArrayList<DecodeStrategy>();
    }

    @Override
    public BarcodeProcessor copy() {
        // Used by the parallel tasks so that each worker owns its own instance.
        return new DatabarLimitedProcessor(this);
    }

    public DatabarLimitedProcessor(DecodeOptions2 options, DecodeOptions options2) {
        super(options, options2);
    }

    public DatabarLimitedProcessor(DatabarLimitedProcessor processor) {
        super(processor);
    }
}
