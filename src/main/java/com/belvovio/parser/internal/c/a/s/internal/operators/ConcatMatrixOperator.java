/*
 * Combines the current pen matrix of the shared graphics state with a six-number matrix built from
 * the operands, and stores the result back as the pen matrix. The path operators map every point
 * through that pen matrix, so this operator moves all geometry that comes after it. Null operands,
 * or fewer than six, leave the state unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.vendor.engine.core.Collections.Generic.List;
import com.belvovio.parser.internal.vendor.engine.core.internal.graphics3.Matrix;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;

public class ConcatMatrixOperator implements ContentOperator {
    private final GraphicsStateAccessor context;

    public ConcatMatrixOperator(GraphicsStateAccessor context) {
        this.context = context;
    }

    @Override
    public final void execute(Operator2 operator, List<PdfObject> operands) {
        if (operands == null || operands.size() < 6) {
            return;
        }

        // The operands are read as matrix elements in order 0 to 5. Each one is cast to PdfNumber,
        // so a non-numeric operand throws ClassCastException instead of being skipped.
        Matrix matrix = new Matrix(((PdfNumber)operands.get_Item(0)).getFloat(), ((PdfNumber)operands.get_Item(1)).getFloat(), ((PdfNumber)operands.get_Item(2)).getFloat(), ((PdfNumber)operands.get_Item(3)).getFloat(), ((PdfNumber)operands.get_Item(4)).getFloat(), ((PdfNumber)operands.get_Item(5)).getFloat());
        GraphicsState2 state = this.context.getTransform();

        // The return value is not used, and matrix itself is what gets stored next. The order flag
        // 1 fixes which side the existing pen matrix is applied on.
        matrix.multiply(state.getPen(), 1);
        state.setPen(matrix);
    }
}
