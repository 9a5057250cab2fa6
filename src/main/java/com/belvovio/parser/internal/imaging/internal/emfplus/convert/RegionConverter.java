package com.belvovio.parser.internal.imaging.internal.emfplus.convert;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.RectangleConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.RectangleNode;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.RegionData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.RegionNode;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ChildNodes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.PathNode;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.NodeData;

/// <summary>
/// Utility class for converting EMF+ regions
/// </summary>
public class RegionConverter {
    /// <summary>
    /// Converts EMF+ region data to a <see cref="PointF2" />
    /// </summary>
    /// <param name="data">The EMF region data</param>
    /// <returns>The <see cref="PointF2" /></returns>
    public static PointF2 toRegion(RegionData data) {
        // Starts from a fresh PointF2, and every top-level node is intersected into it in array
        // order.
        PointF2 region = new PointF2();
        RegionNode[] nodes = data.getNodes();
        // With an empty node array, the fresh PointF2 is returned unchanged.
        for (RegionNode node : nodes) {
            region.intersect(toRegionNode(node));
        }
        return region;
    }

    /// <summary>
    /// Converts EMF+ region node data to a <see cref="PointF2" />
    /// </summary>
    /// <param name="node">The EMF+ region node data</param>
    /// <returns>The <see cref="PointF2" /></returns>
    private static PointF2 toRegionNode(RegionNode node) {
        int nodeType = node.getType();
        NodeData data = node.getData();
        // The three large constants are leaf kinds: rectangle, path and an emptied region. Types 1
        // through 5 combine two child nodes.
        switch (nodeType) {
            case 268435456:
                RectangleNode rectangle = (RectangleNode) data;
                return new PointF2(RectangleConverter.toRectangleF(rectangle.getRectangle()));
            case 268435457:
                PathNode path = (PathNode) data;
                return new PointF2(PathConverter.toPath(path.getPath()));
            case 268435458:
                PointF2 empty = new PointF2();
                // This is an explicitly emptied region, which is distinct from the fresh PointF2
                // returned for unknown types.
                empty.makeEmpty();
                return empty;
            case 0x01:
                return toCombineNode((ChildNodes) data);
            case 0x02:
                return toIntersectNode((ChildNodes) data);
            case 0x03:
                return toUnionNode((ChildNodes) data);
            case 0x04:
                return toXorNode((ChildNodes) data);
            case 0x05:
                return toExcludeNode((ChildNodes) data);
        }

        // An unrecognized node type gives a fresh PointF2 instead of throwing.
        return new PointF2();
    }

    /// <summary>
    /// Combines two EMF+ region nodes (node type 1) and converts the result to a <see cref="PointF2" />
    /// </summary>
    /// <param name="data">The <see cref="ChildNodes" /></param>
    /// <returns>The <see cref="PointF2" /></returns>
    private static PointF2 toCombineNode(ChildNodes data) {
        RegionNode left = data.getLeft();
        RegionNode right = data.getRight();
        // Recurses into the left subtree first, so deep trees use stack space in proportion to
        // their depth. The right child is then merged into the left result.
        PointF2 result = toRegionNode(left);
        result.combine(toRegionNode(right));
        return result;
    }

    /// <summary>
    /// Combines two EMF+ region nodes (node type 2) and converts the result to a <see cref="PointF2" />
    /// </summary>
    /// <param name="data">The <see cref="ChildNodes" /></param>
    /// <returns>The <see cref="PointF2" /></returns>
    private static PointF2 toIntersectNode(ChildNodes data) {
        RegionNode left = data.getLeft();
        RegionNode right = data.getRight();
        PointF2 result = toRegionNode(left);
        result.intersect(toRegionNode(right));
        return result;
    }

    /// <summary>
    /// Combines two EMF+ region nodes (node type 3) and converts the result to a <see cref="PointF2" />
    /// </summary>
    /// <param name="data">The <see cref="ChildNodes" /></param>
    /// <returns>The <see cref="PointF2" /></returns>
    private static PointF2 toUnionNode(ChildNodes data) {
        RegionNode left = data.getLeft();
        RegionNode right = data.getRight();
        PointF2 result = toRegionNode(left);
        result.union(toRegionNode(right));
        return result;
    }

    /// <summary>
    /// Combines two EMF+ region nodes (node type 4) and converts the result to a <see cref="PointF2" />
    /// </summary>
    /// <param name="data">The <see cref="ChildNodes" /></param>
    /// <returns>The <see cref="PointF2" /></returns>
    private static PointF2 toXorNode(ChildNodes data) {
        RegionNode left = data.getLeft();
        RegionNode right = data.getRight();
        PointF2 result = toRegionNode(left);
        result.xor(toRegionNode(right));
        return result;
    }

    /// <summary>
    /// Combines two EMF+ region nodes (node type 5) and converts the result to a <see cref="PointF2" />
    /// </summary>
    /// <param name="data">The <see cref="ChildNodes" /></param>
    /// <returns>The <see cref="PointF2" /></returns>
    private static PointF2 toExcludeNode(ChildNodes data) {
        RegionNode left = data.getLeft();
        RegionNode right = data.getRight();
        PointF2 result = toRegionNode(left);
        // Exclude is not symmetric: the right region is removed from the left, so the children
        // must not be swapped.
        result.exclude(toRegionNode(right));
        return result;
    }
}
