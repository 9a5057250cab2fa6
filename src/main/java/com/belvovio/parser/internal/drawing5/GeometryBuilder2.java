/*
 * Builds a closed marker outline, centered on a point, into the public path. kind 0 gives an
 * ellipse, 1 a four-vertex diamond, 2 a rectangle and 3 a twelve-vertex plus-shaped polygon.
 * offsetPoints must be called first to set the center and scaled size. buildPath then resets the
 * path and adds the shape scaled by the line width.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

final class GeometryBuilder2 {

    private Vector2 delta = new Vector2();
    private Vector2 start = new Vector2();
    private Vector2 end = new Vector2();
    /**
     * Vertex buffer reused on every buildPath call. It is allocated only for kinds 3 (12 points)
     * and 1 (4 points) and stays null for the others.
     */
    private PointF2[] segments;

    public final GraphicsPath2 path = new GraphicsPath2();
    public final int kind;

    public GeometryBuilder2(int kind) {
        this.kind = kind;
        if (this.kind == 3) {
            this.segments = (PointF2[]) ArrayHelper2
                    .unwrap(ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), 12));
        } else if (this.kind == 1) {
            this.segments = (PointF2[]) ArrayHelper2
                    .unwrap(ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), 4));
        }
    }

    /**
     * p1 becomes the center. p2 is scaled into delta by √2 for kind 0 and by 2 for kind 1, and
     * kept as is otherwise. end = center - delta/2 marks the near edge of the cross arms, so p2 =
     * (1,1) with kind 1 gives delta (2,2).
     */
    public final void offsetPoints(Vector2 p1, Vector2 p2) {
        if (this.kind == 0) {
            Vector2.multiply(p2,
                    (float) (MathHelper.sqrt(2.0))).copyTo(delta);
        } else if (this.kind == 1) {
            Vector2.multiply(p2, 2.0f).copyTo(delta);
        } else {
            p2.copyTo(delta);
        }
        p1.copyTo(start);
        Vector2.subtract(start, Vector2.divide(delta, 2)).copyTo(end);
    }

    public final void buildPath(float lineWidth) {
        // lineDelta is the full shape extent and slidePointer is its top-left corner. With center
        // (10,10), delta (1,1) and lineWidth 4, the extent is (4,4) and the corner is (8,8).
        Vector2 lineDelta = Vector2.multiply(delta, lineWidth).copy();
        Vector2 pointWithDeltas = Vector2.divide(lineDelta, 2).copy();
        path.reset();

        Vector2 slidePointer = Vector2.subtract(start, pointWithDeltas).copy();

        if (this.kind == 0) {
            path.addEllipse(slidePointer.x, slidePointer.y, lineDelta.x, lineDelta.y);
        } else if (this.kind == 1) {
            Vector2 rhombDelta = Vector2.add(start, pointWithDeltas).copy();
            // Diamond vertices are the midpoints of the bounding box edges, in the order top,
            // right, bottom, left.
            segments[0] = new PointF2(start.x, slidePointer.y);
            segments[1] = new PointF2(rhombDelta.x, start.y);
            segments[2] = new PointF2(start.x, rhombDelta.y);
            segments[3] = new PointF2(slidePointer.x, start.y);
            path.addPolygon(this.segments);
        } else if (this.kind == 2) {
            path.addRectangle(new RectangleF2(slidePointer.x, slidePointer.y, lineDelta.x, lineDelta.y));
        } else if (this.kind == 3) {
            // The outer box runs from slidePointer to crossDelta. The arms span end to end+delta,
            // so each arm is one delta wide and centered on start, which is independent of
            // lineWidth. The twelve vertices trace the plus outline starting at the top arm.
            Vector2 crossDelta = Vector2.add(start, pointWithDeltas).copy();
            segments[0] = new PointF2(end.x, slidePointer.y);
            segments[1] = new PointF2(slidePointer.x, slidePointer.y);
            segments[2] = new PointF2(slidePointer.x, end.y);
            segments[3] = new PointF2(crossDelta.x, end.y);
            segments[4] = new PointF2(crossDelta.x, slidePointer.y);
            segments[5] = new PointF2(end.x + delta.x, slidePointer.y);
            segments[6] = new PointF2(end.x + delta.x, crossDelta.y);
            segments[7] = new PointF2(crossDelta.x, crossDelta.y);
            segments[8] = new PointF2(crossDelta.x, end.y + delta.y);
            segments[9] = new PointF2(slidePointer.x, end.y + delta.y);
            segments[10] = new PointF2(slidePointer.x, crossDelta.y);
            segments[11] = new PointF2(end.x, crossDelta.y);

            path.addPolygon(this.segments);
        }
    }
}
