/*
 * Replaces the top two operands with the remainder of the lower one divided by the top one, using
 * Java's double remainder operator.
 */
package com.belvovio.parser.internal.c.a.p.internal.operators;

import com.belvovio.parser.internal.c.a.p.internal.evaluation.OperandStack;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operands;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operator;

public class Remainder extends Operator {
    @Override
    public void evaluate(OperandStack stack) {
        // The divisor is popped first; the sign follows the dividend, so -7 and 3 give -1, and a
        // zero divisor gives NaN.
        double operand = Operands.toDouble(stack.pop());
        stack.push(Operands.wrap(Operands.toDouble(stack.pop()) % operand));
    }
}
