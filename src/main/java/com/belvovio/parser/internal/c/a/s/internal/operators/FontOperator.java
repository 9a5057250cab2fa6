/*
 * Applies a font selection from a name operand and a size operand. The name is looked up in the
 * innermost resource scope. The size becomes the horizontal scale of a copy of the text state, the
 * font found becomes its fill, and the copy is stored back into the graphics state.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.internal.fonts.DefaultFont;
import com.belvovio.parser.internal.c.a.s.internal.fonts.FontProgram;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;
import com.belvovio.parser.internal.c.a.s.internal.graphics.TextState;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.resources.ResourceScope;

public class FontOperator implements ContentOperator {
    private final GraphicsStateAccessor stateProvider;

    /**
     * Shared stack of resource scopes; only its top entry is read here, so it must not be empty
     * when execute runs.
     */
    private final Stack<ResourceScope> fontStack;

    public FontOperator(GraphicsStateAccessor stateProvider, Stack<ResourceScope> fontStack) {
        this.stateProvider = stateProvider;
        this.fontStack = fontStack;
    }

    @Override
    public final void execute(Operator2 op, List<PdfObject> operands) {
        if (operands == null || operands.size() < 2) {
            return; // not enough operands
        }

        // Operand 0 must be a PdfArray2 and operand 1 a PdfNumber, or these casts fail.
        PdfArray2 fontNameDestObj = (PdfArray2)operands.get_Item(0);
        float size = ((PdfNumber)operands.get_Item(1)).getFloat();

        // reference to the current graphics state
        GraphicsState2 state = stateProvider.getTransform();

        // copy of the current text state
        TextState m = state.getTransform().duplicate();
        m.setScaleX(size);

        ResourceScope scope = fontStack.peek();
        String key = fontNameDestObj.getFontName();
        FontProgram font;
        // A name missing from the top scope falls back to the default font; scopes lower in the
        // stack are not searched.
        if (scope.getResources().containsKey(key))
            font = (FontProgram)scope.getResources().get_Item(key);
        else
            font = DefaultFont.getDefault();

        m.setFill(font);

        state.setTextMatrix(m.duplicate());

        stateProvider.setTransform(state);
    }
}
