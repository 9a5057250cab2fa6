/*
 * Draws an L-shaped band with an arrowhead at each end, in one of four mirrored orientations
 * chosen by the shape's type, and reports a text strip inside it. createEmptyPath and
 * getInnerBounds derive three sizes from the shorter side of the rectangle. Those sizes come from
 * the shape's adjust values scaled by 1/100000, or default to a quarter of that side.
 * computeVertices derives the same kind of sizes from a Geometry, whose values are used as plain
 * fractions, and returns eight reference points instead of a path.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.engine.charts.shapes.graphics.drawing.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.engine.charts.shapes.graphics.drawing.geometry.paths.GraphicsPath2;

class PresetCrossShape extends ShapeRenderer5 {
    PresetCrossShape(ChartSpace chart, float left, float top, ShapeStyle3 shape) throws Exception {
        super(chart, left, top, shape);
    }

    @Override
    GraphicsPath2 createEmptyPath(RectangleF2 messageRect) {
        float left = messageRect.getX();
        float top = messageRect.getY();
        float w = messageRect.getWidth();
        float h = messageRect.getHeight();
        float dx1 = 0, dx2 = 0, dy1 = 0;

        // All three sizes scale with the shorter side, so a 200×100 rectangle gives maxAdj 100
        // and, by default, dx1 = dx2 = dy1 = 25.
        float maxAdj = Math.min(w, h);
        // A non-empty list is read at indexes 0, 1 and 2, so it must hold at least three entries.
        // Each parsed value is divided by 100000, so a parsed 25000 gives a quarter of the shorter
        // side, the same as the default.
        if (shape.getAdjustValues() != null) {
            if (shape.getAdjustValues().values.size() > 0) {
                dx1 = maxAdj * ((float) AngleConverter.parse(this.shape.getAdjustValues().values.get(0)) / 100000f);
                dx2 = maxAdj * AngleConverter.parse(this.shape.getAdjustValues().values.get(1)) / 100000f;
                dy1 = maxAdj * AngleConverter.parse(this.shape.getAdjustValues().values.get(2)) / 100000f;
            } else {
                dx1 = maxAdj * (float) 0.25;
                dx2 = maxAdj * (float) 0.25;
                dy1 = maxAdj * (float) 0.25;
            }
        } else {
            dx1 = maxAdj * (float) 0.25;
            dx2 = maxAdj * (float) 0.25;
            dy1 = maxAdj * (float) 0.25;
        }

        // dx3 is the distance from the outer edge to the band's outer side: half the arrowhead
        // width (dx2) less half the band thickness (dx1). With the defaults that is 25 − 12.5 =
        // 12.5, so the band's inner side lies at w − 2·dx2 + dx3.
        float dx3 = dx2 - dx1 / 2;
        GraphicsPath2 path = new GraphicsPath2();
        PointF2[] pts = new PointF2[12];
        // Types 1 to 4 each fill all twelve points and are mirror images of one another. Type 1
        // puts an upward head at the top right and a leftward head at the bottom left; 2 flips
        // that vertically, 4 horizontally and 3 both ways.
        switch (shape.type) {
            case 1:
                // With the defaults on a 200×100 rectangle, points 0 to 2 form the upward head
                // from (150, 25) through the tip (175, 0) to (200, 25), relative to left and top.
                pts[0] = new PointF2(left + (w - 2 * dx2), top + dy1);
                pts[1] = new PointF2(left + (w - dx2), top);
                pts[2] = new PointF2(left + w, top + dy1);
                pts[3] = new PointF2(left + (w - dx3), top + dy1);
                pts[4] = new PointF2(left + (w - dx3), top + (h - dx3));
                pts[5] = new PointF2(left + dy1, top + (h - dx3));
                pts[6] = new PointF2(left + dy1, top + h);
                pts[7] = new PointF2(left, top + (h - dx2));
                pts[8] = new PointF2(left + dy1, top + (h - 2 * dx2));
                pts[9] = new PointF2(left + dy1, top + (h - 2 * dx2 + dx3));
                pts[10] = new PointF2(left + (w - 2 * dx2 + dx3), top + (h - 2 * dx2 + dx3));
                pts[11] = new PointF2(left + (w - 2 * dx2 + dx3), top + dy1);
                break;
            case 2:
                pts[0] = new PointF2(left + (w - 2 * dx2), top + h - dy1);
                pts[1] = new PointF2(left + (w - dx2), top + h);
                pts[2] = new PointF2(left + w, top + h - dy1);
                pts[3] = new PointF2(left + (w - dx3), top + h - dy1);
                pts[4] = new PointF2(left + (w - dx3), top + dx3);
                pts[5] = new PointF2(left + dy1, top + dx3);
                pts[6] = new PointF2(left + dy1, top);
                pts[7] = new PointF2(left, top + dx2);
                pts[8] = new PointF2(left + dy1, top + 2 * dx2);
                pts[9] = new PointF2(left + dy1, top + 2 * dx2 - dx3);
                pts[10] = new PointF2(left + (w - 2 * dx2 + dx3), top + 2 * dx2 - dx3);
                pts[11] = new PointF2(left + (w - 2 * dx2 + dx3), top + h - dy1);
                break;
            case 3:
                pts[0] = new PointF2(left + 2 * dx2, top + h - dy1);
                pts[1] = new PointF2(left + dx2, top + h);
                pts[2] = new PointF2(left, top + h - dy1);
                pts[3] = new PointF2(left + dx3, top + h - dy1);
                pts[4] = new PointF2(left + dx3, top + dx3);
                pts[5] = new PointF2(left + w - dy1, top + dx3);
                pts[6] = new PointF2(left + w - dy1, top);
                pts[7] = new PointF2(left + w, top + dx2);
                pts[8] = new PointF2(left + w - dy1, top + 2 * dx2);
                pts[9] = new PointF2(left + w - dy1, top + 2 * dx2 - dx3);
                pts[10] = new PointF2(left + 2 * dx2 - dx3, top + 2 * dx2 - dx3);
                pts[11] = new PointF2(left + 2 * dx2 - dx3, top + h - dy1);
                break;
            case 4:
                pts[0] = new PointF2(left + 2 * dx2, top + dy1);
                pts[1] = new PointF2(left + dx2, top);
                pts[2] = new PointF2(left, top + dy1);
                pts[3] = new PointF2(left + dx3, top + dy1);
                pts[4] = new PointF2(left + dx3, top + h - dx3);
                pts[5] = new PointF2(left + w - dy1, top + h - dx3);
                pts[6] = new PointF2(left + w - dy1, top + h);
                pts[7] = new PointF2(left + w, top + h - dx2);
                pts[8] = new PointF2(left + w - dy1, top + h - 2 * dx2);
                pts[9] = new PointF2(left + w - dy1, top + h - 2 * dx2 + dx3);
                pts[10] = new PointF2(left + 2 * dx2 - dx3, top + h - 2 * dx2 + dx3);
                pts[11] = new PointF2(left + 2 * dx2 - dx3, top + dy1);
                break;
        }
        path.addPolygon(pts);
        return path;
    }

    /**
     * Uses the same sizes as createEmptyPath but ignores the type, returning a strip dx1 tall
     * centred on the line dx2 above the bottom, where type 1 draws its horizontal arm. For a
     * 200×100 rectangle at the origin with defaults this gives x 12.5, y 62.5, width 175, height
     * 25.
     */
    @Override
    RectangleF2 getInnerBounds(RectangleF2 messageRect) {
        float maxAdj = Math.min(messageRect.getWidth(), messageRect.getHeight());
        float dx1 = maxAdj * (float) 0.25;
        float dx2 = maxAdj * (float) 0.25;
        float dy1 = maxAdj * (float) 0.25;

        AdjustValues adj = this.shape.getAdjustValues();
        // The same three-entry requirement and 1/100000 scaling apply here as in createEmptyPath.
        if (adj != null && adj.values.size() > 0) {
            dx1 = maxAdj * (float) AngleConverter.parse(adj.values.get(0)) / 100000f;
            dx2 = maxAdj * (float) AngleConverter.parse(adj.values.get(1)) / 100000f;
            dy1 = maxAdj * (float) AngleConverter.parse(adj.values.get(2)) / 100000f;
        }

        float cx = dx2 - dx1 / 2;
        RectangleF2 result = new RectangleF2();
        result.setX(messageRect.getX() + dy1 - cx);
        result.setY(messageRect.getBottom() - dx2 - dx1 / 2);
        result.setHeight(dx1);
        result.setWidth(messageRect.getWidth() - dy1);
        return result;
    }

    // Computes key points of the outline from the bounds and the geometry's adjust values
    static PointF2[] computeVertices(RectangleF2 geometryRect, Geometry geometry) {
        float left = geometryRect.getX();
        float top = geometryRect.getY();
        float right = geometryRect.getX() + geometryRect.getWidth();
        float bottom = geometryRect.getY() + geometryRect.getHeight();
        float cx = left + geometryRect.getWidth() / 2f;
        float cy = top + geometryRect.getHeight() / 2f;
        float width = geometryRect.getWidth();
        float height = geometryRect.getHeight();

        // Here the adjust values are multiplied in directly as fractions, with no 1/100000
        // scaling. cxw = w − h/2 is formed the same way as dx3 above.
        float maxAdj = Math.min(width, height);
        float h = maxAdj * (float) 0.25;
        float w = maxAdj * (float) 0.25;
        float hw = maxAdj * (float) 0.25;
        if (geometry != null && geometry.getShapeAdjustValues().getCount() > 0) {
            h = maxAdj * (float) geometry.getShapeAdjustValues().get(0).getValue();
            w = maxAdj * (float) geometry.getShapeAdjustValues().get(1).getValue();
            hw = maxAdj * (float) geometry.getShapeAdjustValues().get(2).getValue();
        }
        float cxw = w - h / 2;
        // For a 200×100 rectangle at the origin with defaults (h = w = hw = 25, cxw = 12.5) the
        // points are (175, 0), (150, 25), (25, 50), (0, 75), (25, 100), (106.25, 87.5), (187.5,
        // 56.25) and (200, 25). Point 4 reuses point 2's x, and point 7 reuses point 1's y.
        PointF2[] pts = new PointF2[8];
        pts[0] = new PointF2(right - h, top);
        pts[1] = new PointF2(right - 2 * w, top + hw);
        pts[2] = new PointF2(left + hw, bottom - 2 * w);
        pts[3] = new PointF2(left, bottom - w);
        pts[4] = new PointF2(pts[2].getX(), bottom);

        // Points 5 and 6 sit cxw in from the bottom and right edges, each halfway along the span
        // that starts hw in and ends cxw before the far edge.
        pts[5] = new PointF2(left + hw + (width - hw - cxw) / 2f, bottom - cxw);
        pts[6] = new PointF2(right - cxw, top + hw + (height - hw - cxw) / 2f);
        pts[7] = new PointF2(right, pts[1].getY());
        return pts;
    }
}
