/*
 * Replaces the top stack value with its ceiling and pushes it back as a Double through applyUnary.
 * The rounding is delegated to MathUtils.ceiling rather than Math.ceil.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;

class CeilingOperation implements Runnable {
    final Calculator calculator;

    CeilingOperation(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void run() {
        this.calculator.applyUnary(new Functions.Func1<Double, Double>() {
            @Override
            public Double invoke(Double d) {
                // The double result of MathUtils.ceiling is boxed before it goes back on the
                // stack.
                return Double.valueOf(MathUtils.ceiling(d.doubleValue()));
            }
        });
    }
}
