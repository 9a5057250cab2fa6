/*
 * Finds barcode regions in a bitmap, decodes them into results and merges the duplicates. resolve
 * gets two candidate lists from RegionSelector and runs two passes: a start-based pass over the
 * first list and a stop-based pass over both lists. Each pass first decodes merged start/stop
 * unions when pdf417Enabled, then removes the starts used by decoded unions, then tries compact
 * shapes built from the starts that are left when compactEnabled. Decoding a region means
 * normalizing it, estimating and checking bounds, building a segmented table and chaining
 * resolvers, where the first non-null sequence skips the later ones. The pooled results are
 * clustered and then filtered by ResultDeduplicator, and options.abortCheck is polled between the
 * steps.
 */
package com.belvovio.parser.internal.resolution;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.core.imaging.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.core.imaging.barcode.internal.collections.ObjectMap;
import com.belvovio.parser.internal.core.imaging.barcode.internal.common.Pair;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.decoding2.NeverAbort;
import com.belvovio.parser.internal.barcode.geometry.Candidate;
import com.belvovio.parser.internal.barcode.geometry.DecodeResult;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageProvider;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PathFilter;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointClusterer;
import com.belvovio.parser.internal.c.a.b.internal.recognition.Bounds;
import com.belvovio.parser.internal.core.imaging.barcode.internal.recognition.BoundsEstimator;
import com.belvovio.parser.internal.c.a.b.internal.recognition.Decoder2;
import com.belvovio.parser.internal.c.a.b.internal.recognition.PatternSearch;
import com.belvovio.parser.internal.c.a.b.internal.recognition.Recognizer;
import com.belvovio.parser.internal.c.a.b.internal.recognition.Solution;
import com.belvovio.parser.internal.core.imaging.barcode.internal.runtime.DoubleHelper;
import com.belvovio.parser.internal.c.a.b.internal.imaging2.LineSegmenter;
import com.belvovio.parser.internal.c.a.b.internal.imaging2.SegmentAnalyzer;
import com.belvovio.parser.internal.c.a.b.internal.imaging2.SegmentedImage;
import com.belvovio.parser.internal.c.a.b.internal.segments.RegionSelector;
import com.belvovio.parser.internal.c.a.b.internal.segments.ShapeMerger;
import com.belvovio.parser.internal.c.a.b.internal.segments.StartStopUnion;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.geometry.CandidateNormalizer;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.geometry.Region2;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.geometry.ShapeBuilder;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.geometry.ShapeFinder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Holds only static entry points and nested helpers; every decode path returns null on failure
 * instead of throwing, except resolveRegionFallback, which turns any RuntimeException into null.
 */
class CandidateResolver {
    public static List<Pdf417Result> resolve(ByteBitmap2 source, DecodeOptions options) {
        List<Pdf417Result> results = new ArrayList<>();
        options.abortCheck.checkAbort(true);
        // The first list feeds both passes, while the second list is only added for the stop-based
        // pass.
        Pair<List<Candidate>, List<Candidate>> candidates = RegionSelector.detectPairOptions(source,
                true, options.tryRotated, true, options.abortCheck);
        options.abortCheck.checkAbort(true);
        results.addAll(resolveWithStarts(source, candidates.first, options));
        options.abortCheck.checkAbort(true);
        // Both lists are joined so the stop pass sees every detected candidate, including those
        // already tried by the start pass.
        List<Candidate> allCandidates = new ArrayList<>();
        allCandidates.addAll(candidates.first);
        allCandidates.addAll(candidates.second);
        results.addAll(resolveWithStops(source, allCandidates, options));
        options.abortCheck.checkAbort(true);
        // The two passes can decode the same symbol twice, so the pooled list is merged here.
        return deduplicate(results, options.abortCheck);
    }

    /**
     * Wraps the results as ImageProvider items, clusters them with PointClusterer using
     * ResultDeduplicator as the filter and 0.0 as its numeric argument, then casts the survivors
     * back to Pdf417Result.
     */
    public static List<Pdf417Result> deduplicate(List<Pdf417Result> results, AbortCheck check) {
        return ResultDeduplicator.toResults(PointClusterer.cluster(
            ResultDeduplicator.toObjectList(results), new ResultDeduplicator(), 0.0, check));
    }

    protected static List<Pdf417Result> resolveWithStarts(ByteBitmap2 source,
            List<Candidate> candidates, DecodeOptions options) {
        options.abortCheck.checkAbort(true);
        // Start extraction runs with NeverAbort, so unlike extractStops it cannot be interrupted
        // by options.abortCheck.
        List<DecodeResult> starts = RegionSelector.extractStarts(source, candidates, new NeverAbort());
        ObjectList<DecodeResult> starts0 = RegionSelector.filterKindOne(starts);
        ObjectList<DecodeResult> starts9 = RegionSelector.filterKindTen(starts);
        options.abortCheck.checkAbort(true);
        // Starts that ShapeMerger could not pair become the unions tried first; starts0 is the
        // pool left for the compact pass and starts9 is the pool searched for partners.
        return resolveStartStops(source, options, starts0, starts9,
                ShapeMerger.unmatched(starts, options.abortCheck));
    }

    protected static List<Pdf417Result> resolveWithStops(ByteBitmap2 source,
            List<Candidate> candidates, DecodeOptions options) {
        options.abortCheck.checkAbort(true);
        List<DecodeResult> stops = RegionSelector.extractStops(source, candidates, options.abortCheck);
        ObjectList<DecodeResult> stops0 = RegionSelector.filterKindOne(stops);
        ObjectList<DecodeResult> stops9 = RegionSelector.filterKindTen(stops);
        options.abortCheck.checkAbort(true);
        // Same layout as resolveWithStarts, but unions come from matchWithDefaults and the
        // decoding uses the longer fallback chain in resolveStartStopsExtended.
        return resolveStartStopsExtended(source, options, stops0, stops9,
                ShapeMerger.matchWithDefaults(stops, options.abortCheck));
    }

    /**
     * Decodes each union as a full-height shape, then tries compact shapes from starts0 entries
     * not consumed by a decoded union.
     */
    protected static List<Pdf417Result> resolveStartStops(ByteBitmap2 source,
            DecodeOptions options, List<DecodeResult> starts0,
            List<DecodeResult> starts9, List<StartStopUnion> unions) {
        options.abortCheck.checkAbort(true);
        List<Pdf417Result> results = new ArrayList<>();
        // A copy, so excludeStarts can swap in filtered lists without changing the caller's
        // starts0.
        List<DecodeResult> remaining = new ArrayList<>(starts0);
        Region2 shape;
        Bounds bounds;
        Pdf417Result result;
        Pair<Region2, Bounds> match;
        if (options.pdf417Enabled) {
            for (int i0 = 0; i0 < unions.size(); ++i0) {
                options.abortCheck.checkAbort(true);
                StartStopUnion pair = unions.get(i0);
                // bounds stays null so resolveRegion estimates bounds from the normalized shape
                // itself.
                shape = null;
                bounds = null;
                shape = ShapeBuilder.buildShape(source, pair, options.abortCheck);
                result = resolveRegion(shape, bounds, true, options.abortCheck);
                if (result != null) {
                    results.add(result);
                    // Drops the union's own starts so the compact pass does not decode the same
                    // marks again; for example remaining [a, b, c] with pair.starts [b] becomes
                    // [a, c].
                    remaining = excludeStarts(remaining, pair);
                }
            }
        }
        if (options.compactEnabled) {
            for (int i = 0; i < remaining.size(); ++i) {
                options.abortCheck.checkAbort(true);
                match = null;
                // ShapeFinder pairs this start with a partner from starts9; null means no shape
                // could be formed, and the start is skipped.
                match = ShapeFinder.find(source, remaining.get(i), starts9, options.abortCheck);
                if (null != match) {
                    // Compact decoding: pdf417 is false and the bounds found by ShapeFinder are
                    // used as given unless they are null.
                    result = resolveRegion(match.first, match.second, false, options.abortCheck);
                    if (result != null) {
                        results.add(result);
                    }
                }
            }
        }
        return results;
    }

    /**
     * Same two loops as resolveStartStops, but each union goes through up to four decoders in
     * turn, and the compact pass can also end in the fallback.
     */
    protected static List<Pdf417Result> resolveStartStopsExtended(
            ByteBitmap2 source, DecodeOptions options, List<DecodeResult> starts0,
            List<DecodeResult> starts9, List<StartStopUnion> unions) {
        options.abortCheck.checkAbort(true);
        List<Pdf417Result> results = new ArrayList<>();
        List<DecodeResult> remaining = new ArrayList<>(starts0);
        Region2 shape;
        Pdf417Result result;
        Pair<Region2, Bounds> match;
        if (options.pdf417Enabled) {
            for (int i = 0; i < unions.size(); ++i) {
                options.abortCheck.checkAbort(true);
                StartStopUnion pair = unions.get(i);
                shape = null;
                shape = ShapeBuilder.buildShape(source, pair, options.abortCheck);
                // Order matters: resolveRegionAuto on the built shape, then resolveRegionAlt on a
                // simpler shape, then the pattern scan if tryPatternMatch, then the scored
                // fallback if allowIncorrect; each runs only while result is still null.
                result = resolveRegionAuto(shape, options.abortCheck);
                if (result == null) result = resolveRegionAlt(
                    ShapeBuilder.buildSimple(source, pair, options.abortCheck), options.abortCheck);
                if (result == null && options.tryPatternMatch) result = resolveRegionPattern(shape, options.abortCheck);
                if (result == null && options.allowIncorrect) result = resolveRegionFallback(shape, null, true, options.abortCheck);
                if (result != null) {
                    results.add(result);
                    // Only resolveRegionFallback sets isLast, so a fallback decode leaves its
                    // starts available to the compact pass.
                    if (!result.isLast) remaining = excludeStarts(remaining, pair);
                }
            }
        }
        if (options.compactEnabled) {
            for (int i = 0; i < remaining.size(); ++i) {
                options.abortCheck.checkAbort(true);
                match = null;
                match = ShapeFinder.find(source, remaining.get(i), starts9, options.abortCheck);
                if (null != match) {
                    result = resolveRegionWithBounds(match.first, match.second, options.abortCheck);
                    // The fallback gets the ShapeFinder bounds and pdf417 false, matching
                    // resolveRegionWithBounds.
                    if (result == null && options.allowIncorrect)
                        result = resolveRegionFallback(match.first, match.second, false, options.abortCheck);
                    if (result != null) {
                        results.add(result);
                    }
                }
            }
        }
        return results;
    }

    /**
     * Keeps the entries of results that do not appear in pair.starts, testing membership with
     * indexOf (equals) and keeping the input order; if pair.starts is empty, all entries are kept.
     */
    protected static List<DecodeResult> excludeStarts(List<DecodeResult> results, StartStopUnion pair) {
        List<DecodeResult> filtered = new ArrayList<>();
        List<DecodeResult> starts = pair.starts;
        for (int i = 0; i < results.size(); ++i) {
            DecodeResult result = results.get(i);
            if (starts.indexOf(result) < 0) {
                filtered.add(result);
            }
        }
        return filtered;
    }

    /**
     * Runs Forward, Direct and Reverse resolvers as a chain: each refine returns its input
     * unchanged when it is non-null, so Direct runs only if Forward failed and Reverse only if
     * both failed.
     */
    protected static Pdf417Result resolveRegion(Region2 raw, Bounds bounds,
            boolean pdf417, AbortCheck check) {
        if (null == raw) return null;
        check.checkAbort(true);
        List<Integer> solved = null;
        Region2 norm0 = CandidateNormalizer.normalize(raw, false);
        Bounds check0 = bounds;
        if (null == check0) {
            // Bounds are estimated from the normalized region only when the caller supplied none.
            check0 = BoundsEstimator.estimate(norm0, pdf417, check);
        }
        // Bounds out of the ranges checked by isValid end the attempt before any table is built.
        if (!isValid(check0)) return null;
        SegmentedImage table = null;
        table = createSegmented(norm0, check0, pdf417, check);
        if (null != table) {
            List<Integer> trial0 = new ForwardResolver().refine(solved, table, check0, check);
            List<Integer> trial1 = new DirectResolver().refine(trial0, table, check0, check);
            List<Integer> trial2 = new ReverseResolver().refine(trial1, table, check0, check);
            solved = trial2;
        }
        // A null solved sequence, from a rejected table or three failed resolvers, yields null
        // through toResult.
        return toResult(norm0, pdf417, solved);
    }

    /**
     * Three stages, each run only while solved is still null: Forward then Reverse on a table from
     * normalize(raw, false); Direct then Span on a table from normalize(raw, true); and finally
     * the Pattern then Index search on the region itself.
     */
    protected static Pdf417Result resolveRegionAuto(Region2 raw, AbortCheck check) {
        if (null == raw) return null;
        check.checkAbort(true);
        List<Integer> solved = null;
        Region2 norm0 = CandidateNormalizer.normalize(raw, false);
        Bounds check0 = BoundsEstimator.estimate(norm0, true, check);
        if (!isValid(check0)) return null;
        SegmentedImage table = createSegmented(norm0, check0, true, check);
        if (null != table) {
            List<Integer> trial0 = new ForwardResolver().refine(solved, table, check0, check);
            List<Integer> trial1 = new ReverseResolver().refine(trial0, table, check0, check);
            solved = trial1;
        }
        if (null != solved) return toResult(norm0, true, solved);
        // The second normalization reuses check0, which was estimated from norm0, and the result
        // is still built from norm0's edgeA.
        Region2 norm1 = CandidateNormalizer.normalize(raw, true);
        table = createSegmented(norm1, check0, true, check);
        if (null != table) {
            List<Integer> trial0 = new DirectResolver().refine(solved, table, check0, check);
            List<Integer> trial1 = new SpanResolver().refine(trial0, table, check0, check);
            solved = trial1;
        }
        if (null != solved) return toResult(norm0, true, solved);
        // These resolvers search the normalized region directly with check0, so this stage runs
        // even when both table builds were rejected.
        List<Integer> trial0 = new PatternResolver().refine(solved, norm0, check0, true, check);
        List<Integer> trial1 = new IndexResolver().refine(trial0, norm0, check0, true, check);
        solved = trial1;
        return toResult(norm0, true, solved);
    }

    /**
     * The same first two stages as resolveRegionAuto without the region search, so it returns null
     * when neither table-based chain solves.
     */
    protected static Pdf417Result resolveRegionAlt(Region2 raw, AbortCheck check) {
        if (null == raw) return null;
        check.checkAbort(true);
        List<Integer> solved = null;
        Region2 norm0 = CandidateNormalizer.normalize(raw, false);
        Bounds check0 = BoundsEstimator.estimate(norm0, true, check);
        if (!isValid(check0)) return null;
        SegmentedImage table = createSegmented(norm0, check0, true, check);
        if (null != table) {
            List<Integer> trial0 = new ForwardResolver().refine(solved, table, check0, check);
            List<Integer> trial1 = new ReverseResolver().refine(trial0, table, check0, check);
            solved = trial1;
        }
        if (null != solved) return toResult(norm0, true, solved);
        Region2 norm1 = CandidateNormalizer.normalize(raw, true);
        table = createSegmented(norm1, check0, true, check);
        if (null != table) {
            List<Integer> trial0 = new DirectResolver().refine(solved, table, check0, check);
            List<Integer> trial1 = new SpanResolver().refine(trial0, table, check0, check);
            solved = trial1;
        }
        if (null != solved) return toResult(norm0, true, solved);
        return null;
    }

    /**
     * Decodes from a table built on the unnormalized region with syncHeight instead of the update
     * used by createSegmented, then tries only DirectResolver.
     */
    protected static Pdf417Result resolveRegionPattern(Region2 raw, AbortCheck check) {
        if (null == raw) return null;
        check.checkAbort(true);
        List<Integer> solved = null;
        boolean pdf417 = true;
        Region2 norm0 = CandidateNormalizer.normalize(raw, false);
        Bounds check0 = BoundsEstimator.estimate(norm0, pdf417, check);
        if (!isValid(check0)) return null;
        // Scans the unnormalized region, with the height-synchronizing segmentation
        SegmentedImage table = SegmentAnalyzer.createScanInfo(raw, check0, pdf417, check);
        check.checkAbort(true);
        LineSegmenter.syncHeight(table, check0, check);
        check.checkAbort(true);
        boolean valid0 = false;
        // Repeats the shape check of createSegmented: the table must be rectangular, and its line
        // height and sample count must match the bounds.
        if (Recognizer.isRectangular(table)) {
            Bounds bounds = check0;
            valid0 = bounds.lineHeight == table.lineHeight;
            if (valid0) {
                // Expected samples are segmentCount plus one, plus one more for pdf417; for
                // example segmentCount 5 needs sampleCount 7.
                int table0 = check0.segmentCount + 1;
                if (pdf417) table0++;
                valid0 = table0 == table.sampleCount;
            }
        }
        if (!valid0) return null;
        if (null != table) {
            solved = new DirectResolver().refine(solved, table, check0, check);
        }
        if (null != solved) return toResult(norm0, true, solved);
        return null;
    }

    /**
     * Identical to resolveRegion with pdf417 fixed to false, as used for compact shapes.
     */
    protected static Pdf417Result resolveRegionWithBounds(Region2 raw,
            Bounds bounds, AbortCheck check) {
        if (null == raw) return null;
        check.checkAbort(true);
        List<Integer> solved = null;
        Region2 norm0 = CandidateNormalizer.normalize(raw, false);
        Bounds check0 = bounds;
        if (null == check0) {
            check0 = BoundsEstimator.estimate(norm0, false, check);
        }
        if (!isValid(check0)) return null;
        SegmentedImage table = null;
        table = createSegmented(norm0, check0, false, check);
        if (null != table) {
            List<Integer> trial0 = new ForwardResolver().refine(solved, table, check0, check);
            List<Integer> trial1 = new DirectResolver().refine(trial0, table, check0, check);
            List<Integer> trial2 = new ReverseResolver().refine(trial1, table, check0, check);
            solved = trial2;
        }
        return toResult(norm0, false, solved);
    }

    /**
     * Collects one scored sequence from each of Direct, Reverse and Forward where they solve,
     * picks the highest score and builds a result from it even if reduction fails; any
     * RuntimeException on the way gives null.
     */
    protected static Pdf417Result resolveRegionFallback(Region2 raw, Bounds bounds,
            boolean pdf417, AbortCheck check) {
        try {
            if (null == raw) return null;
            check.checkAbort(true);
            List<Pair<List<Integer>, Float>> trials = new ArrayList<>();
            Region2 norm0 = CandidateNormalizer.normalize(raw, false);
            Bounds check0 = bounds;
            if (null == check0) {
                check0 = BoundsEstimator.estimate(norm0, pdf417, check);
            }
            if (!isValid(check0)) return null;
            SegmentedImage table = createSegmented(norm0, check0, pdf417, check);
            if (null != table) {
                // collect yields an empty list when a resolver finds nothing, so trials holds zero
                // to three entries.
                trials.addAll(new DirectResolver().collect(table, check));
                trials.addAll(new ReverseResolver().collect(table, check));
                trials.addAll(new ForwardResolver().collect(table, check));
            }
            if (trials.size() == 0) return null;
            // Keeps the highest-scoring sequence
            Pair<List<Integer>, Float> best = trials.get(0);
            Pair<List<Integer>, Float> trial = best;
            // The comparison is strict, so among equal scores the earliest one wins; for example
            // scores 0.4, 0.7 and 0.7 pick the second entry, from ReverseResolver.
            for (int i = 0; i < trials.size(); ++i) {
                if (trial.second < trials.get(i).second) trial = trials.get(i);
            }
            check.checkAbort(true);
            List<Integer> trial0 = trial.first;
            Bounds bounds0 = check0;
            // Reduction here passes 1, whereas the refine methods pass 2.
            List<Integer> trial1 = Decoder2.reduceSequence(trial0, bounds0.mode, 1);
            List<Integer> trial2 = trial1;
            if (null == trial2) {
                // When reduction returns null, a copy of the unreduced sequence is decoded
                // instead.
                trial2 = new ArrayList<>(trial0);
            }
            check.checkAbort(true);
            Pdf417Result result = Decoder2.buildResult(trial2, raw.edgeA, true);
            // isLast marks fallback output: resolveStartStopsExtended keeps its starts, and
            // splitByFlag drops it whenever any other result survives.
            result.isLast = true;
            result.isCompact = !pdf417;
            return result;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Turns a solved sequence into a result, using the region's edgeA and false as the third
     * argument, and marks compact decodes through isCompact.
     */
    protected static Pdf417Result toResult(Region2 raw, boolean pdf417, List<Integer> solved) {
        if (null == solved) return null;
        Pdf417Result result = Decoder2.buildResult(solved, raw.edgeA, false);
        result.isCompact = !pdf417;
        return result;
    }

    /**
     * All bounds are inclusive: mode 0 to 8, lineHeight 3 to 90, segmentCount 1 to 30; for example
     * lineHeight 2 or segmentCount 31 is rejected.
     */
    protected static boolean isValid(Bounds geometry) {
        if (null == geometry) return false;
        if (geometry.mode < 0 || 8 < geometry.mode) return false;
        if (geometry.lineHeight < 3 || 90 < geometry.lineHeight) return false;
        if (geometry.segmentCount < 1 || 30 < geometry.segmentCount) return false;
        return true;
    }

    /**
     * Builds the scan table, refines it with LineSegmenter.update, and accepts it only if it is
     * rectangular and its line height and sample count match the bounds.
     */
    protected static SegmentedImage createSegmented(Region2 raw,
            Bounds bounds, boolean pdf417, AbortCheck check) {
        if (null == raw) return null;
        check.checkAbort(true);
        SegmentedImage table = null;
        table = SegmentAnalyzer.createScanInfo(raw, bounds, pdf417, check);
        check.checkAbort(true);
        LineSegmenter.update(table, bounds, check);
        check.checkAbort(true);
        boolean valid0 = false;
        if (Recognizer.isRectangular(table)) {
            Bounds bounds0 = bounds;
            valid0 = bounds0.lineHeight == table.lineHeight;
            if (valid0) {
                // For example, a compact shape with segmentCount 4 must give exactly 5 samples,
                // and a pdf417 shape with segmentCount 4 must give 6.
                int table0 = bounds.segmentCount + 1;
                if (pdf417) table0++;
                valid0 = table0 == table.sampleCount;
            }
        }
        if (!valid0) return null;
        return table;
    }

    /**
     * Base for resolvers that search a region and bounds directly rather than a segmented table;
     * refine follows the same pass-through chaining as ResolverBase.refine.
     */
    protected abstract static class PatternResolverBase {
        protected abstract Solution solve(Region2 shape, Bounds bounds,
            boolean triple, AbortCheck check);

        public List<Integer> refine(List<Integer> queue, Region2 shape,
                Bounds bounds, boolean triple, AbortCheck check) {
            // A sequence already solved by an earlier resolver in the chain passes through
            // unchanged and skips the search.
            if (null != queue) return queue;
            if (null == shape || null == bounds) return null;
            check.checkAbort(true);
            ObjectList<Integer> trial = Solution.toResultList(solve(shape, bounds, triple, check));
            if (null == trial) return null;
            // The raw solution is reduced by Decoder2 using the bounds mode, with 2 as the last
            // argument.
            return Decoder2.reduceSequence(trial, bounds.mode, 2);
        }

        public List<Pair<List<Integer>, Float>> collect(Region2 shape, Bounds bounds,
                boolean triple, AbortCheck check) {
            List<Pair<List<Integer>, Float>> queue = new ArrayList<>();
            // Missing inputs give null here, while a failed search gives an empty list.
            if (null == shape || null == bounds) return null;
            check.checkAbort(true);
            Solution solution = solve(shape, bounds, triple, check);
            if (null == solution) return queue;
            List<Integer> trial = Solution.toResultList(solution);
            if (null == trial) return queue;
            queue.add(new Pair<>(trial, solution.getScore()));
            return queue;
        }
    }

    /**
     * Base for the table-based resolvers: subclasses supply solve, refine chains them, and collect
     * returns a scored candidate for resolveRegionFallback.
     */
    protected abstract static class ResolverBase {
        protected abstract Solution solve(SegmentedImage table, AbortCheck check);

        public List<Integer> refine(List<Integer> queue, SegmentedImage table,
                Bounds bounds, AbortCheck check) {
            // Pass-through: the first resolver in a chain to produce a sequence fixes the result
            // for the rest.
            if (null != queue) return queue;
            if (null == table || null == bounds) return null;
            check.checkAbort(true);
            Solution solution = solve(table, check);
            ObjectList<Integer> trial = Solution.toResultList(solution);
            if (null == trial) return null;
            return Decoder2.reduceSequence(trial, bounds.mode, 2);
        }

        public List<Pair<List<Integer>, Float>> collect(SegmentedImage table, AbortCheck check) {
            List<Pair<List<Integer>, Float>> queue = new ArrayList<>();
            // Callers check the table before calling, so the null return is not reached from
            // resolveRegionFallback.
            if (null == table) return null;
            check.checkAbort(true);
            Solution solution = solve(table, check);
            if (null == solution) return queue;
            ObjectList<Integer> trial = Solution.toResultList(solution);
            if (null == trial) return queue;
            queue.add(new Pair<>(trial, solution.getScore()));
            return queue;
        }
    }

    /**
     * Used only as the second step after DirectResolver, on the table built from normalize(raw,
     * true).
     */
    protected static class SpanResolver extends ResolverBase {
        @Override
        protected Solution solve(SegmentedImage table, AbortCheck check) {
            return Recognizer.recognize(table, check);
        }
    }

    /**
     * The most widely used resolver: it is the middle step in resolveRegion, the first step of the
     * second stage, the only step in resolveRegionPattern and the first source of fallback trials.
     */
    protected static class DirectResolver extends ResolverBase {
        @Override
        protected Solution solve(SegmentedImage table, AbortCheck check) {
            return Recognizer.recognizeWithProfile(table, check);
        }
    }

    /**
     * The first step of every table chain that starts from a null sequence with a normalize(raw,
     * false) table.
     */
    protected static class ForwardResolver extends ResolverBase {
        @Override
        protected Solution solve(SegmentedImage table, AbortCheck check) {
            return Recognizer.recognizeWithHistogram(table, check);
        }
    }

    /**
     * Comes after ForwardResolver, and after DirectResolver where that is used, in the
     * normalize(raw, false) chains.
     */
    protected static class ReverseResolver extends ResolverBase {
        @Override
        protected Solution solve(SegmentedImage table, AbortCheck check) {
            return Recognizer.recognizeWithTransform(table, check);
        }
    }

    /**
     * Used only after PatternResolver in the last stage of resolveRegionAuto.
     */
    protected static class IndexResolver extends PatternResolverBase {
        @Override
        protected Solution solve(Region2 shape, Bounds bounds, boolean triple, AbortCheck check) {
            return PatternSearch.searchIndexed(shape, bounds, triple, check);
        }
    }

    protected static class PatternResolver extends PatternResolverBase {
        @Override
        protected Solution solve(Region2 shape, Bounds bounds, boolean triple, AbortCheck check) {
            return PatternSearch.searchPatterns(shape, bounds, triple, check);
        }
    }

    /**
     * Filter handed to PointClusterer: transform casts each item back to Pdf417Result, keeps only
     * non-fallback results when any exist, merges those by group and converts them back; an item
     * of any other type would throw ClassCastException.
     */
    protected static class ResultDeduplicator implements PathFilter {
        @Override
        public List<ImageProvider> transform(List<ImageProvider> queue) {
            return toObjectList(splitByFlag(toResults(queue)));
        }

        public static ObjectList<ImageProvider> toObjectList(List<Pdf417Result> queue) {
            ObjectList<ImageProvider> table = new ObjectList<>();
            for (int i = 0; i < queue.size(); ++i) {
                table.add(queue.get(i));
            }
            return table;
        }

        public static List<Pdf417Result> toResults(List<ImageProvider> table) {
            List<Pdf417Result> queue = new ArrayList<>();
            for (int i = 0; i < table.size(); ++i) {
                queue.add((Pdf417Result) table.get(i));
            }
            return queue;
        }

        /**
         * Buckets the results by fileId, using tryGetValue with a one-element array as the out
         * parameter, then merges each bucket separately, so overlapping results with different
         * fileIds both survive.
         */
        protected List<Pdf417Result> deduplicateByGroup(List<Pdf417Result> queue) {
            List<Pdf417Result> table = new ArrayList<>();
            ObjectMap<Object, ObjectList<Pdf417Result>> vault =
                new ObjectMap<>();
            for (int i = 0; i < queue.size(); ++i) {
                Pdf417Result result = queue.get(i);
                ObjectList<Pdf417Result> view = null;
                ObjectList<Pdf417Result>[] snapshot = new ObjectList[] { null };
                // tryGetValue returns false for a new key, so valid0 is true exactly when a new
                // bucket must be created and stored.
                boolean valid0 = !vault.tryGetValue(result.fileId, snapshot);
                view = snapshot[0];
                if (valid0) {
                    view = new ObjectList<>();
                    vault.put(result.fileId, view);
                }
                view.add(result);
            }
            ObjectList<ObjectList<Pdf417Result>> groups = new ObjectList<>(vault.values());
            for (int i0 = 0; i0 < groups.size(); ++i0) {
                table.addAll(dedupeGroup(groups.get(i0)));
            }
            return table;
        }

        /**
         * Tests the candidate against every kept result with quadsOverlap and 0.0 as its last
         * argument; it stops at the first overlap.
         */
        protected boolean overlapsAny(Pdf417Result result, List<Pdf417Result> queue) {
            for (int i = 0; i < queue.size(); ++i) {
                Pdf417Result annotation = queue.get(i);
                if (GeometryUtils.quadsOverlap(annotation.region, result.region, 0.0))
                    return true;
            }
            return false;
        }

        /**
         * Sorts the group in place by ascending quadrilateral area, keeps the smallest, then adds
         * each larger result that overlaps none kept so far; for example areas 10, 20 and 30,
         * where 20 overlaps 10, keep 10 and 30.
         */
        protected ObjectList<Pdf417Result> dedupeGroup(ObjectList<Pdf417Result> queue) {
            ObjectList<Pdf417Result> table = new ObjectList<>();
            queue.sort(new PositionComparator());
            // Safe to index here because deduplicateByGroup only creates a bucket when it adds a
            // result to it.
            table.add(queue.get(0));
            for (int i = 1; i < queue.size(); ++i) {
                Pdf417Result result = queue.get(i);
                if (!overlapsAny(result, table)) {
                    table.add(result);
                }
            }
            return table;
        }

        /**
         * If any result has isLast false, only those are returned, merged by group; if all are
         * fallback results, they are returned as they are, without merging.
         */
        protected List<Pdf417Result> splitByFlag(List<Pdf417Result> queue) {
            List<Pdf417Result> table0 = new ArrayList<>();
            List<Pdf417Result> table1 = new ArrayList<>();
            for (int i = 0; i < queue.size(); ++i) {
                if (queue.get(i).isLast) {
                    table1.add(queue.get(i));
                } else {
                    table0.add(queue.get(i));
                }
            }
            if (table0.size() > 0 || table1.size() > 0) {
                return 0 < table0.size() ? deduplicateByGroup(table0) : table1;
            }
            return table0;
        }

        /**
         * Orders by quadrilateral area, smallest first, despite its name; as a raw Comparator it
         * casts both arguments to Pdf417Result.
         */
        protected static class PositionComparator implements Comparator {
            public int compareArea(Pdf417Result left, Pdf417Result right) {
                return DoubleHelper.compare(GeometryUtils.quadrilateralArea(left.region),
                    GeometryUtils.quadrilateralArea(right.region));
            }

            @Override
            public int compare(Object fst, Object snd) {
                return compareArea((Pdf417Result) fst, (Pdf417Result) snd);
            }
        }
    }
}
