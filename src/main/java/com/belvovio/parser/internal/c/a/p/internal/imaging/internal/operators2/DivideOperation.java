/*
 * Pops two values and pushes the deeper one divided by the former top, as a Double, through
 * applyBinary.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;

class DivideOperation implements Runnable {
    final Calculator calculator;

    DivideOperation(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void run() {
        this.calculator.applyBinary(new Functions.Func2<Double, Double, Double>() {
            @Override
            public Double invoke(Double d, Double d2) {
                // Floating division never throws: 7 / 2 gives 3.5, 1 / 0 gives Infinity and 0 / 0
                // gives NaN.
                return Double.valueOf(d.doubleValue() / d2.doubleValue());
            }
        });
    }
}
