/*
 * Replaces the top stack value with its square root using Math.sqrt.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;

class SqrtOperation implements Runnable {
    final Calculator calculator;

    SqrtOperation(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void run() {
        this.calculator.applyUnary(new Functions.Func1<Double, Double>() {
            @Override
            public Double invoke(Double d) {
                // A negative operand gives NaN rather than an exception; sqrt(9) pushes 3.0, and
                // -0.0 stays -0.0.
                return Double.valueOf(Math.sqrt(d.doubleValue()));
            }
        });
    }
}
