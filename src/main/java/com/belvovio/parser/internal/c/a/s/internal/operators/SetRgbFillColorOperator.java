/*
 * Converts three operands in the 0-1 range into an RGB stroke color, with alpha from the low 8
 * bits of the text matrix alpha, and writes the state back.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;

/**
 * Sets the stroke color from three R\G\B operands.
 */
public class SetRgbFillColorOperator implements ContentOperator {
    private final GraphicsStateAccessor context;

    public SetRgbFillColorOperator(GraphicsStateAccessor context) {

        this.context = context;
    }

    @Override
    public final void execute(Operator2 anOperator, List<PdfObject> operands) {
        GraphicsState2 state = this.context.getTransform();
        // At least three PdfNumber operands are expected. They are read without a size or type
        // check, and any beyond the third are ignored.
        float rFloat = ((PdfNumber) operands.get_Item(0)).getFloat();
        float gFloat = ((PdfNumber) operands.get_Item(1)).getFloat();
        float bFloat = ((PdfNumber) operands.get_Item(2)).getFloat();
        // Scaling by 255 before rounding maps 1.0 to 255 and 0.2 to 51, so the operands (1, 0.2,
        // 0) give the color (255, 51, 0).
        rFloat *= 255;
        gFloat *= 255;
        bFloat *= 255;
        state.setStrokeColor(Color2.fromArgb((state.getTextMatrix().getAlpha() & 0xff), ObjectCasts.toInt32(Double.valueOf(MathHelper.round(rFloat)), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.round(gFloat)), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.round(bFloat)), 14)).toColorValue());
        this.context.setTransform(state);
    }
}
