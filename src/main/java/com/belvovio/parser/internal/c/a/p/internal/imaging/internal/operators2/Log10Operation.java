/*
 * Replaces the top stack value with its base-10 logarithm. It passes 10.0 as the base argument to
 * MathUtils.log instead of calling Math.log10.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;

class Log10Operation implements Runnable {
    final Calculator calculator;

    Log10Operation(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void run() {
        this.calculator.applyUnary(new Functions.Func1<Double, Double>() {
            @Override
            public Double invoke(Double d) {
                // The popped operand is the first argument and the base is the second.
                return Double.valueOf(MathUtils.log(d.doubleValue(), 10.0d));
            }
        });
    }
}
