/*
 * Replaces the top operand with the value MathHelper.tanh returns for it, consuming one value and
 * pushing one.
 */
package com.belvovio.parser.internal.c.a.p.internal.operators;

import com.belvovio.parser.internal.c.a.p.internal.evaluation.OperandStack;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operands;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class Tanh extends Operator {

    @Override
    public void evaluate(OperandStack stack) {
        // No degree conversion is applied, so the double read from the stack goes straight to
        // MathHelper.tanh.
        stack.push(Operands.wrap(MathHelper.tanh(Operands.toDouble(stack.pop()))));
    }

}
