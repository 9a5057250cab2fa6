/*
 * Overwrites the components of the stroke colour in the current graphics state from up to three
 * numeric operands, then stores the state back through the accessor.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.colors.ColorState;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;

public class SetFillColorOperator2 implements ContentOperator {

    private final GraphicsStateAccessor graphicsState;

    public SetFillColorOperator2(GraphicsStateAccessor graphicsState) {
        this.graphicsState = graphicsState;
    }

    @Override
    public void execute(Operator2 operator, List<PdfObject> operands) {
        // A null list or more than three operands changes nothing; fewer than three fill only the
        // leading slots.
        if (operands == null || operands.size() > 3) return;

        GraphicsState2 state = graphicsState.getTransform();

        ColorState colour = state.getStrokeColor();

        // Unfilled slots stay 0: one operand 0.5 gives {0.5, 0, 0}, and an empty list gives {0, 0,
        // 0}.
        float[] components = new float[3];
        for (int i = 0; i < operands.size(); i++) {
            PdfNumber op = (PdfNumber) operands.get_Item(i);
            components[i] = op.getFloat();
        }
        colour.setComponents(components);
        state.setStrokeColor(colour);
        graphicsState.setTransform(state);
    }
}
