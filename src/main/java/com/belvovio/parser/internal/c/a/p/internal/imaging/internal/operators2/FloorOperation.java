/*
 * Replaces the top stack value with the largest whole number not greater than it, using
 * Math.floor.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;

class FloorOperation implements Runnable {
    final Calculator calculator;

    FloorOperation(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void run() {
        this.calculator.applyUnary(new Functions.Func1<Double, Double>() {
            @Override
            public Double invoke(Double d) {
                // Rounds toward negative infinity, so -2.5 becomes -3.0 while 2.5 becomes 2.0.
                return Double.valueOf(Math.floor(d.doubleValue()));
            }
        });
    }
}
