/*
 * Sets the font name in the graphics state from the first operand, read either as a name or as the
 * first string of an array, then writes the state back. Unlike the guarded variant, it does no
 * check on the operand list.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class SetStateFromOperandOperator implements ContentOperator {
    private final GraphicsStateAccessor context;

    public SetStateFromOperandOperator(GraphicsStateAccessor context) {
        this.context = context;
    }

    @Override
    public final void execute(Operator2 operator, List<PdfObject> operands) {
        // The state is read before the operand, so an empty or null list fails with no state
        // change written back.
        GraphicsState2 state = context.getTransform();
        // Index 0 is read without a size check, so callers must pass at least one operand.
        PdfObject obj = operands.get_Item(0);
        if (ObjectCasts.isInstanceOf(obj, PdfArray2.class)) {
            state.setFontName(((PdfArray2) ObjectCasts.castTo(obj, PdfArray2.class)).getName());
        }

        // Not an else branch: if an object passed both checks, the array's first string would be
        // the name that is kept.
        if (ObjectCasts.isInstanceOf(obj, PdfArray.class)) {
            state.setFontName(((PdfArray) ObjectCasts.castTo(obj, PdfArray.class)).getString(0));
        }
        context.setTransform(state);
    }

}
