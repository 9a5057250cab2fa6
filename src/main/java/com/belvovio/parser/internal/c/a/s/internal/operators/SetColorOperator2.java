/*
 * Sets the stroke color from either one gray operand or three RGB operands. Each operand is scaled
 * from 0..1 to 0..255 and rounded, and the alpha is taken from the text matrix's alpha component.
 * With any other operand count the color is unchanged, but the state is still written back. There
 * is no null check, so operands must be non-null.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.vendor.engine.core.Collections.Generic.List;
import com.belvovio.parser.internal.vendor.engine.core.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.engine.core.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;

public class SetColorOperator2 implements ContentOperator {
    private final GraphicsStateAccessor context;

    public SetColorOperator2(GraphicsStateAccessor context) {
        this.context = context;
    }

    @Override
    public final void execute(Operator2 operator, List<PdfObject> operands) {
        GraphicsState2 state = this.context.getTransform();
        // 14 is the type code of the boxed double
        if (operands.size() == 1) {
            // Example: 0.2 times 255 is about 51.0, which rounds to 51. That value fills all three
            // channels.
            int gray = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(((PdfNumber)operands.get_Item(0)).getFloat() * 255.0F)), 14);
            // & 255 keeps only the low byte of the alpha component.
            Color grayColor = Color.fromArgb(state.getTextMatrix().getAlphaComponent() & 255, gray, gray, gray);
            state.setStrokeColor(grayColor.toColorValue());
        } else if (operands.size() == 3) {
            // Each channel is scaled and rounded the same way, so 1.0 gives 255. Values outside
            // 0..1 are not clamped before they reach fromArgb.
            int red = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(((PdfNumber)operands.get_Item(0)).getFloat() * 255.0F)), 14);
            int green = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(((PdfNumber)operands.get_Item(1)).getFloat() * 255.0F)), 14);
            int blue = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(((PdfNumber)operands.get_Item(2)).getFloat() * 255.0F)), 14);
            Color rgbColor = Color.fromArgb(state.getTextMatrix().getAlphaComponent() & 255, red, green, blue);
            state.setStrokeColor(rgbColor.toColorValue());
        }

        // This runs for every operand count, including two or more than three.
        this.context.setTransform(state);
    }
}
