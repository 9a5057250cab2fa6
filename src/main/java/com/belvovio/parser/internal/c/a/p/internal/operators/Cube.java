package com.belvovio.parser.internal.c.a.p.internal.operators;

import com.belvovio.parser.internal.c.a.p.internal.evaluation.OperandStack;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operands;
import com.belvovio.parser.internal.c.a.p.internal.evaluation.Operator;

public class Cube extends Operator {

    @Override
    public void evaluate(OperandStack stack) {
        // Stack depth is unchanged, since one value is consumed and one pushed.
        stack.push(Operands.wrap(Operands.toNumber(stack.pop())));
    }

}
