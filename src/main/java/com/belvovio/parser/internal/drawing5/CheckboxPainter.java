/*
 * Paints the image together with a centred rectangle whose size scales with opacity. In normal
 * mode only the part of the image inside the rectangle is drawn. In inverted mode the whole image
 * is drawn and the rectangle is filled with the default brush.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.drawing.BrushPresets;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.drawing5.internal.drawing.Size2F;

class CheckboxPainter extends PainterBase implements ProgressPainter {

    public final boolean isInverted() {
        return inverted;
    }

    public final void setInverted(boolean value) {
        inverted = value;
    }

    private boolean inverted;

    public CheckboxPainter(Size2F size) {
        super(size.toSize());
    }

    @Override
    public final void paintShape(float opacity, GraphicsContext context) {
        // Inversion uses 1 - opacity. Example: a 100x50 size at factor 0.25 gives a 25x12.5
        // rectangle at (37.5, 18.75).
        float deflate = isInverted() ? 1.f - opacity : opacity;
        RectangleF2 boundsF = new RectangleF2();
        boundsF.setWidth(deflate * size.getWidth());
        boundsF.setHeight(deflate * size.getHeight());
        boundsF.setX((size.getWidth() - boundsF.getWidth()) / 2);
        boundsF.setY((size.getHeight() - boundsF.getHeight()) / 2);
        // Clears to the default colour before drawing, so the surface starts blank each time this
        // is called.
        context.clear(Color2.getDefault().toArgb());
        if (isInverted()) {
            context.drawImage(getImage(), 0, 0);
            context.fillRectangle(BrushPresets.getDefaultBrush(), boundsF.toRectangle());
        } else {
            context.drawImageRect(getImage(), boundsF.toRectangle(), boundsF.toRectangle(), 2);
        }
    }
}
