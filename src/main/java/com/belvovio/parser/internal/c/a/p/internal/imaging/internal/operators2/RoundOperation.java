/*
 * Replaces the top stack value with the result of MathUtils.round, boxed as a Double, so the stack
 * depth is unchanged. The rounding is delegated to MathUtils.round rather than to Math.round.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;

class RoundOperation implements Runnable {
    final Calculator calculator;

    RoundOperation(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void run() {
        this.calculator.applyUnary(new Functions.Func1<Double, Double>() {
            @Override
            public Double invoke(Double d) {
                return Double.valueOf(MathUtils.round(d.doubleValue()));
            }
        });
    }
}
