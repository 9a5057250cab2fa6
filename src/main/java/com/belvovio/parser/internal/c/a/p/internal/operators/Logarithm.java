/*
 * Pops one operand, converts it to a double, passes it to MathHelper.log10 and pushes the result
 * back.
 */
package com.belvovio.parser.internal.c.a.p.internal.operators;

import com.belvovio.parser.internal.c.a.p.internal.evaluation.OperandStack;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operands;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class Logarithm extends Operator {
    @Override
    public void evaluate(OperandStack stack) {
        // This takes a single argument, unlike the natural logarithm operator, which passes a
        // second constant to MathHelper.log.
        stack.push(Operands.wrap(MathHelper.log10(Operands.toDouble(stack.pop()))));
    }
}
