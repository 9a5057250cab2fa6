/*
 * Draws an arrow whose shaft bends at a right angle, with a triangular head at one end and a
 * horizontal leg at the other, and records the leg's rectangle as the text area. createEmptyPath
 * builds a nine-point polygon for one of four mirrored orientations selected by shape.direction,
 * and overwrites bounds as it does so. renderText later draws the text body into whatever bounds
 * holds at that moment. getConnectionPoints is static and works out six attachment points from a
 * rectangle and optional geometry adjust values.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.office.spreadsheet.cells.platform.system.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.office.spreadsheet.cells.platform.system.drawing.drawing2d.GraphicsPath2;

class BevelShapeRenderer extends ShapeRenderer5 {
    /**
     * Text rectangle shared between createEmptyPath, which writes it, and renderText, which reads
     * it. Until createEmptyPath runs, it holds the full shape rectangle that the constructor sets.
     */
    private RectangleF2 bounds = new RectangleF2();

    BevelShapeRenderer(RenderSurface surface, float x, float y, ShapeStyle3 options) throws Exception {
        super(surface, x, y, options);
        bounds = new RectangleF2(x, y, options.getSize().getWidth(), options.getSize().getHeight());
    }

    /**
     * In the polygon, adjustment1 is the thickness of both the shaft and the leg, adjustment2 is
     * half the width of the arrowhead, and adjustment3 is the height of the arrowhead. Each is
     * scaled by the shorter side of rect.
     */
    @Override
    GraphicsPath2 createEmptyPath(RectangleF2 rect) {
        float x = rect.getX();
        float y = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();
        float adjustment1 = 0;
        float adjustment2 = 0;
        float adjustment3 = 0;
        float minSize = Math.min(width, height);
        // With no adjustments, or an empty list of values, all three default to a quarter of the
        // shorter side. When values are present, indices 0 to 2 are read, so at least three must
        // exist. Each value is taken in units of 1/100000 of the shorter side.
        if (shape.getAdjustments() != null) {
            if (shape.getAdjustments().values.size() > 0) {
                adjustment1 = minSize * (AngleConverter.toFloat(shape.getAdjustments().values.get(0)) / 100000f);
                adjustment2 = minSize * AngleConverter.toFloat(shape.getAdjustments().values.get(1)) / 100000f;
                adjustment3 = minSize * AngleConverter.toFloat(shape.getAdjustments().values.get(2)) / 100000f;
            } else {
                adjustment1 = minSize * 0.25f;
                adjustment2 = minSize * 0.25f;
                adjustment3 = minSize * 0.25f;
            }
        } else {
            adjustment1 = minSize * 0.25f;
            adjustment2 = minSize * 0.25f;
            adjustment3 = minSize * 0.25f;
        }
        GraphicsPath2 path = new GraphicsPath2();

        // delta is the distance from the outer edge to the shaft's outer edge, and it centres the
        // shaft under the arrow tip. Example: with all adjustments 25, delta is 25 - 12.5 = 12.5,
        // so the shaft spans width-37.5 to width-12.5 and its centre sits at width-25, which is
        // the tip.
        float delta = adjustment2 - adjustment1 / 2.0f;
        PointF2[] points = new PointF2[9];
        switch (shape.direction) {
            // Head at the top right, pointing up, with the leg along the bottom. For x=y=0, width
            // 200, height 100 and defaults of 25, the points are (150,25), (175,0), (200,25),
            // (187.5,25), (187.5,100), (0,100), (0,75), (162.5,75) and (162.5,25).
            case 1:
                points[0] = new PointF2(x + (width - 2 * adjustment2), y + adjustment3);
                points[1] = new PointF2(x + (width - adjustment2), y);
                points[2] = new PointF2(x + width, y + adjustment3);
                points[3] = new PointF2(x + (width - delta), y + adjustment3);
                points[4] = new PointF2(x + (width - delta), y + height);
                points[5] = new PointF2(x, y + height);
                points[6] = new PointF2(x, y + (height - adjustment1));
                points[7] = new PointF2(x + (width - adjustment1 - delta), y + (height - adjustment1));
                points[8] = new PointF2(x + (width - adjustment1 - delta), y + adjustment3);
                // Text goes in the bottom leg, from the left edge to the shaft's outer edge. In
                // the example above this is (0,75,187.5,25).
                bounds = new RectangleF2(points[6].getX(), points[6].getY(), points[3].getX() - points[6].getX(), points[5].getY() - points[6].getY());
                break;
            // Case 1 mirrored top to bottom: the head points down at the bottom right, and the leg
            // and text rectangle lie along the top, from (x,y) to the shaft's outer edge.
            case 2:
                points[0] = new PointF2(x + (width - 2 * adjustment2), y + height - adjustment3);
                points[1] = new PointF2(x + (width - adjustment2), y + height);
                points[2] = new PointF2(x + width, (y + height) - adjustment3);
                points[3] = new PointF2(x + (width - delta), y + height - adjustment3);
                points[4] = new PointF2(x + (width - delta), y);
                points[5] = new PointF2(x, y);
                points[6] = new PointF2(x, y + adjustment1);
                points[7] = new PointF2(x + (width - adjustment1 - delta), y + adjustment1);
                points[8] = new PointF2(x + (width - adjustment1 - delta), y + height - adjustment3);
                bounds = new RectangleF2(points[5].getX(), points[5].getY(), points[4].getX() - points[5].getX(), points[6].getY() - points[5].getY());
                break;
            // Head points down at the bottom left and the leg runs along the top. The text
            // rectangle starts at the shaft's outer edge x+delta and extends to the right edge,
            // with a height of adjustment1.
            case 3:
                points[0] = new PointF2(x + 2 * adjustment2, y + height - adjustment3);
                points[1] = new PointF2(x + adjustment2, y + height);
                points[2] = new PointF2(x, (y + height) - adjustment3);
                points[3] = new PointF2(x + delta, y + height - adjustment3);
                points[4] = new PointF2(x + delta, y);
                points[5] = new PointF2(x + width, y);
                points[6] = new PointF2(x + width, y + adjustment1);
                points[7] = new PointF2(x + adjustment1 + delta, y + adjustment1);
                points[8] = new PointF2(x + adjustment1 + delta, y + height - adjustment3);
                bounds = new RectangleF2(points[4].getX(), points[4].getY(), points[5].getX() - points[4].getX(), points[6].getY() - points[5].getY());
                break;
            // Head points up at the top left and the leg runs along the bottom. The text rectangle
            // spans from x+delta to the right edge and covers the bottom adjustment1 of the
            // height.
            case 4:
                points[0] = new PointF2(x + 2 * adjustment2, y + adjustment3);
                points[1] = new PointF2(x + adjustment2, y);
                points[2] = new PointF2(x, y + adjustment3);
                points[3] = new PointF2(x + delta, y + adjustment3);
                points[4] = new PointF2(x + delta, y + height);
                points[5] = new PointF2(x + width, y + height);
                points[6] = new PointF2(x + width, y + height - adjustment1);
                points[7] = new PointF2(x + adjustment1 + delta, y + height - adjustment1);
                points[8] = new PointF2(x + adjustment1 + delta, y + adjustment3);
                bounds = new RectangleF2(points[4].getX(), points[6].getY(), points[5].getX() - points[4].getX(), points[5].getY() - points[6].getY());
                break;
        }

        path.addPolygon(points);
        return path;
    }


    /**
     * Here the adjust values are used directly as fractions of the shorter side, not divided by
     * 100000. A non-empty list must again supply indices 0 to 2.
     */
    static PointF2[] getConnectionPoints(RectangleF2 rect, Geometry geometry) {
        float left = rect.getX();
        float top = rect.getY();
        float right = rect.getX() + rect.getWidth();
        float bottom = rect.getY() + rect.getHeight();
        float x2 = left + rect.getWidth() / 2.0f;
        float y2 = top + rect.getHeight() / 2.0f;
        float w = rect.getWidth();
        float h = rect.getHeight();


        float wh = Math.min(w, h);

        float adj1 = wh * 0.25f;
        float adj2 = wh * 0.25f;
        float adj3 = wh * 0.25f;
        if (geometry != null && geometry.getShapeAdjustValues().getCount() > 0) {
            adj1 = wh * (float) geometry.getShapeAdjustValues().get(0).getValue();
            adj2 = wh * (float) geometry.getShapeAdjustValues().get(1).getValue();
            adj3 = wh * (float) geometry.getShapeAdjustValues().get(2).getValue();
        }

        float delta = adj2 - adj1 / 2.0f;

        // For rect (0,0,200,100) with defaults of 25 (delta 12.5), the points are (175,0),
        // (150,25), (0,87.5), (93.75,100), (187.5,62.5) and (200,25). The last point shares its y
        // with the left base of the arrowhead.
        PointF2[] points = new PointF2[6];
        points[0] = new PointF2(right - adj1, top);
        points[1] = new PointF2(right - 2 * adj2, top + adj3);
        points[2] = new PointF2(left, bottom - adj3 / 2f);
        points[3] = new PointF2(left + (w - delta) / 2f, bottom);
        points[4] = new PointF2(right - delta, bottom - (h - adj3) / 2f);
        points[5] = new PointF2(right, points[1].getY());
        return points;
    }

    /**
     * Uses bounds as it stands, so the text follows the orientation chosen by the latest
     * createEmptyPath call.
     */
    @Override
    void renderText() throws Exception {
        super.drawTextBody(bounds);
    }
}
