/*
 * Builds the outline of a shape made of an ellipse arc inscribed in the bounds plus one
 * squared-off corner: a 300-degree arc, then three straight segments that run from an edge
 * midpoint into a bounding-box corner and back to the 315-degree point mirrored toward that
 * corner. The shared static AdjustmentContext.mode picks the corner, so it must be set before
 * createEmptyPath runs. Text is drawn in bounds passed through ShapeConverter.transformBounds
 * rather than the raw bounds.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.drawing.ShapePath;

class CornerConnectorPath extends ShapeRenderer5 {
    CornerConnectorPath(Canvas canvas, float offsetX, float offsetY, ShapeStyle3 style) throws Exception {
        super(canvas, offsetX, offsetY, style);
    }

    @Override
    ShapePath createEmptyPath(RectangleF2 bounds) {
        ShapePath path = null;
        // Point on the ellipse at 315 degrees, where the arc meets the corner lines
        double arcEndX;
        double arcEndY;
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        path = new ShapePath();
        // Mode 1 squares the bottom-right corner, 2 the top-right, 3 the top-left and 4 the
        // bottom-left; any other value matches no case and returns an empty path, not null.
        switch (AdjustmentContext.mode) {
            case 1:
                // Example for bounds 0,0,100,100: cos and sin of 315 degrees are about 0.707 and
                // -0.707, so arcEndX = 50 + 35.36 = 85.36 and arcEndY = 50 + 35.36 = 85.36; the
                // lines then run (50,100) to (100,100) to (100,85.36) to (85.36,85.36).
                arcEndX = x + width / 2.0f + width / 2.0f * Math.cos(AngleMath.toRadians(315.0));
                arcEndY = y + height / 2.0f - height / 2.0f * Math.sin(AngleMath.toRadians(315.0));
                path.addArc(x, y, width, height, 45.0f, -300.0f);
                path.addLine(x + width / 2.0f, y + height, x + width, y + height);
                path.addLine(x + width, y + height, x + width, (float) arcEndY);
                path.addLine(x + width, (float) arcEndY, (float) arcEndX, (float) arcEndY);
                break;
            case 2:
                path.addArc(x, y, width, height, -45.0f, 300.0f);
                arcEndX = x + width / 2.0f + width / 2.0f * Math.cos(AngleMath.toRadians(315.0));
                // Adding the negative sine term puts the point above the centre, 14.64 in the
                // 100-unit example, which moves the corner to the top.
                arcEndY = y + height / 2.0f + height / 2.0f * Math.sin(AngleMath.toRadians(315.0));
                path.addLine(x + width / 2.0f, y, x + width, y);
                path.addLine(x + width, y, x + width, (float) arcEndY);
                path.addLine(x + width, (float) arcEndY, (float) arcEndX, (float) arcEndY);
                break;
            case 3:
                path.addArc(x, y, width, height, 270.0f, 300.0f);
                arcEndX = x + width / 2.0f - width / 2.0f * Math.cos(AngleMath.toRadians(315.0));
                arcEndY = y + height / 2.0f + height / 2.0f * Math.sin(AngleMath.toRadians(315.0));
                path.addLine((float) arcEndX, (float) arcEndY, x, (float) arcEndY);
                path.addLine(x, (float) arcEndY, x, y);
                path.addLine(x, y, x + width / 2.0f, y);
                break;
            case 4:
                path.addArc(x, y, width, height, 90.0f, -300.0f);
                arcEndX = x + width / 2.0f - width / 2.0f * Math.cos(AngleMath.toRadians(315.0));
                arcEndY = y + height / 2.0f - height / 2.0f * Math.sin(AngleMath.toRadians(315.0));
                path.addLine((float) arcEndX, (float) arcEndY, x, (float) arcEndY);
                path.addLine(x, (float) arcEndY, x, y + height);
                path.addLine(x, y + height, x + width / 2.0f, y + height);
                break;
        }
        return path;
    }

    @Override
    void drawTextBody(RectangleF2 bounds) throws Exception {
        super.drawTextBody(ShapeConverter.transformBounds(bounds));
    }
}
