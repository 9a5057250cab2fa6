/*
 * Pops two values and pushes the deeper one minus the former top, as a Double, through
 * applyBinary.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;

class SubtractOperation implements Runnable {
    final Calculator calculator;

    SubtractOperation(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void run() {
        this.calculator.applyBinary(new Functions.Func2<Double, Double, Double>() {
            @Override
            public Double invoke(Double d, Double d2) {
                // Order matters: with 10 pushed before 4, d is 10.0, d2 is 4.0 and 6.0 is pushed.
                return Double.valueOf(d.doubleValue() - d2.doubleValue());
            }
        });
    }
}
