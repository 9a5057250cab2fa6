/*
 * Handles a four-component CMYK color. The fill color takes the CMYK components and color space,
 * while the stroke color is set to the RGB equivalent, with alpha taken from the text matrix. The
 * state is read from the accessor, changed, then written back with setTransform.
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
 * Sets the fill color from four C\M\Y\K operands; the stroke color gets the
 * matching RGB value.
 */
public class SetCmykColorOperator implements ContentOperator {
    private final GraphicsStateAccessor context;

    public SetCmykColorOperator(GraphicsStateAccessor context) {

        this.context = context;
    }

    @Override
    public void execute(Operator2 anOperator, List<PdfObject> operands) {

        // Exactly four operands are required; any other count, or null, leaves the state
        // unchanged. The size check also keeps the copy loop inside the four-slot components
        // array.
        if (operands == null || operands.size() != 4) {
            return;
        }
        DeviceCmykColorSpace colorSpace = DeviceCmykColorSpace.INSTANCE;
        GraphicsState2 state = this.context.getTransform();
        ColorValue color = state.getFillColor();
        color.setColorSpace(colorSpace);
        float[] components = new float[4];
        for (int i = 0; i < operands.size(); i++) {
            components[i] = ((PdfNumber) operands.get_Item(i)).getFloat();
        }
        color.setComponents(components);

        // The conversion needs the filled components array, so it follows the loop. Each RGB value
        // is then scaled by 255 and rounded, so 1.0 becomes 255 and 0.2 becomes 51.
        float[] rgb = DeviceCmykColorSpace.INSTANCE.toRgb(components);
        int r = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(rgb[0] * 255.0f)), 14);
        int g = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(rgb[1] * 255.0f)), 14);
        int b = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(rgb[2] * 255.0f)), 14);
        // Only the low 8 bits of the text matrix alpha are used as the stroke alpha.
        state.setStrokeColor((Color2.fromArgb((state.getTextMatrix().getAlpha() & 0xff), r, g, b)).toColorValue());
        state.setFillColor(color);
        this.context.setTransform(state);
    }
}
