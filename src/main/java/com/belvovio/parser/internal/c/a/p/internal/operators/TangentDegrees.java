/*
 * Pops one angle in degrees, converts it to radians and pushes the tangent that MathHelper.tan
 * returns for it.
 */
package com.belvovio.parser.internal.c.a.p.internal.operators;

import com.belvovio.parser.internal.c.a.p.internal.evaluation.OperandStack;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operands;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class TangentDegrees extends Operator {
    /**
     * For example, an input of 45 becomes about 0.7854 radians before the tangent is taken.
     */
    @Override
    public void evaluate(OperandStack stack) {
        // 57.29577951308232 degrees per radian
        stack.push(Operands.wrap(MathHelper.tan(Operands.toDouble(stack.pop()) / 57.29577951308232d)));
    }
}
