/*
 * Replaces the top stack value with its base-2 logarithm, computed by MathUtils.log2 and pushed
 * back as a Double through applyUnary.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;

class Log2Operation implements Runnable {
    final Calculator calculator;

    Log2Operation(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void run() {
        this.calculator.applyUnary(new Functions.Func1<Double, Double>() {
            @Override
            public Double invoke(Double d) {
                // Only the one popped operand is used, so the stack depth stays the same.
                return Double.valueOf(MathUtils.log2(d.doubleValue()));
            }
        });
    }
}
