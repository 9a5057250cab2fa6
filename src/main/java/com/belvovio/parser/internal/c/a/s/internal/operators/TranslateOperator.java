/*
 * Combines a translation built from the two operands with the sink's current transform, stores the
 * product as the new transform and copies it into the font state.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.devices.TransformSink;

public class TranslateOperator implements ContentOperator {
    private final TransformSink canvas;

    public TranslateOperator(TransformSink canvas) {
        this.canvas = canvas;
    }

    @Override
    public void execute(Operator2 operator, List<PdfObject> operands) {
        if (operands == null || operands.size() < 2) return;

        PdfNumber tzObj = (PdfNumber) operands.get_Item(0);
        PdfNumber tyObj = (PdfNumber) operands.get_Item(1);
        // Operands 10 and 20 give the matrix (1, 0, 0, 1, 10, 20), a shift by 10 along X and 20
        // along Y.
        Matrix2 trans = new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, tzObj.getFloat(), tyObj.getFloat());
        trans.multiply(canvas.getTransform(), 1);
        canvas.setTransform(trans);
        // Reads the transform after setTransform, so the font state matches the updated value.
        canvas.setFontState(canvas.getTransform().copy());
    }
}
