/*
 * Pops one operand, converts it to a double, takes its arc cosine through MathHelper.acos and
 * pushes the result back.
 */
package com.belvovio.parser.internal.c.a.p.internal.operators;

import com.belvovio.parser.internal.c.a.p.internal.evaluation.OperandStack;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operands;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class ArcCosine extends Operator {
    @Override
    public void evaluate(OperandStack stack) {
        // No degree conversion is applied here, unlike the operators that scale by
        // 57.29577951308232, and stack depth stays the same.
        stack.push(Operands.wrap(MathHelper.acos(Operands.toDouble(stack.pop()))));
    }
}
