/*
 * Sets the fill colour from either one gray operand or three red, green and blue operands. Each
 * component is scaled from the operand range to 0–255, while the alpha is kept from the page
 * matrix colour. The state is read from the accessor and written back afterwards.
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

public class SetFillColorOperator implements ContentOperator {
    private final GraphicsStateAccessor context;

    public SetFillColorOperator(GraphicsStateAccessor context) {
        this.context = context;
    }

    @Override
    public void execute(Operator2 operator, List<PdfObject> operands) {
        // The operand list is used without a null check, so callers must pass a list; operands
        // that are not PdfNumber fail at the cast.
        GraphicsState2 stateAccessor = context.getTransform();

        // Operand counts other than one or three leave the colour unchanged, but the state is
        // still written back at the end.
        if (operands.size() == 1) {
            // Gray value: one component used for red, green and blue.
            int c = ObjectCasts.toInt32(Double.valueOf(MathHelper.clamp(255 * ((PdfNumber) operands.get_Item(0)).getFloat())), 14);
            // The alpha channel is taken from the page matrix colour so that a colour change keeps
            // the current transparency.
            stateAccessor.setFillColor(Color2.fromArgb(stateAccessor.getPageMatrix().getAlpha() & 0xff, c, c, c).toColor());
        } else if (operands.size() == 3) {
            // Each component is multiplied by 255, passed through MathHelper.clamp and converted
            // to int, e.g. an operand of 1.0 gives 255 and 0.0 gives 0.
            int r = ObjectCasts.toInt32(Double.valueOf(MathHelper.clamp(255 * ((PdfNumber) operands.get_Item(0)).getFloat())), 14);
            int g = ObjectCasts.toInt32(Double.valueOf(MathHelper.clamp(255 * ((PdfNumber) operands.get_Item(1)).getFloat())), 14);
            int b = ObjectCasts.toInt32(Double.valueOf(MathHelper.clamp(255 * ((PdfNumber) operands.get_Item(2)).getFloat())), 14);
            stateAccessor.setFillColor(Color2.fromArgb(stateAccessor.getPageMatrix().getAlpha() & 0xff, r, g, b).toColor());
        }
        context.setTransform(stateAccessor);
    }

}
