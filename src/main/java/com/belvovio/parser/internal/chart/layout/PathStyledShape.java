/*
 * Shape that draws its fill, then its outline rectangle, then its text, using the shape's style on
 * the shared canvas.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.engine.chart.layout.compat.system.drawing.drawing2d.GraphicsPath2;

class PathStyledShape extends ShapeBase  {
    PathStyledShape(Canvas canvas, float opacity, float zOrder, ShapeStyle2 shape) {
        super(canvas, opacity, zOrder, shape);
    }

    private static void applyStyle(Canvas canvas,
                                ShapeStyle2 shape) throws Exception {
        // Builds a brush from the fill over an empty path carrying the shape's transform, then
        // fills with that transform.
        if (!shape.getFill().isEmpty()) {
            GraphicsPath2 path = new GraphicsPath2();
            path.transform(shape.getTransform());
            canvas.fillPath(BoundsCalculator.createBrush(shape.getFill(), path),
                    shape.getTransform());
        }
        if (!shape.getLine().isEmpty()) {
            int top = shape.getLine().getTop();
            int bottom = shape.getLine().getBottom();
            // draw without them, then restore
            shape.getLine().setTop(0);
            shape.getLine().setBottom(0);
            canvas.drawRectangle(BoundsCalculator.createPen(shape.getLine()),
                    shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
            shape.getLine().setTop(top);
            shape.getLine().setBottom(bottom);
        }
    }

    @Override
    void render() throws Exception {
        applyStyle(canvas, shape);
        renderText();
    }
}
