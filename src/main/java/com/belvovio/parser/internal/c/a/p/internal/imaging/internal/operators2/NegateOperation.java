/*
 * Replaces the top stack value with its negation through applyUnary.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;

class NegateOperation implements Runnable {
    final Calculator calculator;

    NegateOperation(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void run() {
        this.calculator.applyUnary(new Functions.Func1<Double, Double>() {
            @Override
            public Double invoke(Double d) {
                // Multiplying by -1.0 flips the sign even of zero, so 0.0 becomes -0.0, while NaN
                // stays NaN.
                return Double.valueOf(d.doubleValue() * -1.0d);
            }
        });
    }
}
