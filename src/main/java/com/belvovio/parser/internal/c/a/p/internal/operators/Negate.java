/*
 * Replaces the top operand with its negation as a double; for example, 4 becomes -4 and -0.5
 * becomes 0.5.
 */
package com.belvovio.parser.internal.c.a.p.internal.operators;

import com.belvovio.parser.internal.c.a.p.internal.evaluation.OperandStack;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operands;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operator;

public class Negate extends Operator {
    @Override
    public void evaluate(OperandStack stack) {
        stack.push(Operands.wrap(-Operands.toDouble(stack.pop())));
    }

}
