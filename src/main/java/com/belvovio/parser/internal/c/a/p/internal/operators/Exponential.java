/*
 * Replaces the top operand with the value MathHelper.exp returns for it, consuming one value and
 * pushing one.
 */
package com.belvovio.parser.internal.c.a.p.internal.operators;

import com.belvovio.parser.internal.c.a.p.internal.evaluation.OperandStack;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operands;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class Exponential extends Operator {
    @Override
    public void evaluate(OperandStack stack) {
        stack.push(Operands.wrap(MathHelper.exp(Operands.toDouble(stack.pop()))));
    }
}
