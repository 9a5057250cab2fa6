/*
 * Sets the font name of the current graphics state from the first operand, read as an integer and
 * passed through NameParser.parse, then writes the state back.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.path.NameParser;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;

public class SetFontOperator implements ContentOperator {
    private final GraphicsStateAccessor graphicsState;

    public SetFontOperator(GraphicsStateAccessor graphicsState) {
        this.graphicsState = graphicsState;
    }

    @Override
    public final void execute(Operator2 oper, List<PdfObject> operands) {
        // A null or empty operand list leaves the state unchanged; a first operand that is not
        // PdfNumber fails the cast.
        if (operands == null || operands.size() < 1) return;

        GraphicsState2 state = graphicsState.getTransform();

        PdfNumber fontSize = (PdfNumber) operands.get_Item(0);

        state.setFontName(NameParser.parse(fontSize.getInt()));

        graphicsState.setTransform(state);
    }
}
