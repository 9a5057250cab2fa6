/*
 * Pops one operand, passes it to MathHelper.log with a constant second argument and pushes the
 * result back as a double.
 */
package com.belvovio.parser.internal.c.a.p.internal.operators;

import com.belvovio.parser.internal.c.a.p.internal.evaluation.OperandStack;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operands;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class NaturalLogarithm extends Operator {
    @Override
    public void evaluate(OperandStack stack) {
        // The second argument 2.718281828459045 is Euler's number e, written out as a double
        // literal.
        stack.push(Operands.wrap(MathHelper.log(Operands.toDouble(stack.pop()), 2.718281828459045d)));
    }

}
