/*
 * Draws a rectangle with two inner vertical lines at 1/8 and 7/8 of its width, then renders its
 * text between those lines. The fill and the outline are each skipped when empty. The graphics
 * state saved at the start is restored after the text, so setOption does not carry over to later
 * drawing.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.common.system.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.emfplus.Pen2;

class InsetShape extends ShapeRenderer5 {
    InsetShape(Canvas canvas, float ox, float oy, ShapeStyle3 shape) throws Exception {
        super(canvas, ox, oy, shape);
    }

    @Override
    void paintShape() throws Exception {
        float x = originX;
        float y = originY;
        float width = shape.getBounds().getWidth();
        float height = shape.getBounds().getHeight();
        RectangleF2 rect = new RectangleF2(x, y, width, height);
        com.belvovio.parser.internal.chart.layout.common.system.drawing.drawing2d.GraphicsState2 state = graphics.save();
        graphics.setOption(4, true);
        com.belvovio.parser.internal.chart.layout.common.system.drawing.drawing2d.GraphicsPath2 path = new com.belvovio.parser.internal.chart.layout.common.system.drawing.drawing2d.GraphicsPath2();
        path.addRectangle(rect);
        Brush2 brush = BorderGeometry.createFillForShape(shape.getFill(), path);
        Pen2 pen = BorderGeometry.createPen(shape.getLine());
        // The brush and pen are built up front, but each is used only when its fill or line is not
        // empty.
        if (!shape.getFill().isEmpty()) {
            graphics.fillRectangle(brush, rect);
        }
        if (!shape.getLine().isEmpty()) {
            graphics.drawRectangle(pen, x, y, width, height);
            graphics.drawLine(pen, x + width / 8, y, x + width / 8, y + height);
            graphics.drawLine(pen, x + 7 * width / 8, y, x + 7 * width / 8, y + height);
        }
        super.renderText();
        graphics.restore(state);
    }

    @Override
    void drawTextBody(RectangleF2 bounds) throws Exception {
        super.drawTextBody(getPlotBounds(bounds));
    }

    // Text area between the two inner vertical lines, turned when the shape is rotated.
    private RectangleF2 getPlotBounds(RectangleF2 bounds) {
        // For bounds 80 wide at x=0, the text box is at x=10 and 60 wide.
        float x = bounds.getX() + bounds.getWidth() / 8;
        float y = bounds.getY();
        float width = 3 * bounds.getWidth() / 4;
        float height = bounds.getHeight();
        RectangleF2 rect = new RectangleF2(x, y, width, height);
        // Rotation swaps width and height around the same centre: a 60×40 box centred at (40,20)
        // becomes x=20, y=-10, 40×60.
        if (shape.isRotated()) {
            float centerX = rect.getX() + rect.getWidth() / 2;
            float centerY = rect.getY() + rect.getHeight() / 2;
            rect.setX(centerX - rect.getHeight() / 2);
            rect.setY(centerY - rect.getWidth() / 2);
            float temp = rect.getWidth();
            rect.setWidth(rect.getHeight());
            rect.setHeight(temp);
        }
        return rect;
    }
}
