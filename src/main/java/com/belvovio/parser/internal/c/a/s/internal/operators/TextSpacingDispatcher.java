/*
 * Splits one operator's operands into three single-operand calls. The first goes to the "Tw"
 * handler, the second to "Tc" and the third to "'", in that order. Each handler is looked up in
 * the shared table at call time and skipped when it is not registered.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;

/**
 * Used to set word spacing, Character spacing and text to next line (Tw, Tc and
 * ' operators).
 */
public class TextSpacingDispatcher implements ContentOperator {
    private Dictionary<String, ContentOperator> handlers;

    public TextSpacingDispatcher(Dictionary<String, ContentOperator> handlers) {

        this.handlers = handlers;
    }

    @Override
    public void execute(Operator2 anOperator, List<PdfObject> operands) {
        // Fewer than three operands dispatch nothing, and operands after the third are ignored.
        if (operands.size() < 3) {
            return;
        }
        // Each range starts at its operand's index and holds one element, so every handler
        // receives a list of size one.
        List setWordSpacingListOperands = operands.getRange(0, 1);
        if (handlers.containsKey("Tw")) {
            Operator2 setWordSpacingOperator = new Operator2("Tw");
            handlers.get_Item("Tw").execute(setWordSpacingOperator, setWordSpacingListOperands);
        }

        List setCharacterSpacingListOperands = operands.getRange(1, 1);
        if (handlers.containsKey("Tc")) {
            Operator2 setCharacterSpacingOperator = new Operator2("Tc");
            handlers.get_Item("Tc").execute(setCharacterSpacingOperator, setCharacterSpacingListOperands);
        }


        List setNextLineTextListOperands = operands.getRange(2, 1);
        if (handlers.containsKey("'")) {
            Operator2 setNextLineTextOperator = new Operator2("'");
            handlers.get_Item("'").execute(setNextLineTextOperator, setNextLineTextListOperands);
        }
    }
}
