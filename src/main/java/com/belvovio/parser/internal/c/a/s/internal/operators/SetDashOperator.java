/*
 * Overwrites the components of the current fill color value with up to three numeric operands,
 * then writes the state back. The ColorValue from getFillColor is changed in place and then set
 * again.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.vendor.engine.core.Collections.Generic.List;
import com.belvovio.parser.internal.vendor.engine.core.internal.colorspaces.ColorValue;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;

public class SetDashOperator implements ContentOperator {
    private final GraphicsStateAccessor context;

    public SetDashOperator(GraphicsStateAccessor context) {
        this.context = context;
    }

    @Override
    public final void execute(Operator2 operator, List<PdfObject> operands) {
        // Null operands, or more than three, skip the call. Zero operands still continue and store
        // three zeros.
        if (operands == null || operands.size() > 3) {
            return;
        }

        GraphicsState2 state = this.context.getTransform();
        ColorValue fillColor = state.getFillColor();
        // The array always has three slots. For example, a single operand 0.4 gives [0.4, 0, 0],
        // and unused slots stay 0.
        float[] components = new float[3];

        for(int i = 0; i < operands.size(); ++i) {
            components[i] = ((PdfNumber)operands.get_Item(i)).getFloat();
        }

        // setComponents always receives the full three-element array, whatever the operand count.
        fillColor.setComponents(components);
        state.setFillColor(fillColor);
        this.context.setTransform(state);
    }
}
