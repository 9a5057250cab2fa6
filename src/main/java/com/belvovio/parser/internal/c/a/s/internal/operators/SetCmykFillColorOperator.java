/*
 * Handles a four-component CMYK color with the roles of fill and stroke reversed. The stroke color
 * takes the CMYK components and color space, and the fill color is set to their RGB equivalent,
 * with alpha from the page matrix. Changes go into the state read from the accessor, which is then
 * written back.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.color.ColorValue;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces2.DeviceCmykColorSpace;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;

/**
 * Sets the stroke color from four C\M\Y\K operands; the fill color gets the
 * matching RGB value.
 */

public class SetCmykFillColorOperator implements ContentOperator {
    private final GraphicsStateAccessor context;

    public SetCmykFillColorOperator(GraphicsStateAccessor context) {

        this.context = context;
    }

    @Override
    public void execute(Operator2 anOperator, List<PdfObject> operands) {

        // A null list, or any count other than four, leaves the state unchanged. The check also
        // keeps the copy loop within the four-slot components array.
        if (operands == null || operands.size() != 4) {
            return;
        }

        GraphicsState2 state = this.context.getTransform();
        ColorValue color = state.getStrokeColor();
        color.setColorSpace(DeviceCmykColorSpace.INSTANCE);
        float[] components = new float[4];
        for (int i = 0; i < operands.size(); i++) {
            components[i] = ((PdfNumber) operands.get_Item(i)).getFloat();
        }
        float[] rgb;
        // The conversion follows the loop because it needs the filled components. Each result is
        // then scaled by 255 and rounded, so a component of 0.2 gives 51.
        rgb = DeviceCmykColorSpace.INSTANCE.toRgb(components);

        int r = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(rgb[0] * 255.0f)), 14);
        int g = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(rgb[1] * 255.0f)), 14);
        int b = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(rgb[2] * 255.0f)), 14);

        // The fill alpha is the page matrix alpha masked to its low 8 bits.
        state.setFillColor((Color2.fromArgb((state.getPageMatrix().getAlpha() & 0xff), r, g, b)).toColorValue());
        color.setComponents(components);
        state.setStrokeColor(color);
        this.context.setTransform(state);
    }
}
