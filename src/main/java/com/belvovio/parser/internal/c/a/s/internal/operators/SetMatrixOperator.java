/*
 * Builds a matrix from six numeric operands and sets it as both the matrix and the line matrix of
 * the glyph sink. The graphics state accessor is not involved at all.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.text.GlyphSink;

public class SetMatrixOperator implements ContentOperator {
    private final GlyphSink target;

    public SetMatrixOperator(GlyphSink target) {
        this.target = target;
    }

    @Override
    public final void execute(Operator2 operator, List<PdfObject> operands) {
        // Fewer than six operands leave the sink unchanged; any operands after the sixth are
        // ignored.
        if (operands == null || operands.size() < 6) {
            return;
        }

        // Operands are taken in order a to f and cast without type checks, so a non-number fails
        // at the cast.
        float a = ((PdfNumber) operands.get_Item(0)).getFloat();
        float b = ((PdfNumber) operands.get_Item(1)).getFloat();
        float c = ((PdfNumber) operands.get_Item(2)).getFloat();
        float d = ((PdfNumber) operands.get_Item(3)).getFloat();
        float e = ((PdfNumber) operands.get_Item(4)).getFloat();
        float f = ((PdfNumber) operands.get_Item(5)).getFloat();

        // Two separate Matrix2 objects are built, so the matrix and the line matrix start equal
        // but are not the same instance.
        target.setMatrix(new Matrix2(a, b, c, d, e, f));

        target.setLineMatrix(new Matrix2(a, b, c, d, e, f));
    }

}
