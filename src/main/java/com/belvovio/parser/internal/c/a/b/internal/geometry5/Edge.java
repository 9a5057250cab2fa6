package com.belvovio.parser.internal.c.a.b.internal.geometry5;

import com.belvovio.parser.internal.barcode.engine.detection.internal.collections.ObjectMap;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RegionGroup;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.quadtree.Figure2;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents one endpoint of an edge segment from a region group,
 * with spatial indexing support via the {@link Figure2} interface.
 * <p>
 * Each {@code RegionGroup} produces two {@code Edge} entries: one for
 * the start point and one for the end. The {@link #isOuter} flag indicates which
 * endpoint this particular {@code Edge} represents.
 *
 * @see RegionGroup
 */
public class Edge implements Figure2 {

    /**
     * The underlying region-group segment spanning from start to end.
     */
    public RegionGroup segment;

    /**
     * True if this edge represents the start point; false for the end point.
     */
    public boolean isOuter;

    /**
     * Start or end point of the segment, depending on {@link #isOuter}.
     */
    protected IntPoint point;

    /**
     * {@inheritDoc}
     */
	@Override
	public final IntPoint getPoint() {
		return point;
	}

    /**
     * Create edge segment.
     *
     * @param line    Segment;
     * @param isFirst Specify whether the first (start point) should be selected.
     */
    public Edge(RegionGroup line, boolean isFirst) {
    	// The endpoint is copied, so this edge keeps its position even if the segment's endpoint
    	// object is later changed.
    	point = new IntPoint();
        segment = line;
        isOuter = isFirst;
        if (isOuter) {
            segment.segment.start.copyTo(point);
        } else {
            segment.segment.end.copyTo(point);
        }
    }

    /**
     * Create split edges list from a sequence of segment.
     *
     * @param segments Segments list to split into edges.
     * @return List of edge segments.
     */
    public static List<Edge> createEdges(List<RegionGroup> segments) {
        // Every segment yields exactly two edges, start then end, so the result holds twice as
        // many entries as the input, and an empty input gives an empty list.
        List<Edge> edges = new ArrayList<Edge>();
        for (int i = 0; i < segments.size(); i++) {
            RegionGroup segment = segments.get(i);
            edges.add(new Edge(segment, true));
            edges.add(new Edge(segment, false));
        }
        return edges;
    }

    /**
     * Create segment list from selected edges after removing duplicates.
     *
     * @param edges Edge list.
     * @return Distinct segments.
     */
    public static List<RegionGroup> distinctSegments(List<Edge> edges) {
        List<RegionGroup> distinctSegments = new ArrayList<RegionGroup>();
        // The map serves as a set keyed by segment; first-seen order is kept in the list, so the
        // output follows the order of first appearance in the edges.
        ObjectMap<RegionGroup, RegionGroup> wrappers = new ObjectMap<RegionGroup, RegionGroup>(edges.size());
        for (int i = 0; i < edges.size(); i++) {
            Edge edge = edges.get(i);
            if (!wrappers.containsKey(edge.segment)) {
                distinctSegments.add(edge.segment);
                wrappers.put(edge.segment, edge.segment);
            }
        }
        return distinctSegments;
    }
}
