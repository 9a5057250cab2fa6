/*
 * Segments a raster image by flooding a gradient map. Each pixel's weight is the largest luminance
 * step to its four direct neighbors, and pixels sorted by membership are admitted level by level
 * in steps of one fiftieth of the range between the smallest and largest recorded weight. At each
 * level, newly admitted pending pixels first try to join an adjacent labeled region through a
 * distance-ordered queue, and the rest start new basins. User scribbles, read as point lists per
 * label index, map basin ids to output labels; a basin touched by no scribble takes the index of
 * the nearest scribbled basin seed by spatial plus color distance, and the final pass writes each
 * pixel's mapped index. State persistence through applyTo is refused.
 */
package com.belvovio.parser.internal.imaging.internal.watershed;

import com.belvovio.parser.internal.thirdparty.lib.core.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.thirdparty.lib.core.internal.imaging.internal.colors.PixelMath;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.thirdparty.lib.core.internal.imaging.internal.dictionaries.Glyph;
import com.belvovio.parser.internal.thirdparty.lib.core.internal.imaging.internal.dictionaries.IntKeyMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.masking.AbstractSegmentation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.imaging.internal.primitivearrays.PrimitiveArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ColorArrayConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelBufferConverter;
import com.belvovio.parser.internal.thirdparty.lib.core.internal.imaging.internal.queues.TaskBucket;
import com.belvovio.parser.internal.thirdparty.lib.core.internal.imaging.internal.sorting.ArraySorter;
import com.belvovio.parser.internal.thirdparty.lib.core.internal.imaging.internal.storage.ListItem;
import com.belvovio.parser.internal.thirdparty.lib.core.internal.imaging.internal.storage.RawBytesItem;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.thirdparty.lib.core.internal.image.RasterImage;
import com.belvovio.parser.internal.thirdparty.lib.core.internal.progressmanagement.ProgressMonitor;
import com.belvovio.parser.internal.thirdparty.lib.core.internal.progressevents.ProcessingStage;
import com.belvovio.parser.internal.thirdparty.lib.core.internal.options.DxfValueList;
import com.belvovio.parser.internal.thirdparty.lib.core.internal.options.byteWriter;
import com.belvovio.parser.internal.thirdparty.lib.core.internal.collections.ObjectList;
import com.belvovio.parser.internal.thirdparty.lib.core.internal.collections.ResettableIterable;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Semi-automatic segmentation routine.
 */
public class WatershedSegmenter extends AbstractSegmentation {
    /**
     * Running extremes of the weights produced by getPixelWeight; they start inverted so that the
     * first weight sets both.
     */
    private double minGradient = Double.MAX_VALUE;
    private double maxGradient = -Double.MAX_VALUE;

    public WatershedSegmenter(RasterImage image, DxfValueList settings) {
        super(image, settings, true);
    }

    @Override
    public void applyTo(BinaryWriter writer) {
        throw new NotSupportedException("State persistence is not supported for Watershed segmentation method.");
    }

    @Override
    public void segment(ProgressMonitor progressSpy, boolean hasNext) {
        // The maximum grows by two, matching the two indicateProgress calls at the start and after
        // the labels are written.
        progressSpy.incrementProgressMaxValue(2);
        progressSpy.indicateProgress(ProcessingStage.RelativeProgress);

        final byteWriter opts = getValidatedArgs();
        // Level step: with weights from 0 to 100 it is 2, giving 51 flood levels 0, 2, ..., 100.
        // If all weights are equal it is 0, and the loop update jumps to infinity after one pass;
        // if no weight was recorded, maxGradient is still below minGradient and the loop never
        // runs.
        double dLevel = (maxGradient - minGradient) / 50;

        /*
         *	Build the neighborhoods graph sorted by membership
         */
        ListItem<WatershedPixel> graph = buildPixelGraph();

        // pixelStorage collects the first pixel of every new basin; these seeds later stand for
        // their basin when labels are matched by distance.
        PixelQueue prioritizedQueue = new PixelQueue();
        ObjectList<WatershedPixel> pixelStorage = new ObjectList<WatershedPixel>();
        // queueIdx and the one-element arrays below are cursors and counters carried across
        // passes, so each helper resumes where the previous level stopped.
        int queueIdx = 0;
        int newRegionNum = 0;
        // Receives the number of scribble label indices read, which also sizes the region tables
        // in assignNearestLabels.
        int[] riddlesCount = new int[1];
        Glyph<Point2> scribbles = buildLabelMap(opts, riddlesCount);
        int regionsNum = riddlesCount[0];
        // Maps a basin id to the scribble index first found on one of its pixels.
        IntKeyMap regions = new IntKeyMap();
        int[] basinListSize = new int[] { 0 };
        int[] lastRegionId = new int[] { 0 };

        /*
         * Flood segmentation
         */
        for (double level = minGradient; level <= maxGradient; level = dLevel > 0 ? level + dLevel : Double.POSITIVE_INFINITY) {
            int[] queueIdxRef = new int[] { queueIdx };
            enqueueBelowLevel(level, graph, prioritizedQueue, queueIdxRef);
            queueIdx = queueIdxRef[0];
            // Growth runs before basin collection so that pending pixels next to existing regions
            // join them instead of opening new basins.
            Iterable<WatershedPixel> newSegments = growRegions(prioritizedQueue);
            for (WatershedPixel px : newSegments) {
                assignLabel(px, scribbles, regions);
            }
            Iterable<WatershedPixel> newBasins = collectBasins(level, graph, pixelStorage, prioritizedQueue, basinListSize, lastRegionId);
            for (WatershedPixel px : newBasins) {
                assignLabel(px, scribbles, regions);
            }
        }

        /*
         * Finalize assignments
         */
        IntKeyMap totalRegions = assignNearestLabels(pixelStorage, regionsNum, regions);
        reserveLabels(regionsNum);
        final int graphLength = graph.size();
        for (int idx = 0; idx < graphLength; ++idx) {
            WatershedPixel px = graph.get(idx);
            // Unmapped ids are written as 0, the same value a pixel mapped to scribble index 0
            // receives.
            if (totalRegions.containsKey(px.getLabel())) {
                writeLabel(px.getX(), px.getY(), totalRegions.get(px.getLabel()));
            } else {
                writeLabel(px.getX(), px.getY(), 0);
            }
        }
        progressSpy.indicateProgress(ProcessingStage.RelativeProgress);
        PixelBufferConverter.apply(graph);
    }

    /**
     * Returns the largest absolute luminance difference to the left, right, upper and lower
     * neighbors, skipping those outside the raster. For a pixel of luminance 100 with neighbors
     * 90, 130, 100 and 95, the weight is 30. Each call also widens minGradient and maxGradient,
     * which segment uses to space the flood levels.
     */
    @Override
    protected double getPixelWeight(int x, int y) {
        double memValue = 0.0;
        double pxLum = PixelMath.luminance(getPixelArgb(x, y));

        if (x > 0) {
            double neighbouringLum = PixelMath.luminance(getPixelArgb(x - 1, y));
            double diff = MathUtils.abs(pxLum - neighbouringLum);
            if (diff > memValue) {
                memValue = diff;
            }
        }

        if (x < getRaster().getWidth() - 1) {
            double neighbouringLum = PixelMath.luminance(getPixelArgb(x + 1, y));
            double diff = MathUtils.abs(pxLum - neighbouringLum);
            if (diff > memValue) {
                memValue = diff;
            }
        }

        if (y > 0) {
            double neighbouringLum = PixelMath.luminance(getPixelArgb(x, y - 1));
            double diff = MathUtils.abs(pxLum - neighbouringLum);
            if (diff > memValue) {
                memValue = diff;
            }
        }

        if (y < getRaster().getHeight() - 1) {
            double neighbouringLum = PixelMath.luminance(getPixelArgb(x, y + 1));
            double diff = MathUtils.abs(pxLum - neighbouringLum);
            if (diff > memValue) {
                memValue = diff;
            }
        }


        // A pixel with no neighbor inside the raster, as in a 1x1 image, keeps weight 0 and still
        // updates the extremes.
        if (minGradient > memValue) {
            minGradient = memValue;
        }

        if (maxGradient < memValue) {
            maxGradient = memValue;
        }

        return memValue;
    }

    /**
     * Records a basin's scribble index the first time one of its pixels lies on a scribble point;
     * later hits for the same basin id, even from another scribble, are ignored, so the earliest
     * pixel processed decides.
     */
    private static void assignLabel(WatershedPixel px, Glyph<Point2> scribbles, IntKeyMap regions) {
        Point2 pos = new Point2(px.getX(), px.getY());
        if (scribbles.containsKey(pos) && !regions.containsKey(px.getLabel())) {
            regions.put(px.getLabel(), scribbles.get(pos));
        }
    }

    /**
     * Creates one node per pixel in row-major order, so the node for (x, y) sits at index y *
     * width + x until the final sort reorders the list by membership.
     */
    private ListItem<WatershedPixel> buildPixelGraph() {
        ListItem<WatershedPixel> graphNodes = createPixelList(WatershedPixel.class, getRaster().getWidth() * getRaster().getHeight());
        int nodeIdx = 0;

        int width = getRaster().getWidth();
        int height = getRaster().getHeight();

        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                graphNodes.set(nodeIdx++, new WatershedPixel(x, y));
            }
        }

        for (int y = 0; y < height; ++y) {
            int baseIdx = y * width;
            // upIdx is the start of row y + 1 and bottomIdx the start of row y - 1; the bounds
            // checks below keep both inside the raster, giving each pixel up to eight neighbors
            // and a corner pixel three.
            int upIdx = baseIdx + width;
            int bottomIdx = baseIdx - width;
            for (int x = 0; x < width; ++x) {
                WatershedPixel currentPixel = graphNodes.get(x + baseIdx);

                if (x + 1 < width) {
                    currentPixel.addNeighbor(graphNodes.get(x + baseIdx + 1));
                    if (y - 1 >= 0) {
                        currentPixel.addNeighbor(graphNodes.get(x + bottomIdx + 1));
                    }

                    if (y + 1 < height) {
                        currentPixel.addNeighbor(graphNodes.get((x + upIdx + 1)));
                    }
                }

                if (x - 1 >= 0) {
                    currentPixel.addNeighbor(graphNodes.get(x + baseIdx - 1));
                    if (y - 1 >= 0) {
                        currentPixel.addNeighbor(graphNodes.get((x + bottomIdx - 1)));
                    }

                    if (y + 1 < height) {
                        currentPixel.addNeighbor(graphNodes.get((x + upIdx - 1)));
                    }
                }

                if (y - 1 >= 0) {
                    currentPixel.addNeighbor(graphNodes.get(x + bottomIdx));
                }

                if (y + 1 < height) {
                    currentPixel.addNeighbor(graphNodes.get(x + upIdx));
                }
            }
        }

        // Sorting ascending by membership lets each flood pass stop at the first pixel above the
        // current level.
        sortPixels(graphNodes, new PixelComparator(this));
        return graphNodes;
    }

    /**
     * Copies the nodes into a plain array, sorts it and writes it back; the direct array copy is
     * used when the list is array-backed, and the list's primitive storage otherwise.
     */
    private static void sortPixels(ListItem<WatershedPixel> data, Comparator<WatershedPixel> comparator) {
        int length = data.size();
        WatershedPixel[] sortArray = new WatershedPixel[length];

        if (data.isArray()) {
            System.arraycopy(data.getArray(), 0, sortArray, 0, length);
            ArraySorter.sort(sortArray, comparator);
            Arrays.sort(sortArray, comparator);
            System.arraycopy(sortArray, 0, data.getArray(), 0, length);
        } else {
            RawBytesItem<WatershedPixel> copy = new RawBytesItem<WatershedPixel>(sortArray);
            PrimitiveArray primitive = data.getStorage();
            primitive.copyTo(copy);

            ArraySorter.sort(sortArray, comparator);
            Arrays.sort(sortArray, comparator);
            primitive.copyFrom(0L, copy, 0L, sortArray.length);
        }

    }

    /*
    Enqueue pixels that got below current membership threshold.
     */
    private void enqueueBelowLevel(double level, ListItem<WatershedPixel> graph, PixelQueue prioritizedQueue, int[] idx) {
        // idx[0] is an in-out cursor: scanning starts where the previous level stopped, and on
        // meeting the first pixel above the level its index is stored so the next call resumes
        // there, which relies on the graph being sorted ascending.
        int graphSize = graph.size();
        for (int idx0 = idx[0]; idx0 < graphSize; ++idx0) {
            WatershedPixel seedPixel = graph.get(idx0);
            double membership = getMembership(seedPixel.getX(), seedPixel.getY());

            if (membership > level) {
                idx[0] = idx0;
                break;
            }

            // Background (0) and never-labeled (-1) pixels become pending, while pixels already
            // holding a positive region id keep it.
            if (seedPixel.getLabel() <= 0) {
                seedPixel.setLabel(WatershedPixel.PENDING_LABEL);
            }

            // A pixel touching any neighbor with a non-negative label is queued once at distance 1
            // as a starting point for growth; pixels surrounded only by negative labels stay
            // unqueued and may later become basin seeds.
            for (WatershedPixel neighbor : seedPixel.getNeighbors()) {
                if (neighbor.getLabel() < 0) continue;
                seedPixel.setLevel(1);
                prioritizedQueue.push(seedPixel);
                break;
            }
        }
    }

    /*
    propagates equal labels basing on distance and membership
     */
    private static ObjectList<WatershedPixel> growRegions(PixelQueue queue) {
        // Processes the queue in distance rings separated by sentinel nodes and returns the pixels
        // that adopted a positive region id. It returns only once the queue is empty. If the queue
        // held nothing, the first pop yields the sentinel and an empty list is returned.
        ObjectList<WatershedPixel> outcomes = new ObjectList<WatershedPixel>();
        int currentLevel = 1;

        queue.pushSentinel();
        WatershedPixel current = queue.pop();
        do {

            if (current.getLabel() == WatershedPixel.SENTINEL_LABEL) {
                if (queue.isEmpty()) return outcomes;
                // A new sentinel goes behind the pixels queued during the finished ring, and
                // currentLevel grows by one.
                queue.pushSentinel();
                ++currentLevel;
                current = queue.pop();
            }

            for (WatershedPixel nbRef : current.getNeighbors()) {
                // A neighbor at or below the current distance with a non-negative label decides a
                // pending pixel's fate: a positive id is adopted and reported, while background 0
                // makes the pixel background. Only a still-pending pixel changes, so the first
                // qualifying neighbor in list order wins.
                if (nbRef.getLevel() <= currentLevel && nbRef.getLabel() >= 0) {
                    if (nbRef.getLabel() > 0) {
                        if (current.getLabel() == WatershedPixel.PENDING_LABEL) {
                            current.setLabel(nbRef.getLabel());
                            outcomes.addItem(current);
                        }
                    } else {
                        if (current.getLabel() == WatershedPixel.PENDING_LABEL) {
                            current.setLabel(0);
                        }
                    }
                } else if (nbRef.getLabel() == WatershedPixel.PENDING_LABEL && nbRef.getLevel() == 0) {
                    nbRef.setLevel(currentLevel + 1);
                    queue.push(nbRef);
                }
            }

            current = queue.pop();
        } while (true);
    }

    /*
    Tracks down local pixels with equal membership giving them new labels
     */
    private ObjectList<WatershedPixel> collectBasins(double level, ListItem<WatershedPixel> graph, ObjectList<WatershedPixel> storage, PixelQueue prioritizedQueue, int[] basinListSize, int[] lastRegionId) {
        // Walks the pixels up to the current level from its own cursor, basinListSize[0],
        // resetting every level to 0 so the next growth pass can queue them anew. Each pixel still
        // pending here was not reached by growth and starts a new basin. It gets the next id from
        // lastRegionId and becomes the basin seed in storage. A flood fill through pending
        // neighbors then gives every connected pending pixel the same id, and all newly labeled
        // pixels are returned.
        ObjectList<WatershedPixel> outcomes = new ObjectList<WatershedPixel>();

        int graphSize = graph.size();
        for (int idx = basinListSize[0]; idx < graphSize; ++idx) {
            WatershedPixel currentPixel = graph.get(idx);
            double membership = getMembership(currentPixel.getX(), currentPixel.getY());

            if (membership > level) {
                basinListSize[0] = idx;
                break;
            }

            currentPixel.setLevel(0);

            if (currentPixel.getLabel() == WatershedPixel.PENDING_LABEL) {
                lastRegionId[0]++;
                currentPixel.setLabel(lastRegionId[0]);
                outcomes.addItem(currentPixel);
                prioritizedQueue.push(currentPixel);

                storage.addItem(currentPixel);

                // The queue serves only as a work list here; growRegions left it empty, and this
                // loop drains it again.
                while (!prioritizedQueue.isEmpty()) {
                    WatershedPixel refPixel = prioritizedQueue.pop();

                    for (WatershedPixel nbRef : refPixel.getNeighbors()) {
                        if (nbRef.getLabel() == WatershedPixel.PENDING_LABEL) {
                            nbRef.setLabel(lastRegionId[0]);
                            outcomes.addItem(nbRef);
                            prioritizedQueue.push(nbRef);
                        }
                    }
                }
            }
        }
        return outcomes;
    }

    /**
     * Orders pixels by ascending membership as reported by the segmenter; Double.compare gives a
     * total order in which NaN sorts after every other value.
     */
    private static class PixelComparator implements Comparator {

        private final WatershedSegmenter refSegmenter;

        PixelComparator(WatershedSegmenter segmenter) {
            refSegmenter = segmenter;
        }

        public final int compareByWeight(WatershedPixel a, WatershedPixel b) {
            double xAMem = refSegmenter.getMembership(a.getX(), a.getY());
            double xBMem = refSegmenter.getMembership(b.getX(), b.getY());

            return Double.compare(xAMem, xBMem);
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByWeight((WatershedPixel) o1, (WatershedPixel) o2);
        }
    }

    /**
     * Turns the scribble grid into a point-to-index lookup: row i of the grid lists the points of
     * label index i, and only the first min(getMaxLabels(), rows) rows are read. A point listed
     * under several indices keeps the lowest, so a point in rows 0 and 2 maps to 0. Null rows are
     * skipped, and a null grid yields an empty map and a count of 0.
     */
    private static Glyph<Point2> buildLabelMap(byteWriter args, int[] maxLabel) {
        Glyph<Point2> result = new Glyph<Point2>();
        Point2[][] scribbles = args.getGrid();

        if (scribbles == null) {
            maxLabel[0] = 0;
            return result;
        }

        maxLabel[0] = MathUtils.min(args.getMaxLabels(), scribbles.length);
        for (int riddleIdx = 0; riddleIdx < maxLabel[0]; ++riddleIdx) {
            Point2[] np = scribbles[riddleIdx];
            if (np == null) continue;
            for (Point2 p : np) {
                if (!result.containsKey(p)) {
                    result.put(p, riddleIdx);
                }
            }
        }

        return result;
    }

    /*
    Assigns nearest defined labels to all regions
     */
    private IntKeyMap assignNearestLabels(ObjectList<WatershedPixel> labeledPixels, int labelCount, IntKeyMap regions) {
        // labeledRegions[i] gathers the seeds of basins already tied to scribble index i, and
        // labeledPixelsList[i] gathers the seeds of unscribbled basins assigned to i by distance;
        // labelCount bounds every index stored in regions.
        ObjectList<WatershedPixel>[] labeledRegions = new ObjectList[labelCount];
        ObjectList<WatershedPixel>[] labeledPixelsList = new ObjectList[labelCount];

        for (int idx = 0; idx < labeledPixelsList.length; ++idx) {
            labeledRegions[idx] = new ObjectList<WatershedPixel>();
            labeledPixelsList[idx] = new ObjectList<WatershedPixel>();
        }

        ObjectList<WatershedPixel> unlabeledMasses = new ObjectList<WatershedPixel>();
        for (WatershedPixel rPixel : labeledPixels) {
            if (regions.containsKey(rPixel.getLabel())) {
                int regionIdx = regions.get(rPixel.getLabel());
                labeledRegions[regionIdx].addItem(rPixel);
            } else {
                unlabeledMasses.addItem(rPixel);
            }
        }

        // Each unscribbled seed joins the index whose closest seed is nearest by combinedDistance;
        // ties keep the lower index because the comparison is strict.
        for (WatershedPixel rPixel : unlabeledMasses) {
            double nearestDistance = Double.MAX_VALUE;
            int regionIdx = 0;

            for (int idx = 0; idx < labeledRegions.length; ++idx) {
                double distance = distanceToRegion(labeledRegions[idx], rPixel);
                if (nearestDistance > distance) {
                    nearestDistance = distance;
                    regionIdx = idx;
                }
            }

            // With labelCount 0 the inner loop does not run and regionIdx stays 0, which fails
            // this check, so the seed is dropped and its basin stays unmapped.
            if (regionIdx < labeledPixelsList.length) {
                labeledPixelsList[regionIdx].addItem(rPixel);
            }
        }

        // The result maps each basin id, the label of its seed, to the chosen scribble index.
        IntKeyMap idxMap = new IntKeyMap();
        for (int idx = 0; idx < labeledRegions.length; ++idx) {
            for (WatershedPixel pixel : labeledPixelsList[idx]) {
                idxMap.put(pixel.getLabel(), idx);
            }

            for (WatershedPixel pixel : labeledRegions[idx]) {
                idxMap.put(pixel.getLabel(), idx);
            }
        }

        return idxMap;
    }

    /**
     * Smallest combinedDistance from the pixel to any pixel of the region.
     */
    private double distanceToRegion(ResettableIterable<WatershedPixel> region, final WatershedPixel pixel) {
        return Enumerable.ofType(WatershedPixel.class, region).min(new Functions.Func1<WatershedPixel, Double>() {
            @Override
            public Double invoke(WatershedPixel candidate) {
                return combinedDistance(pixel, candidate);
            }
        });
    }

    /**
     * Adds the spatial Euclidean distance to the Euclidean distance between the two RGB colors,
     * ignoring alpha. Pixels 3 apart in x and 4 in y whose colors differ only by 10 in red give 5
     * + 10 = 15.
     */
    private double combinedDistance(WatershedPixel a, WatershedPixel b) {
        int dX = a.getX() - b.getX();
        int dY = a.getY() - b.getY();
        double m = Math.sqrt((double) (dX * dX) + dY * dY);

        int argbA = getPixelArgb(a.getX(), a.getY());
        int argbB = getPixelArgb(b.getX(), b.getY());

        int dR = ColorArrayConverter.getRed(argbA) - ColorArrayConverter.getRed(argbB);
        int dG = ColorArrayConverter.getGreen(argbA) - ColorArrayConverter.getGreen(argbB);
        int dB = ColorArrayConverter.getBlue(argbA) - ColorArrayConverter.getBlue(argbB);
        double mColor = Math.sqrt((double) (dR * dR) + dG * dG + dB * dB);

        return mColor + m;
    }

    /**
     * Work queue for graph pixels; a sentinel is a fresh node carrying the sentinel label, which
     * growRegions uses to tell distance rings apart.
     */
    private static class PixelQueue extends TaskBucket<WatershedPixel> {

        public PixelQueue() {
            super();
        }

        public final boolean isEmpty() {
            return size() == 0;
        }

        final void pushSentinel() {
            push(new WatershedPixel());
        }
    }
}
