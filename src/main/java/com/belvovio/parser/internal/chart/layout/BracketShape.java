/*
 * Supplies a bracket-edged clip outline built from elliptical arcs joined by straight top and
 * bottom lines, and renders the shape's text in the middle two thirds of its bounds. Kinds 3 and 4
 * mirror the outline of kinds 1 and 2 from left to right.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;

class BracketShape extends ShapeBase {
    BracketShape(Canvas canvas, float ox, float oy, ShapeStyle2 shape) {
        super(canvas, ox, oy, shape);
    }

    @Override
    com.belvovio.parser.internal.chart.layout.common.system.drawing.drawing2d.GraphicsPath2 createClip(RectangleF2 bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        com.belvovio.parser.internal.chart.layout.common.system.drawing.drawing2d.GraphicsPath2 path = new com.belvovio.parser.internal.chart.layout.common.system.drawing.drawing2d.GraphicsPath2();
        // Kinds 1 and 2 share one outline, and kinds 3 and 4 share its mirror image; any other
        // kind leaves the path empty.
        switch (shape.kind) {
            case 1:
            case 2:
                // Both arcs here use the left half of an ellipse 0.3 of the width wide. The left
                // arc spans x to x+0.3w, and the right arc spans x+0.85w to x+1.15w, so it curves
                // around x+w. With width 100, the top line runs from 15 to 85.
                path.addArc(x, y, 0.3F * width, height, 90.0F, 180.0F);
                path.addLine(x + 0.15F * width, y, x + 0.85F * width, y);
                path.addArc(x + 0.85F * width, y, 0.3F * width, height, 270.0F, -180.0F);
                path.addLine(x + 0.85F * width, y + height, x + 0.15F * width, y + height);
                break;
            // Both arcs here use the right half of their ellipse, which spans x+0.7w to x+w on the
            // right and x-0.15w to x+0.15w on the left.
            case 3:
            case 4:
                path.addLine(x, y, x + 0.15F * width, y);
                path.addArc(x + bounds.getWidth() * 0.7F, y, 0.3F * width, height, 270.0F, 180.0F);
                path.addLine(x + 0.85F * width, y + height, x, y + height);
                path.addArc(x - 0.15F * width, y, 0.3F * width, height, 90.0F, -180.0F);
                break;
        }
        return path;
    }

    @Override
    void renderTextBody(RectangleF2 bounds) throws Exception {
        // A margin of width/6 on each side leaves two thirds of the width. For width 120, the text
        // box starts 20 in and is 80 wide.
        float textLeft = bounds.getX() + bounds.getWidth() / 6;
        float textTop = bounds.getY();
        float textWidth = 2 * bounds.getWidth() / 3;
        float textHeight = bounds.getHeight();
        super.renderTextBody(new RectangleF2(textLeft, textTop, textWidth, textHeight));
    }
}
