package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.external.lib.barcode.internal.collections.ObjectMap;
import com.belvovio.parser.internal.external.lib.barcode.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment;
import com.belvovio.parser.internal.quadtree.Figure2;
import com.belvovio.parser.internal.quadtree.QuadTree;
import com.belvovio.parser.internal.external.lib.barcode.internal.quadtree.SpatialIndex;
import com.belvovio.parser.internal.text.sst.IntPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class BarcodeClusters extends ClusterBase {

    /**
     * Types are compared by reference, so only the same SingleDecodeType instance counts as a
     * match.
     */
    public static List<DecodeResult> filterByType(List<DecodeResult> list, SingleDecodeType decodeType) {
        List<DecodeResult> items = new ArrayList<DecodeResult>();
        for (int n = 0; n < list.size(); n++) {
            DecodeResult item = list.get(n);
            if (item.decodeType == decodeType)
                items.add(item);
        }
        return items;
    }

    /**
     * A bar is kept only when both its code length and its type match.
     */
    public static List<DecodeResult> filterByTypeAndIndex(List<DecodeResult> list, SingleDecodeType decodeType, int codeLengthIndex) {
        List<DecodeResult> items = new ArrayList<DecodeResult>();
        for (int n = 0; n < list.size(); n++) {
            DecodeResult item = list.get(n);
            if (item.codeLength == codeLengthIndex && item.decodeType == decodeType)
                items.add(item);
        }
        return items;
    }

    /// <summary>
    /// Splits the entire bar collection into groups of neighboring bars,
    /// clustering each group of bars with the same type and code length separately.
    /// </summary>
    /// <param name="bars">The list of decoded bars.</param>
    /// <returns>The list of BarCluster classes, that represent the detected groups of bars.</returns>
    public static List<BarCluster> clusterBarsByType(List<DecodeResult> bars, ClusterParams settings, AbortCheck abortCheck) {
        List<BarCluster> clusters = new ArrayList<BarCluster>();

        // First, we need to group the bars by their code length and decodeType
        // NOTE: Only bars with a common length and the same type can be grouped together.

        abortCheck.checkAbort(true);
        // Bars are grouped by type first and then by code length, so a cluster never mixes either
        // of them.
        List<List<DecodeResult>> groups = groupBars(bars);

        abortCheck.checkAbort(true);
        for (int g = 0; g < groups.size(); g++) {
            abortCheck.checkAbort(true);
            List<DecodeResult> group = groups.get(g);

            // Next, split each group of decoded bars into groups of aligned bars
            List<BarCluster> groupClusters = clusterBars(group, settings, abortCheck);
            clusters.addAll(groupClusters);
        }
        return clusters;
    }

    /// <summary>
    /// Groups the bars by their decodeType and length indexes, and returns the resulting list of bar groups.
    /// </summary>
    public static List<List<DecodeResult>> groupBars(List<DecodeResult> bars) {
        List<List<DecodeResult>> groups = new ArrayList<List<DecodeResult>>();
        List<List<DecodeResult>> types = groupByType(bars);

        for (int t = 0; t < types.size(); t++) {
            List<DecodeResult> lengths = types.get(t);
            List<List<DecodeResult>> subgroups = groupByIndex(lengths);
            groups.addAll(subgroups);
        }
        return groups;
    }

    /// <summary>
    /// Splits the list of bars into corresponding sub-lists by the decodeType.
    /// </summary>
    public static List<List<DecodeResult>> groupByType(List<DecodeResult> bars) {
        // The order of the groups follows the map's value iteration, not the order in which the
        // bars arrive.
        ObjectMap<SingleDecodeType, List<DecodeResult>> groups = new ObjectMap<SingleDecodeType, List<DecodeResult>>();

        for (int n = 0; n < bars.size(); n++)
        {
            DecodeResult bar = bars.get(n);
            List<DecodeResult>[] list = new List[]{null};
            if (groups.tryGet(bar.decodeType, list)) {
                List<DecodeResult> subset = list[0];
                subset.add(bar);

            } else {
                List<DecodeResult> subset = new ArrayList<DecodeResult>();
                subset.add(bar);
                groups.put(bar.decodeType, subset);
            }
        }

        List<List<DecodeResult>> subsets = new ArrayList<List<DecodeResult>> ();
        Iterator<List<DecodeResult>> iterator = groups.values().iterator();
        while (iterator.hasNext()) {
            List<DecodeResult> group = iterator.next();
            subsets.add(group);
        }

        return subsets;
    }

    /// <summary>
    /// Splits the list of bars into corresponding sub-lists by the code length.
    /// </summary>
    public static List<List<DecodeResult>> groupByIndex(List<DecodeResult> bars) {

        ObjectMap<Integer, List<DecodeResult>> groups = new ObjectMap<Integer, List<DecodeResult>>();

        for (int n = 0; n < bars.size(); n++)
        {
            DecodeResult bar = bars.get(n);
            List<DecodeResult>[] list = new List[]{null};
            if (groups.tryGet(bar.codeLength, list)) {
                List<DecodeResult> subset = list[0];
                subset.add(bar);
            } else {
                List<DecodeResult> subset = new ArrayList<DecodeResult>();
                subset.add(bar);
                groups.put(bar.codeLength, subset);
            }
        }

        List<List<DecodeResult>> subsets = new ArrayList<List<DecodeResult>> ();
        Iterator<List<DecodeResult>> iterator = groups.values().iterator();
        while (iterator.hasNext()) {
            List<DecodeResult> group = iterator.next();
            subsets.add(group);
        }

        return subsets;
    }

    /// <summary>
    /// Groups neighboring bars of the same type and code length into BarCluster instances.
    /// </summary>
    /// <param name="bars">The list of decoded bars within the entire bitmap.</param>
    /// <returns>A list of BarCluster instances.</returns>
    public static List<BarCluster> clusterBars(List<DecodeResult> bars, ClusterParams settings, AbortCheck abortCheck) {
        List<BarCluster> clusters = new ArrayList<BarCluster>();

        // Prepare the corresponding list of wrapped bars for the spatial index instance
        List<BarNode> nodes = BarNode.wrap(bars);

        // Establish the spatial index to be able chunk the further bar scanning process within the limited boundaries,
        // and, this way, to get rid of the scanning algorithm's n^2 complexity

        abortCheck.checkAbort(true);
        // The quad tree limits each neighbor query to a radius, so the search does not compare
        // every pair of bars.
        SpatialIndex index = new QuadTree<BarNode>(nodes);

        // Reset the visited flags before the scan
        for (int n = 0; n < nodes.size(); n++)
            nodes.get(n).visited = false;

        for (int n = 0; n < nodes.size(); n++)
        {
            abortCheck.checkAbort(true);

            BarNode node = nodes.get(n);
            if (node.visited)
                continue;

            // Create a new line with the current node as the very first line member
            float totalSise = node.bar.errorCount, totalAngle = 0, avgAngle;
            BarCluster cluster = new BarCluster(node.bar.decodeType, node.bar.codeLength);
            cluster.members.add(node.bar);
            node.visited = true;

            totalAngle += node.bar.angle;
            avgAngle = totalAngle / cluster.members.size();

            List<BarNode> holder = new ArrayList<BarNode>();
            List<BarNode> neighbors = new ArrayList<BarNode>();
            // Add the current node as the very first one for the line
            holder.add(node);

            // This is a breadth-first search: each round expands the current frontier, and the
            // newly accepted neighbors form the next frontier.
            while (0 < holder.size())
            {
                for (int i = 0; i < holder.size(); ++i)
                {
                    BarNode p = holder.get(i);
                    DecodeResult bar = p.bar;
                    // The radius is the average angle divided by the seed's error count, times the
                    // scale factor, then clamped. For example, 10 divided by 5 times 3 gives 6,
                    // which lies within the default range of 5 to 20.
                    float avgSize = avgAngle / totalSise * settings.scaleFactor;

                    // Validate that the search radius for the next bar is not out of min-max thresholds
                    if (avgSize < settings.minSize)
                        avgSize = settings.minSize;
                    if (settings.maxSize < avgSize)
                        avgSize = settings.maxSize;

                    // Build the perpendicular line through the bar,
                    // used to check the neighbors' distance from it
                    LineDirection direction = null;
                    if (0 <= settings.maxHeightRatio)
                    {
                        direction = GeometryUtils.perpendicularLine(new LineDirection(bar.startPoint, bar.endPoint).getAngle(),
                                bar.boundary);
                    }

                    // Iterate all of the close enough neighbors, then add them to the same line
                    List<BarNode> found = index.queryRadius(bar.boundary, avgSize + 1.0F);
                    for (int j = 0; j < found.size(); ++j)
                    {
                        BarNode p2 = found.get(j);
                        DecodeResult bar2 = p2.bar;

                        // Visited nodes are skipped, so each bar ends up in exactly one cluster.
                        if (p2.visited || bar2.decodeType != cluster.decodeType || bar2.codeLength != cluster.index)
                        {
                            continue;
                        }

                        double d = GeometryUtils.distance(bar.boundary, bar2.boundary);
                        if (avgSize < d)
                            continue;

                        float deltaAngle = Math.abs(bar2.angle - avgAngle);
                        // A neighbor must pass both the relative and the absolute deviation
                        // limits. With an average of 20, a relative limit of 0.1 allows a
                        // difference of up to 2 and the absolute limit of 5 allows up to 5.
                        if (settings.maxRelativeDeviation < (deltaAngle / avgAngle) || settings.maxAbsoluteDeviation < deltaAngle)
                            continue;

                        double distance = MathUtil.normalizeAngle(GeometryUtils.angleAfterTranslation(bar.startPoint, bar.endPoint, bar2.startPoint, bar2.endPoint));
                        if (settings.maxDistance < distance)
                            continue;

                        // The perpendicular check applies only when maxHeightRatio is zero or
                        // more; a negative value, as in the default settings, disables it.
                        if (null != direction) {
                            double bcAngle = MathUtil.relativeDifference(bar.angle / bar.errorCount, bar2.angle / bar2.errorCount);
                            if (bcAngle * settings.maxHeightRatio < GeometryUtils.absDistanceToLine(bar2.boundary, direction))
                                continue;
                        }

                        cluster.members.add(p2.bar);
                        p2.visited = true;

                        totalAngle += p2.bar.angle;
                        // The running average is updated after each accepted bar, so the order in
                        // which bars are accepted changes later decisions.
                        avgAngle = totalAngle / cluster.members.size();

                        neighbors.add(p2);
                    }
                }

                // Restrict the subsequent list to the nodes which are likely lines of the same barcode
                holder = pruneOutliers(neighbors, 1.5);
                neighbors = new ArrayList<BarNode>();
            }

            finishCluster(cluster);
            clusters.add(cluster);
        }

        return clusters;
    }

    /// <summary>
    /// Filters the input list of bar nodes by rejecting the bars which do not correspond to the main line.
    /// This method accepts the list of nodes, uses their boundary points, then finds the segment that represents the entire line, and, after that,
    /// keeps only the nodes at the ends of that segment, unless some point is too far from it.
    /// </summary>
    protected static List<BarNode> pruneOutliers(List<BarNode> nodes, double maxDelta) {
        List<BarNode> filtered = new ArrayList<BarNode>();
        // With two or fewer nodes the input list itself is returned, unpruned.
        if (nodes.size() <= 2) return nodes;

        List<IntPoint> points = new ArrayList<IntPoint>(nodes.size());
        for (int n = 0; n < nodes.size(); n++)
            points.add(nodes.get(n).bar.boundary.copy());

        Segment line = SegmentUtils.boundingSegment(points);
        List<Double> deltas = GeometryUtils.absDistancesToLine(points, new LineDirection(line.start, line.end));
        for (int n = 0; n < deltas.size(); n++) {
            // A single point farther than maxDelta from the line cancels the pruning, and the
            // whole list is returned.
            if (maxDelta < deltas.get(n))
                return nodes;
        }

        // At this point, we've ensured that all of the given nodes match the determined segment,
        // now we take only its boundary ends from there.
        for (int n = 0; n < nodes.size(); n++) {
            if (IntPoint.isEqual(nodes.get(n).bar.boundary, line.start)) {
                filtered.add(nodes.get(n));
                break;
            }
        }
        for (int n = 0; n < nodes.size(); n++) {
            // The end node is added only if it is not already the start node, so a segment of zero
            // length gives a single node.
            if (IntPoint.isEqual(nodes.get(n).bar.boundary, line.end) && filtered.indexOf(nodes.get(n)) < 0) {
                filtered.add(nodes.get(n));
                break;
            }
        }

        return filtered;
    }

    /**
     * Node instances are used to keep track of some neighboring info in the spatial index.
     */
    protected static class BarNode implements Figure2
    {
        /**
         * Gets or sets whether this node has been already visited by
         * the corresponding cluster scanner.
         */
        public boolean visited = false;

        /**
         * Gets or sets the bar instance.
         */
        public DecodeResult bar;

        /**
         * Creates a new instance of the bar node by the specified bar instance.
         * @param entry The bar instance.
         */
        public BarNode(DecodeResult entry)
        {
            bar = entry;
        }

        @Override
        public IntPoint boundary()
        {
            return bar.boundary;
        }

        /**
         * Wraps the input list of bars into the corresponding list of nodes.
         * @param bars The list of bar instances.
         * @return A node instances list.
         */
        public static List<BarNode> wrap(List<DecodeResult> bars)
        {
            List<BarNode> nodes = new ArrayList<BarNode>(bars.size());
            for (int n = 0; n < bars.size(); n++)
                nodes.add(new BarNode(bars.get(n)));
            return nodes;
        }

        /**
         * Unwraps the input list of nodes into the corresponding list of bars.
         * @param nodes The list of node instances.
         * @return A bar instances list.
         */
        public static List<DecodeResult> unwrap(List<BarNode> nodes)
        {
            List<DecodeResult> bars = new ArrayList<DecodeResult>(nodes.size());
            for (int n = 0; n < nodes.size(); n++)
                bars.add(nodes.get(n).bar);
            return bars;
        }
    }

    /// <summary>
    /// Defines the settings used in different clustering scenarios.
    /// </summary>
    static class ClusterParams {
        /// <summary>
        /// Scale factor used to compute the radius of the neighbor search.
        /// </summary>
        public float scaleFactor = 3f;

        /// <summary>
        /// Minimum radius of the neighbor search.
        /// </summary>
        public float minSize = 5f;

        /// <summary>
        /// Maximum radius of the neighbor search.
        /// </summary>
        public float maxSize = 20f;

        /// <summary>
        /// Maximum relative deviation of a bar member from the average of the current line.
        /// </summary>
        public float maxRelativeDeviation = 0.1f;

        /// <summary>
        /// Maximum absolute deviation of a bar member from the average of the current line.
        /// </summary>
        public float maxAbsoluteDeviation = 5f;

        /// <summary>
        /// Maximum normalized angle between a bar and its neighbor.
        /// </summary>
        public float maxDistance = (float) Math.PI / 2;

        /// <summary>
        /// Factor of the allowed distance from the perpendicular line; a negative value disables this check.
        /// </summary>
        public float maxHeightRatio = -1;
    }

    static /**
     * Settings with a small search radius and the perpendicular distance check.
     */
    class LinearParams extends ClusterParams {
        public LinearParams()
        {
            super();
            scaleFactor = 1.5f;
            minSize = 2;
            maxSize = 8;
            maxHeightRatio = 1.5f;
        }
    }

    /**
     * Settings with a wide search radius and the perpendicular distance check.
     */
    static class WideParams extends ClusterParams {
        public WideParams()
        {
            // This constructor sets no super call, but Java still runs the ClusterParams
            // constructor first, so unset fields keep their defaults.
            scaleFactor = 11;
            minSize = 15;
            maxSize = 40;
            maxRelativeDeviation = 0.15f;
            maxAbsoluteDeviation = 10;
            // This value is π/6, so neighbors may differ in angle by at most 30 degrees instead of
            // the default 90.
            maxDistance = 0.5235988f;
            maxHeightRatio = 1.5f;
        }
    }

    static /**
     * Default settings with the perpendicular distance check.
     */
    class CompactParams extends ClusterParams {
        public CompactParams()
        {
            super();
            maxHeightRatio = 1.5f;
        }
    }
}
