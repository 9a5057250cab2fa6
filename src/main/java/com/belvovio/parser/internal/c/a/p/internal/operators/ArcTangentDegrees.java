/*
 * Pops two operands, divides the lower one by the top one, takes the arc tangent of that ratio and
 * pushes the result scaled to degrees.
 */
package com.belvovio.parser.internal.c.a.p.internal.operators;

import com.belvovio.parser.internal.c.a.p.internal.evaluation.OperandStack;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operands;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class ArcTangentDegrees extends Operator {
    @Override
    public void evaluate(OperandStack stack) {
        // The top value is the divisor, so it is popped first; pushing 1 then 1 gives a ratio of
        // 1, whose arc tangent of about 0.7854 times 57.29577951308232 is 45.
        double operand = Operands.toDouble(stack.pop());
        // result converted from radians to degrees
        stack.push(Operands.wrap(MathHelper.atan(Operands.toDouble(stack.pop()) / operand) * 57.29577951308232d));
    }
}
