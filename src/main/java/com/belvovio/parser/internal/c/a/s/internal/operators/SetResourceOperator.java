/*
 * Looks up a pattern by name in the top resource scope and installs it on the stroke colour of the
 * graphics state. The name is always the last operand. The stroke colour is fetched, modified and
 * stored back, and the state is then written back through the accessor.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;
import com.belvovio.parser.internal.c.a.s.internal.paint.StrokeColor;
import com.belvovio.parser.internal.c.a.s.internal.pattern.Pattern2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.resources.ResourceScope;

public class SetResourceOperator implements ContentOperator {
    private final GraphicsStateAccessor context;
    /**
     * Shared with the caller; only the top scope is read, through peek, so the stack must not be
     * empty when execute runs.
     */
    private final Stack<ResourceScope> resourceStack;

    public SetResourceOperator(GraphicsStateAccessor context, Stack<ResourceScope> resourceStack) {
        this.context = context;
        this.resourceStack = resourceStack;
    }

    @Override
    public void execute(Operator2 operator, List<PdfObject> operands) {

        // The list is used without a null check and must hold at least one operand, because the
        // name is read from index count - 1.
        int count = operands.size();
        PdfArray2 key;
        // With a single operand that operand is the name. With more, the name is last and the
        // earlier operands are gathered into args.
        if (count == 1) {
            key = (PdfArray2) operands.get_Item(0);
        } else {
            PdfArray args = new PdfArray();
            for (int i = 0; i < count - 1; i++) {
                args.add(operands.get_Item(i));
            }

            key = (PdfArray2) operands.get_Item((count - 1));
        }

        // The pattern is looked up under the key's name and cast to Pattern2 without a null or
        // type check.
        Pattern2 pattern = (Pattern2) resourceStack.peek().getPatterns().get_Item(key.getName());

        GraphicsState2 state = context.getTransform();

        // The stroke colour is changed and passed back to setStrokeColor so the state holds the
        // updated pattern.
        StrokeColor penColor = state.getStrokeColor();
        penColor.setPattern(pattern);
        state.setStrokeColor(penColor);

        context.setTransform(state);
    }

}
