/*
 * Draws the shape's outline directly on the cached Graphics2D in the paint's colour. The paint
 * must be a Brush, or the cast throws ClassCastException.
 */
package com.belvovio.parser.internal.shapes;

import com.belvovio.parser.internal.graphics.render.GraphicsCanvas;
import com.belvovio.parser.internal.imaging.graphics.core.internal.drawing.Brush;
import com.belvovio.parser.internal.text.sst.TransformablePaint;

import java.awt.Shape;

class StrokePainter extends ShapePainter {
    protected StrokePainter(GraphicsCanvas context, TransformablePaint paint) {
        super(context, paint);
    }

    @Override
    public void paint(Shape shape) {
        this.graphics.setPaint(((Brush) this.paint).getColor().toPaint());
        this.graphics.draw(shape);
    }
}
