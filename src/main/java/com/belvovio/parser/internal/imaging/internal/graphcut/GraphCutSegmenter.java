/*
 * Splits an image into two segments with a graph cut, where each pixel is a node in a
 * MaxFlowGraph. Seed points pin their nodes to one terminal. Other pixels get terminal weights
 * from how far their membership lies from borderMean, and neighbouring pixels are joined by edges
 * whose weight falls as their memberships differ. In sparse mode process builds a new graph, sets
 * node and edge weights, then computes the maximum flow; otherwise it only applies seeds to the
 * graph it already holds. The flow labels are copied back as segment 0 or 1, and graph then
 * borderMean are the state written and read back.
 */
package com.belvovio.parser.internal.imaging.internal.graphcut;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.masking.AbstractSegmentation;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.diagnostics.BooleanItem;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.diagnostics.DescriptorItem;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.regions.PixelIterator;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.regions.PixelRegion;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.collections.Glyph;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ColorArrayConverter;
import com.belvovio.parser.internal.core.common.platform.internal.progress.ProgressTracker;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.core.common.platform.internal.stages.ProcessingStage;
import com.belvovio.parser.internal.core.common.platform.internal.options.DxfValueList;
import com.belvovio.parser.internal.core.common.platform.internal.options.byteWriter;
import com.belvovio.parser.internal.core.common.platform.internal.lifecycle.Disposable;

import java.util.Iterator;

/**
 * Keeps the graph between calls, so a graph restored by the reading constructor can be reseeded by
 * a non-sparse process call without being rebuilt.
 */
public class GraphCutSegmenter extends AbstractSegmentation {
    /**
     * Prior for applyDataTerm, which subtracts ln 0.8 ≈ -0.223 from one terminal weight and ln(1 -
     * 0.8) ≈ -1.609 from the other, adding about 0.22 and 1.61.
     */
    private static final float sourceWeight = 0.8f;
    /**
     * minPenalty, maxPenalty and penaltyScale shape smoothnessTerm, so an edge weight runs from 55
     * for equal memberships down towards 5 for very different ones.
     */
    private static final float minPenalty = 5.0f;
    private static final float maxPenalty = 50.0f;
    private static final float penaltyScale = 50.0f;
    /**
     * midWeight and infiniteWeight pin a seed: one terminal gets 0.5 and the other 100000, far
     * above the largest edge penalty of 55, so a cut never separates a seed from its terminal
     * cheaply.
     */
    private static final float midWeight = 0.5f;
    private static final float infiniteWeight = 100000.0f;
    /**
     * Divisor for the membership distance in applyDataTerm, computed once when the class loads.
     */
    private static final double sigmaTerm = BooleanItem.logScale(ColorArrayConverter.getMaxDistance());

    /**
     * Set by initGraph in sparse mode or by the reading constructor; the first constructor leaves
     * it null.
     */
    private MaxFlowGraph graph;
    /**
     * Mean membership of the reference pixels chosen in setNodeWeights, or NaN when there were
     * none; applyDataTerm measures each pixel against it.
     */
    private double borderMean;

    public GraphCutSegmenter(RasterImage4 image, DxfValueList args) {
        super(image, args, true);
    }

    /**
     * Reads graph before borderMean, the same order applyTo writes them after the base state.
     */
    public GraphCutSegmenter(RasterImage4 image, DxfValueList args, BinaryReader reader) {
        super(image, args, true, reader);

        graph = new MaxFlowGraph(reader);
        borderMean = reader.readDouble();
    }

    @Override
    public void applyTo(BinaryWriter writer) {
        super.applyTo(writer);

        // Written after the base state, matching the reading constructor, which calls super before
        // reading these fields.
        graph.write(writer);
        writer.writeDouble(borderMean);
    }

    @Override
    public void process(ProgressTracker progress, boolean sparse) {
        // Sparse mode reports five stages because it adds PreProcessing for the edge weights, and
        // the other mode reports four, so the added maximum matches the indicateProgress calls
        // below.
        if (sparse) {
            progress.incrementProgressMaxValue(5);
        } else {
            progress.incrementProgressMaxValue(4);
        }

        progress.indicateProgress(ProcessingStage.Initialization);

        byteWriter args = this.getValidatedArgs();

        DescriptorItem diag = new DescriptorItem();

        diag.report("creating input points dictionary");

        // Sparse mode collects only seed-grid points, while the other mode also adds the plain
        // seed points with label -1.
        Glyph<Point2> inputPoints = buildInputPoints(args, sparse);

        if (sparse) {
            // Builds a fresh graph sized for this image before any weight is set on it.
            initGraph();

            diag.report("set node weights");

            // An empty region array is handled like none, so the image border then supplies the
            // mean.
            if (args.getRegions() != null && args.getRegions().length > 0) {
                setNodeWeights(inputPoints, args.getRegions());
            } else {
                setNodeWeights(inputPoints, (Rectangle2[]) null);
            }

            progress.indicateProgress(ProcessingStage.PreProcessing);

            diag.report("set edge weights");

            setNeighbourWeights();
        } else {
            diag.report("set node weights");

            // This path reuses the graph already held, so a graph must have been built or restored
            // earlier.
            applySeeds(inputPoints);
        }

        progress.indicateProgress(ProcessingStage.Processing);

        diag.report("calc maximum flow");

        graph.computeMaxFlow(!sparse);

        progress.indicateProgress(ProcessingStage.RelativeProgress);

        diag.report("set segments");

        // Two segments, because assignLabels writes 1 for foreground nodes and 0 for all others.
        setSegmentCount(2);

        assignLabels();

        progress.indicateProgress(ProcessingStage.Finalization);

        diag.finish();
    }

    @Override
    protected double getPixelWeight(int x, int y) {
        // Passes the base class weight through the same logScale used for sigmaTerm.
        return BooleanItem.logScale(getWeight(x, y));
    }

    @Override
    protected void releaseManagedResources() {
        // graph stays null when it was never built or read, so it is disposed only when present.
        if (graph != null) {
            graph.dispose();
        }

        super.releaseManagedResources();
    }

    // Edge penalty falls off as a Gaussian of the difference between neighbouring pixels
    private static double smoothnessTerm(double pixel, double neighbour) {
        double del = pixel - neighbour;

        // Example: del = 10 gives exp(-100 / 100) ≈ 0.368 and 5 + 50 * 0.368 ≈ 23.4, while del = 0
        // gives the maximum of 55.
        return minPenalty + maxPenalty * MathUtils.exp((-(del * del)) / (2 * penaltyScale));
    }

    private void initGraph() {

        int sz = getSize().getWidth() * getSize().getHeight();
        // Counts the 4-neighbour pairs of a w by h grid as 2wh - h - w; for 4 by 3, sz = 12 and 24
        // - 3 - 4 = 17, which is 9 horizontal plus 8 vertical pairs.
        int arcCnt = (sz << 1) - (sz / getSize().getWidth()) - (sz / getSize().getHeight());

        graph = new MaxFlowGraph(sz, arcCnt);
    }

    /**
     * Grid layer 0 gives label 0 and every later layer gives label 1, and because of the contains
     * check a point already present keeps its first label.
     */
    private static Glyph<Point2> buildInputPoints(byteWriter args, boolean sparse) {
        Glyph<Point2> res = new Glyph<Point2>();

        Point2[][] layerSeeds = args.getSeedGrid();
        Point2[] scrSeeds = args.getSeedPoints();

        // With both sources null the result is empty, so in sparse mode every pixel later receives
        // the data term.
        if (layerSeeds == null && scrSeeds == null) {
            return res;
        }

        if (layerSeeds != null) {
            // Layers beyond either the configured count or the array length are ignored.
            int layerCnt = MathUtils.min(args.getLayerCount(), layerSeeds.length);

            for (int i = 0; i < layerCnt; i++) {
                int label = i > 0 ? 1 : 0;

                Point2[] srcPoints = layerSeeds[i];

                if (srcPoints == null) {
                    continue;
                }

                for (Point2 srcPoint : srcPoints) {
                    if (!res.contains(srcPoint)) {
                        res.add(srcPoint.Clone(), label);
                    }
                }
            }
        }

        // Plain seed points are used only outside sparse mode, and set overwrites any grid label
        // with -1, which applySeeds turns into a data-term node.
        if (!sparse) {
            if (scrSeeds == null) {
                return res;
            }

            for (Point2 scrSeed : scrSeeds) {
                res.set(scrSeed.Clone(), -1);
            }
        }

        return res;
    }

    private void setNodeWeights(Glyph<Point2> inputPoints, Rectangle2[] rois) {

        Rectangle2 rect = new Rectangle2(Point2.getEmpty(), getSize());
        PixelRegion roi = new PixelRegion(rect);
        PixelRegion roi2 = new PixelRegion();

        PixelIterator iter;
        int count = 0;

        borderMean = 0.0;

        // Without regions, the mean covers the image border: for 5 by 4 the row loop adds 10
        // pixels and the column loop, which skips the corners already counted, adds 4, giving
        // count 14.
        if (rois == null) {
            for (int x = 0; x < getSize().getWidth(); x++) {
                borderMean += getMembership(x, 0);
                borderMean += getMembership(x, getSize().getHeight() - 1);
                count += 2;
            }

            for (int y = 1; y < getSize().getHeight() - 1; y++) {
                borderMean += getMembership(0, y);
                borderMean += getMembership(getSize().getWidth() - 1, y);
                count += 2;
            }

            // An empty sample leaves the mean as NaN instead of dividing by zero.
            if (count != 0) {
                borderMean /= (double) count;
            } else {
                borderMean = Double.NaN;
            }

            assignTerminals(inputPoints, roi);

            return;
        }

        // Each region is clipped to the image, added to roi2 and cut out of roi, leaving roi as
        // the pixels outside all regions and roi2 as their union.
        for (Rectangle2 roiNext : rois) {
            Rectangle2 roiNextCopy = Rectangle2.intersect(roiNext, rect);

            roi2.add(roiNextCopy.Clone());
            roi.exclude(roiNextCopy.Clone());
        }

        iter = roi.iterator();

        // Pixels left outside the regions get the weights of label 0 seeds
        try {
            while (iter.hasNext()) {
                graph.setTerminalWeights(toIndex(iter.getX(), iter.getY()), midWeight, infiniteWeight);

                // In this mode the outside pixels are also the sample for borderMean.
                borderMean += getMembership(iter.getX(), iter.getY());
                count++;
            }
        } finally {
            iter.dispose();
        }

        if (count != 0) {
            borderMean /= (double) count;
        } else {
            borderMean = Double.NaN;
        }

        // Only pixels inside the regions then receive seed weights or the data term.
        assignTerminals(inputPoints, roi2);
    }

    /**
     * A negative label gets the data term with src set, label 0 gets (midWeight, infiniteWeight),
     * and any higher label gets the reverse pair.
     */
    private void applySeeds(Glyph<Point2> inputPoints) {
        Iterator iterator = inputPoints.iterator();

        try {
            while (iterator.hasNext()) {
                Glyph.Entry<Point2> next = (Glyph.Entry<Point2>) iterator.next();

                Point2 srcPoint = next.getPoint();
                int index = toIndex(srcPoint.getX(), srcPoint.getY());

                if (next.getLabel() < 0) {
                    this.applyDataTerm(next.getPoint().getX(), next.getPoint().getY(), true);
                } else if (next.getLabel() == 0) {
                    graph.setTerminalWeights(toIndex(srcPoint.getX(), srcPoint.getY()), midWeight, infiniteWeight);
                } else {
                    graph.setTerminalWeights(toIndex(srcPoint.getX(), srcPoint.getY()), infiniteWeight, midWeight);
                }

                // Each seed is activated after its weights are set, whatever its label.
                graph.activate(index);
            }
        } finally {
            // the iterator may hold resources of its own
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void setNeighbourWeights() {
        // Starting at x = 1 and y = 1 gives each visited pixel a left and an upper neighbour, and
        // linking only those two directions sets each pair once.
        Rectangle2 rect = new Rectangle2(1, 1, getSize().getWidth() - 1, getSize().getHeight() - 1);
        PixelRegion roi = new PixelRegion(rect);

        PixelIterator iter = roi.iterator();

        try {
            int u;
            int v;

            double wu;
            double wv;

            while (iter.hasNext()) {

                u = toIndex(iter.getX(), iter.getY());
                wu = getMembership(iter.getX(), iter.getY());

                v = toIndex(iter.getX() - 1, iter.getY());
                wv = getMembership(iter.getX() - 1, iter.getY());

                graph.setEdgeWeight(u, v, (float) smoothnessTerm(wu, wv));

                v = toIndex(iter.getX(), iter.getY() - 1);
                wv = getMembership(iter.getX(), iter.getY() - 1);

                graph.setEdgeWeight(u, v, (float) smoothnessTerm(wu, wv));
            }
        } finally {
            iter.dispose();
        }
    }

    /**
     * Gives each pixel in roi its terminal weights, with the same label pairs as applySeeds; an
     * unseeded pixel or one labelled below 0 gets the data term with src false.
     */
    private void assignTerminals(Glyph<Point2> inputPoints, PixelRegion roi) {
        PixelIterator iter = roi.iterator();

        try {
            int[] indexRef = new int[]{0};

            while (iter.hasNext()) {
                // Reset before each lookup, which reports the found label through this one-element
                // array.
                indexRef[0] = 0;

                boolean hasLabel = inputPoints.lookup(iter.next(), indexRef);

                if (!hasLabel || indexRef[0] < 0) {
                    markBackground(iter.getX(), iter.getY());

                    continue;
                }

                if (indexRef[0] == 0) {
                    graph.setTerminalWeights(toIndex(iter.getX(), iter.getY()), midWeight, infiniteWeight);
                } else {
                    graph.setTerminalWeights(toIndex(iter.getX(), iter.getY()), infiniteWeight, midWeight);
                }
            }
        } finally {
            iter.dispose();
        }
    }

    protected final void markBackground(int x, int y) {
        applyDataTerm(x, y, false);
    }

    // Terminal weights from how far the pixel's membership lies from the border mean
    private void applyDataTerm(int x, int y, boolean src) {
        // wv is the distance scaled by sigmaTerm; both logs below stay finite only for wv strictly
        // between 0 and 1.
        double wv = MathUtils.abs(getMembership(x, y) - borderMean) / sigmaTerm;
        double ln = MathUtils.log(wv);

        // Example: wv = 0.1 gives t00 ≈ 2.303 + 0.223 = 2.53 and t10 ≈ 0.105 + 1.609 = 1.71, while
        // wv = 0.5 gives t00 ≈ 0.92 and t10 ≈ 2.30, so t00 grows as the pixel nears the mean.
        float t00 = (float) (-ln - MathUtils.log(sourceWeight));
        float t10 = (float) (-MathUtils.log(1 - wv) - MathUtils.log(1 - sourceWeight));

        graph.assignTerminalWeights(
                toIndex(x, y),
                t10, t00,
                src);
    }

    /**
     * Row-major index: for width 4, pixel (1, 2) maps to 1 + 2 * 4 = 9.
     */
    private int toIndex(int x, int y) {
        return x + y * getSize().getWidth();
    }

    /**
     * Copies the cut back to the pixels: nodes labelled Foreground become segment 1 and all others
     * segment 0.
     */
    private void assignLabels() {
        Rectangle2 rect = new Rectangle2(Point2.getEmpty(), getSize());
        PixelRegion roi = new PixelRegion(rect);

        PixelIterator iter = roi.iterator();

        try {
            while (iter.hasNext()) {
                int index = toIndex(iter.getX(), iter.getY());

                if (graph.getLabel(index) == MaxFlowGraph.SegmentLabel.Foreground) {
                    setSegmentLabel(iter.getX(), iter.getY(), 1);
                } else {
                    setSegmentLabel(iter.getX(), iter.getY(), 0);
                }
            }
        } finally {
            iter.dispose();
        }
    }
}
