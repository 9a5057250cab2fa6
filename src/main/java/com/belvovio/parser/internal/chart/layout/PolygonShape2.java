/*
 * Supplies the clip outline for one shape kind: a fixed jagged polygon of 24 vertices, scaled into
 * whatever rectangle the ShapePainter base passes to createClip. The constructor only forwards its
 * arguments, so all of the geometry lives in the override.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.platform.system.drawing.drawing2d.GraphicsPath2;

class PolygonShape2 extends ShapePainter {
    PolygonShape2(Canvas canvas, float parentWidth, float parentHeight, ShapeStyle2 shape) {
        super(canvas, parentWidth, parentHeight, shape);
    }

    @Override
    GraphicsPath2 createClip(RectangleF2 rect) {
        float originX = rect.getX();
        float originY = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();

        // Each vertex is the origin plus a fixed fraction of the width and height, so the outline
        // stretches with the rectangle. The fractions span 0 to 1, so the polygon touches all four
        // sides: left at the 23rd vertex, right at the 11th, top at the 5th and bottom at the
        // 17th. For a rectangle at (10, 20) sized 200 by 100, the first vertex is (10 + 3, 20 +
        // 10.5) = (13, 30.5).
        PointF2[] curv = new PointF2[]{new PointF2(originX + 0.0150f * width, originY + 0.1050f * height), new PointF2(originX + 0.3369f * width, originY + 0.2916f * height), new PointF2(originX + 0.3841f * width, originY + 0.1050f * height), new PointF2(originX + 0.5000f * width, originY + 0.2682f * height), new PointF2(originX + 0.6717f * width, originY + 0.0000f * height), new PointF2(originX + 0.6545f * width, originY + 0.2478f * height), new PointF2(originX + 0.8519f * width, originY + 0.2070f * height), new PointF2(originX + 0.7725f * width, originY + 0.3382f * height), new PointF2(originX + 0.9742f * width, originY + 0.3761f * height), new PointF2(originX + 0.8155f * width, originY + 0.4840f * height), new PointF2(originX + 1.0000f * width, originY + 0.6152f * height), new PointF2(originX + 0.7790f * width, originY + 0.6006f * height), new PointF2(originX + 0.8412f * width, originY + 0.8367f * height), new PointF2(originX + 0.6502f * width, originY + 0.6706f * height), new PointF2(originX + 0.6137f * width, originY + 0.9155f * height), new PointF2(originX + 0.4871f * width, originY + 0.6910f * height), new PointF2(originX + 0.3927f * width, originY + 1.0000f * height), new PointF2(originX + 0.3562f * width, originY + 0.7201f * height), new PointF2(originX + 0.2210f * width, originY + 0.8192f * height), new PointF2(originX + 0.2618f * width, originY + 0.6443f * height), new PointF2(originX + 0.0064f * width, originY + 0.6764f * height), new PointF2(originX + 0.1695f * width, originY + 0.5481f * height), new PointF2(originX + 0.0000f * width, originY + 0.3994f * height), new PointF2(originX + 0.2124f * width, originY + 0.3557f * height)};

        GraphicsPath2 rv = new GraphicsPath2();
        // The vertices are added as one polygon figure in array order, so reordering the array
        // changes the outline itself, not just its starting point.
        rv.addPolygon(curv);

        return rv;
    }
}
