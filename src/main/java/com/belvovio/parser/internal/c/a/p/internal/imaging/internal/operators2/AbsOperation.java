/*
 * Pops the top value from the calculator's stack and pushes its absolute value through applyUnary,
 * so the stack depth is unchanged.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;

class AbsOperation implements Runnable {
    final Calculator calculator;

    AbsOperation(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void run() {
        this.calculator.applyUnary(new Functions.Func1<Double, Double>() {
            @Override
            public Double invoke(Double d) {
                // Math.abs turns -0.0 into 0.0 and leaves NaN as NaN.
                return Double.valueOf(Math.abs(d.doubleValue()));
            }
        });
    }
}
