/*
 * Replaces the top two operands with their product, computed as doubles.
 */
package com.belvovio.parser.internal.c.a.p.internal.operators;

import com.belvovio.parser.internal.c.a.p.internal.evaluation.OperandStack;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operands;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operator;

public class Multiply extends Operator {
    @Override
    public void evaluate(OperandStack stack) {
        // The top value is popped first, in the same order as the other binary operators; here the
        // order does not change the result, so 4 and 2.5 give 10.
        double operand = Operands.toDouble(stack.pop());
        stack.push(Operands.wrap(Operands.toDouble(stack.pop()) * operand));
    }

}
