/*
 * Replaces the top stack value with its cosine, with the operand taken in radians as Math.cos
 * does.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;

class CosOperation implements Runnable {
    final Calculator calculator;

    CosOperation(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void run() {
        this.calculator.applyUnary(new Functions.Func1<Double, Double>() {
            @Override
            public Double invoke(Double d) {
                // An infinite or NaN operand yields NaN; cos(0) pushes 1.0.
                return Double.valueOf(Math.cos(d.doubleValue()));
            }
        });
    }
}
