/*
 * Walks a path as a PathSink to find its first drawing segment and builds MarginData for the
 * source element from it. findEndpoint resets the state, dispatches the items, and stops once a
 * segment callback sets end, which holds that segment's starting direction, not a coordinate.
 */
package com.belvovio.parser.internal.lib.imaging.engine.internal.margins;

import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathData;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathItem;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;
import com.belvovio.parser.internal.graphics.shapes.ShapeElement;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.util.Iterator;

public class PathEndpointFinder implements PathSink {
    private final ShapeElement source;
    private final DirectionCalculator calculator;

    private PointF2 start;
    private PointF2 end;

    public PathEndpointFinder(ShapeElement source) {
        this.source = source;
        this.calculator = new DirectionCalculator();
    }

    public MarginData findEndpoint(PathData path) {
        // A fresh object per call keeps MarginData returned earlier untouched by later moveTo
        // calls, and drawing before any move starts from (0, 0).
        start = new PointF2(0, 0);
        end = null;

        Iterator iterator = path.iterator();
        while (iterator.hasNext()) {
            ((PathItem) iterator.next()).dispatch(this);
            if (end != null) {
                break;
            }
        }

        // An empty path, or one with only moves and closes, leaves end null and yields null.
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
        // From start (1, 2) to (4, 6) the direction is (3, 4), and a zero-length line gives (1,
        // 0).
        float[] pts = calculator.computeLineDirection(start.getX(), start.getY(), x, y);
        end = new PointF2(pts[0], pts[1]);
    }

    @Override
    public void quadTo2(float controlX, float controlY, float x2, float y2) {
        float[] pts = calculator.computeQuadDirection(start.getX(), start.getY(), controlX, controlY, x2, y2);
        end = new PointF2(pts[0], pts[1]);
    }

    @Override
    public void curveTo2(float controlX1, float controlY1, float controlX2, float controlY2, float x3, float y3) {
        float[] pts = calculator.computeCurveDirection(start.getX(), start.getY(), controlX1, controlY1, controlX2, controlY2, x3, y3);
        end = new PointF2(pts[0], pts[1]);
    }

    @Override
    public void closePath2() {
    }

    @Override
    public void finish() {

    }
}
