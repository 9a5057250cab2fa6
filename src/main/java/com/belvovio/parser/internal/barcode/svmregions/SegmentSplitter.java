/*
 * Splits a BarcodeRegion made of Span points into smaller regions, using one of four modes chosen
 * by the region level. Level 0 uses a histogram of span lengths and level 1 a histogram of span
 * starts; levels 3 and 2 look for positions that no span reaches, computed as start + length or
 * start - length. In each mode, separator values are found first. Each span then goes to the first
 * bucket whose separator it does not exceed, or to a final bucket past all separators. Buckets
 * that pass an area check become new regions built from the original. A mode returns the original
 * region itself when it finds no separator.
 */
package com.belvovio.parser.internal.barcode.svmregions;

import com.belvovio.parser.internal.imaging.engine.barcode.internal.collections.GenericDictionary;
import com.belvovio.parser.internal.imaging.engine.barcode.internal.collections.GenericEnumerable;
import com.belvovio.parser.internal.imaging.engine.barcode.internal.collections.GenericList;
import com.belvovio.parser.internal.imaging.engine.barcode.internal.collections.KeyValuePair;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.imaging.engine.barcode.internal.drawing.Rectangle;
import com.belvovio.parser.internal.imaging.engine.barcode.internal.lang.Operators;

import java.util.Iterator;

/**
 * Splits large segments into parts according to the histogram.
 */
class SegmentSplitter {

    /**
     * Minimum area, compared against span count times window size squared, that a bucket must
     * exceed to become a region.
     */
    private final int threshold;
    /**
     * Fraction of the histogram peak; a bin with a count below peak * scale becomes a separator.
     */
    private final float scale;

    public SegmentSplitter(int threshold, float scale) {
        this.threshold = threshold;
        this.scale = scale;
    }

    public GenericList<BarcodeRegion> split(BarcodeRegion region) {
        GenericList<BarcodeRegion> r = new GenericList<BarcodeRegion>();
        // the region level selects the splitting mode
        if (region.getLevel() == 0) {
            r.addRange((Iterable<BarcodeRegion>) splitByRows(region));
        } else if (region.getLevel() == 1) {
            r.addRange((Iterable<BarcodeRegion>) splitByColumns(region));
        } else if (region.getLevel() == 3) {
            r.addRange((Iterable<BarcodeRegion>) splitByColumnGaps(region));
        } else if (region.getLevel() == 2) {
            r.addRange((Iterable<BarcodeRegion>) splitByRowGaps(region));
        }

        // A level other than 0 to 3 matches no branch, so the list comes back empty rather than
        // holding the original region.
        return r;
    }

    /**
     * Splits region into parts by rows according to histogram.
     */
    private GenericList<BarcodeRegion> splitByRows(BarcodeRegion region) {
        // The histogram here is keyed by span length, with empty bins seeded for every value from
        // the bounds' top to bottom minus one.
        GenericList<BarcodeRegion> regionList = new GenericList<BarcodeRegion>();
        GenericList<Span> regionPoints = region.getPoints();

        Rectangle regionBounds = region.getBounds().copy();
        int maxValue = 0;
        int[] maxPointer = new int[]{maxValue};
        // A one-element array serves as an out-parameter; buildSizeHistogram writes the peak bin
        // count into it, and that count is at least 1.
        GenericDictionary<Integer, Integer> histogram = buildSizeHistogram(regionPoints, regionBounds.getTop(), regionBounds.getBottom() - 1, maxPointer);
        maxValue = maxPointer[0];

        GenericList<Integer> seprarators = new GenericList<Integer>();
        // look for separators
        Iterator entryIterator = histogram.iterateEntries();
        try {
            while (entryIterator.hasNext()) {
                KeyValuePair<Integer, Integer> pair = (KeyValuePair<Integer, Integer>)entryIterator.next();
                // A bin is a separator when it is empty or below the scaled peak. For example,
                // with peak 40 and scale 0.25, bins holding 0 to 9 spans qualify. Each low bin in
                // a run adds its own separator, so many buckets can end up empty.
                if (pair.getValue() == 0 || pair.getValue() < Operators.castFloat(maxValue * scale, 13)) {
                    seprarators.addItem(pair.getKey());
                }
            }
        } finally {
            if (Operators.isInstance(entryIterator, Disposable.class)) {
                ((Disposable)entryIterator).dispose();
            }
        }

        // if there are no separating lines, mark as single cell
        if (seprarators.size() == 0) {
            // The caller gets the same region object back, not a copy.
            regionList.addItem(region);
            return regionList;
        }

        // sort separators
        seprarators.sort();

        // distribute points between cells
        GenericList<GenericList<Span>> resultPoints = new GenericList<GenericList<Span>>();
        // init containers for results
        for (int i = 0; i < seprarators.size() + 1; i++) {
            // n separators give n + 1 buckets: bucket i takes values up to separator i, and the
            // last takes values above every separator.
            resultPoints.addItem(new GenericList<Span>());
        }

        Iterator pointIterator = regionPoints.iterate();
        try {
            while (pointIterator.hasNext()) {
                Span point = (Span)pointIterator.next();
                int target = seprarators.size();
                for (int i = 0; i < seprarators.size(); i++) {
                    // The first match is only correct because the separators were sorted
                    // ascending. For example, with separators 5 and 12, a length of 3 goes to
                    // bucket 0, 7 to bucket 1 and 20 to bucket 2.
                    if (point.getLength() <= seprarators.getItem(i)) {
                        target = i;
                        break;
                    }
                }

                resultPoints.getItem(target).addItem(point);
            }
        } finally {
            if (Operators.isInstance(pointIterator, Disposable.class)) {
                ((Disposable)pointIterator).dispose();
            }
        }

        // create regions for all points
        Iterator groupIterator = resultPoints.iterate();
        try {
            while (groupIterator.hasNext()) {
                GenericList<Span> points = (GenericList<Span>)groupIterator.next();
                // we can skip not big areas
                if (exceedsThreshold(points.size(), region.getWindowSize()) == false) {
                    continue;
                }

                // Each kept bucket becomes a region constructed from the original one and then
                // given only that bucket's spans.
                BarcodeRegion subregion = new BarcodeRegion(region);
                subregion.addPoints((GenericEnumerable) points);
                regionList.addItem(subregion);
            }
        } finally {
            if (Operators.isInstance(groupIterator, Disposable.class)) {
                ((Disposable)groupIterator).dispose();
            }
        }
        return regionList;
    }

    /**
     * Splits region into parts by columns according to histogram.
     */
    private GenericList<BarcodeRegion> splitByColumns(BarcodeRegion region) {
        GenericList<BarcodeRegion> regionList = new GenericList<BarcodeRegion>();
        GenericList<Span> regionPoints = region.getPoints();

        Rectangle regionBounds = region.getBounds().copy();
        int maxValue = 0;
        int[] maxPointer = new int[]{maxValue};
        // Same scheme as splitByRows, but keyed by span start over the bounds' left to right minus
        // one.
        GenericDictionary<Integer, Integer> histogram = buildPositionHistogram(regionPoints, regionBounds.getLeft(), regionBounds.getRight() - 1, maxPointer);
        maxValue = maxPointer[0];

        GenericList<Integer> seprarators = new GenericList<Integer>();
        // look for separators
        Iterator entryIterator = histogram.iterateEntries();
        try {
            while (entryIterator.hasNext()) {
                KeyValuePair<Integer, Integer> pair = (KeyValuePair<Integer, Integer>)entryIterator.next();
                if (pair.getValue() == 0 || pair.getValue() < Operators.castFloat(maxValue * scale, 13)) {
                    seprarators.addItem(pair.getKey());
                }
            }
        } finally {
            if (Operators.isInstance(entryIterator, Disposable.class)) {
                ((Disposable)entryIterator).dispose();
            }
        }

        // if there are no separating lines, mark as single cell
        if (seprarators.size() == 0) {
            regionList.addItem(region);
            return regionList;
        }

        // sort separators
        seprarators.sort();

        // distribute points between cells
        GenericList<GenericList<Span>> resultPoints = new GenericList<GenericList<Span>>();
        // init containers for results
        for (int i = 0; i < seprarators.size() + 1; i++) {
            resultPoints.addItem(new GenericList<Span>());
        }

        Iterator pointIterator = regionPoints.iterate();
        try {
            while (pointIterator.hasNext()) {
                Span point = (Span)pointIterator.next();
                int target = seprarators.size();
                for (int i = 0; i < seprarators.size(); i++) {
                    // Assignment uses the span start. For example, with separators 20 and 40, a
                    // start of 25 lands in bucket 1.
                    if (point.getStart() <= seprarators.getItem(i)) {
                        target = i;
                        break;
                    }
                }

                resultPoints.getItem(target).addItem(point);
            }
        } finally {
            if (Operators.isInstance(pointIterator, Disposable.class)) {
                ((Disposable)pointIterator).dispose();
            }
        }

        // create regions for all points
        Iterator groupIterator = resultPoints.iterate();
        try {
            while (groupIterator.hasNext()) {
                GenericList<Span> points = (GenericList<Span>)groupIterator.next();
                // we can skip not big areas
                if (exceedsThreshold(points.size(), region.getWindowSize()) == false) {
                    continue;
                }

                BarcodeRegion subregion = new BarcodeRegion(region);
                subregion.addPoints((GenericEnumerable) points);
                regionList.addItem(subregion);
            }
        } finally {
            if (Operators.isInstance(groupIterator, Disposable.class)) {
                ((Disposable)groupIterator).dispose();
            }
        }
        return regionList;
    }

    /**
     * Finds column gaps in the region points.
     */
    private GenericList<Integer> findGapEnds(GenericList<Span> regionPoints, Rectangle regionBounds) {
        GenericList<Integer> seprarators = new GenericList<Integer>();
        // Scans positions from left minus height up to right minus one. Every position scans all
        // spans, so cost grows with that range times the span count.
        int min = regionBounds.getLeft() - regionBounds.getHeight();
        int max = regionBounds.getRight();
        for (int i = min; i < max; i++) {
            // loop positions from min till max
            boolean found = true;
            Iterator pointIterator = regionPoints.iterate();
            try {
                while (pointIterator.hasNext()) {
                    Span point = (Span)pointIterator.next();
                    // Position i is blocked when some span's start + length equals i + top; for
                    // example, with top 10, a span ending at 14 blocks i = 4.
                    if (point.getStart() + point.getLength() == i + regionBounds.getTop()) {
                        found = false;
                        break;
                    }
                }
            } finally {
                if (Operators.isInstance(pointIterator, Disposable.class)) {
                    ((Disposable)pointIterator).dispose();
                }
            }

            // A free position is skipped only when the last recorded separator is exactly i - 1.
            // Within a run of free positions every other one is recorded: free positions 3, 4, 5
            // and 6 give separators 3 and 5. Values come out ascending because i only grows.
            if (found && (seprarators.size() == 0 || seprarators.getItem(seprarators.size() - 1) != i - 1)) {
                seprarators.addItem(i);
            }
        }

        return seprarators;
    }

    /**
     * Splits region into parts by column gaps.
     */
    private GenericList<BarcodeRegion> splitByColumnGaps(BarcodeRegion region) {
        GenericList<BarcodeRegion> regionList = new GenericList<BarcodeRegion>();
        GenericList<Span> regionPoints = region.getPoints();
        Rectangle regionBounds = region.getBounds().copy();

        // find gaps
        GenericList<Integer> seprarators = findGapEnds(regionPoints, regionBounds.copy());

        // if there are no separating lines, mark as single cell
        if (seprarators.size() == 0) {
            // Returned unchanged when every scanned position is reached by some span.
            regionList.addItem(region);
            return regionList;
        }

        // distribute points between cells
        GenericList<GenericList<Span>> resultPoints = new GenericList<GenericList<Span>>();
        // init containers for results
        for (int i = 0; i < seprarators.size() + 1; i++) {
            resultPoints.addItem(new GenericList<Span>());
        }

        Iterator pointIterator = regionPoints.iterate();
        try {
            while (pointIterator.hasNext()) {
                Span point = (Span)pointIterator.next();
                int target = seprarators.size();
                for (int i = 0; i < seprarators.size(); i++) {
                    // Compares span ends in the same shifted form used when finding the
                    // separators. For example, with top 10 and separators 4 and 9, an end of 13
                    // goes to bucket 0, 17 to bucket 1 and 25 to bucket 2.
                    if (point.getStart() + point.getLength() <= seprarators.getItem(i) + regionBounds.getTop()) {
                        target = i;
                        break;
                    }
                }

                resultPoints.getItem(target).addItem(point);
            }
        } finally {
            if (Operators.isInstance(pointIterator, Disposable.class)) {
                ((Disposable)pointIterator).dispose();
            }
        }

        // create regions for all points
        Iterator groupIterator = resultPoints.iterate();
        try {
            while (groupIterator.hasNext()) {
                GenericList<Span> points = (GenericList<Span>)groupIterator.next();
                // we can skip not big areas
                if (exceedsThreshold(points.size(), region.getWindowSize()) == false) {
                    continue;
                }

                BarcodeRegion subregion = new BarcodeRegion(region);
                subregion.addPoints((GenericEnumerable) points);
                regionList.addItem(subregion);
            }
        } finally {
            if (Operators.isInstance(groupIterator, Disposable.class)) {
                ((Disposable)groupIterator).dispose();
            }
        }
        return regionList;
    }

    /**
     * Finds row gaps in the region points.
     */
    private GenericList<Integer> findGapStarts(GenericList<Span> regionPoints, Rectangle regionBounds) {
        GenericList<Integer> seprarators = new GenericList<Integer>();
        // Uses the same scan range and the same every-other recording rule as findGapEnds, but
        // tests start - length against i - top.
        int min = regionBounds.getLeft() - regionBounds.getHeight();
        int max = regionBounds.getRight();
        for (int i = min; i < max; i++) {
            // loop positions from min till max
            boolean found = true;
            Iterator pointIterator = regionPoints.iterate();
            try {
                while (pointIterator.hasNext()) {
                    Span point = (Span)pointIterator.next();
                    // For example, with top 10, a span whose start - length is -6 blocks position
                    // 4.
                    if (point.getStart() - point.getLength() == i - regionBounds.getTop()) {
                        found = false;
                        break;
                    }
                }
            } finally {
                if (Operators.isInstance(pointIterator, Disposable.class)) {
                    ((Disposable)pointIterator).dispose();
                }
            }

            if (found && (seprarators.size() == 0 || seprarators.getItem(seprarators.size() - 1) != i - 1)) {
                seprarators.addItem(i);
            }
        }

        return seprarators;
    }

    /**
     * Splits region into parts by row gaps.
     */
    private GenericList<BarcodeRegion> splitByRowGaps(BarcodeRegion region) {
        GenericList<BarcodeRegion> regionList = new GenericList<BarcodeRegion>();
        GenericList<Span> regionPoints = region.getPoints();
        Rectangle regionBounds = region.getBounds().copy();

        // find gaps
        GenericList<Integer> seprarators = findGapStarts(regionPoints, regionBounds.copy());

        // if there are no separating lines, mark as single cell
        if (seprarators.size() == 0) {
            regionList.addItem(region);
            return regionList;
        }

        // distribute points between cells
        GenericList<GenericList<Span>> resultPoints = new GenericList<GenericList<Span>>();
        // init containers for results
        for (int i = 0; i < seprarators.size() + 1; i++) {
            resultPoints.addItem(new GenericList<Span>());
        }

        Iterator pointIterator = regionPoints.iterate();
        try {
            while (pointIterator.hasNext()) {
                Span point = (Span)pointIterator.next();
                int target = seprarators.size();
                for (int i = 0; i < seprarators.size(); i++) {
                    // Assignment uses start - length against separator - top; with top 10 and
                    // separator 4, a span with start - length of -8 goes to that bucket, since -8
                    // <= -6.
                    if (point.getStart() - point.getLength() <= seprarators.getItem(i) - regionBounds.getTop()) {
                        target = i;
                        break;
                    }
                }

                resultPoints.getItem(target).addItem(point);
            }
        } finally {
            if (Operators.isInstance(pointIterator, Disposable.class)) {
                ((Disposable)pointIterator).dispose();
            }
        }

        // create regions for all points
        Iterator groupIterator = resultPoints.iterate();
        try {
            while (groupIterator.hasNext()) {
                GenericList<Span> points = (GenericList<Span>)groupIterator.next();
                // we can skip not big areas
                if (exceedsThreshold(points.size(), region.getWindowSize()) == false) {
                    continue;
                }

                BarcodeRegion subregion = new BarcodeRegion(region);
                subregion.addPoints((GenericEnumerable) points);
                regionList.addItem(subregion);
            }
        } finally {
            if (Operators.isInstance(groupIterator, Disposable.class)) {
                ((Disposable)groupIterator).dispose();
            }
        }
        return regionList;
    }

    /**
     * Checks if size of region exceeds the threshold value.
     */
    private boolean exceedsThreshold(int count, int windowSize) {
        // For example, 12 spans with window size 4 give 12 * 16 = 192, which passes a threshold of
        // 150.
        return (count * windowSize * windowSize) > this.threshold;
    }

    /**
     * Builds histogram for row positions.
     */
    private GenericDictionary<Integer, Integer> buildSizeHistogram(GenericList<Span> points, int min, int max, int[] maxValue) {
        // The peak starts at 1, not 0, so an empty span list still reports 1, and the separator
        // cutoff is computed from at least 1.
        maxValue[0] = 1;

        GenericDictionary<Integer, Integer> histogram = new GenericDictionary<Integer, Integer>();
        for (int i = min; i <= max; i++) {
            // Every key from min to max inclusive is seeded with 0 so values no span has appear as
            // empty bins, which the callers treat as separators.
            histogram.setItem((Integer)i, (Integer)0);
        }

        Iterator pointIterator = points.iterate();
        try {
            while (pointIterator.hasNext()) {
                Span point = (Span)pointIterator.next();
                // Increments the bin for this span's length and raises the peak when that bin
                // becomes the largest so far.
                histogram.setItem((Integer)point.getLength(), (Integer)(histogram.getItem((Integer)point.getLength()) + 1));
                if (maxValue[0] < histogram.getItem((Integer)point.getLength())) {
                    maxValue[0] = histogram.getItem((Integer)point.getLength());
                }
            }
        } finally {
            if (Operators.isInstance(pointIterator, Disposable.class)) {
                ((Disposable)pointIterator).dispose();
            }
        }

        return histogram;
    }

    /**
     * Builds histogram for point positions.
     */
    private GenericDictionary<Integer, Integer> buildPositionHistogram(GenericList<Span> points, int min, int max, int[] maxValue) {
        maxValue[0] = 1;

        GenericDictionary<Integer, Integer> histogram = new GenericDictionary<Integer, Integer>();
        for (int i = min; i <= max; i++) {
            histogram.setItem((Integer)i, (Integer)0);
        }

        Iterator pointIterator = points.iterate();
        try {
            while (pointIterator.hasNext()) {
                Span point = (Span)pointIterator.next();
                // Same counting as buildSizeHistogram, keyed by span start instead of length.
                histogram.setItem((Integer)point.getStart(), (Integer)(histogram.getItem((Integer)point.getStart()) + 1));
                if (maxValue[0] < histogram.getItem((Integer)point.getStart())) {
                    maxValue[0] = histogram.getItem((Integer)point.getStart());
                }
            }
        } finally {
            if (Operators.isInstance(pointIterator, Disposable.class)) {
                ((Disposable)pointIterator).dispose();
            }
        }

        return histogram;
    }
}
