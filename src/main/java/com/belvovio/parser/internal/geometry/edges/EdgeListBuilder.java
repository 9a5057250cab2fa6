/*
 * Splits a polygon into one edge shape per side, each fanned from a shared origin. build stores
 * the flags and origin, then createEdges walks consecutive point pairs, with the last point paired
 * back to the first, and skips sides whose angleBetween result is at most 0.25. An open path with
 * lens enabled gets Lens shapes toward focus; otherwise each Triangle gets the colors at its two
 * points. onEdgeCreated lets subclasses record data per kept edge.
 */
package com.belvovio.parser.internal.geometry.edges;

import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.PathData;
import com.belvovio.parser.internal.c.a.s.internal.shapes.Edge;
import com.belvovio.parser.internal.c.a.s.internal.shapes.Lens;
import com.belvovio.parser.internal.c.a.s.internal.shapes.Triangle;

import java.util.ArrayList;
import java.util.List;

abstract class EdgeListBuilder implements ContourSource {
    protected List<Edge> edges;
    private PointF2 origin;
    private boolean lensEnabled;
    private boolean closed;

    /**
     * The fields must be set before createEdges runs, because it reads closed, lensEnabled and
     * origin from them.
     */
    @Override
    public void build(PathData pathData, PointF2 origin, PointF2 focus, boolean closed, boolean lensEnabled, Color2[] colors) {
        this.closed = closed;
        this.lensEnabled = lensEnabled;
        this.origin = origin;
        this.edges = createEdges(focus, pathData, colors);
    }

    private List<Edge> createEdges(PointF2 focus, PathData pathData, Color2[] colors) {
        PointF2[] points = pathData.getPoints();
        boolean useLens = lensEnabled && !closed;
        List<Edge> list = new ArrayList<Edge>();
        for (int i = 0; i < points.length; i++) {
            // The last point wraps to index 0: with 4 points, i = 3 pairs with point 0, even for
            // an open path.
            int nextIndex = i < points.length - 1 ? i + 1 : 0;
            PointF2 v1 = points[i];
            PointF2 v2 = points[nextIndex];
            double angle = AngleCalculator.angleBetween(origin, v1, v2);
            // colors stays indexed by point, not by kept edge, so Triangles need colors to hold at
            // least points.length entries.
            if (angle <= 0.25) {
                continue;
            }
            Edge edge = null;
            if (useLens) {
                edge = new Lens(origin, v1, v2, focus);
            } else {
                edge = new Triangle(origin, v1, v2, colors[i], colors[nextIndex]);
            }
            list.add(edge);
            // Called right after the add, so a subclass's i-th record matches list index i;
            // this.edges still holds the previous list during the hook.
            onEdgeCreated(edge, origin, v1, v2);
        }
        return list;
    }

    protected void onEdgeCreated(Edge edge, PointF2 origin, PointF2 v1, PointF2 v2) {
    }
}
