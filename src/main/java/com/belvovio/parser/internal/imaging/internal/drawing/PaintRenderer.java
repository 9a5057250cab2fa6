/*
 * Applies a stroke style's brush to the render context as both the stroke and the fill paint.
 */
package com.belvovio.parser.internal.imaging.internal.drawing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.ObjectRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.RenderContext2;
import com.belvovio.parser.internal.c.a.p.internal.model.StrokeStyle;

public class PaintRenderer extends ObjectRenderer<StrokeStyle> {

    public PaintRenderer(StrokeStyle target) {
        super(target);
    }

    @Override
    public void draw(RenderContext2 rc) {

        // Stroke and fill each receive the result of a separate Clone() call rather than one
        // shared brush reference.
        rc.setStroke(this.target.getBrush().Clone());
        rc.setFill(this.target.getBrush().Clone());
    }
}
