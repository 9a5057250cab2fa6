/*
 * Finds runs of bars and gaps along a scan line that could form a barcode, and turns them into
 * scored candidates. detectCandidates tries each run whose low byte is zero as a start. It calls
 * collectWidths to gather a bar/gap width sequence within ratio limits and passes that sequence to
 * buildCandidate. buildCandidate classes the bars as narrow or wide, checks the runs on either
 * side with isValidEdgeRun, and asks the subclass's resolveType for the symbology. SliceTask
 * spreads decodeCandidates over worker slices and merges their results into the shared found list
 * under a lock.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;

import java.util.ArrayList;
import java.util.List;

abstract class BarcodeRecognizerBase2 extends DecoderBase {

    /**
     * Checks the run next to a candidate. An offset outside the list counts as a valid edge, and a
     * zero-valued neighbour (another bar) rejects it. The first and last runs of the list pass
     * whatever their width, and any other gap must be at least patchWidth long to serve as a quiet
     * zone.
     */
    protected boolean isValidEdgeRun(List<RasterOps.Run2> runs, int offset, float patchWidth) {
        if (0 > offset || runs.size() <= offset) {
            return true;
        }
        if (0 >= (int) (runs.get(offset).value & 0xFF)) {
            return false;
        }
        if (0 == offset || runs.size() - 1 == offset) {
            return true;
        }
        if (patchWidth <= runs.get(offset).length) {
            return true;
        }
        return false;
    }

    /**
     * Each zero-valued run is tried as a start twice: first with the ratio and gap limits as
     * bounds, then with the width and height limits. The second result is kept only if the first
     * failed or found a different code length, so one start yields at most two candidates.
     */
    protected List<DecodeResult> detectCandidates(List<RasterOps.Run2> runs, RecognitionParams recognitionParams) {
        List<DecodeResult> result = new ArrayList<>();
        int startBars = recognitionParams.getStartBars();
        int endBars = recognitionParams.getEndBars();
        float minBlackRatio = recognitionParams.getMinRatio();
        float maxBlackRatio = recognitionParams.getMaxRatio();
        float minWhiteRatio = recognitionParams.getMinGap();
        float maxWhiteRatio = recognitionParams.getMaxGap();
        float minBlackLength = recognitionParams.getMinWidth();
        float maxBlackLength = recognitionParams.getMaxWidth();
        float minWhiteLength = recognitionParams.getMinHeight();
        float maxWhiteLength = recognitionParams.getMaxHeight();
        float minQuality = recognitionParams.getMinArea();
        float minBWRatio = recognitionParams.getMinAspect();
        float maxBWRatio = recognitionParams.getMaxAspect();
        float stateDetectThreshold = recognitionParams.getMinFill();
        float thresholdMinWidth = recognitionParams.getMaxFill();
        for (int mainOffset = 0; mainOffset < runs.size(); mainOffset++) {
            if (0 >= (int) (runs.get(mainOffset).value & 0xFF)) {
                DecodeResult mainResult = null;
                int[] mainWidths = collectWidths(runs, mainOffset, startBars, endBars, minBlackRatio, maxBlackRatio, minWhiteRatio, maxWhiteRatio);
                if (null != mainWidths) {
                    mainResult = buildCandidate(runs, mainOffset, mainWidths, minQuality, minBWRatio, maxBWRatio, stateDetectThreshold, thresholdMinWidth);
                    if (null != mainResult) {
                        result.add(mainResult);
                    }
                }
                DecodeResult alternativeResult = null;
                int[] alternativeWidths = collectWidths(runs, mainOffset, startBars, endBars, minBlackLength, maxBlackLength, minWhiteLength, maxWhiteLength);
                if (null != alternativeWidths) {
                    alternativeResult = buildCandidate(runs, mainOffset, alternativeWidths, minQuality, minBWRatio, maxBWRatio, stateDetectThreshold, thresholdMinWidth);
                    if (null != alternativeResult) {
                        if (null == mainResult || mainResult.codeLength != alternativeResult.codeLength) {
                            result.add(alternativeResult);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * counters alternates bar and gap widths starting with a bar, so even indices are bars. It
     * rejects sequences whose gap widths vary by more than maxBWRatio (unless the spread is at
     * most 2) or whose widest-to-narrowest bar ratio exceeds minQuality. It then builds the
     * narrow-bar mask for resolveType and scores the match.
     */
    protected DecodeResult buildCandidate(List<RasterOps.Run2> runs, int offset, int[] counters, float minQuality, float minBWRatio, float maxBWRatio, float stateDetectThreshold, float thresholdMinWidth) {
        DecodeResult result = null;
        if (null == counters) {
            return result;
        }
        // With fewer than two entries there is no gap, so whiteMin could not be seeded from
        // counters[1].
        if (counters.length < 2) {
            return result;
        }
        int[] blackWidths = new int[(counters.length + 1) / 2];
        int blackMin = counters[0];
        int blackMax = counters[0];
        int blackSum = 0;
        int whiteMin = counters[1];
        int whiteMax = counters[1];
        int whiteSum = 0;
        for (int i = 0; i < counters.length; i++) {
            int length = counters[i];
            if (0 == i % 2) {
                blackWidths[i / 2] = length;
                blackSum += length;
                if (length < blackMin) {
                    blackMin = length;
                }
                if (blackMax < length) {
                    blackMax = length;
                }
            } else {
                whiteSum += length;
                if (length < whiteMin) {
                    whiteMin = length;
                }
                if (whiteMax < length) {
                    whiteMax = length;
                }
            }
        }
        float whiteVariance = (float) whiteMax / (float) whiteMin;
        float blackRatio = (float) blackMax / (float) blackMin;
        if (maxBWRatio < whiteVariance && 2 < (whiteMax - whiteMin)) {
            return result;
        }
        if (minQuality < blackRatio) {
            return result;
        }
        // Divides by the gap count: for 9 entries, 9 / 2 = 4 gaps.
        float whiteAvg = (float) whiteSum / (float) (counters.length / 2);
        // bit i is set when black bar i is a narrow one
        int lowBlacks = 0;
        // In the threshold split below, bars under this width are narrow. With bars 2, 2, 6, 2, 6
        // and a threshold of 0.5 it is 2 + 4 * 0.5 = 4, so bars 0, 1 and 3 are narrow and
        // lowBlacks becomes 1 + 2 + 8 = 11.
        float lowWidth = blackMin + (blackMax - blackMin) * stateDetectThreshold;
        int blackWidthSum = 0;
        int blackWidthCount = 0;
        int wideBlackSum = 0;
        int wideBlackCount = 0;
        // When the bar widths barely differ, a threshold split would be arbitrary, so all bars go
        // into one class. They are wide if they average wider than the gaps; otherwise they are
        // narrow with every mask bit set.
        if (blackRatio < minBWRatio) {
            // all black bars have about the same width
            float blackAvg = (float) blackSum / blackWidths.length;
            if (whiteAvg < blackAvg) {
                wideBlackSum = blackSum;
                wideBlackCount = blackWidths.length;
                lowBlacks = 0;
            } else {
                blackWidthSum = blackSum;
                blackWidthCount = blackWidths.length;
                for (int i = 0; i < blackWidths.length; i++) {
                    lowBlacks += 1 << i;
                }
            }
        } else {
            for (int i = 0; i < blackWidths.length; i++) {
                int width = blackWidths[i];
                if (width < lowWidth) {
                    blackWidthSum += width;
                    blackWidthCount++;
                    lowBlacks += 1 << i;
                } else {
                    wideBlackSum += width;
                    wideBlackCount++;
                }
            }
        }
        float nbAvg = 0;
        float wbAvg = 0;
        // If one class is empty, its average is derived from the other using a 3:1 wide-to-narrow
        // ratio; for example, wide bars averaging 6 give a narrow average of 2.
        if (0 != blackWidthCount) {
            nbAvg = (float) blackWidthSum / (float) blackWidthCount;
        } else {
            nbAvg = (float) wideBlackSum / (float) wideBlackCount / 3f;
        }
        if (0 != wideBlackCount) {
            wbAvg = (float) wideBlackSum / (float) wideBlackCount;
        } else {
            wbAvg = (float) blackWidthSum / (float) blackWidthCount * 3f;
        }
        // Quiet-zone width scales with the narrow bar, and both the run before the first bar and
        // the run after the last one must pass isValidEdgeRun.
        float padding = thresholdMinWidth * nbAvg;
        if (false == isValidEdgeRun(runs, offset - 1, padding) || false == isValidEdgeRun(runs, offset + counters.length, padding)) {
            return result;
        }
        // The subclass maps the bar count and narrow mask to a type and length; null means no
        // symbology fits.
        TypeLength codeType = resolveType(blackWidths.length, lowBlacks);
        if (null == codeType) {
            return result;
        }
        // errorCount sums how far each bar lies from the nearer of the two class averages, and
        // errorCount2 sums how far each gap lies from the gap average.
        float errorCount = 0;
        for (int i = 0; i < blackWidths.length; i++) {
            float width = blackWidths[i];
            errorCount += MathUtil.min(MathUtil.abs(width - nbAvg), MathUtil.abs(width - wbAvg));
        }
        float errorCount2 = 0;
        for (int i = 1; i < counters.length; i += 2) {
            float width = counters[i];
            errorCount2 += MathUtil.abs(width - whiteAvg);
        }
        // Rounded module estimate: bars 2, 2, 6, 2, 6 with four gaps of 2 span 26, and 26 / 2 +
        // 0.5 truncates to 13.
        int moduleCount = (int) ((float) (blackSum + whiteSum) / nbAvg + 0.5f);
        // quality is |total - deviations| / total. For example, a span of 26 with deviations of
        // 2.6 gives 23.4 / 26 = 0.9, and with 13 modules confidence is 13 * 0.1 = 1.3.
        float quality = MathUtil.abs(blackSum + whiteSum - errorCount - errorCount2);
        quality /= blackSum + whiteSum;
        float confidence = moduleCount * (1f - quality);
        result = new DecodeResult();
        result.decodeType = codeType.decodeType;
        result.startOffset = offset;
        result.endOffset = offset + counters.length;
        result.startPoint.setPosition(runs.get(offset).start);
        // endPoint is the last position covered by the span, hence the - 1.
        result.endPoint.setPosition(result.startPoint.getPosition() + (blackSum + whiteSum) - 1);
        // errorCount receives the module estimate, not the deviation sums computed above.
        result.errorCount = moduleCount;
        result.codeLength = codeType.codeLength;
        result.confidence = confidence;
        result.quality = quality;
        return result;
    }

    /**
     * Each later run is judged against the first bar's width. A run whose ratio to it falls
     * outside the bar or gap bounds and whose difference exceeds 1.5 ends the sequence. For
     * example, a first bar of 4 followed by a gap of 10, with a maximum gap ratio of 2, stops at
     * ratio 2.5 and difference 6. The absolute tolerance keeps widths of 1 or 2 from failing on
     * ratio alone.
     */
    protected int[] collectWidths(List<RasterOps.Run2> runs, int offset, int minBars, int maxBars, float minBlackRatio, float maxBlackRatio, float minWhiteRatio, float maxWhiteRatio) {
        if (0 > offset || runs.size() <= offset) {
            return null;
        }
        if (0 < (int) (runs.get(offset).value & 0xFF)) {
            return null;
        }
        float length = runs.get(offset).length;
        List<Integer> result = new ArrayList<>(maxBars + 1);
        result.add((int) runs.get(offset).length);
        int barCount = 1;
        // Stops once maxBars bars are collected, so a sequence cut off by the count already ends
        // with a bar.
        for (int i = offset + 1; i < runs.size() && maxBars > barCount; i++) {
            int width = (int) runs.get(i).length;
            float ratio = (float) width / length;
            float error = MathUtil.abs(width - length);
            if (0 >= (int) (runs.get(i).value & 0xFF)) {
                if ((ratio < minBlackRatio || maxBlackRatio < ratio) && 1.5f < error) {
                    break;
                }
                barCount++;
            } else if ((ratio < minWhiteRatio || maxWhiteRatio < ratio) && 1.5f < error) {
                break;
            }
            result.add(width);
        }
        if (barCount < minBars) {
            return null;
        }
        // the sequence must end with a black run
        if (0 < (int) (runs.get(offset + result.size() - 1).value & 0xFF)) {
            result.remove(result.size() - 1);
        }
        int[] resultArr = new int[result.size()];
        for (int i = 0; i < resultArr.length; i++) {
            resultArr[i] = result.get(i);
        }
        return resultArr;
    }

    /**
     * Implemented per symbology; SliceTask calls it for each cluster assigned to a slice.
     */
    abstract protected List<DecodeCandidate> decodeCandidates(BarCluster cluster, ByteBitmap2 bitmap, BaseDecodeType codeType, DecodeOptions2 options, DecodeOptions decodeOptions);

    /**
     * Receives the bar count and the lowBlacks mask from buildCandidate, returning null when no
     * type fits.
     */
    abstract protected TypeLength resolveType(int codeLength, int redFlags);

    /**
     * Builds a segment from each candidate's start and end points and runs the SearchFactory
     * search over them with this recognizer and mode 1. It counts the results whose code length
     * equals the first candidate's; an empty list returns 0 after the abort check.
     */
    protected int countConsistentBars(List<DecodeResult> candidates, ByteBitmap2 bitmap, AbortCheck abortCheck) {
        abortCheck.checkAbort(true);
        int result = 0;
        if (candidates.size() <= 0) {
            return result;
        }
        List<Segment> sections = new ArrayList<>();
        for (int i = 0; i < candidates.size(); i++) {
            sections.add(new Segment(candidates.get(i).startPoint, candidates.get(i).endPoint));
        }

        List matches = SearchFactory.buildByMode(bitmap, sections, this, 1, abortCheck);

        int codeLength = candidates.get(0).codeLength;
        for (int i = 0; i < matches.size(); i++) {
            if (((DecodeResult) matches.get(i)).codeLength == codeLength) {
                result++;
            }
        }
        return result;
    }

    /**
     * Enum-like holder of four side codes, registered with EnumBase under display names; the
     * private constructor prevents instances.
     */
    static protected final class Side extends EnumBase {
        public static final int TOP = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
        public static final int BOTTOM = 3;

        static {
            EnumBase.register(new EnumBase.EnumEntry(Side.class, Integer.class) {
                {
                    addMember("Top", Side.TOP);
                    addMember("Left", Side.LEFT);
                    addMember("Rigth", Side.RIGHT);
                    addMember("Bottom", Side.BOTTOM);
                }
            });
        }

        private Side() {
        }
    }

    /**
     * Pair returned by resolveType; the constructor overwrites the field defaults.
     */
    static protected class TypeLength {
        public SingleDecodeType decodeType = DecodeType.NONE;
        public int codeLength = 0;

        public TypeLength(SingleDecodeType decodeType, int codeLength) {
            this.decodeType = decodeType;
            this.codeLength = codeLength;
        }
    }

    /**
     * Builds both processors and keeps those that report support for codeType, pharmacode first
     * and then patch code; the list is empty when neither does.
     */
    static public List<BarcodeProcessor> createProcessors(BaseDecodeType codeType, DecodeOptions2 options, DecodeOptions decodeOptions) {
        List<BarcodeProcessor> result = new ArrayList<BarcodeProcessor>();
        BarcodeProcessor barcodeProcessor = null;
        barcodeProcessor = new PharmacodeDetector(options, decodeOptions);
        if (barcodeProcessor.supportsType(codeType)) {
            result.add(barcodeProcessor);
        }
        barcodeProcessor = new PatchCodeRecognizer(options, decodeOptions);
        if (barcodeProcessor.supportsType(codeType)) {
            result.add(barcodeProcessor);
        }
        return result;
    }


    static protected class SliceTask extends DecoderBase.DecoderTaskBase {
        public SliceTask(DecoderBase decoder, List<BarCluster> clusters, ByteBitmap2 bitmap, BaseDecodeType codeType, DecodeOptions2 options, DecodeOptions decodeOptions) {
            super(decoder, clusters, bitmap, codeType, options, decodeOptions);
        }

        /**
         * Handles every slice.count-th cluster starting at slice.index, so slices share the
         * cluster list without overlap. Results are gathered locally and appended to the shared
         * found list in one locked step, and an abort at any check returns without publishing this
         * slice's results.
         */
        @Override
        public void processSlice(WorkSlice slice) {
            if (options.abortCheck.checkAbort(false)) {
                return;
            }
            BarcodeRecognizerBase2 decoder = null;
            // The per-thread decoder is fetched under the slice item's lock, the same lock that
            // guards found.
            synchronized (slice.item) {
                decoder = (BarcodeRecognizerBase2) decoderLocal.get();
            }
            List<DecodeCandidate> result = new ArrayList<>();
            for (int i = slice.index; i < clusters.size(); i += slice.count) {
                if (options.abortCheck.checkAbort(false)) {
                    return;
                }
                List<DecodeCandidate> sliceResult = decoder.decodeCandidates(clusters.get(i), bitmap, codeType, options, decodeOptions);
                result.addAll(sliceResult);
            }
            if (options.abortCheck.checkAbort(false)) {
                return;
            }
            synchronized (slice.item) {
                found.addAll(result);
            }
        }
    }

    public BarcodeRecognizerBase2(DecodeOptions2 options, DecodeOptions decodeOptions) {
        super(options, decodeOptions);
    }

    public BarcodeRecognizerBase2(BarcodeRecognizerBase2 other) {
        super(other);
    }

}
