/*
 * Moves to the next line and sets the leading by delegating to the "TL" and then the "Td" handlers
 * registered in a shared name-to-handler dictionary. The class keeps no state of its own. Each
 * delegate gets a newly built Operator2 that carries its own name.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.vendor.engine.core.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.vendor.engine.core.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfFloat;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;

public class NextLineOperator implements ContentOperator {
    /**
     * The dictionary is keyed by operator name and read on every call, so handlers added after
     * construction are still found.
     */
    private Dictionary<String, ContentOperator> handlers;

    public NextLineOperator(Dictionary<String, ContentOperator> handlers) {
        this.handlers = handlers;
    }

    @Override
    public void execute(Operator2 operator, List<PdfObject> operands) {
        // With null operands or fewer than two, neither delegate runs.
        if (operands == null || operands.size() < 2) {
            return;
        }

        // sets the leading to the negated second operand, then moves as "Td" does
        PdfNumber offsetY = (PdfNumber)operands.get_Item(1);
        List leadingOperands = new List();
        // Example: operands 0 -14 produce a single leading operand of 14.0.
        leadingOperands.addItem(new PdfFloat(-1.0F * offsetY.getFloat()));
        // If no "TL" handler is registered, the leading step is skipped but the move still runs.
        // The leading is set before the move.
        if (this.handlers.containsKey("TL")) {
            Operator2 leadingOperator = new Operator2("TL");
            this.handlers.get_Item("TL").execute(leadingOperator, leadingOperands);
        }

        if (this.handlers.containsKey("Td")) {
            Operator2 moveOperator = new Operator2("Td");
            // "Td" receives the original operand list unchanged, with both x and y.
            this.handlers.get_Item("Td").execute(moveOperator, operands);
        }

    }
}
