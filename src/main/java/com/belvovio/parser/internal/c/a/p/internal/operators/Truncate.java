/*
 * Replaces the top operand with the value MathHelper.truncate returns for it, read and written as
 * a double.
 */
package com.belvovio.parser.internal.c.a.p.internal.operators;

import com.belvovio.parser.internal.c.a.p.internal.evaluation.OperandStack;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operands;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class Truncate extends Operator {
    @Override
    public void evaluate(OperandStack stack) {
        stack.push(Operands.wrap(MathHelper.truncate(Operands.toDouble(stack.pop()))));
    }

}
