/*
 * Shows text from an array operand in which strings are rendered and numbers shift the glyph
 * position. Each number builds a horizontal translation from the current transform and combines it
 * with the glyph sink's matrix. Each string is handed to the inherited renderText. Entries are
 * processed in array order, so offsets and strings interleave as written.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.geometry.Matrix2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;
import com.belvovio.parser.internal.rendering.state.Measurable;
import com.belvovio.parser.internal.c.a.s.internal.graphics.TextTransform;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfString;
import com.belvovio.parser.internal.c.a.s.internal.text.GlyphSink;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ShowKerningTextOperator extends TextShowOperator2 {
    public ShowKerningTextOperator(GraphicsStateAccessor stateProvider, Measurable measurer, GlyphSink glyphSink) {
        super(stateProvider, measurer, glyphSink);
    }
    @Override
    public void execute(Operator2 operator, List<PdfObject> operands) {
        // The list is used without a null check; an empty list returns without rendering.
        if (operands.size() < 1) {
            return;
        }

        // A first operand that is not an array is ignored, and nothing is rendered.
        if (ObjectCasts.isInstanceOf(operands.get_Item(0), PdfArray.class)) {
            PdfArray array = ObjectCasts.castTo(operands.get_Item(0), PdfArray.class);
            for (int i = 0; i < array.size(); i++)
            {
                // getOrNull lets null entries and types other than numbers and strings fall
                // through both branches and be skipped.
                PdfObject pdfObject = array.getOrNull(i);
                if (ObjectCasts.isInstanceOf(pdfObject, PdfNumber.class)) {
                    // Numbers shift the glyph position by thousandths of a text space unit.
                    PdfNumber offset = ObjectCasts.castTo(pdfObject, PdfNumber.class);
                    TextTransform currentMatrix = stateProvider.getTransform().getTransform().duplicate();
                    // The offset is negated, so positive numbers move left. For example, 500 with
                    // shear Y 1 and scale X 12 gives -(0.5) × 1 × 12 = -6.
                    float offsetFloat = -(offset.getFloat() / 1000f) * currentMatrix.getShearY() * currentMatrix.getScaleX();
                    Matrix2 matrix = new Matrix2(1f, 0f, 0f, 1f, offsetFloat, 0f);
                    // The translation is combined with the sink's current matrix and stored back,
                    // so offsets accumulate across entries and affect the strings that follow.
                    matrix.multiply(glyphSink.getMatrix(), 1);
                    glyphSink.setMatrix(matrix);
                } else if (ObjectCasts.isInstanceOf(pdfObject, PdfString.class)) {
                    renderText(ObjectCasts.castTo(pdfObject, PdfString.class).getBytes());
                }
            }
        }
    }

}
