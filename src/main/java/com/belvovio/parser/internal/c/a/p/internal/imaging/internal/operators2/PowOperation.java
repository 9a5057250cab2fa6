/*
 * Pops two values and pushes the deeper one raised to the power of the former top, through
 * applyBinary.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;

class PowOperation implements Runnable {
    final Calculator calculator;

    PowOperation(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void run() {
        this.calculator.applyBinary(new Functions.Func2<Double, Double, Double>() {
            @Override
            public Double invoke(Double d, Double d2) {
                // d is the base and d2 the exponent, so stack 2, 3 gives 8.0. A negative base with
                // a fractional exponent gives NaN.
                return Double.valueOf(Math.pow(d.doubleValue(), d2.doubleValue()));
            }
        });
    }
}
