/*
 * Replaces the top stack operand with the value MathHelper.floor returns for it, read and written
 * as a double.
 */
package com.belvovio.parser.internal.c.a.p.internal.operators;

import com.belvovio.parser.internal.c.a.p.internal.evaluation.OperandStack;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operands;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class Floor extends Operator {

    @Override
    public void evaluate(OperandStack stack) {
        // One value is consumed and one pushed, so stack depth is unchanged; an input of 2.9 is
        // rounded down to 2.
        stack.push(Operands.wrap(MathHelper.floor(Operands.toDouble(stack.pop()))));
    }

}
