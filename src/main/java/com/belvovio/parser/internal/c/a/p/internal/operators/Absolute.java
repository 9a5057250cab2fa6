/*
 * Pops one operand from the evaluation stack, converts it to a double and pushes back the value
 * MathHelper.abs returns for it.
 */
package com.belvovio.parser.internal.c.a.p.internal.operators;

import com.belvovio.parser.internal.c.a.p.internal.evaluation.OperandStack;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operands;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class Absolute extends Operator  {
    @Override
    public void evaluate(OperandStack stack) {
        // One value is consumed and one pushed, so stack depth is unchanged; an input of -3.5
        // becomes 3.5.
        stack.push(Operands.wrap(MathHelper.abs(Operands.toDouble(stack.pop()))));
    }
}
