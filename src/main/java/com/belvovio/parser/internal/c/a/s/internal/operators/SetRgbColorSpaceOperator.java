/*
 * Overwrites the stroke color's components with up to three numeric operands, leaving its color
 * space as it was, and writes the state back.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.color.ColorValue;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;

/**
 * Sets the stroke color components from up to three numeric operands.
 */
public class SetRgbColorSpaceOperator implements ContentOperator {
    private final GraphicsStateAccessor context;

    public SetRgbColorSpaceOperator(GraphicsStateAccessor context) {

        this.context = context;
    }

    @Override
    public void execute(Operator2 anOperator, List<PdfObject> operands) {
        // More than three operands, or a null list, leave the state unchanged; zero to three
        // operands are accepted.
        if (operands == null || operands.size() > 3) {
            return;
        }

        GraphicsState2 state = context.getTransform();
        ColorValue color = state.getStrokeColor();

        // Slots with no matching operand stay 0, so a single operand 0.5 yields the components
        // (0.5, 0, 0).
        float[] components = new float[3];
        for (int i = 0; i < operands.size(); i++) {
            components[i] = ((PdfNumber) operands.get_Item(i)).getFloat();
        }
        color.setComponents(components);
        state.setStrokeColor(color);
        this.context.setTransform(state);
    }
}
