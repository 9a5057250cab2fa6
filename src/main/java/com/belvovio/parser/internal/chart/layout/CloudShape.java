/*
 * Builds a cloud-like outline for a chart shape as a single 28-point polygon whose vertices are
 * fixed fractions of the bounding rectangle's width and height, so the outline scales with the
 * rectangle and keeps its proportions. Construction goes straight to ShapeBase, and the one
 * override supplies the path.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.engine.charts.shapes.graphics.drawing.geometry.paths.GraphicsPath2;

class CloudShape extends ShapeBase {

    CloudShape(ChartSpace chart, float left, float top, ChartOptions generalOptions) {
        super(chart, left, top, generalOptions);
    }

    /**
     * Each point is left + w·fx, top + h·fy for its listed fractions, so the result depends only
     * on the rectangle passed in, not on adjust values or a shape type. For a 200×100 rectangle at
     * (10, 20), point 10 becomes (210, 20 + 100·0.3098 ≈ 50.98).
     */
    @Override
    GraphicsPath2 createEmptyPath(RectangleF2 messageRect2) {
        // Outline points as fractions of the bounding rectangle
        float left = messageRect2.getX();
        float top = messageRect2.getY();
        float w = messageRect2.getWidth();
        float h = messageRect2.getHeight();
        // Points run in order around the outline: from the left side across the top, down the
        // right, along the bottom and back. Points 6, 10, 22 and 26 use a fraction of 0 or 1, so
        // they touch the top, right, bottom and left edges, and the polygon spans its rectangle in
        // both directions.
        PointF2[] pts = new PointF2[28];
        pts[0] = new PointF2(left + w * (float) 0.0557, top + h * (float) 0.3832);
        pts[1] = new PointF2(left + w * (float) 0.2516, top + h * (float) 0.3641);
        pts[2] = new PointF2(left + w * (float) 0.2103, top + h * (float) 0.1712);
        pts[3] = new PointF2(left + w * (float) 0.3979, top + h * (float) 0.2962);
        pts[4] = new PointF2(left + w * (float) 0.4516, top + h * (float) 0.0898);
        pts[5] = new PointF2(left + w * (float) 0.5320, top + h * (float) 0.2038);
        pts[6] = new PointF2(left + w * (float) 0.6866, top + h * 0);
        pts[7] = new PointF2(left + w * (float) 0.6742, top + h * (float) 0.2690);
        pts[8] = new PointF2(left + w * (float) 0.8351, top + h * (float) 0.1495);
        pts[9] = new PointF2(left + w * (float) 0.7588, top + h * (float) 0.3044);
        pts[10] = new PointF2(left + w * 1, top + h * (float) 0.3098);
        pts[11] = new PointF2(left + w * (float) 0.7876, top + h * (float) 0.4375);
        pts[12] = new PointF2(left + w * (float) 0.8474, top + h * (float) 0.5245);
        pts[13] = new PointF2(left + w * (float) 0.7588, top + h * (float) 0.5734);
        pts[14] = new PointF2(left + w * (float) 0.8742, top + h * (float) 0.7228);
        pts[15] = new PointF2(left + w * (float) 0.6784, top + h * (float) 0.6658);
        pts[16] = new PointF2(left + w * (float) 0.6928, top + h * (float) 0.8043);
        pts[17] = new PointF2(left + w * (float) 0.5649, top + h * (float) 0.7391);
        pts[18] = new PointF2(left + w * (float) 0.5402, top + h * (float) 0.8750);
        pts[19] = new PointF2(left + w * (float) 0.4598, top + h * (float) 0.8043);
        pts[20] = new PointF2(left + w * (float) 0.4062, top + h * (float) 0.9130);
        pts[21] = new PointF2(left + w * (float) 0.3505, top + h * (float) 0.8397);
        pts[22] = new PointF2(left + w * (float) 0.2287, top + h * 1);
        pts[23] = new PointF2(left + w * (float) 0.2247, top + h * (float) 0.8451);
        pts[24] = new PointF2(left + w * (float) 0.0619, top + h * (float) 0.8261);
        pts[25] = new PointF2(left + w * (float) 0.1567, top + h * (float) 0.7120);
        pts[26] = new PointF2(left + w * 0, top + h * (float) 0.5978);
        pts[27] = new PointF2(left + w * (float) 0.1835, top + h * (float) 0.5380);
        // The array order is the drawing order: the 28 points are added as one polygon, so
        // reordering entries changes the outline.
        GraphicsPath2 path = new GraphicsPath2();
        path.addPolygon(pts);
        return path;
    }

}
