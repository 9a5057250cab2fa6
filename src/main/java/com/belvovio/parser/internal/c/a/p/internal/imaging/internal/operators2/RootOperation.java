/*
 * Pops two values and pushes the result of MathUtils.root applied to them, with the deeper value
 * as the first argument and the former top as the second. The stack shrinks by one entry.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;

class RootOperation implements Runnable {
    final Calculator calculator;

    RootOperation(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void run() {
        this.calculator.applyBinary(new Functions.Func2<Double, Double, Double>() {
            @Override
            public Double invoke(Double d, Double d2) {
                // Pushing the operands in the other order swaps these two arguments.
                return Double.valueOf(MathUtils.root(d.doubleValue(), d2.doubleValue()));
            }
        });
    }
}
