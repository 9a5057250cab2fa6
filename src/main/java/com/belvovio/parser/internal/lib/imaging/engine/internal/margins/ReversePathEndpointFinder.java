/*
 * Finds the first line, quad or curve of path.normalize() through PathSink callbacks and builds
 * MarginData for the source element from start and the negated first direction pair from
 * DirectionCalculator. The loop breaks once end is set; moveTo only moves start, and closePath2
 * and finish do nothing.
 */
package com.belvovio.parser.internal.lib.imaging.engine.internal.margins;

import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathData;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathItem;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;
import com.belvovio.parser.internal.graphics.shapes.ShapeElement;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.util.Iterator;

public class ReversePathEndpointFinder implements PathSink {
    private ShapeElement source;
    private DirectionCalculator calculator;

    private PointF2 start;
    private PointF2 end;

    public ReversePathEndpointFinder(ShapeElement source) {
        this.source = source;
        this.calculator = new DirectionCalculator();
    }

    public MarginData findEndpoint(PathData path) {
        start = new PointF2(0, 0);
        end = null;

        // Items come from path.normalize(), not from path itself.
        Iterator iterator = path.normalize().iterator();
        while (iterator.hasNext()) {
            ((PathItem) iterator.next()).dispatch(this);
            if (end != null) {
                break;
            }
        }

        // No drawing segment means no direction, so the result is null.
        if (end == null)
            return null;

        return MarginData.create(source, start, end);
    }


    public void moveTo(float x, float y) {
        start.setX(x);
        start.setY(y);
    }

    @Override
    public void lineTo2(float x, float y) {
        float[] pts = calculator.computeLineDirection(start.getX(), start.getY(), x, y);
        // Negation flips the direction: a line from (0, 0) to (3, 4) stores (-3, -4).
        end = new PointF2(-pts[0], -pts[1]);
    }

    @Override
    public void quadTo2(float controlX, float controlY, float x2, float y2) {
        float[] pts = calculator.computeQuadDirection(start.getX(), start.getY(), controlX, controlY, x2, y2);
        // For start (0, 0), control (2, 0) and end (2, 2), the first pair is (2, 0), stored as
        // (-2, -0.0).
        end = new PointF2(-pts[0], -pts[1]);
    }

    @Override
    public void curveTo2(float controlX1, float controlY1, float controlX2, float controlY2, float x3, float y3) {
        float[] pts = calculator.computeCurveDirection(start.getX(), start.getY(), controlX1, controlY1, controlX2, controlY2, x3, y3);
        end = new PointF2(-pts[0], -pts[1]);
    }

    @Override
    public void closePath2() {

    }

    @Override
    public void finish() {

    }
}
