/*
 * Handles a gray-level colour operator by turning its first operand into an equal red, green and
 * blue stroke colour and writing the graphics state back through the shared accessor.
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

public class GrayColorOperator implements ContentOperator {
    private final GraphicsStateAccessor contextProvider;

    public GrayColorOperator(GraphicsStateAccessor contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public final void execute(Operator2 operator, List<PdfObject> operands) {
        // With no operands the graphics state is left untouched.
        if (operands == null || operands.size() < 1) {
            return;
        }

        // The state is read, changed and stored back with setTransform, so the change is seen by
        // later operators that use the same accessor.
        GraphicsState2 graphicsState = this.contextProvider.getTransform();
        // The gray level (0..1) is scaled to a single 0..255 channel used for red, green and blue.
        int color = ObjectCasts.toInt32(
                Double.valueOf(MathHelper.round(((PdfNumber) operands.get_Item(0)).getFloat() * 255.0f)),
                14);
        // The alpha from the text matrix is masked to its low 8 bits so it fits the 0..255 channel
        // range.
        graphicsState.setStrokeColor(Color2.create(graphicsState.getTextMatrix().getAlpha() & 0xFF, color, color, color).toColor());
        this.contextProvider.setTransform(graphicsState);
    }
}
