/*
 * Turns an array operand and a numeric operand into dash settings on the graphics state. The
 * array's values are divided by the miter limit to form the dash array. The array, possibly
 * replaced by an empty one, and the non-negative phase build a ShadingPattern. The pattern, the
 * phase as line width and the dash array are stored, and the state is written back.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;
import com.belvovio.parser.internal.c.a.s.internal.pattern.ShadingPattern;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class ShowTextArrayOperator implements ContentOperator {
    private final GraphicsStateAccessor context;

    public ShowTextArrayOperator(GraphicsStateAccessor context) {
        this.context = context;
    }

    @Override
    public final void execute(Operator2 operator, List<PdfObject> operands) {
        // Fewer than two operands, or a null list, is an error rather than a silent return.
        if (operands == null || operands.size() < 2) {
            throw new ArgumentException("Arguments should has 2 operands!");
        }
        // A null result from either cast ends the call with the state unchanged.
        PdfArray array = ObjectCasts.castTo(operands.get_Item(0), PdfArray.class);
        if (array == null) {
            return;
        }
        PdfNumber phase = ObjectCasts.castTo(operands.get_Item(1), PdfNumber.class);
        if (phase == null) {
            return;
        }

        GraphicsState2 transform = context.getTransform();

        float[] dashArray = array.toFloatArray();
        for (int i = 0; i < dashArray.length; i++) {
            // Each entry is divided by the miter limit, e.g. [4, 6] with limit 2 gives [2, 3].
            // With a limit of 0, float division yields Infinity, or NaN for 0 entries.
            dashArray[i] = dashArray[i] / transform.getMiterLimit();
        }

        // A non-numeric entry replaces the array with an empty one; scanning stops at the first non-zero number.
        Iterator iterator = array.iterator();
        try {
            while (iterator.hasNext()) {
                PdfObject p = (PdfObject) iterator.next();
                if (!ObjectCasts.isInstanceOf(p, PdfNumber.class)) {
                    array = new PdfArray();
                    break;
                }
                if (((PdfNumber) p).getFloat() != 0f) {
                    break;
                }
            }
        } finally {
            // Running in finally disposes a disposable iterator even when the cast of an entry
            // throws.
            if (ObjectCasts.implementsType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        int num = phase.getInt();

        // A negative phase is clamped, e.g. -3 becomes 0, and the clamped value feeds both the
        // pattern and the line width.
        if (num < 0) {
            num = 0;
        }

        ShadingPattern pattern = new ShadingPattern(array, num);

        transform.setShading(pattern);
        // The same integer phase is also stored as the line width.
        transform.setLineWidth((float) num);
        transform.setDashArray(dashArray);
        context.setTransform(transform);


    }

}
