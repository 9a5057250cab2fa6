/*
 * Sets the fill colour in the current graphics state from three operands, each scaled from the 0
 * to 1 range up to 0 to 255 and rounded, while keeping the alpha stored in the state's page
 * matrix.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class ColorOperator implements ContentOperator {

    private final GraphicsStateAccessor stateProvider;

    public ColorOperator(GraphicsStateAccessor stateProvider) {
        this.stateProvider = stateProvider;
    }

    @Override
    public final void execute(Operator2 op, List<PdfObject> operands) {
        GraphicsState2 state = stateProvider.getTransform();
        // Operands 0, 1 and 2 must all be PdfNumber values; an operand of 1.0 becomes 255 and 0.2
        // becomes 51.
        float R = (((PdfNumber) operands.get_Item(0)).getFloat()) * 255;
        float G = (((PdfNumber) operands.get_Item(1)).getFloat()) * 255;
        float B = (((PdfNumber) operands.get_Item(2)).getFloat()) * 255;

        // Only the low eight bits of the page-matrix alpha are kept, so the alpha stays within 0
        // to 255.
        state.setFillColor(Color2.fromArgb((state.getPageMatrix().getAlpha() & 0xff),
                ObjectCasts.toInt32(Double.valueOf(MathHelper.round(R)), 14),
                ObjectCasts.toInt32(Double.valueOf(MathHelper.round(G)), 14),
                ObjectCasts.toInt32(Double.valueOf(MathHelper.round(B)), 14)).copy());
        stateProvider.setTransform(state);
    }
}
