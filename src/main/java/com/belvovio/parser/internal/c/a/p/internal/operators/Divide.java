/*
 * Replaces the top two operands with the lower one divided by the top one, computed as doubles.
 */
package com.belvovio.parser.internal.c.a.p.internal.operators;

import com.belvovio.parser.internal.c.a.p.internal.evaluation.OperandStack;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operands;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operator;

public class Divide extends Operator {
    @Override
    public void evaluate(OperandStack stack) {
        // The divisor is popped first; pushing 6 then 3 gives 2, and a zero divisor follows double
        // rules, giving infinity or NaN instead of throwing.
        double operand = Operands.toDouble(stack.pop());
        stack.push(Operands.wrap(Operands.toDouble(stack.pop()) / operand));
    }

}
