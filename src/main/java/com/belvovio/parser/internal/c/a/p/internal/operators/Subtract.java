/*
 * Replaces the top two operands with the lower one minus the top one, computed as doubles.
 */
package com.belvovio.parser.internal.c.a.p.internal.operators;

import com.belvovio.parser.internal.c.a.p.internal.evaluation.OperandStack;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operands;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operator;

public class Subtract extends Operator {
    @Override
    public void evaluate(OperandStack stack) {
        // Popping the subtrahend first keeps the written order; pushing 7 then 2 yields 5, not -5.
        double operand = Operands.toDouble(stack.pop());
        stack.push(Operands.wrap(Operands.toDouble(stack.pop()) - operand));
    }
}
