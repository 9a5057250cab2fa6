/*
 * Segments a raster image by flooding a pixel graph ordered by gradient, then maps the resulting
 * basins onto caller-supplied marker objects. computeGradient yields each pixel's gradient and
 * widens minValue and maxValue. segment builds the 8-connected graph sorted by gradient, then for
 * each of about 50 water levels calls enqueueLevel, floodQueue and expandBasin in that order, so
 * nodes first extend basins already labelled and only the rest seed new ones. seedMarker links
 * basins to markers during flooding, and assignLabels later gives unmarked basins the nearest
 * marker before pixel labels are written.
 */
package com.belvovio.parser.internal.c.a.i.internal.watershed;

import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.RasterImage;
import com.belvovio.parser.internal.shared.core.imaging.asynctask.IAsyncTaskState;
import com.belvovio.parser.internal.shared.core.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.shared.core.imaging.internal.utilities.CollectionCopier;
import com.belvovio.parser.internal.shared.core.imaging.internal.functional.Projection;
import com.belvovio.parser.internal.shared.core.imaging.internal.arrays.ArrayLike;
import com.belvovio.parser.internal.shared.core.imaging.internal.arrays.ArrayWrapper;
import com.belvovio.parser.internal.shared.core.imaging.internal.maps.LabelMap;
import com.belvovio.parser.internal.shared.core.imaging.internal.maps.PointMap;
import com.belvovio.parser.internal.primitives.MathHelper;
import com.belvovio.parser.internal.shared.core.imaging.internal.collections.CollectionBase2;
import com.belvovio.parser.internal.shared.core.imaging.masking.options.AutoMaskingArgs;
import com.belvovio.parser.internal.shared.core.imaging.masking.options.MaskingOptions;
import com.belvovio.parser.internal.shared.core.imaging.progressmanagement.EventType;
import com.belvovio.parser.internal.shared.core.imaging.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.shared.core.imaging.system.collections.Generic.List;
import com.belvovio.parser.internal.linq.ArrayCreator;
import com.belvovio.parser.internal.shared.core.imaging.internal.intensity.IntensityConverter;
import com.belvovio.parser.internal.shared.core.imaging.internal.utilities.ColorArrayConverter;
import com.belvovio.parser.internal.primitivearrays.ArrayBase;
import com.belvovio.parser.internal.shared.core.imaging.internal.sorting.ArraySorter;
import com.belvovio.parser.internal.shared.core.imaging.internal.segmentation.BaseSegmentation;
import com.belvovio.parser.internal.shared.core.imaging.internal.io.StreamWriter2;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Watershed segmentation.
 */
public class WatershedSegmentation extends BaseSegmentation {
    /**
     * These hold the running extremes of every gradient returned by computeGradient; segment
     * divides this range into levels.
     */
    private double minValue = Double.MAX_VALUE;
    private double maxValue = -Double.MAX_VALUE;

    public WatershedSegmentation(RasterImage image, MaskingOptions maskingOptions) {
        super(image, maskingOptions, true);
    }

    @Override
    public void saveState(StreamWriter2 stream) {
        // Always throws, so this segmentation's state cannot be written to a stream.
        throw new NotSupportedException("State persistence is not supported for Watershed segmentation method.");
    }

    @Override
    public void segment(IAsyncTaskState asyncState, boolean sein_interrupt) {
        // The progress maximum grows by two, matching the two indicateProgress calls: one before
        // flooding and one after pixel labels are written.
        asyncState.incrementProgressMaxValue(2);
        asyncState.indicateProgress(EventType.RelativeProgress);

        final AutoMaskingArgs unmanaged = getAutoMaskingArgs();
        final int numLevels = 50;
        // Example: gradients between 0 and 100 give a step of 2, so curLevel takes 0, 2, ..., 100.
        double deltaValue = (maxValue - minValue)/ numLevels;

        ArrayLike<WatershedNode> graph = buildGraph();
        final NodeQueue queue = new NodeQueue();
        List<WatershedNode> basins = new List<WatershedNode>();
        int lastNodeIndex = 0;
        int lastBasinIndex = 0;
        int curLabel = 0;
        int[] totalMarkers = new int[]{0};
        PointMap<Point> good_markers = createMarkers(unmanaged, totalMarkers);
        int totalMarkerCount = totalMarkers[0];
        LabelMap basinNumbers = new LabelMap();
        // enqueueLevel and expandBasin each keep their own scan position in the sorted graph, and
        // the one-element arrays let the helpers advance a position that carries over to the next
        // level.
        int[] lastBasinIndex_initializer = new int[]{lastBasinIndex};
        // This holds the last basin number handed out, so new basins across all levels get
        // increasing labels 1, 2, 3 and so on.
        int[] curLabel_initializer = new int[]{curLabel};
        for (double curLevel = minValue; curLevel <= maxValue; curLevel += deltaValue) {
            int[] lastNodeIndex_initializer = new int[]{lastNodeIndex};
            enqueueLevel(curLevel, graph, queue, lastNodeIndex_initializer);
            lastNodeIndex = lastNodeIndex_initializer[0];
            // Nodes that flooding attaches to existing basins may lie on a marker point, so each
            // one is checked against the markers.
            for (WatershedNode waterLevelNode : floodQueue(queue))
                seedMarker(waterLevelNode, good_markers, basinNumbers);

            // This runs after flooding, so only nodes flooding could not reach start new basins.
            for (WatershedNode basinNode : expandBasin(curLevel, graph, basins, queue, lastBasinIndex_initializer, curLabel_initializer))
                seedMarker(basinNode, good_markers, basinNumbers);
            // All gradients are equal, so a single level covers every node.
            if (deltaValue == 0)
                break;
        }

        // mergedBasinNumbers maps each basin label to a marker index.
        final LabelMap mergedBasinNumbers = assignLabels(basins, totalMarkerCount, basinNumbers);
        setObjectCount(totalMarkerCount);

        int count = graph.getLength();
        for (int index = 0; index < count; index++) {
            WatershedNode node = graph.get(index);
            // Pixels left as boundary 0, or whose basin got no marker, are written as 0.
            if (mergedBasinNumbers.containsKey(node.getLabel()))
                setPixelLabel(node.getX(), node.getY(), mergedBasinNumbers.get(node.getLabel()));
            else
                setPixelLabel(node.getX(), node.getY(), 0);
        }
        asyncState.indicateProgress(EventType.RelativeProgress);

        CollectionCopier.release(graph);
    }

    @Override
    protected double computeGradient(int x, int y) {
        // The gradient is the largest absolute intensity difference to whichever of the four
        // direct neighbours lie inside the image. Example: intensity 100 with a left neighbour of
        // 90, a right of 130 and no others gives 30; a 1×1 image gives 0.
        double value = IntensityConverter.getIntensity(getPixelColor(x, y));
        double maxDiff = 0.0;
        if (x > 0) {
            double delta = MathHelper.abs(value - IntensityConverter.getIntensity(getPixelColor(x - 1, y)));
            if (delta > maxDiff)
                maxDiff = delta;
        }
        if (x < getImage().getWidth() - 1) {
            double delta = MathHelper.abs(value - IntensityConverter.getIntensity(getPixelColor(x + 1, y)));
            if (delta > maxDiff)
                maxDiff = delta;
        }
        if (y > 0) {
            double delta = MathHelper.abs(value - IntensityConverter.getIntensity(getPixelColor(x, y - 1)));
            if (delta > maxDiff)
                maxDiff = delta;
        }
        if (y < getImage().getHeight() - 1) {
            double delta = MathHelper.abs(value - IntensityConverter.getIntensity(getPixelColor(x, y + 1)));
            if (delta > maxDiff)
                maxDiff = delta;
        }

        // Widening the extremes here ties the level range in segment to the gradients computed
        // before it runs.
        if (minValue > maxDiff)
            minValue = maxDiff;
        if (maxValue < maxDiff)
            maxValue = maxDiff;

        return maxDiff;
    }

    //region private

    private static void seedMarker(final WatershedNode node, final PointMap<Point> _markers, LabelMap basinNumbers) {
        // If the node's pixel is a marker point, its basin label is linked to that marker's object
        // index. Only the first marker reaching a basin is kept, so later markers in the same
        // basin are ignored.
        Point point = new Point(node.getX(), node.getY());
        if (_markers.containsKey(point)) {
            if (!basinNumbers.containsKey(node.getLabel()))
                basinNumbers.put(node.getLabel(), _markers.get(point));
        }
    }

    private ArrayLike<WatershedNode> buildGraph() {
        // One node per pixel is stored in row-major order at index y*width+x, which the neighbour
        // loop relies on before sorting.
        ArrayLike<WatershedNode> graph = createArray(WatershedNode.class, getImage().getWidth() * getImage().getHeight());
        int index = 0;

        int width = getImage().getWidth();
        int height = getImage().getHeight();

        // Init vertexes 
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                graph.set(index++, new WatershedNode(x, y));
            }
        }

        // Init neighbors 
        for (int y = 0; y < height; y++) {
            int rowBegin = y * width;
            // rowAboveBegin is negative on the first row and rowBelowBegin runs past the end on
            // the last row; the y checks below keep those from being read.
            int rowAboveBegin = rowBegin - width;
            int rowBelowBegin = rowBegin + width;
            for (int x = 0; x < width; x++) {
                WatershedNode node = graph.get(x + rowBegin);
                // Neighbours are 8-connected: a corner gets 3, an edge pixel 5 and an interior
                // pixel 8.
                if (x + 1 < width) {
                    node.addNeighbor(graph.get(x + rowBegin + 1));
                    if (y - 1 >= 0)
                        node.addNeighbor(graph.get(x + rowAboveBegin + 1));
                    if (y + 1 < height)
                        node.addNeighbor(graph.get(x + rowBelowBegin + 1));
                }
                if (x - 1 >= 0) {
                    node.addNeighbor(graph.get(x + rowBegin - 1));
                    if (y - 1 >= 0)
                        node.addNeighbor(graph.get(x + rowAboveBegin - 1));
                    if (y + 1 < height)
                        node.addNeighbor(graph.get(x + rowBelowBegin - 1));
                }
                if (y - 1 >= 0) {
                    node.addNeighbor(graph.get(x + rowAboveBegin));
                }
                if (y + 1 < height) {
                    node.addNeighbor(graph.get(x + rowBelowBegin));
                }
            }
        }

        // Sorting by ascending gradient lets each level scan stop at the first node above the
        // level, since every later node is at least as high.
        sortNodes(graph, new WatershedSegmentation.DistanceComparator(this));
        return graph;
    }

    private static void sortNodes(ArrayLike<WatershedNode> graph, Comparator<WatershedNode> comparator) {
        int length = graph.getLength();
        WatershedNode[] nodeArray = new WatershedNode[length];

        // The nodes are copied into a plain array, ordered by the comparator and copied back,
        // either directly into the backing array or through the ArrayBase copy methods.
        if (graph.hasArray()) {
            System.arraycopy(graph.getArray(), 0, nodeArray, 0, length);
            ArraySorter.sort(nodeArray, comparator);
            Arrays.sort(nodeArray, comparator);
            System.arraycopy(nodeArray, 0, graph.getArray(), 0, length);
        }
        else {
            ArrayWrapper<WatershedNode> wrappedNodeArray = new ArrayWrapper<WatershedNode>(nodeArray);
            ArrayBase nodeArrayBase = graph.getArrayBase();
            nodeArrayBase.copyTo(wrappedNodeArray);
            ArraySorter.sort(nodeArray, comparator);
            Arrays.sort(nodeArray, comparator);
            nodeArrayBase.copyFrom(0L, wrappedNodeArray, 0L, nodeArray.length);
        }
    }

    /**
     * Enqueue pixels at the required level.
     */
    private void enqueueLevel(double level, ArrayLike<WatershedNode> graph, NodeQueue queue, int[] lastNodeIndex) {
        int totalCount = graph.getLength();
        // The scan starts at the saved position; the first node above the level is stored as the
        // next start and ends the scan.
        for (int index = lastNodeIndex[0]; index < totalCount; index++) {
            WatershedNode node = graph.get(index);
            if (getGradient(node.getX(), node.getY()) > level) {
                lastNodeIndex[0] = index;
                break;
            }

            // Mark as being processed. 
            if (node.getLabel() <= 0)
                node.setLabel(-2);

            // A node touching any node labelled 0 or above starts at distance 1 and is queued, so
            // flooding begins at the edges of existing basins and boundaries.
            for (WatershedNode nbr : node.getNeighbors()) {
                if (nbr.getLabel() >= 0) {
                    node.setDistance(1);
                    queue.enqueue(node);
                    break;
                }
            }
        }
    }

    private static List<WatershedNode> floodQueue(NodeQueue queue) {
        // queueLevel counts distance from the labelled region; a separator node with label -3
        // queued after each distance band marks where that band ends.
        int queueLevel = 1;
        List<WatershedNode> basinNodes = new List<WatershedNode>();
        queue.enqueueStart();
        do {
            WatershedNode node = queue.dequeue();
            // On a separator, an empty queue means no band follows, so flooding stops; otherwise a
            // new separator closes the next band and the distance grows by one. If nothing was
            // queued, the first dequeue is the separator itself and the loop ends at once.
            if ((node.getLabel() == -3)) {
                if (queue.isEmpty()) {
                    break;
                }
                queue.enqueueStart();
                queueLevel++;
                continue;
            }

            for (WatershedNode nbr : node.getNeighbors()) {
                // Only neighbours at this distance or closer that already carry a label of 0 or
                // above decide the node's label.
                if (nbr.getDistance() <= queueLevel && nbr.getLabel() >= 0) {
                    // A positive neighbour passes its basin label only to a node still at -2, so
                    // the first basin to reach a node wins. A neighbour at 0 turns a
                    // still-unlabelled node into a boundary.
                    if (nbr.getLabel() > 0) {
                        // Adopt the label of the labelled neighbor.
                        if (node.getLabel() == -2) {
                            node.setLabel(nbr.getLabel());
                            basinNodes.addItem(node);
                        }
                    }
                    else {
                        if (node.getLabel() == -2)
                            node.setLabel(0);
                    }
                }
                else if (nbr.getLabel() == -2 && nbr.getDistance() == 0) {
                    nbr.setDistance(queueLevel + 1);
                    queue.enqueue(nbr);
                }
            }
        } while (true);

        return basinNodes;
    }

    private List<WatershedNode> expandBasin(double level, ArrayLike<WatershedNode> graph,
                                            List<WatershedNode> basins, NodeQueue queue, int[] lastNodeIndex, int[] currLabel_initializer) {
        List<WatershedNode> curBasins = new List<WatershedNode>();
        int totalCount = graph.getLength();
        // This scan position is separate from enqueueLevel's, so every node of the level is
        // visited here once.
        for (int index = lastNodeIndex[0]; index < totalCount; index++) {
            WatershedNode node = graph.get(index);
            if (getGradient(node.getX(), node.getY()) > level) {
                lastNodeIndex[0] = index;
                break;
            }

            // Resetting distance to 0 prepares nodes for the next level's flooding, where 0 means
            // not yet queued.
            node.setDistance(0);
            if (node.getLabel() == -2) // Is minimum? 
            {
                // Extract and merge all that are having the same level. 
                int currLabel = ++currLabel_initializer[0];
                node.setLabel(currLabel);
                curBasins.addItem(node);
                queue.enqueue(node);
                basins.addItem(node);
                // The queue spreads the new label to every connected node still at -2, so a flat
                // plateau becomes one basin. Only the seed node goes into basins, and assignLabels
                // uses it to represent the whole basin.
                while (!queue.isEmpty()) {
                    WatershedNode node2 = queue.dequeue();
                    for (WatershedNode nbr : node2.getNeighbors()) {
                        if (nbr.getLabel() == -2) {
                            nbr.setLabel(currLabel);
                            curBasins.addItem(nbr);
                            queue.enqueue(nbr);
                        }
                    }
                }
            }
        }

        return curBasins;
    }

    private static PointMap<Point> createMarkers(AutoMaskingArgs unmanaged, int[] total_markers_initializer) {
        PointMap<Point> markers = new PointMap<Point>();
        Point[][] objPoints = unmanaged.getObjectsPoints();
        if (objPoints == null) {
            total_markers_initializer[0] = 0;
            return markers;
        }

        // Example: 3 requested objects but only 2 point arrays gives 2 markers; a null point array
        // gives 0.
        total_markers_initializer[0] = MathHelper.min(unmanaged.getNumberOfObjects(), objPoints.length);
        for (int index = 0; index < total_markers_initializer[0]; index++) {
            Point[] list = objPoints[index];
            if (list != null) {
                // A point listed under several objects keeps the first, lowest index.
                for (Point p : list) {
                    if (!markers.containsKey(p))
                        markers.put(p, index);
                }
            }
        }

        return markers;
    }

    private LabelMap assignLabels(List<WatershedNode> basins, int total_markers, LabelMap basinNumbers) {
        // labels[i] collects the seed nodes of basins linked to marker i, and label_extra_nodes[i]
        // collects those assigned to it by nearness.
        @SuppressWarnings("unchecked")
        List<WatershedNode>[] labels = new List[total_markers];
        @SuppressWarnings("unchecked")
        List<WatershedNode>[] label_extra_nodes = new List[labels.length];
        for (int index = 0; index < label_extra_nodes.length; index++) {
            labels[index] = new List<WatershedNode>();
            label_extra_nodes[index] = new List<WatershedNode>();
        }

        List<WatershedNode> extra_nodes = new List<WatershedNode>();
        // Each basin's seed node is sorted by whether seedMarker linked its label to a marker.
        for (WatershedNode node : basins) {
            if (basinNumbers.containsKey(node.getLabel())) {
                labels[basinNumbers.get(node.getLabel())].addItem(node);
            }
            else {
                extra_nodes.addItem(node);
            }
        }

        for (WatershedNode node : extra_nodes) {
            // Without markers there is nothing to assign to; such basins get label 0.
            if (labels.length == 0)
                break;
            // Assign nodes to closest marker 
            double diff = Double.MAX_VALUE;
            int closest = 0;
            // This picks the marker whose linked seed nodes give the smallest distance; the strict
            // comparison sends ties to the lower index.
            for (int index = 0; index < labels.length; index++) {
                double label_diff = minDistanceTo(labels[index], node);
                if (diff > label_diff) {
                    diff = label_diff;
                    closest = index;
                }
            }
            label_extra_nodes[closest].addItem(node);
        }

        final LabelMap basinLabels = new LabelMap();
        // The result maps every basin label to a marker index from 0 to total_markers-1. Basins
        // absent from it, which is all of them when there are no markers, are written as 0 by
        // segment.
        for (int index = 0; index < labels.length; index++) {
            List<WatershedNode> label = label_extra_nodes[index];
            for (WatershedNode node : label) {
                WatershedNode nd1 = node;
                basinLabels.put(nd1.getLabel(), index);
            }
            label = labels[index];
            for (WatershedNode nd : label) {
                WatershedNode nd2 = nd;
                basinLabels.put(nd2.getLabel(), index);
            }
        }

        return basinLabels;
    }

    private double minDistanceTo(IGenericEnumerable<WatershedNode> labels, final WatershedNode node) {
        // The nodes are copied into an array, and the result is the minimum of distance from node
        // to each of them.
        return ArrayCreator.fromEnumerable(WatershedNode.class, labels).min(new Projection.Projector<WatershedNode, Double>() {
            @Override
            public Double project(WatershedNode nd) {
                return distance(node, nd);
            }
        });
    }

    private double distance(WatershedNode ref, WatershedNode dest) {
        // Sum of the spatial distance and the distance in the RGB space. 
        int dx = ref.getX() - dest.getX();
        int dy = ref.getY() - dest.getY();
        // Example: a pixel offset of (3,4) gives 5, and a colour difference of (0,0,12) gives 12,
        // so the result is 17.
        double spacialDist = Math.sqrt((double) (dx * dx) + dy * dy);

        int refColor = getPixelColor(ref.getX(), ref.getY());
        int dstColor = getPixelColor(dest.getX(), dest.getY());

        int colorR = ColorArrayConverter.getRed(refColor);
        int colorG = ColorArrayConverter.getGreen(refColor);
        int colorB = ColorArrayConverter.getBlue(refColor);
        int dstColorR = ColorArrayConverter.getRed(dstColor);
        int dstColorG = ColorArrayConverter.getGreen(dstColor);
        int dstColorB = ColorArrayConverter.getBlue(dstColor);
        int colorRDiff = colorR - dstColorR;
        int colorGDiff = colorG - dstColorG;
        int colorBDiff = colorB - dstColorB;
        double colorDist = Math.sqrt(colorRDiff * colorRDiff + colorGDiff * colorGDiff + colorBDiff * colorBDiff);
        return colorDist + spacialDist;
    }

    //endregion

    //region inner classes

    private static class DistanceComparator implements Comparator {
        /**
         * Orders nodes by the ascending gradient of their pixels using Double.compare; as a raw
         * Comparator, compare casts its arguments.
         */
        private final WatershedSegmentation value;

        DistanceComparator(WatershedSegmentation value) {
            this.value = value;
        }

        public final int compareNodes(WatershedNode value1, WatershedNode value2) {
            return Double.compare(value.getGradient(value1.getX(), value1.getY()),value.getGradient(value2.getX(), value2.getY()));
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareNodes((WatershedNode) o1, (WatershedNode) o2);
        }
    }

    //endregion

    private static class NodeQueue extends CollectionBase2<WatershedNode> {
        final public boolean isEmpty() {
            return size() == 0;
        }

        final void enqueueStart() {
            // Queues a fresh separator built by the no-argument WatershedNode constructor.
            enqueue(new WatershedNode());
        }
    }
}
