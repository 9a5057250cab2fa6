/*
 * Decodes Code 128 family symbols (including the GS1, HIBC, parcel and Codablock F variants listed
 * in supportsType) from image runs. decode first narrows candidate lines to deduplicated bar
 * clusters, then decodes each cluster in parallel through CodeSetDecodeTask, which calls
 * decodeRegion to try several scales and keep one best candidate. When Codablock F is requested,
 * RangeDecodeTask also splits clusters into row segments with decodeSegments, and those fragments
 * are joined by CodablockFTranslator. The fields highThreshold, lowThreshold, patternData and
 * matcher are mutable search state read by findLines and getWidthFactor. traceClusters changes
 * them temporarily and restores them, so each parallel worker runs on its own copy of the decoder.
 */
package com.belvovio.parser.internal.shaded.vendor.barcode.internal.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.barcode.Hashing;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Run2;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.tuples.Pair;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.collections.ObjectMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Code 128 line decoder whose search behaviour depends on which pattern source (patternData or
 * matcher) is currently set; methods switch between them before tracing.
 */
class Code128Decoder extends LinearDecoder {
    /**
     * When non-null, findLines scans with this matcher and getWidthFactor returns 5; traceClusters
     * sets it only for its wide-pattern pass and clears it again.
     */
    protected MatrixGroupsMatcher matcher = null;
    /**
     * Bounds handed to ScanHelper.scanRuns in findLines; decode and decodeRegion reset them to the
     * profile defaults, while traceClusters and decodeRegion swap in ratio values for some passes.
     */
    protected float highThreshold;
    protected float lowThreshold;

    @Override
    protected DecoderProfile getProfile() {
        return Code128Profile.INSTANCE;
    }

    public Code128Decoder(DecodeOptions2 ctx, DecodeOptions options) {
        super(ctx, options);
    }

    /**
     * Copies the search state so each parallel worker can change its own thresholds and pattern
     * source; the matcher reference itself is shared, not duplicated.
     */
    public Code128Decoder(Code128Decoder other) {
        super(other);
        this.matcher = other.matcher;
        this.highThreshold = other.highThreshold;
        this.lowThreshold = other.lowThreshold;
    }

    // #region Line Match
    @Override
    public List<DecodeResult> findLines(List<Run2> runs) {
        // Result stays null when neither patternData nor matcher is set; if both are set, the
        // matcher scan runs last and its list replaces the pattern scan's list.
        List<DecodeResult> list = null;
        if (null != this.patternData) {
            list = ScanHelper.scanRuns(runs, patternData.matrixGroups, 1, highThreshold, lowThreshold, getProfile().getOffset());
        }
        if (null != this.matcher) {
            Code128Profile code128Profile = (Code128Profile) getProfile();
            list = ScanHelper.scanRunsWithMatcher(runs, matcher, 1, code128Profile.getRatioLow(), code128Profile.getRatioHigh(), getProfile()
                    .getOffset());
        }
        return list;
    }
    // #endregion

    // #region Pattern Match
    @Override
    public List<DecodeResult> findPatterns(List<Run2> runs) {
        // Uses the profile's thresholds rather than the fields, and offset 0; extended search
        // swaps the base pattern set for the profile's guard table.
        PatternDataSet patternDataSet = getProfile().basePatterns;
        if (null != this.options && this.options.extendedSearch)
            patternDataSet = ((Code128Profile) getProfile()).guardTable;
        return ScanHelper.scanRuns(runs, patternDataSet.matrixGroups, 1, getProfile().getHighThreshold(),
                getProfile().getLowThreshold(), 0.0F);
    }
    // #endregion

    @Override
    public List<DecodeCandidate> decode(List<DecodeResult> points, ByteBitmap2 bitmap, BaseDecodeType decodeType, DecodeOptions2 ctx,
                                        DecodeOptions options) {
        List<DecodeCandidate> result = new ArrayList();
        List<DecodeStrategy> strategies = this.createStrategies(decodeType);
        // Resets the search state before buildVariants, which receives this decoder, so cluster
        // building starts from the base pattern set and default thresholds whatever an earlier
        // call left behind.
        this.highThreshold = getProfile().getHighThreshold();
        this.lowThreshold = getProfile().getLowThreshold();
        this.patternData = getProfile().basePatterns;
        List<DecodeResult> linesA = points;
        ctx.abortCheck.checkAbort(true);
        // Lines and, after variant building, clusters are filtered with the same pair of bounds
        // before duplicates across the bitmap are removed.
        List<DecodeResult> linesB = LineValidator.filterLines(linesA, 0.94F, 0.98F);
        ctx.abortCheck.checkAbort(true);
        List<BarCluster> entries = this.buildVariants(linesB, bitmap, this, options, ctx.abortCheck);
        ctx.abortCheck.checkAbort(true);
        entries = LineValidator.filterClusters(entries, 0.94F, 0.98F);
        ctx.abortCheck.checkAbort(true);
        List<BarCluster> uniqueEntries = LineValidator.removeDuplicates(entries, bitmap,
                !this.getProfile().isStrict(), this.getProfile().getPatternWidth(), ctx.abortCheck);
        boolean codablock = this.isCodablock(decodeType);
        ctx.abortCheck.checkAbort(true);
        // Per-cluster decoding runs in parallel; each worker uses a decoder copy, because
        // decodeRegion rewrites the threshold fields.
        List<DecodeCandidate> individuals = new CodeSetDecodeTask(this, uniqueEntries, bitmap, decodeType, ctx, options, strategies).run();
        ctx.abortCheck.checkAbort(true);
        if (codablock) {
            // The Codablock branch works on a copy of the context with default checksum
            // validation, so segment decoding and translation ignore the caller's checksum setting
            // while ctx keeps it.
            DecodeOptions2 codablockCtx = new DecodeOptions2(ctx);
            codablockCtx.checksumValidation = ChecksumValidation.DEFAULT;
            List<DecodeCandidate> fragments = new ArrayList();
            ctx.abortCheck.checkAbort(true);
            List<DecodeCandidate> results = new RangeDecodeTask(this, uniqueEntries, bitmap, decodeType, codablockCtx, options).run();
            fragments.addAll(results);
            ctx.abortCheck.checkAbort(true);
            // Unless checksums are off, individual results with checksum mode exactly 3 are also
            // offered to the translator, but only those whose value array is not already among the
            // segment results.
            if (ChecksumValidation.OFF != ctx.checksumValidation) {
                ctx.abortCheck.checkAbort(true);
                List<DecodeCandidate> extra = filterByChecksumMode(individuals);
                ctx.abortCheck.checkAbort(true);
                fragments.addAll(excludeMatching(extra, results));
            }
            ctx.abortCheck.checkAbort(true);
            fragments = CodablockFTranslator.decode(fragments, codablockCtx);
            ctx.abortCheck.checkAbort(true);
            List<DecodeCandidate> all = new ArrayList();
            all.addAll(fragments);
            all.addAll(individuals);
            // Combined list is reduced to Codablock F results whenever at least one exists;
            // otherwise fragments and individual results pass on together.
            all = ResultFilterBase.filterWith(all, new CodablockFilter(), ctx.abortCheck);
            individuals = new ArrayList<>();
            individuals.addAll(all);
        }
        ctx.abortCheck.checkAbort(true);
        individuals = this.filterResults(individuals, options);
        ctx.abortCheck.checkAbort(true);
        result = individuals;
        return result;
    }

    /**
     * Keeps every candidate with checksum mode 3 or more; others must pass two tests. First: width
     * at least 0.76, or text of two or more chars whose letter/digit share is at least 0.7.
     * Second: width at least 0.74, or width not below height. Example: mode 1, width 0.70, height
     * 0.5, text "AB12" passes the first by ratio 1.0 and the second since 0.70 is not below 0.5,
     * so it is kept; with height 0.9 it is dropped.
     */
    @Override
    protected List<DecodeCandidate> filterResults(List<DecodeCandidate> items, DecodeOptions options) {
        List<DecodeCandidate> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            DecodeCandidate item = items.get(i);
            if (item.checksumMode >= 3
                    || !(item.width < 0.76)
                    || (item.text.length() >= 2
                    && !((double) countLettersOrDigits(item.text) / item.text.length() < 0.7))) {
                if (item.checksumMode >= 3 || !(item.width < 0.74)
                        || !(item.width < item.height)
                ) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Produces at most one candidate for a cluster: it tries scales 1 to 7, and may add a scale 8
     * pass and a variant enumeration pass. It then picks the best result and may replace it with a
     * clean heavy candidate or the scale 1 candidate when their quality is close.
     */
    protected List<DecodeCandidate> decodeRegion(BarCluster area, ByteBitmap2 bitmap, BaseDecodeType decodeType, DecodeOptions2 ctx, DecodeOptions options,
                                                 List<DecodeStrategy> strategies) {
        List<DecodeCandidate> list = new ArrayList<>();
        Code128Profile code128Profile = (Code128Profile) getProfile();

        // #region Find Candidates
        DecodeCandidate finalResult = null;
        List<DecodeCandidate> resultList = new ArrayList<>();
        List<DecodeCandidate> lightList = new ArrayList<>();
        List<DecodeCandidate> heavyList = new ArrayList<>();
        DecodeCandidate scale1Candidate = null;
        this.highThreshold = code128Profile.getHighThreshold();
        this.lowThreshold = code128Profile.getLowThreshold();
        // A candidate with checksum mode above 1 counts as heavy and stops the scale loop; lower
        // modes go to the light list and the loop tries the next scale.
        int[] maxScale = new int[] {1, 2, 3, 4, 5, 6, 7};
        for (int s = 0; s < maxScale.length; s++) {
            ctx.abortCheck.checkAbort(true);
            DecodeCandidate candidate = this.decodeCluster(area, bitmap, decodeType, ctx, options, maxScale[s], strategies, true, true);
            if (null != candidate) {
                // Scale 1 result is copied so the final step can prefer it even after later scales
                // produced other results.
                if (1 == maxScale[s])
                    scale1Candidate = new DecodeCandidate(candidate);
                resultList.add(candidate);
                if (candidate.checksumMode > 1) {
                    heavyList.add(candidate);
                    break;
                }
                lightList.add(candidate);
            }
        }
        // When the heavy candidates average a score of at least 0.85, the extra scale 8 and
        // enumeration passes below are skipped.
        boolean extractScale1 = 0.85 <= ListUtils.averageScore(heavyList, 0.0F);
        ctx.abortCheck.checkAbort(true);
        if (!extractScale1) {
            // The scale 8 pass runs only for narrow modules (below 2) and uses the profile's low
            // ratio as upper threshold; the default is restored right after.
            this.highThreshold = code128Profile.getRatioLow();
            if (area.moduleWidth < (double) 2) {
                ctx.abortCheck.checkAbort(true);
                DecodeCandidate candidate = this.decodeCluster(area, bitmap, decodeType, ctx, options, 8, strategies, true, true);
                if (null != candidate) {
                    resultList.add(candidate);
                    if (candidate.checksumMode <= 1)
                        lightList.add(candidate);
                    else
                        heavyList.add(candidate);
                }
            }
            this.highThreshold = code128Profile.getHighThreshold();
        }
        ctx.abortCheck.checkAbort(true);
        // Variant enumeration is costly, so it runs only in extended search for confident clusters
        // (0.8 or more) with at least 10 bars; its result is forced to checksum mode 1 and so
        // counts as light.
        if (!extractScale1 && options.extendedSearch && 0.8 <= area.confidence
                && 10 <= area.bars.size()) {
            DecodeCandidate candidate = this.decodeAtScale(area, bitmap, decodeType, ctx, options, 1, strategies);
            if (null != candidate) {
                lightList.add(candidate);
                resultList.add(candidate);
            }
        }
        if (resultList.size() <= 0)
            return list;
        finalResult = ListUtils.best(resultList);
        // #endregion

        // #region Find Cleanest
        List<DecodeCandidate> cleanHeavyList = this.filterOutliers(heavyList);
        if (finalResult.checksumMode <= 1 && 0 < cleanHeavyList.size()) {
            DecodeCandidate bestHeavyItem = ListUtils.best(cleanHeavyList);
            if (bestHeavyItem.values.length == finalResult.values.length
                    && -0.02 < bestHeavyItem.width - finalResult.width
                    && 0.8 < bestHeavyItem.width) {
                finalResult = bestHeavyItem;
            }
        }
        // #endregion

        // #region Assemble
        if (null != scale1Candidate && scale1Candidate.values.length == finalResult.values.length
                && -0.03F < scale1Candidate.height - finalResult.height
                && -0.02 < scale1Candidate.width - finalResult.width
                && 0.75 < scale1Candidate.height
                && 0.8 < scale1Candidate.width) {
            finalResult = scale1Candidate;
        }
        // #endregion

        list.add(finalResult);
        return list;
    }

    // #region Outliers Removal
    protected List<DecodeCandidate> filterOutliers(List<DecodeCandidate> items) {
        // Drops only candidates that combine a score above 1.9 with height below 0.79 and width
        // below 0.85. Example: score 2.0, height 0.7, width 0.8 is dropped; the same with width
        // 0.9 is kept.
        List<DecodeCandidate> list = new ArrayList<DecodeCandidate>();
        for (int i = 0; i < items.size(); i++) {
            DecodeCandidate item = items.get(i);
            if (!(1.9 < item.score)
                    || !(item.height < 0.79)
                    || !(item.width < 0.85)) {
                list.add(item);
            }
        }
        return list;
    }
    // #endregion

    protected DecodeCandidate decodeAtScale(BarCluster area, ByteBitmap2 bitmap, BaseDecodeType decodeType, DecodeOptions2 ctx, DecodeOptions options, int scale,
                                            List<DecodeStrategy> strategies) {
        // Traces the rows around the cluster, enumerates up to 2048 value combinations checked by
        // Code128Validator, and builds a candidate from the best strategy match. Returns null when
        // tracing or matching yields nothing.
        DecodeCandidate result = null;
        ctx.abortCheck.checkAbort(true);
        List<BarCluster> entries = this.traceClusters(area, bitmap, scale, ctx.abortCheck);
        if (null == entries)
            return null;
        List<ListUtils.RowCandidate> groups = this.enumerateRows(entries, this.getSecondaryFilter(), 2048, true);
        if (0 < groups.size()) {
            DecodeStrategy.DecodeContext best = ListUtils.bestContext(matchRules(groups, strategies, decodeType, ctx));
            if (null != best) {
                result = new DecodeCandidate(best);
                DecoderUtils.applyEntries(result, entries);
                result.checksumMode = 1;
            }
        }
        return result;
    }

    /**
     * Walks outward from the cluster, tracing each step twice: once with the profile's pattern
     * table (lo) and once with its matcher (hi). Search distances depend on whether the previous
     * pattern is at or above the search limit. The chosen cluster becomes the start of the next
     * step until neither trace finds one or the list exceeds the limit of 10. The finally block
     * restores the default search state even when an abort check throws.
     */
    protected List<BarCluster> traceClusters(BarCluster area, ByteBitmap2 bitmap, int scale, AbortCheck abortCheck) {
        List<BarCluster> list = new ArrayList<>();
        try {
            boolean loClose;
            BarCluster loBC, hiBC, prevBC;
            double offDelta;
            Code128Profile code128Profile = (Code128Profile) getProfile();
            this.highThreshold = code128Profile.getRatioLow();
            this.lowThreshold = code128Profile.getRatioMid();
            boolean isStrict = getProfile().isStrict();
            getProfile().getScale();
            this.patternData = getProfile().patterns;
            abortCheck.checkAbort(true);
            prevBC = area;
            while (null != prevBC) {
                loClose = code128Profile.getSearchLimit() <= (int) prevBC.pattern;
                this.patternData = getProfile().patterns;
                this.matcher = null;
                // patternData and matcher are swapped between the two traces because traceCluster
                // receives this decoder and the active source decides which patterns it matches.
                loBC = this.traceCluster(prevBC, bitmap, this, scale, isStrict, loClose ? code128Profile.getMinDistance() : code128Profile.getScale(), true, code128Profile.getOffset(), abortCheck);
                this.patternData = null;
                this.matcher = code128Profile.matcher;
                hiBC = this.traceCluster(prevBC, bitmap, this, scale, isStrict, loClose ? code128Profile.getScale() : code128Profile.getMaxDistance(), true, code128Profile.getOffset(), abortCheck);
                if (null != hiBC) {
                    // Relative module width change against the starting cluster. Example: 2.0 to
                    // 2.3 gives 0.15, and hi is discarded if the tolerance is 0.15 or less.
                    offDelta = Math.abs(hiBC.moduleWidth - area.moduleWidth) / area.moduleWidth;
                    if (code128Profile.getTolerance() <= offDelta)
                        hiBC = null;
                }
                if (null != loBC && null != hiBC) {
                    double scaleDelta = hiBC.confidence - loBC.confidence;
                    double maxDelta = (double) hiBC.bars.size() / loBC.bars.size();

                    // If lo's pattern is an alternative of hi's combined pattern, hi is used only
                    // when its bar count ratio exceeds the max ratio and its confidence is not
                    // lower. In that case it is split into two clusters, one per half of the
                    // matching pair.
                    boolean containsVariant = containsVariant((int) loBC.pattern, (int) hiBC.pattern, isStrict);
                    if (containsVariant) {
                        if (code128Profile.getMaxRatio() < maxDelta && loBC.confidence <= hiBC.confidence) {
                            prevBC = hiBC;
                            list = mergeLists(list, this.splitRowVariants((int) loBC.pattern, hiBC, isStrict), !isStrict);
                        } else {
                            prevBC = loBC;
                            list = this.appendCluster(list, prevBC, !isStrict);
                        }
                    } else if (code128Profile.getStep() < scaleDelta
                            || code128Profile.getMaxRatio() < maxDelta && loBC.confidence <= hiBC.confidence) {
                        prevBC = hiBC;
                        list = this.appendCluster(list, prevBC, !isStrict);
                    } else {
                        prevBC = loBC;
                        list = this.appendCluster(list, prevBC, !isStrict);
                    }
                } else {
                    // With one trace missing, whichever exists is taken, hi first; with both
                    // missing prevBC becomes null and the loop ends after this step.
                    prevBC = null;
                    if (null != loBC)
                        prevBC = loBC;
                    if (null != hiBC)
                        prevBC = hiBC;
                    list = this.appendCluster(list, prevBC, !isStrict);
                }

                if (LineValidator.exceedsLimit(10, list))
                    break;
            }
            return this.appendCluster(list, area, isStrict);
        } finally {
            this.patternData = getProfile().patterns;
            this.matcher = null;
            this.highThreshold = getProfile().getHighThreshold();
            this.lowThreshold = getProfile().getLowThreshold();
        }
    }

    /**
     * Looks up the alternatives of the cluster's combined pattern and, at the first whose split
     * half equals leftPattern, returns two copies of the cluster with variants cleared and
     * patterns set to the pair's first and second values. The second half is compared normally,
     * the first in strict mode. Returns null when there is no map entry or no match.
     */
    protected List<BarCluster> splitRowVariants(int leftPattern, BarCluster area, boolean isStrict) {
        List<BarCluster> list = new ArrayList<BarCluster>();
        Code128Profile code128Profile = (Code128Profile) getProfile();
        // out-parameter holder for the lookup
        List<Integer>[] ref = new List[] { null };
        // tryGetValue reports its value through the one-element array, so ref[0] holds the
        // alternative list only when it returns true.
        if (code128Profile.matcher.variantMap.tryGetValue(area.pattern, ref)) {
            List<Integer> altList = ref[0];
            Pair<Integer, Integer> leftAlt = null;

            for (int i = 0; i < altList.size(); i++) {
                Pair<Integer, Integer> alt = DetectionSettingsBase.splitPattern(altList.get(i), code128Profile.getIterationLimit(),
                        code128Profile.getScoreLimit());
                int altVal = alt.second;
                if (isStrict)
                    altVal = alt.first;
                if (altVal == leftPattern) {
                    leftAlt = alt;
                    break;
                }
            }
            if (null == leftAlt)
                return null;

            BarCluster bc1 = new BarCluster(area);

            bc1.variants.clear();
            bc1.pattern = leftAlt.first;
            list.add(bc1);

            BarCluster bc2 = new BarCluster(area);
            bc2.variants.clear();
            bc2.pattern = leftAlt.second;
            list.add(bc2);
        } else
            return null;
        return list;
    }

    /**
     * Same lookup and comparison as splitRowVariants, but only reports whether a matching
     * alternative exists.
     */
    protected boolean containsVariant(int leftPattern, int rightPattern, boolean isStrict) {
        Code128Profile code128Profile = (Code128Profile) getProfile();
        List<Integer>[] ref = new List[] { null };
        if (code128Profile.matcher.variantMap.tryGetValue(rightPattern, ref)) {
            List<Integer> altList = ref[0];

            for (int i = 0; i < altList.size(); i++) {
                Pair<Integer, Integer> alt = DetectionSettingsBase.splitPattern(altList.get(i), code128Profile.getIterationLimit(),
                        code128Profile.getScoreLimit());
                int altVal = alt.second;
                if (isStrict)
                    altVal = alt.first;
                if (altVal == leftPattern)
                    return true;
            }
        }
        return false;
    }

    /**
     * Counts characters CharHelper accepts as letters or digits; an empty string gives 0.
     */
    protected int countLettersOrDigits(String data) {
        int counter = 0;
        for (int i = 0; i < data.length(); i++) {
            if (CharHelper.isLetterOrDigit(data.charAt(i)))
                counter++;
        }
        return counter;
    }

    /**
     * Keeps only candidates whose checksum mode equals 3 exactly, in their original order.
     */
    protected List<DecodeCandidate> filterByChecksumMode(List<DecodeCandidate> items) {
        List<DecodeCandidate> list = new ArrayList<DecodeCandidate>();
        for (int i = 0; i < items.size(); i++) {
            DecodeCandidate item = items.get(i);
            if (item.checksumMode == 3)
                list.add(item);
        }
        return list;
    }

    /**
     * Returns the candidates whose value arrays match none of the excluded ones. Values are
     * bucketed by hash first, and each hash hit is confirmed with a full array comparison so that
     * colliding hashes do not remove a candidate. Duplicates within candidates are all kept.
     */
    protected List<DecodeCandidate> excludeMatching(List<DecodeCandidate> candidates, List<DecodeCandidate> exclude) {
        List<DecodeCandidate> list = new ArrayList<DecodeCandidate>();

        // groups the excluded candidates by the hash of their values
        ObjectMap<Long, List<DecodeCandidate>> map = new ObjectMap<>();
        for (int i = 0; i < exclude.size(); i++) {
            DecodeCandidate item = exclude.get(i);
            long hash = Hashing.hash(item.values);

            List<DecodeCandidate> variants = null;
            boolean ok;
            List<DecodeCandidate>[] ref = new List[] { variants };
            ok = map.tryGetValue(hash, ref);
            variants = ref[0];
            if (!ok) {
                variants = new ArrayList<DecodeCandidate>();
                map.set(hash, variants);
            }
            variants.add(item);
        }

        for (int i = 0; i < candidates.size(); i++) {
            DecodeCandidate item = candidates.get(i);
            long hash = Hashing.hash(item.values);

            List<DecodeCandidate> variant = null;
            boolean ok;
            List<DecodeCandidate>[] ref = new List[] { variant };
            ok = map.tryGetValue(hash, ref);
            variant = ref[0];
            boolean exists = false;
            if (ok) {
                for (int j = 0; j < variant.size(); j++) {
                    if (DecoderUtils.arraysEqual(item.values, variant.get(j).values)) {
                        exists = true;
                        break;
                    }
                }
            }
            if (!exists)
                list.add(item);
        }

        return list;
    }

    /**
     * Decodes a cluster as stacked segments with only the plain Code128Reader at scales 1 and 2.
     * Clusters below the minimum size, or that split into fewer than two pieces, give an empty
     * list.
     */
    protected List<DecodeCandidate> decodeSegments(BarCluster area, ByteBitmap2 bitmap,
                                                   BaseDecodeType decodeType, DecodeOptions2 ctx, DecodeOptions options) {
        List<DecodeCandidate> list = new ArrayList<>();
        float minWidth = 2;
        float minHeight = 8;
        int[] scales = new int[] {1, 2};
        List<DecodeStrategy> strategies = new ArrayList<DecodeStrategy>();
        strategies.add(new Code128Reader());
        if (!LineValidator.hasMinSize(area, minHeight, minHeight))
            return list;

        ctx.abortCheck.checkAbort(true);
        this.patternData = getProfile().patterns;
        List<BarCluster> clusters = CLSCompliant.split(area, bitmap, this,
                getProfile().isStrict(), 2, minWidth, minHeight, getProfile().getScale(), ctx.abortCheck);
        if (clusters.size() <= 1)
            return list;

        ctx.abortCheck.checkAbort(true);
        LinearDecoder.DecodeTask task = new LinearDecoder.DecodeTask(this, clusters, bitmap, decodeType, ctx, options, strategies, scales,
                false, false);
        list = task.run();
        ctx.abortCheck.checkAbort(true);
        return list;
    }

    /**
     * Number of ways to pick one alternative per set, as the product of the list sizes. Example:
     * sizes 2, 3 and 4 give 24; an empty input, or any set with no alternatives, gives 0.
     */
    protected int countCombinations(List<Pair<Integer, List<Integer>>> candidates) {
        if (candidates.size() <= 0)
            return 0;

        int result = 1;
        for (int i = 0; i < candidates.size(); i++)
            result *= candidates.get(i).second.size();
        return result;
    }

    /**
     * For each cluster whose pattern is at or above the search limit, pairs its index with the
     * alternatives listed for that pattern. In strict mode it adds, without repeats, the
     * alternatives of each stored variant value. Clusters below the limit get no entry.
     */
    protected List<Pair<Integer, List<Integer>>> collectCandidateSets(List<BarCluster> clusters, boolean isStrict) {
        Code128Profile code128Profile = (Code128Profile) getProfile();
        List<Pair<Integer, List<Integer>>> list = new ArrayList<Pair<Integer, List<Integer>>>();
        for (int i = 0; i < clusters.size(); i++) {
            BarCluster cluster = clusters.get(i);
            if (code128Profile.getSearchLimit() <= (int) cluster.pattern) {
                List<Integer> alternatives = new ArrayList<Integer>();

                List<Integer> altList = null;
                boolean ok;
                List<Integer>[] ref = new List[] { altList };
                ok = code128Profile.matcher.variantMap.tryGetValue(cluster.pattern, ref);
                altList = ref[0];
                if (ok)
                    alternatives.addAll(altList);
                if (isStrict) {
                    for (int j = 0; j < cluster.variants.size(); j++) {
                        ref[0] = altList;
                        ok = code128Profile.matcher.variantMap.tryGetValue(cluster.variants.get(j).value, ref);
                        altList = ref[0];
                        if (ok) {
                            for (int k = 0; k < altList.size(); k++) {
                                if (alternatives.indexOf(altList.get(k)) < 0)
                                    alternatives.add(altList.get(k));
                            }
                        }
                    }
                }
                list.add(new Pair<Integer, List<Integer>>(i, alternatives));
            }
        }
        return list;
    }

    /**
     * Expands every combination of pattern alternatives and collects the rows that pass the
     * filter. If the strict sets exceed maxCount, non-strict sets are tried; if those still exceed
     * it, the result is empty.
     */
    protected List<ListUtils.RowCandidate> enumerateRows(List<BarCluster> input, ListUtils.RowValidator filter, int maxCount,
                                                         boolean isStrict) {
        List<ListUtils.RowCandidate> list = new ArrayList<ListUtils.RowCandidate>();

        List<BarCluster> clusters = BarCluster.normalize(input);
        List<Pair<Integer, List<Integer>>> candidateSets = this.collectCandidateSets(clusters, isStrict);
        if (maxCount < this.countCombinations(candidateSets))
            candidateSets = this.collectCandidateSets(clusters, false);

        int maxCombinations = this.countCombinations(candidateSets);
        if (maxCount < maxCombinations)
            return list;

        // Zero combinations means no ambiguous cluster (or an empty alternative list), so the
        // clusters are enumerated as they are within the full budget.
        if (maxCombinations <= 0) {
            List<ListUtils.RowCandidate> results = ListUtils.enumerate(clusters, maxCount, null, filter, null);
            list.addAll(results);
            return list;
        }

        for (int i = 0; i < candidateSets.size(); i++)
            clusters.get(i).variants = new ArrayList<>();

        // Row budget per combination, rounded and at least 1. Example: 2048 over 24 combinations
        // gives 85.
        int mask = (int) java.lang.Math.max(Math.round((double) maxCount / maxCombinations), 1L);

        int[] indices = new int[candidateSets.size()];
        ListUtils.ValueExpander expander = new PatternExpander();
        for (int i = 0; i < maxCombinations; i++) {
            for (int j = 0; j < candidateSets.size(); j++)
                clusters.get(candidateSets.get(j).first).pattern = candidateSets.get(j).second.get(indices[j]);

            List<ListUtils.RowCandidate> results = ListUtils.enumerateExpanded(clusters, mask, null, filter, expander, null);
            list.addAll(results);

            // next
            int p = 0;

            // Advances the indices like an odometer with the first set turning fastest. Example:
            // sizes 2 and 3 visit [0,0], [1,0], [0,1], [1,1], [0,2], [1,2]; the next carry runs
            // past the last set and ends the loop.
            boolean dec = true;
            boolean more = true;
            while (dec) {
                indices[p]++;
                if (indices[p] < candidateSets.get(p).second.size()) {
                    dec = false;
                    continue;
                }
                indices[p] = 0;

                p++;
                if (p >= indices.length) {
                    dec = false;
                    more = false;
                }
            }
            if (!more)
                break;
        }

        return list;
    }

    @Override
    protected ListUtils.RowValidator getSecondaryFilter() {
        return new Code128Validator();
    }

    /**
     * Accepts a row of values only when Code128Reader reports it can decode them.
     */
    protected static class Code128Validator implements ListUtils.RowValidator {
        public Code128Reader reader = new Code128Reader();

        @Override
        public boolean isValid(Integer[] values) {
            return this.reader.canDecode(values);
        }
    }

    /**
     * True when the requested types include Codablock F, which enables the segment decoding branch
     * in decode.
     */
    protected boolean isCodablock(BaseDecodeType decodeType) {
        return decodeType.containsAny(DecodeType.CODABLOCK_F);
    }

    @Override
    protected ListUtils.CodeFilter getHintFilter() {
        return new CandidateFilter();
    }

    /**
     * Hint filter that checks each value by its position in a row.
     */
    protected static class CandidateFilter implements ListUtils.CodeFilter {
        @Override
        public boolean accept(int value, int index, int length) {
            // Four values is the shortest row accepted: a start code, a stop code and at least two
            // values between them.
            if (length < 4)
                return false;

            // start codes 103-105 first, stop code 106 last, data values up to 102 between
            if (0 == index) {
                return value == 103 || value == 104 || value == 105;
            } else if (length - 1 == index) {
                return value == 106;
            }
            return !(102 < value);
        }
    }

    /**
     * Code128Reader is always first; the GS1 family (GS1-128, SCC-14, SSCC-18, EAN-14) adds
     * ByteImageRaster, and each specific type adds its own decoder after it.
     */
    @Override
    protected List<DecodeStrategy> createStrategies(BaseDecodeType decodeType) {
        List<DecodeStrategy> list = new ArrayList<>();
        list.add(new Code128Reader());
        if (decodeType.containsAny(DecodeType.GS_1_CODE_128, DecodeType.SCC_14, DecodeType.SSCC_18, DecodeType.EAN_14)) {
            list.add(new ByteImageRaster());
        }
        if (decodeType.containsAny(DecodeType.EAN_14)) {
            list.add(new Ean14Recognizer());
        }
        if (decodeType.containsAny(DecodeType.SCC_14)) {
            list.add(new Scc14Decoder());
        }
        if (decodeType.containsAny(DecodeType.SSCC_18)) {
            list.add(new Sscc18Decoder());
        }
        if (decodeType.containsAny(DecodeType.AUSTRALIAN_POSTE_PARCEL)) {
            list.add(new AustralianPostDecoder());
        }
        if (decodeType.containsAny(DecodeType.SWISS_POST_PARCEL)) {
            list.add(new SwissPostParcelDecoder());
        }
        if (decodeType.containsAny(DecodeType.HIBC_CODE_128_LIC)) {
            list.add(new HibcLicDecoder());
        }
        if (decodeType.containsAny(DecodeType.HIBC_CODE_128_PAS)) {
            list.add(new HibcPasDecoder());
        }
        return list;
    }

    /**
     * True if any of the Code 128 based types handled here is requested.
     */
    @Override
    public boolean supportsType(BaseDecodeType decodeType) {
        return decodeType
                .containsAny(
                        DecodeType.CODE_128,
                        DecodeType.GS_1_CODE_128,
                        DecodeType.SCC_14,
                        DecodeType.EAN_14,
                        DecodeType.SSCC_18,
                        DecodeType.AUSTRALIAN_POSTE_PARCEL,
                        DecodeType.SWISS_POST_PARCEL,
                        DecodeType.CODABLOCK_F,
                        DecodeType.HIBC_CODE_128_LIC,
                        DecodeType.HIBC_CODE_128_PAS);
    }

    /**
     * Width factor is 1 for the base pattern set and 5 for the full pattern table or the profile
     * matcher. patternData is checked first, so base patterns give 1 even when a matcher is also
     * set.
     */
    @Override
    public double getWidthFactor() {
        if (this.patternData == getProfile().basePatterns)
            return 1;
        if (this.patternData == getProfile().patterns)
            return 5;
        else if (this.matcher == ((Code128Profile) getProfile()).matcher)
            return 5;
        return 1;
    }

    @Override
    public double getHeightFactor() {
        return 1;
    }

    /**
     * Used by the parallel tasks so each worker mutates a separate decoder.
     */
    @Override
    public BarcodeDecoder copy() {
        return new Code128Decoder(this);
    }

    /**
     * Turns matched line indices into code values, splitting combined indices into their two
     * halves.
     */
    protected static class PatternExpander implements ListUtils.ValueExpander {
        @Override
        public Integer[] expand(LineStats[] statsArray) {
            Code128Profile code128Profile = Code128Profile.INSTANCE;
            List<Integer> list = new ArrayList<Integer>();
            for (int i = 0; i < statsArray.length; i++) {
                LineStats s = statsArray[i];
                int value = s.index;
                // Indices at or above the score limit encode two values; for example [a, c] with c
                // at or above the limit becomes [a, first half of c, second half of c], and a
                // split that yields null drops the value.
                if (code128Profile.getScoreLimit() <= (int) value) {
                    Pair<Integer, Integer> alternatives = DetectionSettingsBase.splitPattern(value,
                            code128Profile.getIterationLimit(), code128Profile.getScoreLimit());
                    if (null != alternatives) {
                        list.add(alternatives.first);
                        list.add(alternatives.second);
                    }
                } else
                    list.add(value);
            }
            return list.toArray(new Integer[0]);
        }
    }

    /**
     * Runs decodeRegion over the clusters across parallel slices and gathers every candidate into
     * the inherited result list.
     */
    protected static class CodeSetDecodeTask extends DecoderBase.DecoderTaskBase {
        protected List<DecodeStrategy> strategies;

        public CodeSetDecodeTask(DecoderBase owner, List<BarCluster> entries, ByteBitmap2 bitmap, BaseDecodeType decodeType,
                                 DecodeOptions2 ctx, DecodeOptions options, List<DecodeStrategy> strategies) {
            super(owner, entries, bitmap, decodeType, ctx, options);
            // Strategies are copied here and again per worker, so no strategy instance is used by
            // two threads.
            this.strategies = DecodeStrategy.copyAll(strategies);
        }

        @Override
        public void execute(WorkSlice slice) {
            if (ctx.abortCheck.checkAbort(false))
                return;

            List<DecodeCandidate> found;
            Code128Decoder decoder;
            List<DecodeStrategy> strategies;
            // Worker setup locks on the slice item so copying the owner and the strategies happens
            // one worker at a time.
            synchronized (slice.item) {
                decoder = (Code128Decoder) owner.copy();
                strategies = DecodeStrategy.copyAll(this.strategies);
            }
            found = new ArrayList<>();
            // Each worker takes every slice.count-th cluster starting at its own index, so the
            // slices cover all clusters without overlap.
            for (int i = slice.index; i < entries.size(); i += slice.count) {
                if (ctx.abortCheck.checkAbort(false))
                    return;
                List<DecodeCandidate> current = decoder.decodeRegion(entries.get(i), style, decodeType, ctx,
                        options, strategies);
                found.addAll(current);
            }
            // An abort after the loop returns without merging, so that worker's candidates are
            // discarded.
            if (ctx.abortCheck.checkAbort(false))
                return;
            synchronized (slice.item) {
                this.found.addAll(found);
            }
        }
    }

    /**
     * Parallel task that decodes each cluster as stacked segments for Codablock F.
     */
    protected static class RangeDecodeTask extends DecoderBase.SearchState {
        public List<DecodeCandidate> results = new ArrayList<DecodeCandidate>();

        public RangeDecodeTask(DecoderBase owner, List<BarCluster> entries, ByteBitmap2 bitmap, BaseDecodeType decodeType,
                               DecodeOptions2 ctx, DecodeOptions options) {
            super(owner, entries, bitmap, decodeType, ctx, options);
        }

        /**
         * Starts from an empty result list, returns it at once for no clusters, and otherwise runs
         * the slices on the default parallel runner before returning what they merged.
         */
        public List<DecodeCandidate> run() {
            this.results = new ArrayList<DecodeCandidate>();
            if (entries.size() <= 0)
                return this.results;

            int count = entryCount();
            ParallelRunner runner = ParallelRunner.defaultRunner;
            runner.run(count, this);
            return this.results;
        }

        /**
         * Same slicing, copying and locked merge as CodeSetDecodeTask, but each cluster goes
         * through decodeSegments with the owner's own strategy choice.
         */
        @Override
        public void execute(WorkSlice slice) {
            if (ctx.abortCheck.checkAbort(false))
                return;

            List<DecodeCandidate> found;
            Code128Decoder decoder;
            synchronized (slice.item) {
                decoder = (Code128Decoder) owner.copy();
            }
            found = new ArrayList<DecodeCandidate>();
            for (int i = slice.index; i < entries.size(); i += slice.count) {
                if (ctx.abortCheck.checkAbort(false))
                    return;
                List<DecodeCandidate> current = decoder.decodeSegments(entries.get(i), style, decodeType, ctx,
                        options);
                found.addAll(current);
            }
            if (ctx.abortCheck.checkAbort(false))
                return;

            synchronized (slice.item) {
                this.results.addAll(found);
            }
        }
    }

    /**
     * Keeps the Codablock F results if there are any; when none exist the source list is returned
     * unchanged.
     */
    protected static class CodablockFilter implements ResultFilterBase.ResultFilter {
        @Override
        public List<DecodeCandidate> filter(List<DecodeCandidate> source) {
            List<DecodeCandidate> list = new ArrayList<DecodeCandidate>();
            for (int i = 0; i < source.size(); i++) {
                if (source.get(i).decodeType.containsAny(DecodeType.CODABLOCK_F))
                    list.add(source.get(i));
            }
            if (0 < list.size())
                return list;
            return source;
        }
    }
}
