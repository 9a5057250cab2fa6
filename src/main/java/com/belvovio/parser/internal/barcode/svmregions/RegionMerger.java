/*
 * Turns a per-pixel response map into barcode candidate regions. detect runs a fixed pipeline:
 * growRegions clamps the map and flood-fills regions from the strongest pixels, mergePairs joins
 * nearby regions of similar mean and density, splitRegions breaks each result with
 * SegmentSplitter, and filterRegions drops small, weak or sparse ones. The cancel token is checked
 * between stages and inside the fills, and an optional sink receives each stage's output. The
 * static helpers work on region lists without an instance, and several steps change the flags or
 * lists they are given.
 */
package com.belvovio.parser.internal.barcode.svmregions;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.thirdparty.engine.barcode.internal.collections.IndexedValue;
import com.belvovio.parser.internal.thirdparty.engine.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.thirdparty.engine.barcode.internal.core.DoubleHelper;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.graph.Direction2;
import com.belvovio.parser.internal.quadtree.SpatialIndex;
import com.belvovio.parser.internal.thirdparty.engine.barcode.internal.quadtree.SpatialQuery;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Comparator;
import java.util.Iterator;

class RegionMerger {
    /**
     * Largest difference of means, as a fraction of the larger mean, for which isSameRegion still
     * accepts a pair.
     */
    private final double overlapRatio = 0.4;
    /**
     * Margin by which isSameRegion grows the first region's bounds before testing overlap with the
     * second.
     */
    private final int minSize = 5;
    /**
     * Lowest ratio of union density to average density for which isSameRegion accepts a pair.
     */
    private final float cutoff = 0.5f;
    /**
     * Ratio passed to splitRegions when detect splits merged regions.
     */
    private final float splitRatio = 0.2f;
    /**
     * Lowest share of its bounding box that a region's points must fill to pass filterRegions.
     */
    private static final float mergeRatio = 0.2f;
    /**
     * Minimum covered area (points times window size squared) in filterRegions, also given to
     * SegmentSplitter.
     */
    private static final int maxRegionArea = 1500;
    /**
     * Fraction of the peak response a pixel must reach to become a seed in growRegions.
     */
    private float growthFactor = 0.3f;
    /**
     * Passed to meetsMeanThreshold when deciding whether a neighbour joins a growing region.
     */
    private float threshold = 0.85f;
    /**
     * Mean cutoff, as a fraction of the strongest region mean, used by filterRegions in detect.
     */
    private float similarity = 0.4f;

    public RegionMerger(float threshold, float similarity) {
        this.threshold = threshold;
        this.similarity = similarity;
        // growthFactor never drops below 0.3: a similarity of 0.5 gives 0.5, while one of 0.2
        // keeps 0.3.
        this.growthFactor = MathUtil.max(similarity, this.growthFactor);
    }

    /**
     * The response array is changed in place (negatives set to zero), and the visited bitmap has
     * response.length / width rows, so the array should hold whole rows.
     */
    public ObjectList<BarcodeRegion> detect(double[] response, int level, int width, int direction, AbortCheck cancelToken, DetectionSink debugSink) {
        cancelToken.checkAbort(true);

        if (debugSink != null)
            debugSink.emitResponseMap(response, level, width, direction, StringUtils.join(new String[]{EnumBase.getName(Direction2.class, direction), "Map"}));

        ObjectList<BarcodeRegion> rawRegions = growRegions(response, level, width, direction, cancelToken);
        cancelToken.checkAbort(true);

        if (debugSink != null)
            debugSink.emitRegions(rawRegions, level, width, direction, StringUtils.join(new String[]{EnumBase.getName(Direction2.class, direction), "Raw"}));

        ObjectList<BarcodeRegion> mergedRegions = mergePairs(rawRegions);
        cancelToken.checkAbort(true);

        if (debugSink != null)
            debugSink.emitRegions(mergedRegions, level, width, direction, StringUtils.join(new String[]{EnumBase.getName(Direction2.class, direction), "Merged"}));

        ObjectList<BarcodeRegion> splittedRegions = splitRegions(mergedRegions, splitRatio);
        cancelToken.checkAbort(true);

        if (debugSink != null)
            debugSink.emitRegions(splittedRegions, level, width, direction, StringUtils.join(new String[]{EnumBase.getName(Direction2.class, direction), "Splitted"}));

        ObjectList<BarcodeRegion> results = filterRegions(splittedRegions, this.similarity);
        cancelToken.checkAbort(true);

        if (debugSink != null)
            debugSink.emitRegions(results, level, width, direction, StringUtils.join(new String[]{EnumBase.getName(Direction2.class, direction), "Filtered"}));
        return results;
    }

    /**
     * Two passes: the first finds the largest region mean, with a floor of 0.1; the second keeps
     * regions that pass all three tests, in input order.
     */
    public static ObjectList<BarcodeRegion> filterRegions(ObjectList<BarcodeRegion> regions, float similarity) {
        ObjectList<BarcodeRegion> results = new ObjectList<>();
        double maxMean = 0.1;
        Iterator<BarcodeRegion> iterator = regions.getEnumerator();
        try {
            while (iterator.hasNext()) {
                BarcodeRegion region = iterator.next();
                maxMean = (region.getMean() > maxMean ? region.getMean() : maxMean);
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // region pre-filter
        Iterator<BarcodeRegion> filterIterator = regions.getEnumerator();
        try {
            while (filterIterator.hasNext()) {
                BarcodeRegion region = filterIterator.next();
                Rectangle2 bounds = region.getBounds().toRectangle();
                // With window size 8, each point covers 64, so 23 points (1472) are dropped and 24
                // (1536) pass. With a peak mean of 0.8 and similarity 0.4, means under 0.32 are
                // dropped. Fewer than 20 points in a 10x10 box fail the density test.
                if ((region.getPoints().size() * region.getWindowSize() * region.getWindowSize() < maxRegionArea)
                        || (region.getMean() < maxMean * similarity)
                        || (region.getPoints().size() / (float) (bounds.getWidth() * bounds.getHeight()) < mergeRatio)) {
                    continue;
                }
                results.addItem(region);
            }
        } finally {
            if (TypeUtils.isInstance(filterIterator, Disposable.class))
                ((Disposable) filterIterator).dispose();
        }
        return results;
    }

    /**
     * Groups regions of levels 0 to 3 and clusters each group separately; regions of any other
     * level are left out of the result. Sets the flagged mark on every grouped input region and
     * never clears it, and regions already flagged on entry are skipped.
     */
    public static ObjectList<BarcodeRegion> mergeOverlapping(ObjectList<BarcodeRegion> regions) {
        ObjectList<BarcodeRegion> resultList = new ObjectList<BarcodeRegion>();
        ObjectList<BarcodeRegion>[] levelLists = new ObjectList[4];
        for (int i = 0; i < levelLists.length; i++)
            levelLists[i] = new ObjectList<BarcodeRegion>();
        //split source windows by level
        Iterator<BarcodeRegion> iterator = regions.getEnumerator();
        try {
            while (iterator.hasNext()) {
                BarcodeRegion region = iterator.next();
                // Levels 2 and 3 go to buckets 3 and 2, so level 3 regions are clustered before
                // level 2; regions of different levels never merge.
                switch (region.getLevel()) {
                    case 0:
                        levelLists[0].addItem(region);
                        break;
                    case 1:
                        levelLists[1].addItem(region);
                        break;
                    case 2:
                        levelLists[3].addItem(region);
                        break;
                    case 3:
                        levelLists[2].addItem(region);
                        break;
                    default:
                        break;
                }
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        for (ObjectList<BarcodeRegion> windows : levelLists) {
            // One index per bucket, so queries return only regions of the same level.
            SpatialQuery<BarcodeRegion> index = new SpatialIndex<>(windows);
            for (int i = 0; i < windows.size(); i++) {
                BarcodeRegion window = windows.getItem(i);
                if (window.isFlagged())
                    continue;
                window.setFlagged(true);
                ObjectList<BarcodeRegion> mergedList = new ObjectList<>();
                ObjectList<BarcodeRegion> currentLevel = new ObjectList<>();
                ObjectList<BarcodeRegion> nextLevel = new ObjectList<>();
                mergedList.addItem(window);
                currentLevel.addItem(window);
                // Breadth-first growth: each wave queries around the windows added in the last
                // wave, so a chain of pairwise-close windows ends up in one cluster.
                while (0 < currentLevel.size()) {
                    Iterator<BarcodeRegion> levelIterator = currentLevel.getEnumerator();
                    try {
                        while (levelIterator.hasNext()) {
                            BarcodeRegion currentWindow = levelIterator.next();
                            Iterator<BarcodeRegion> listIterator = index.query(currentWindow.getBounds().toRectangle(), 1).getEnumerator();
                            try {
                                while (listIterator.hasNext()) {
                                    BarcodeRegion cluster = listIterator.next();
                                    if (cluster.isFlagged())
                                        continue;
                                    Rectangle2 currentRect = currentWindow.getBounds().toRectangle();
                                    Rectangle2 nextRect = cluster.getBounds().toRectangle();
                                    Rectangle2 intersection = Rectangle2.intersect(currentRect.toRectangle(), nextRect);
                                    int intersectError = intersection.getWidth() * intersection.getHeight();
                                    int unionError = currentRect.getWidth() * currentRect.getHeight() + nextRect.getWidth() * nextRect.getHeight() - intersectError;

                                    Rectangle2 resultRect = GeometryUtils.unionRect(currentRect, nextRect);
                                    // Bounding-box area over the area the two rectangles cover.
                                    // Two 10x10 boxes offset 5 sideways overlap by 50 and cover
                                    // 150, and their bound is 15x10 = 150, giving 1.0, so they
                                    // merge; the value nears 1.8 only when the pair leaves much of
                                    // its bounding box empty.
                                    float coefficient = resultRect.getWidth() * resultRect.getHeight() / (float) unionError;
                                    if (coefficient < 1.8f) {
                                        // Flagging on acceptance keeps a region from joining two
                                        // clusters or being queued twice.
                                        cluster.setFlagged(true);
                                        nextLevel.addItem(cluster);
                                        mergedList.addItem(cluster);
                                    }
                                }
                            } finally {
                                if (TypeUtils.isInstance(listIterator, Disposable.class))
                                    ((Disposable) listIterator).dispose();
                            }
                        }
                    } finally {
                        if (TypeUtils.isInstance(levelIterator, Disposable.class))
                            ((Disposable) levelIterator).dispose();
                    }
                    currentLevel = nextLevel;
                    nextLevel = new ObjectList<>();
                }
                if (mergedList.size() > 0) {
                    BarcodeRegion item = BarcodeRegion.mergeAll(mergedList);
                    resultList.addItem(item);
                }
            }
        }
        // Each merged cluster is then split with ratio 0, which also drops clusters of a single
        // point.
        return splitRegions(resultList, 0);
    }

    /**
     * Clamps negatives to zero while finding the peak (at least 0.1), seeds every pixel at or
     * above peak times growthFactor, strongest first, and floods a region from each seed not
     * already taken. A peak of 2.0 with growthFactor 0.4 seeds pixels of 0.8 and up.
     */
    private ObjectList<BarcodeRegion> growRegions(double[] response, int level, int width, int direction, AbortCheck cancelToken) {
        double threshold = 0.1;
        for (int i = 0; i < response.length; ++i) {
            response[i] = response[i] < 0 ? 0 : response[i];
            threshold = response[i] > threshold ? response[i] : threshold;
        }
        // seeds = winning pixels in region
        ObjectList<Integer> seeds = selectSeeds(response, threshold * this.growthFactor);
        // already matched points
        ByteBitmap2 bitmap = new ByteBitmap2(width, response.length / width);
        cancelToken.checkAbort(true);
        ObjectList<BarcodeRegion> regions = new ObjectList<BarcodeRegion>();
        Iterator<Integer> iterator = seeds.getEnumerator();
        try {
            while (iterator.hasNext()) {
                int seed = TypeUtils.castTo(iterator.next(), int.class).intValue();
                // Seeds absorbed by an earlier, stronger region's flood are skipped, so each pixel
                // belongs to at most one region.
                if (TypeUtils.compare(bitmap.data[seed], 0) > 0)
                    continue;
                regions.addItem(floodRegion(response, seed, bitmap, level, width, direction, cancelToken));
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return regions;
    }

    /**
     * Regions with one point or none are dropped; each other region is replaced by whatever the
     * splitter returns, in input order.
     */
    public static ObjectList<BarcodeRegion> splitRegions(ObjectList<BarcodeRegion> regions, float ratio) {
        ObjectList<BarcodeRegion> results = new ObjectList<>();
        SegmentSplitter splitter = new SegmentSplitter(maxRegionArea, ratio);
        Iterator<BarcodeRegion> iterator = regions.getEnumerator();
        try {
            while (iterator.hasNext()) {
                BarcodeRegion region = iterator.next();
                if (region.getPoints().size() > 1) {
                    results.addRange(splitter.split(region));
                }
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return results;
    }

    /**
     * Uses isValid as a consumed mark: each unconsumed region is paired with the first other
     * unconsumed region that isSameRegion accepts, both are marked, and their merge is appended to
     * the input list. The loop bound reads the growing size, so merged regions are visited too and
     * can merge again, collapsing chains into one region. Returns the regions still unmarked; the
     * input list and its marks are changed.
     */
    private ObjectList<BarcodeRegion> mergePairs(ObjectList<BarcodeRegion> regions) {
        ObjectList<BarcodeRegion> res = new ObjectList<>();
        for (int i = 0; i < regions.size(); i++) {
            BarcodeRegion first = regions.getItem(i);
            if (first.isValid())
                continue;
            Iterator<BarcodeRegion> iterator = regions.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    BarcodeRegion second = iterator.next();
                    if (second.isValid() || second.equals(first))
                        continue;

                    if (isSameRegion(first, second)) {
                        second.setValid(true);
                        first.setValid(true);
                        second.setValid(true);
                        regions.addItem(BarcodeRegion.merge(first, second));
                        // Stop at the first match; the enumerator is not used again after the list
                        // grows.
                        break;
                    }
                }
            } finally {
                if (TypeUtils.isInstance(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
        Iterator<BarcodeRegion> iterator = regions.getEnumerator();
        try {
            while (iterator.hasNext()) {
                BarcodeRegion region = iterator.next();
                if (region.isValid()) {
                    continue;
                }
                res.addItem(region);
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return res;
    }

    /**
     * Three tests in order: the means are close, the combined density is not too low, and the
     * bounds lie near each other.
     */
    private boolean isSameRegion(BarcodeRegion r1, BarcodeRegion r2) {
        double max = MathUtil.max(r1.getMean(), r2.getMean());
        // Means of 1.0 and 0.5 differ by 0.5 of the larger and fail; 1.0 and 0.7 differ by 0.3 and
        // pass.
        if (MathUtil.abs(r1.getMean() - r2.getMean()) / max >= overlapRatio) {
            return false;
        }

        Rectangle2 r1r = r1.getBounds().toRectangle();
        int area1 = r1r.getWidth() * r1r.getHeight();
        float density1 = r1.getPoints().size() / (float)area1;

        Rectangle2 r2r = r2.getBounds().toRectangle();
        int area2 = r2r.getWidth() * r2r.getHeight();
        float density2 = r2.getPoints().size() / (float)area2;
        float avgDensity = (density1 + density2) / 2;

        Rectangle2 unionRect = GeometryUtils.unionRect(r1r, r2r);
        int unionArea = unionRect.getWidth() * unionRect.getHeight();
        float unionDensity = (r1.getPoints().size() + r2.getPoints().size()) / (float)unionArea;

        // Two regions of 50 points in 10x10 boxes (density 0.5 each) with a 10x30 union box give
        // 100/300 = 0.33, a ratio of 0.67, which passes.
        if (unionDensity / avgDensity < cutoff) {
            return false;
        }

        // The first region's bounds are grown by 5 so regions that are near but not touching still
        // count as overlapping.
        r1r.expand(minSize, minSize);
        if (!r1r.overlaps(r2r.toRectangle()))
            return false;

        return true;
    }

    /**
     * Orders pairs by value, ascending; selectSeeds reads the sorted list backwards.
     */
    private static class PairComparator implements Comparator<IndexedValue<Integer, Double>> {
        public int compare(IndexedValue<Integer, Double> first, IndexedValue<Integer, Double> second) {
            return DoubleHelper.compare(first.getValue(), second.getValue());

        }
    }

    /**
     * Returns the indices of values at or above the threshold, highest value first.
     */
    private ObjectList<Integer> selectSeeds(double[] values, double threshold) {
        ObjectList<IndexedValue<Integer, Double>> validPairs = new ObjectList<IndexedValue<Integer, Double>>();
        for (int i = 0; i < values.length; i++) {
            if (values[i] >= threshold)
                validPairs.addItem(new IndexedValue<Integer, Double>(i, values[i]));
        }
        validPairs.sort(new PairComparator());
        ObjectList<Integer> seeds = new ObjectList<Integer>();
        for (int i = validPairs.size() - 1; i >= 0; i--) {
            seeds.addItem(validPairs.getItem(i).getKey());
        }
        return seeds;
    }

    /**
     * Breadth-first fill over 8-connected neighbours: each wave checks the pixels added in the
     * previous wave, and a neighbour joins when it is not yet marked in the shared bitmap and
     * meetsMeanThreshold accepts its value. Marking a pixel as it joins keeps it from joining
     * twice, here or in later regions.
     */
    private BarcodeRegion floodRegion(double[] response, int position, ByteBitmap2 map, int level, int stride, int direction, AbortCheck cancelToken) {
        BarcodeRegion result = new BarcodeRegion(level, stride, direction);
        result.addPointAt(position, response[position]);
        map.data[position] = 1;
        ObjectList<Integer> seeds = new ObjectList<Integer>();
        seeds.addItem(position);
        while (0 < seeds.size()) {
            // Cancellation is checked once per wave.
            cancelToken.checkAbort(true);

            ObjectList<Integer> nextLevel = new ObjectList<Integer>();
            Iterator<Integer> iterator = seeds.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    int seed = TypeUtils.castTo(iterator.next(), int.class).intValue();
                    int x = seed % map.width;
                    int y = seed / map.width;
                    // Border pixels can join but are not expanded, which keeps every neighbour
                    // index inside the array; this relies on stride equalling the bitmap width, as
                    // growRegions passes it.
                    if (x <= 0 || x >= map.width - 1 || y <= 0 || y >= map.height - 1)
                        continue;

                    int[] neighbours = {
                            seed + 1,
                            seed - 1,
                            seed + stride,
                            seed - stride,
                            seed + stride + 1,
                            seed - stride - 1,
                            seed - stride + 1,
                            seed + stride - 1,
                    };

                    for (int neighbour : neighbours) {
                        if (TypeUtils.compare(map.data[neighbour], 0) > 0)
                            continue;
                        if (!result.meetsMeanThreshold(response[neighbour], this.threshold))
                            continue;
                        nextLevel.addItem(neighbour);
                        map.data[neighbour] = 1;
                        result.addPointAt(neighbour, response[neighbour]);
                    }
                }
            } finally {
                if (TypeUtils.isInstance(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
            seeds = nextLevel;
        }
        return result;
    }
}
