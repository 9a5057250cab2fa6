/*
 * Replaces the top stack value with its natural logarithm using Math.log.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;

class LnOperation implements Runnable {
    final Calculator calculator;

    LnOperation(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void run() {
        this.calculator.applyUnary(new Functions.Func1<Double, Double>() {
            @Override
            public Double invoke(Double d) {
                // Zero gives -Infinity and a negative operand gives NaN; ln(1) pushes 0.0.
                return Double.valueOf(Math.log(d.doubleValue()));
            }
        });
    }
}
