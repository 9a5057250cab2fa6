/*
 * Models a quadrilateral with corners A, B, C, D, whose outline runs A, C, D, B, and cuts it into
 * triangles that carry the two colors. The constructor stores the outline, the corners and the C–D
 * span before slicing, because buildSegments reads the stored corners. findSegment maps a point to
 * the triangle that holds it, or to the nearest one.
 */
package com.belvovio.parser.internal.imaging.core.drawing.internal.regions;

import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.imaging.core.drawing.internal.gradient2.AreaPath;
import com.belvovio.parser.internal.imaging.core.drawing.internal.geom.FloatComparer;
import com.belvovio.parser.internal.imaging.core.drawing.internal.geom.Line2;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class SegmentList {
    public PointF2 cornerA;
    public PointF2 cornerB;
    public PointF2 cornerC;
    public PointF2 cornerD;
    public ArgbColor styleA;
    public ArgbColor styleB;
    public Line2 span;
    public List<TriangleRegion> segments = new ArrayList<TriangleRegion>();
    private AreaPath shape;

    public SegmentList(PointF2 pa, PointF2 pb, PointF2 pc, PointF2 pd, ArgbColor ca, ArgbColor cb) {
        shape = new AreaPath();
        shape.addLine(pa, pc);
        shape.addLine(pc, pd);
        shape.addLine(pd, pb);
        shape.addLine(pb, pa);

        cornerA = pa;
        cornerB = pb;
        cornerC = pc;
        cornerD = pd;

        styleA = ca;
        styleB = cb;

        span = new Line2(cornerC, cornerD);

        buildSegments();
    }

    /**
     * Searches from the last triangle to the first, so a point on an edge shared by two slices
     * resolves to the later slice.
     */
    public TriangleRegion findSegment(PointF2 p) {
        ListIterator<TriangleRegion> i = segments.listIterator(segments.size());
        while (i.hasPrevious()) {
            TriangleRegion previous = i.previous();
            if (previous.containsPoint(p.getX(), p.getY())) {
                return previous;
            }
        }

        // No segment contains the point: take the one whose sides are nearest to it.
        TriangleRegion betwixt = null;
        // The starting gap is never compared, because the null check always takes the first
        // candidate. Only sides AB and AC are measured, and on a tie the earlier triangle is kept.
        float gap = 0.0f;

        for (TriangleRegion candidate : segments) {
            float sliver = Math.min(candidate.sideAB.distanceTo(p), candidate.sideAC.distanceTo(p));

            if ((betwixt == null || sliver < gap)) {
                betwixt = candidate;
                gap = sliver;
            }
        }

        return betwixt;
    }

    private void buildSegments() {
        // When A and B are within one unit, a single triangle from their midpoint to C and D
        // covers the shape. This also keeps the ratio below from dividing by a tiny spanAB.
        if (FloatComparer.distance(cornerA, cornerB) <= 1) {
            PointF2 center = FloatComparer.midpoint(cornerA, cornerB);
            segments.add(new TriangleRegion(center, cornerC, cornerD, styleA, styleB));
        } else {
            float spanAB = (float) FloatComparer.distance(cornerA, cornerB);
            float spanCD = (float) FloatComparer.distance(cornerC, cornerD);
            // The C–D step is scaled by the ratio of the two lengths so both tracks keep pace: A–B
            // 10 long and C–D 5 long give a ratio of 0.5 and a capacity of 11.
            float ratio = spanCD / spanAB;

            float density = 1.0f;
            int capacity = (int) (spanAB * density + 1.0f);

            PointF2 cursorA = cornerA.copy();
            PointF2 cursorC = cornerC.copy();

            Line2 trackAB = new Line2(cornerA, cornerB);
            Line2 trackCD = new Line2(cornerC, cornerD);

            for (int i = 0; i < capacity; i++) {
                PointF2 nextA = FloatComparer.lerp(trackAB, cursorA, cornerB, density);
                PointF2 nextC = FloatComparer.lerp(trackCD, cursorC, cornerD, ratio);

                // Each slice joins the current A-side point to the current and next C-side points,
                // so the slices fan out along C–D.
                TriangleRegion slice = new TriangleRegion(cursorA, cursorC, nextC, styleA, styleB);
                segments.add(slice);

                cursorA = nextA;
                cursorC = nextC;
            }
        }
    }

    public boolean contains(double x, double y) {
        return shape.contains(x, y);
    }
}
