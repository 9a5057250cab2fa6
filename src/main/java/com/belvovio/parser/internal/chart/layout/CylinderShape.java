/*
 * Draws a cylinder inside the shape's box as a top ellipse, two vertical sides and a bottom
 * half-ellipse, then renders the shape's text in the band between the two ends. Canvas state is
 * saved before the smoothing change and restored only after the text, so later drawing on the
 * canvas is unaffected.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.engine.core.common.system.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.cells.engine.core.common.system.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.cells.engine.core.common.system.drawing.drawing2d.GraphicsState2;

class CylinderShape extends ShapeBase {
    CylinderShape(Canvas canvas, float x, float y, ShapeStyle2 shape) {
        super(canvas, x, y, shape);
    }

    @Override
    void render() throws Exception {
        float x = baseX;
        float y = baseY;
        float width = shape.getBounds().getWidth();
        float height = shape.getBounds().getHeight();

        RectangleF2 graphicsBounds = new RectangleF2(x, y, width, height);

        GraphicsState2 graphicsState = canvas.save();

        canvas.setSmoothing(4, true);

        GraphicsPath2 graphicsPath = new GraphicsPath2();
        // The full box rectangle is only handed to createBrush, so the brush is computed over the
        // whole cylinder area rather than over each piece drawn with it.
        graphicsPath.addRectangle(graphicsBounds);

        Brush2 brush = BoundsCalculator.createBrush(shape.getFill(), graphicsPath);
        com.belvovio.parser.internal.emfplus.Pen2 pen = BoundsCalculator.createPen(shape.getLine());

        if (!shape.getFill().isVisible()) {
            canvas.fillEllipse(brush, x, y, width, height / 3);
            GraphicsPath2 path = new GraphicsPath2();
            // Each end ellipse is a third of the height and the sides run between the ellipse
            // centres; for height 60 the top is 20 tall, the sides go from y+10 to y+50 and the
            // bottom arc box starts at y+40.
            path.addArc(x, y, width, height / 3, 0, 180);
            path.addLine(x, y + height / 6.0f, x, y + 5.0f * height / 6);
            path.addArc(x, y + 2 * height / 3.0f, width, height / 3, 180, -180);
            path.addLine(x + width, y + 5.0f * height / 6, x + width, y + height / 6.0f);
            path.closeFigure();
            canvas.fillPath(brush, path);
        }

        if (!shape.getLine().isVisible()) {
            canvas.drawEllipse(pen, x, y, width, height / 3);
            canvas.drawArc(pen, x, y, width, height / 3, 0, 180);
            canvas.drawLine(pen, x, y + height / 6.0f, x, y + 5.0f * height / 6);
            canvas.drawArc(pen, x, y + 2 * height / 3.0f, width, height / 3, 180, -180);
            canvas.drawLine(pen, x + width, y + 5.0f * height / 6, x + width, y + height / 6.0f);
        }

        super.renderText();

        canvas.restore(graphicsState);
    }

    @Override
    void renderTextBody(RectangleF2 bounds) throws Exception
    {
        super.renderTextBody(insetBounds(bounds));
    }

    // keeps the text between the top and bottom ellipses of the cylinder
    private RectangleF2 insetBounds(RectangleF2 bounds)
    {
        float x = bounds.getX();
        // For bounds 60 high starting at y, the text band starts at y+20 and is 30 high, ending at
        // y+50.
        float y = bounds.getY() + 2 * bounds.getHeight() / 6.0f;
        float width = bounds.getWidth();
        float height = bounds.getHeight() * 3 / 6.0f;
        return new RectangleF2(x, y, width, height);
    }
}
