/*
 * Adds hit testing to EdgeListBuilder. For each kept edge it stores the bounding box of origin and
 * both side points, inflated by 1.0 in x and y, so that regions and edges share indexes. pick
 * tries those boxes before the exact shape tests.
 */
package com.belvovio.parser.internal.geometry.edges;

import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.PathData;
import com.belvovio.parser.internal.c.a.s.internal.shapes.Edge;

import java.util.ArrayList;

public class HitTestEdgeList extends EdgeListBuilder {
    private final ArrayList<RectangleF2> regions = new ArrayList<RectangleF2>();

    @Override
    protected void onEdgeCreated(Edge edge, PointF2 origin, PointF2 v1, PointF2 v2) {
        RectangleF2 rect = AngleCalculator.boundingRect(origin, v1, v2);
        rect.inflate(1.0F, 1.0F);
        regions.add(rect);
    }

    @Override
    public void build(PathData pathData, PointF2 origin, PointF2 focus, boolean closed, boolean lensEnabled, Color2[] colors) {
        // Boxes from an earlier build are dropped so that index i again matches edges.
        regions.clear();
        super.build(pathData, origin, focus, closed, lensEnabled, colors);
    }

    /**
     * Needs a prior build. It scans from the last edge to the first, so later edges win where they
     * overlap. contains is tried for every edge before any containsPixel test, and null is
     * returned when neither pass finds a match.
     */
    @Override
    public Edge pick(float x, float y) {
        for (int i = edges.size() - 1; i >= 0; i--) {
            if (regions.get(i).contains(x, y)) {
                Edge edge = edges.get(i);
                if (edge.contains(x, y)) {
                    return edge;
                }
            }
        }
        for (int i = edges.size() - 1; i >= 0; i--) {
            if (regions.get(i).contains(x, y)) {
                Edge edge = edges.get(i);
                if (edge.containsPixel(x, y)) {
                    return edge;
                }
            }
        }
        return null;
    }
}
