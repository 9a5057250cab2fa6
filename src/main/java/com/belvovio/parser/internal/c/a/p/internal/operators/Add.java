/*
 * Replaces the top two stack operands with their sum, computed as doubles.
 */
package com.belvovio.parser.internal.c.a.p.internal.operators;

import com.belvovio.parser.internal.c.a.p.internal.evaluation.OperandStack;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operands;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operator;

public class Add extends Operator {
    @Override
    public void evaluate(OperandStack stack) {
        // The top of the stack is the right operand, so it is popped first; pushing 2 then 3
        // yields 5.
        double operand = Operands.toDouble(stack.pop());
        stack.push(Operands.wrap(Operands.toDouble(stack.pop()) + operand));
    }
}
