/*
 * Finds the bar clusters that lie beside an anchor cluster, decodes digit entries against a list
 * of rules, and runs searches over cluster lists in parallel. Each single step builds a quadrangle
 * next to a cluster, splits it into scan segments, and scans and sorts lines inside it. It then
 * filters the lines by the anchor's proportions, clusters them into bars, and places a label box
 * from the surviving groups. The chain walkers repeat that step outward from the last cluster
 * found until nothing is found or a stop rule fires. Between stages the AbortCheck is polled, so a
 * long search can stop early. Each SearchState keeps its own copy of the decoder and of the entry
 * list for its parallel run.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.common.imaging.barcode.internal.collections.ObjectMap;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.common.imaging.barcode.internal.geometry7.AngleUtil;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.common.imaging.barcode.internal.geometry7.Segment;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.StateAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.StateHolder;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the decode rules through createRules, and the static helpers below are shared
 * by the concrete decoders.
 */
abstract class DecoderBase extends DecoderFactoryBase {
    public DecoderBase(DecodeOptions2 options, DecodeOptions ro) {
        super(options, ro);
    }

    public DecoderBase(DecoderBase other) {
        super(other);
    }

    /**
     * findRule tries the returned list from its last element backwards, so later rules take
     * precedence over earlier ones.
     */
    protected abstract List<BarcodeDecoder> createRules(BaseDecodeType type);

    /**
     * Concrete subclasses implement run and add their decodes to found, and collect hands back
     * that list.
     */
    protected abstract static class SearchTask extends SearchState {
        public List<DecodeCandidate> found = new ArrayList<>();
        public SearchTask(DecoderBase owner, List<BarCluster> entries, ByteBitmap2 style,
                BaseDecodeType type, DecodeOptions2 options, DecodeOptions ro) {
            super(owner, entries, style, type, options, ro);
        }

        // Runs the search over all entries in parallel; the work items fill the found list.
        public List<DecodeCandidate> collect() {
            // The list is replaced on every call, so a repeated collect never returns decodes from
            // an earlier run.
            this.found = new ArrayList<>();
            // With no entries the parallel runner is never started, and an empty list is returned.
            if (this.entries.size() <= 0)
                return this.found;
            // The work count is the size of this task's own copy of the entries, not of the
            // caller's list.
            int count = this.entryCount();
            ParallelRunner.defaultRunner.runParallel(count, this);
            return this.found;
        }
    }

    protected abstract static class SearchState implements ParallelAction {
        protected DecoderBase owner;
        protected List<BarCluster> entries;
        protected ByteBitmap2 style;
        protected BaseDecodeType decodeType;
        protected DecodeOptions2 context;
        protected DecodeOptions options;

        public SearchState(DecoderBase owner, List<BarCluster> entries, ByteBitmap2 style,
                BaseDecodeType type, DecodeOptions2 options, DecodeOptions ro) {
            // The task stores the result of owner.copy() rather than the caller's decoder, so
            // parallel work does not share that instance.
            this.owner = (DecoderBase) owner.copy();
            // The entries go into a fresh list so the caller can change its own list without
            // changing what this task iterates. The BarCluster objects themselves are still
            // shared.
            this.entries = new ArrayList<>();
            this.entries.addAll(entries);
            this.style = style;
            this.decodeType = type;
            this.context = options;
            this.options = ro;
        }

        protected int entryCount() {
            return this.entries.size();
        }

        @Override
        abstract public void run(WorkSlice slice);
    }

    /**
     * Adapts a SearchTask to StateAction. results stays an empty list until execute has run the
     * task's collect.
     */
    protected static class Collector implements StateAction {
        protected SearchTask owner;
        public List<DecodeCandidate> results = new ArrayList<>();

        public Collector(SearchTask owner) {
            this.owner = owner;
        }

        @Override
        public void execute(StateHolder s) {
            this.results = this.owner.collect();
        }
    }

    protected static List<BarCluster> buildVariants(List<ScanResult> items, ByteBitmap2 style,
            DecoderFactoryBase factory, DecodeOptions ro, AbortCheck abort) {
        return DatabarCandidateSearch.groupSegments(items, style, factory, ro, abort);
    }

    // Tries the rules from last to first and returns the first successful decode.
    protected static BarcodeDecoder.DecodeResult findRule(List<BarcodeDecoder> rules,
            Integer[] digits, BaseDecodeType type, DecodeOptions2 options) {
        // The rules are tried in reverse. For rules [A, B, C], C is tried first, B only if C
        // returns null, and null comes back only when all three fail.
        for (int i = rules.size() - 1; 0 <= i; i--) {
            BarcodeDecoder.DecodeResult result = rules.get(i).decode(digits, type, options);
            if (null != result)
                return result;
        }
        return null;
    }

    /**
     * Entries that no rule decodes are dropped, so the output can be shorter than items but keeps
     * their relative order.
     */
    protected List<BarcodeDecoder.DecodeResult> matchRules(List<DigitReader.Entry> items,
            List<BarcodeDecoder> candidates, BaseDecodeType type, DecodeOptions2 options) {
        List<BarcodeDecoder.DecodeResult> results = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            BarcodeDecoder.DecodeResult grant = this.matchRule(items.get(i), candidates, type,
                    options);
            if (null != grant)
                results.add(grant);
        }
        return results;
    }

    protected BarcodeDecoder.DecodeResult matchRule(DigitReader.Entry e, List<BarcodeDecoder> candidates,
            BaseDecodeType type, DecodeOptions2 options) {
        BarcodeDecoder.DecodeResult result = findRule(candidates, e.digits, type, options);
        if (null == result)
            return null;
        // The decoder's result object is changed in place. The entry's position goes into
        // errorCount, its score is copied, and priority is fixed at 1.
        result.errorCount = e.position;
        result.score = e.score;
        result.priority = 1;
        return result;
    }

    /**
     * Returns a new list. front == true replaces the last element and false replaces the first:
     * for [a, b, c] and x that gives [a, b, x] or [x, b, c]. A null extra yields a plain copy.
     * items must be non-empty when extra is non-null, or remove throws IndexOutOfBoundsException.
     */
    protected static List<BarCluster> replaceEnd(List<BarCluster> items, BarCluster extra,
            boolean front) {
        List<BarCluster> result = new ArrayList<>(items.size());
        if (null == extra) {
            result.addAll(items);
            return result;
        }

        if (front) {
            result.addAll(items);
            result.remove(result.size() - 1);
            result.add(extra);
        } else {
            result.addAll(items);
            result.remove(0);
            result.add(0, extra);
        }
        return result;
    }

    /**
     * Returns a new list, with front placed before items when prepend is true and after them
     * otherwise. A null front yields a copy of items. The capacity is only a sizing hint and the
     * list grows as needed.
     */
    protected static List<BarCluster> mergeLists(List<BarCluster> items, List<BarCluster> front,
            boolean prepend) {
        List<BarCluster> result = new ArrayList<>(items.size() + 1);
        if (null == front) {
            result.addAll(items);
            return result;
        }
        if (prepend) {
            result.addAll(front);
            result.addAll(items);
        } else {
            result.addAll(items);
            result.addAll(front);
        }
        return result;
    }

    /**
     * Returns a new list with extra placed first when front is true and last otherwise. A null
     * extra yields a plain copy.
     */
    protected static List<BarCluster> addAtEnd(List<BarCluster> items, BarCluster extra,
            boolean front) {
        List<BarCluster> result = new ArrayList<>(items.size() + 1);
        if (null == extra) {
            result.addAll(items);
            return result;
        }
        if (front) {
            result.add(extra);
            result.addAll(items);
        } else {
            result.addAll(items);
            result.add(extra);
        }
        return result;
    }

    protected static BarCluster selectCluster(BarCluster anchor, ByteBitmap2 style,
            DecoderFactoryBase factory, boolean left, List<ScanResult> candidates, float cap,
            int reference, boolean flag, AbortCheck check) {
        List<ScanResult> filtered = candidates;
        // Only when flag is set are the candidates first limited by count, relative to the
        // anchor's index and the reference value.
        if (flag) {
            filtered = LineFilter.limitByCount(candidates, anchor.index.intValue(), reference);
        }
        // Lines are kept by their fit to the anchor's offset/size ratio. The last bound is
        // min(3*size, 15), so a size of 2 gives 6 and a size of 10 gives 15.
        filtered = LineFilter.filterLines(filtered, anchor.offset / anchor.size, anchor.offset,
                (float) (0.8), (float) (1.3), (float) (3), MathUtil.min((3 * anchor.size), 15));

        // The gap is min(0.25*size, 0.5): a size of 1 gives 0.25 and a size of 4 gives 0.5. The
        // next distance, min(1.5*size, 3), gives 1.5 and 3 for the same sizes.
        float gap = MathUtil.min((float) (0.25 * anchor.size), (float) (0.5));
        List<ScanResult> nearby = LabelPlacement.selectNearbyItemsBySide(anchor,
                filtered, !left, left, gap, MathUtil.min((float) (1.5 * anchor.size), 3), cap);

        List<BarCluster> groups = BarcodeClusters.clusterBars(nearby, new BarcodeClusters.CompactParams(), check);
        groups = LineFilter.filterByMinCount(groups, new LineFilter.MinCountSettings());
        BarcodeClusters.refineClusters(groups, style, 0, check);
        // Null means no cluster survived the count filter and refinement, and callers treat null
        // as no neighbour on this side.
        if (groups.size() <= 0)
            return null;
        check.checkAbort(true);
        // Both side flags are derived from left here, in the same sense as
        // selectNearbyItemsBySide above, so the same ray and item ends are measured.
        return LabelPlacement.placeLabelBox(anchor, style, nearby, groups, !left, left, gap, cap, 0);
    }

    /**
     * Differs from selectCluster in four ways: it has no count limit, its lower filter bound is
     * 0.7, it passes left as both side flags, and it takes a padding for the label box.
     */
    protected static BarCluster selectClusterMerged(BarCluster anchor, ByteBitmap2 style,
            DecoderFactoryBase factory, boolean left, List<ScanResult> candidates, float cap,
            boolean compact, float padding, AbortCheck fn) {
        List<ScanResult> filtered = LineFilter.filterLines(candidates,
                anchor.offset / anchor.size, anchor.offset, (float) (0.7), (float) (1.3),
                (float) (3), MathUtil.min((3 * anchor.size), 15));

        float gap = MathUtil.min((float) (0.25 * anchor.size), (float) (0.5));
        List<ScanResult> nearby = LabelPlacement.selectNearbyItems(anchor,
                filtered, left, gap, MathUtil.min((float) (1.5 * anchor.size), 3), cap);

        BarcodeClusters.ClusterParams p = null;
        // compact chooses CompactParams, otherwise TallParams. Compact mode also merges a
        // WideParams pass below.
        if (compact) {
            p = new BarcodeClusters.CompactParams();
        } else {
            p = new BarcodeClusters.TallParams();
        }
        fn.checkAbort(true);
        List<BarCluster> groups = BarcodeClusters.clusterBars(nearby, p, fn);
        groups = LineFilter.filterByMinCount(groups, new LineFilter.MinCountSettings());
        if (compact) {
            // Compact mode also tries wide clustering and keeps the distinct results of both.
            fn.checkAbort(true);
            List<BarCluster> wide = BarcodeClusters.clusterBars(nearby, new BarcodeClusters.WideParams(), fn);
            wide = LineFilter.filterByMinCount(wide, new LineFilter.MinCountSettings());
            groups.addAll(wide);
            groups = LineFilter.deduplicate(groups);
        }

        fn.checkAbort(true);
        BarcodeClusters.refineClusters(groups, style, 0, fn);
        if (groups.size() <= 0)
            return null;
        fn.checkAbort(true);
        return LabelPlacement.placeLabelBox(anchor, style, nearby, groups, left, left, gap, cap, padding);
    }

    protected static BarCluster buildBestStep(BarCluster anchor, ByteBitmap2 style,
            DecoderFactoryBase factory, int offset, boolean left, float step, int reference,
            boolean flag, AbortCheck fn) {
        // region is passed on to selectCluster as its cap.
        float region = 10;
        // The height scales with the anchor offset within [5, 40]. An offset of 100 gives 10, and
        // an offset of 20 gives 2, which is raised to 5.
        float height = GeometryUtils.clamp((float) (0.1F * anchor.offset), (float) (5),
                (float) (40));
        float hOffset = 0, wOffset = 0;

        // Example with size 1.5, offset 30 and step 6: newWidth = min(9, 6) = 6 and newHeight =
        // min(36, 38) = 36. With left set that gives yMin -36 and yMax 6.
        float newWidth = MathUtil.min((float) (step * anchor.size), (float) (step));
        float newHeight = MathUtil.min((float) (anchor.offset + 4 * anchor.size),
                (float) (anchor.offset + 8));
        float yMin = 0, yMax = 0;
        // The signs swap with the side, so the region extends the height-like span on one side of
        // the anchor and the width-like span on the other.
        if (left) {
            yMin = -newHeight;
            yMax = newWidth;
        } else {
            yMin = newWidth;
            yMax = -newHeight;
        }

        Quadrangle subRegion = LabelPlacement.createRegion(anchor, left, height,
                yMin, yMax, region);
        List<Segment> segModeBase = GeometryUtils.splitQuadrangle(subRegion, 1);

        fn.checkAbort(true);

        // Lines are scanned with the given offset mode and sorted by direction within the region
        // before cluster selection.
        List<ScanResult> baseResults = SearchFactory.buildByMode(style, segModeBase, factory,
                offset, fn);

        fn.checkAbort(true);

        baseResults = LineSorter.sortByDirection(baseResults, subRegion);

        fn.checkAbort(true);

        BarCluster stepResults = selectCluster(anchor, style, factory, left, baseResults, region,
                reference, flag, fn);

        fn.checkAbort(true);
        return stepResults;
    }

    protected static BarCluster buildStep(BarCluster anchor, ByteBitmap2 style,
            DecoderFactoryBase factory, int offset, boolean left, float step, boolean flag,
            float args, AbortCheck fn) {
        fn.checkAbort(true);
        float region = 10;
        float height = 0;
        // flag selects the taller band: clamp(2.4*size, 5, 40) instead of clamp(1.5*size, 2, 15).
        // A size of 3 gives 7.2 versus 4.5.
        if (flag) {
            height = GeometryUtils.clamp((float) (2.4F * anchor.size), (float) (5),
                    (float) (40));
        } else {
            height = GeometryUtils.clamp((float) (1.5 * anchor.size), (float) (2),
                    (float) (15));
        }
        float hOffset = 0, wOffset = 0;

        // The forward extent is min(size*step + offset, offset + step), so it grows with step
        // alone once size exceeds 1. Size 2, step 3 and offset 20 give min(26, 23) = 23.
        float newWidth = anchor.size * step + anchor.offset;
        float newHeight = MathUtil.min((float) (1.5 * anchor.size), (float) (2.5));
        float yMin = 0, yMax = 0;
        if (left) {
            yMin = -newHeight;
            yMax = MathUtil.min(newWidth, anchor.offset + step);
        } else {
            yMin = MathUtil.min(newWidth, anchor.offset + step);
            yMax = -newHeight;
        }

        Quadrangle subRegion = LabelPlacement.createRegion(anchor, left, height,
                yMin, yMax, region);
        List<Segment> segModeBase = GeometryUtils.splitQuadrangle(subRegion, 1);

        fn.checkAbort(true);
        List<ScanResult> baseResults = SearchFactory.buildByMode(style, segModeBase, factory,
                offset, fn);
        baseResults = LineSorter.sortByDirection(baseResults, subRegion);

        fn.checkAbort(true);
        // flag is forwarded as the compact switch and args as the label padding.
        BarCluster stepResults = selectClusterMerged(anchor, style, factory, left, baseResults, region,
                flag, args, fn);
        return stepResults;
    }

    /**
     * Walks outward from the anchor one cluster at a time, using start for the first step and step
     * afterwards. It stops when a step finds nothing, when the found cluster's index is in seen,
     * when quitMax > 0 clusters are collected, or when LineFilter.reachedLimit(10, ...) holds. A
     * null anchor returns an empty list.
     */
    protected static List<BarCluster> collectChain(BarCluster anchor, ByteBitmap2 style,
            DecoderFactoryBase factory, boolean left, float start, float step, boolean flag,
            ObjectMap<Integer, Integer> seen, int quitMax, AbortCheck fn) {
        List<BarCluster> results = new ArrayList<>();
        BarCluster lastRes = anchor;
        while (null != lastRes) {
            fn.checkAbort(true);
            float height = 0;
            if (flag) {
                height = GeometryUtils.clamp((float) (2.4F * lastRes.size), (float) (5),
                        (float) (40));
            } else {
                height = GeometryUtils.clamp((float) (1.5 * lastRes.size), (float) (2),
                        (float) (15));
            }
            float region = 10;
            float hOffset = 0, wOffset = 0;

            float currentStep = 0;
            if (results.size() <= 0) {
                currentStep = start;
            } else {
                currentStep = step;
            }

            // All sizes come from lastRes, so each step is scaled by the cluster found just before
            // it, not by the anchor.
            float newWidth = lastRes.size * currentStep + lastRes.offset;
            float newHeight = MathUtil.min((float) (1.5 * lastRes.size), (float) (2.5));
            float yMin = 0, yMax = 0;
            if (left) {
                yMin = -newHeight;
                yMax = MathUtil.min(newWidth, lastRes.offset + currentStep);
            } else {
                yMin = MathUtil.min(newWidth, lastRes.offset + currentStep);
                yMax = -newHeight;
            }

            // The clusters already collected are passed in so the new region is built with them as
            // neighbours.
            Quadrangle subRegion = LabelPlacement.createRegionWithNeighbours(lastRes,
                    left, results, height, yMin, yMax, region, (float) (0.8), 3);
            List<Segment> segModeBase = GeometryUtils.splitQuadrangle(subRegion, 1);

            fn.checkAbort(true);
            List<ScanResult> baseResults = SearchFactory
                    .buildSharpWindow(style, segModeBase, factory, true, fn);
            fn.checkAbort(true);
            baseResults = LineSorter.sortByDirection(baseResults, subRegion);

            fn.checkAbort(true);
            BarCluster thisCluster = selectClusterMerged(lastRes, style, factory, left, baseResults, region,
                    flag, (float) (0), fn);
            if (null == thisCluster)
                break;
            // Left-side clusters are appended, so the one nearest the anchor comes first.
            // Right-side clusters are prepended, so the nearest comes last.
            if (left) {
                results.add(thisCluster);
            } else {
                results.add(0, thisCluster);
            }
            lastRes = thisCluster;
            // The cluster whose index is already in seen has been added before this check, so it
            // is part of the returned list.
            if (null != seen && seen.containsKey(lastRes.index))
                break;
            if (0 < quitMax && quitMax <= results.size())
                break;
            if (LineFilter.reachedLimit(10, results))
                break;
        }
        return results;
    }

    /**
     * Same walk as collectChain, but it scans with buildByMode using the offset. In flag mode it
     * also merges neighbour scans and retries a failed step once. When cap > 0 it stops on a
     * stalled size before the stalled cluster is added.
     */
    protected static List<BarCluster> collectChainGuarded(BarCluster anchor, ByteBitmap2 style,
            DecoderFactoryBase factory, int offset, boolean left, float start, float step,
            boolean flag, int quitMax, float args, double cap, AbortCheck fn) {
        List<BarCluster> results = new ArrayList<>();
        BarCluster lastRes = anchor;
        // avgSize / checkStep is the mean size of the anchor and the accepted clusters. With an
        // anchor of 2 and a first cluster of 3, the second check uses 2.5.
        double avgSize = (double) (anchor.size);
        double checkStep = 1;
        while (null != lastRes) {
            fn.checkAbort(true);
            float height = 0;
            if (flag) {
                height = GeometryUtils.clamp((float) (2.4F * lastRes.size), (float) (5),
                        (float) (40));
            } else {
                height = GeometryUtils.clamp((float) (1.5 * lastRes.size), (float) (2),
                        (float) (15));
            }
            float region = 10;
            float hOffset = 0, wOffset = 0;

            float currentStep = 0;
            if (results.size() <= 0) {
                currentStep = start;
            } else {
                currentStep = step;
            }

            float newWidth = lastRes.size * currentStep + lastRes.offset;
            float newHeight = MathUtil.min((float) (1.5 * lastRes.size), (float) (2.5));
            float yMin = 0, yMax = 0;
            if (left) {
                yMin = -newHeight;
                yMax = MathUtil.min(newWidth, lastRes.offset + currentStep);
            } else {
                yMin = MathUtil.min(newWidth, lastRes.offset + currentStep);
                yMax = -newHeight;
            }

            Quadrangle subRegion = LabelPlacement.createRegionWithNeighbours(lastRes,
                    left, results, height, yMin, yMax, region, (float) (0.8), 3);
            List<Segment> segModeBase = GeometryUtils.splitQuadrangle(subRegion, 1);

            fn.checkAbort(true);
            List<ScanResult> baseResults = SearchFactory
                    .buildByMode(style, segModeBase, factory, offset, fn);
            // Extra lines from collectNeighbours are only sought in flag mode, and they are merged
            // only when that search returned any.
            if (flag) {
                fn.checkAbort(true);
                List<ScanResult> neighbours = collectNeighbours(anchor, results,
                        style, lastRes, left, offset, factory, (float) (0.5), 10, 40, yMin,
                        yMax, region, fn);
                if (0 < neighbours.size()) {
                    baseResults.addAll(LineMerger.selectDistinct(baseResults, neighbours, (float) (2.1)));
                }
            }
            baseResults = LineSorter.sortByDirection(baseResults, subRegion);

            fn.checkAbort(true);
            BarCluster thisCluster = selectClusterMerged(lastRes, style, factory, left, baseResults, region,
                    flag, args, fn);
            if (null == thisCluster) {
                if (!flag)
                    break;
                // Retry once with a wider search region.
                fn.checkAbort(true);
                // The retry height is clamp(8*size, 10, 40), so a size of 2 gives 16 and a size of
                // 0.5 gives 10. The neighbour argument drops from 3 to 2, the same yMin and yMax
                // are reused, and no neighbour lines are merged.
                Quadrangle subRegion2 = LabelPlacement.createRegionWithNeighbours(
                        lastRes, left, results, GeometryUtils.clamp(
                                (float) (8 * lastRes.size), (float) (10), (float) (40)),
                        yMin, yMax, region, (float) (0.8), 2);
                List<Segment> segModeBase2 = GeometryUtils.splitQuadrangle(subRegion2,
                        1);
                fn.checkAbort(true);
                List<ScanResult> baseResults2 = SearchFactory
                        .buildByMode(style, segModeBase2, factory, offset, fn);
                baseResults2 = LineSorter.sortByDirection(baseResults2,
                        subRegion2);

                fn.checkAbort(true);
                thisCluster = selectClusterMerged(lastRes, style, factory, left,
                        baseResults2, region, flag, args, fn);
                if (null == thisCluster)
                    break;
            }
            // A cap of zero or below disables the stall test and leaves the running average
            // untouched.
            if ((double) (0) < cap) {
                if (LineFilter.isStalled(thisCluster, avgSize / checkStep, cap,
                        2.0))
                    break;
                avgSize += thisCluster.size;
                checkStep += 1;
            }
            if (left) {
                results.add(thisCluster);
            } else {
                results.add(0, thisCluster);
            }
            lastRes = thisCluster;
            if (0 < quitMax && quitMax <= results.size())
                break;
            if (LineFilter.reachedLimit(10, results))
                break;
        }
        return results;
    }

    // Searches an extra region beside the current cluster when its edge angle is small both
    // relative to the largest edge angle of the chain and in absolute terms.
    protected static List<ScanResult> collectNeighbours(BarCluster anchor, List<BarCluster> chain,
            ByteBitmap2 style, BarCluster current, boolean left, int offset,
            DecoderFactoryBase factory, float maxRatio, float maxDepth, float depthLimit,
            float yMin, float yMax, float region, AbortCheck fn) {

        List<ScanResult> results = new ArrayList<>();

        // anchorAngle ends as the largest edge angle over the anchor and every chain cluster.
        double anchorAngle = MathUtil.max(
                AngleUtil.angleBetweenLines(anchor.leftEdge.start, anchor.leftEdge.end),
                AngleUtil.angleBetweenLines(anchor.rightEdge.start, anchor.rightEdge.end));
        for (int i = 0; i < chain.size(); i++) {
            BarCluster tempCluster = chain.get(i);
            anchorAngle = MathUtil.max(
                    MathUtil.max(anchorAngle, AngleUtil.angleBetweenLines(tempCluster.leftEdge.start,
                            tempCluster.leftEdge.end)),
                    AngleUtil.angleBetweenLines(tempCluster.rightEdge.start, tempCluster.rightEdge.end));
        }

        double depth;
        // The edge measured is the current cluster's edge facing the search direction: the right
        // edge when left is set, the left edge otherwise.
        if (left) {
            depth = AngleUtil.angleBetweenLines(current.rightEdge.start, current.rightEdge.end);
        } else {
            depth = AngleUtil.angleBetweenLines(current.leftEdge.start, current.leftEdge.end);
        }
        // Both tests must pass: depth/anchorAngle <= maxRatio and depth <= maxDepth. If
        // anchorAngle is 0, any positive depth gives an infinite ratio and is rejected, while a
        // zero depth gives NaN and passes.
        if (!(maxRatio < depth / anchorAngle) && !(maxDepth < depth)) {
            // With the callers' 40 limit and maxDepth 10, depthLimit - depth is at least 30, so
            // the band height is min(..., 20)/2 + 0.9 = 10.9.
            float ret = MathUtil.min((depthLimit - (float) (depth)), (float) (20)) / 2 + (float) (0.9);
            Quadrangle subRegion = LabelPlacement.createRegion(current, left, ret,
                    yMin, yMax, region);
            List<Segment> segModeBase = GeometryUtils.splitQuadrangle(subRegion, 1);

            fn.checkAbort(true);
            List<ScanResult> baseResults = SearchFactory.buildByMode(style, segModeBase, factory,
                    offset, fn);
            fn.checkAbort(true);

            return baseResults;
        }
        // The empty list signals that the angle test rejected the extra search.
        return results;
    }

}
