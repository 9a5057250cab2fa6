/*
 * Scans every page of the layout in parallel, remaps each page's hits through that page's
 * transform, then merges the pooled list once. ParallelScan.runSearch hands the page count to the
 * default runner. Each worker walks its share of pages through findBarcodesAt and filterAtIndex,
 * then appends its hits to the shared results under a lock. groupBarcodes passes the pooled list
 * to BarcodeResultFilters with a BarcodeMerger. The merger collapses overlapping non-inverted
 * results to the heavier one. It adds inverted ones only when settings allow incorrect barcodes
 * and no result with the same type and text is present. The abort check is polled between every
 * stage.
 */
package com.belvovio.parser.internal.barcode.decode;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResultFilter;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResultFilters;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.barcode.imaging.PageTransform;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;

import java.util.ArrayList;
import java.util.List;

public abstract class BarcodeSearchBase extends BarcodeReaderBase {
    protected abstract List<BarcodeResult> findBarcodesAt(int pageIndex);

    /**
     * remapPages works on a fresh list, so the caller's list keeps its order and membership; the
     * elements themselves are the same objects.
     */
    protected final List<BarcodeResult> filterAtIndex(List<BarcodeResult> results, int pageIndex) {
        PageTransform uncertainPage = this.getLayout().getPage(pageIndex);
        List<BarcodeResult> list = new ArrayList<BarcodeResult>();
        list.addAll(results);
        uncertainPage.remapPages(list);
        return list;
    }

    /**
     * The merger is bound to this search so it can reach the abort check and the settings while
     * filtering.
     */
    protected List<BarcodeResult> groupBarcodes(List<BarcodeResult> results) {
        return BarcodeResultFilters.filterBarcodes(results, new BarcodeMerger(this), this.getScanner());
    }

    public static class ParallelScan implements ParallelAction {
        /**
         * Shared by all workers during a run; runSearch first resets it and then replaces it with
         * the grouped list.
         */
        public List<BarcodeResult> results;
        protected BarcodeSearchBase owner;

        public ParallelScan(BarcodeSearchBase owner) {
            this.results = new ArrayList<BarcodeResult>();
            this.owner = owner;
        }

        public List<BarcodeResult> runSearch() {
            this.owner.getScanner().checkAbort(true);
            // Starting from an empty list keeps hits from an earlier call out of this run.
            this.results = new ArrayList<BarcodeResult>();
            int pageCount = this.owner.getLayout().getPageCount();
            // With no pages the empty list is returned before the runner or grouping is used.
            if (this.owner.getLayout().getPageCount() <= 0) {
                return this.results;
            }
            ParallelRunner.defaultRunner.runParallel(pageCount, this);
            this.owner.getScanner().checkAbort(true);
            // Grouping runs once, after all workers have added their hits, so overlaps across
            // pages are merged together.
            this.results = this.owner.groupBarcodes(this.results);
            this.owner.getScanner().checkAbort(true);
            return this.results;
        }

        @Override
        public void execute(WorkSlice slice) {
            // Hits are gathered locally so the shared list is locked once per worker rather than
            // once per page.
            List<BarcodeResult> local = new ArrayList<BarcodeResult>();
            int pages = this.owner.getLayout().getPageCount();
            int page = slice.index;
            // Pages are strided by slice.count: with 4 slices, slice index 1 handles pages 1, 5, 9
            // and so on. The loop also stops early once an abort is signalled.
            while (page < pages && !this.owner.getScanner().checkAbort(false)) {
                List<BarcodeResult> results = this.owner.findBarcodesAt(page);
                local.addAll(this.owner.filterAtIndex(results, page));
                page += slice.count;
            }
            // An aborted worker drops its partial hits instead of adding them.
            if (this.owner.getScanner().checkAbort(false)) {
                return;
            }
            // ArrayList is not thread-safe and several workers add to the same results list, so
            // appends happen under a lock on slice.item.
            synchronized (slice.item) {
                this.results.addAll(local);
            }
        }
    }

    public static class BarcodeMerger implements BarcodeResultFilter {
        protected BarcodeSearchBase owner;

        public BarcodeMerger(BarcodeSearchBase owner) {
            this.owner = owner;
        }

        // Area of the barcode bounds scaled by its confidence, with confidence floored at 0.5.
        protected final double weight(BarcodeResult result) {
            // Example: area 100 with confidence 0.2 weighs 50 after the floor, while confidence
            // 0.8 weighs 80.
            double area = GeometryUtils.quadrilateralArea(result.bounds);
            double confidence = result.confidence;
            if (confidence < 0.5) {
                confidence = 0.5;
            }
            return area * confidence;
        }

        /**
         * Returns null for an empty list. Only a strictly greater weight replaces the current
         * best, so on a tie the earlier candidate wins; index 0 is compared with itself
         * harmlessly.
         */
        protected final BarcodeResult pickHeaviest(List<BarcodeResult> candidates) {
            BarcodeResult best = null;
            if (0 < candidates.size()) {
                best = candidates.get(0);
                double bestWeight = this.weight(best);
                int index = 0;
                while (index < candidates.size()) {
                    BarcodeResult candidate = candidates.get(index);
                    double candidateWeight = this.weight(candidate);
                    if (bestWeight < candidateWeight) {
                        bestWeight = candidateWeight;
                        best = candidate;
                    }
                    ++index;
                }
            }
            return best;
        }

        /**
         * The first argument wins when the two weights are equal.
         */
        protected final BarcodeResult pickBetterOf(BarcodeResult first, BarcodeResult second) {
            List<BarcodeResult> pair = new ArrayList<BarcodeResult>();
            pair.add(first);
            pair.add(second);
            return this.pickHeaviest(pair);
        }

        /**
         * A duplicate needs the same type and equal text; bounds and confidence are ignored.
         */
        protected final boolean isDuplicate(BarcodeResult barcodeResult, List<BarcodeResult> results) {
            this.owner.getScanner().checkAbort(true);
            int index = 0;
            while (index < results.size()) {
                BarcodeResult existing = results.get(index);
                if (existing.type == barcodeResult.type && StringUtils.areEqual(barcodeResult.text, existing.text)) {
                    return true;
                }
                ++index;
            }
            return false;
        }

        /**
         * Each slot is compared with every later slot. When two quads overlap (quadsOverlap is
         * given 1.5), the heavier result takes the earlier slot and the later one is removed. The
         * winner then keeps being compared with the rest.
         */
        protected List<BarcodeResult> mergeOverlapping(List<BarcodeResult> results) {
            List<BarcodeResult> list = new ArrayList<BarcodeResult>();
            list.addAll(results);
            int index = 0;
            while (index < list.size()) {
                this.owner.getScanner().checkAbort(true);
                int other = index + 1;
                while (other < list.size()) {
                    BarcodeResult first = list.get(index);
                    BarcodeResult second = list.get(other);
                    // Skipping first == second keeps one object listed twice from being merged
                    // with itself.
                    if (!GeometryUtils.quadsOverlap(first.bounds, second.bounds, 1.5) || first == second) {
                        ++other;
                        continue;
                    }
                    BarcodeResult better = this.pickBetterOf(first, second);
                    list.set(index, better);
                    // other is not advanced after a removal, because the next element has shifted
                    // into that slot.
                    list.remove(other);
                }
                ++index;
            }
            return list;
        }

        @Override
        public final List<BarcodeResult> filter(List<BarcodeResult> results) {
            this.owner.getScanner().checkAbort(true);
            List<BarcodeResult> finalList = new ArrayList<BarcodeResult>();
            // Zero or one result is returned as a new list without splitting or merging.
            if (results.size() <= 1) {
                finalList.addAll(results);
                return finalList;
            }
            List<BarcodeResult> normals = new ArrayList<BarcodeResult>();
            List<BarcodeResult> inverted = new ArrayList<BarcodeResult>();
            int index = 0;
            while (index < results.size()) {
                BarcodeResult result = results.get(index);
                if (result.isInverted) {
                    inverted.add(result);
                } else {
                    normals.add(result);
                }
                ++index;
            }
            // Only non-inverted results are merged by overlap; inverted ones are never merged
            // geometrically.
            finalList.addAll(this.mergeOverlapping(normals));
            // When incorrect barcodes are not allowed, inverted results are dropped entirely.
            // Otherwise each one is checked against everything kept so far, including inverted
            // results added earlier.
            if (this.owner.getSettings().options.getAllowIncorrectBarcodes()) {
                index = 0;
                while (index < inverted.size()) {
                    BarcodeResult candidate = inverted.get(index);
                    if (!this.isDuplicate(candidate, finalList)) {
                        finalList.add(candidate);
                    }
                    ++index;
                }
            }
            return finalList;
        }
    }
}
