/*
 * Holds an ordered point list with an index and a GraphEdge lookup, and keeps the pixel path
 * through those points as segments.
 */
package com.belvovio.parser.internal.imaging.internal.segmentation;

import com.belvovio.parser.internal.barcode.collections.PointList;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.imaging.barcode.engine.internal.maps.IndexMap;
import com.belvovio.parser.internal.text.sst.IntPoint;

import java.util.List;

public class TableGrid {
    public List<IntPoint> points;
    public IndexMap<Integer, GraphEdge> lookup;
    /**
     * Filled once in the constructor, so changing points later leaves segments as built.
     */
    public PointList segments;
    public int index;

    public TableGrid(List<IntPoint> points, IndexMap<Integer, GraphEdge> lookup, int index) {
        this.points = points;
        this.lookup = lookup;
        this.index = index;
        this.segments = buildSegments(points);
    }

    /**
     * Concatenates the LineUtils.getLinePoints run between each consecutive pair of points. Fewer
     * than two points give an empty list.
     */
    public static PointList buildSegments(List<IntPoint> points) {
        PointList result = new PointList();
        for (int i = 0; i < points.size() - 1; i++) {
            IntPoint p1 = points.get(i);
            IntPoint p2 = points.get(i + 1);
            result.addAll((Iterable) LineUtils.getLinePoints(p1, p2));
        }
        return result;
    }
}
