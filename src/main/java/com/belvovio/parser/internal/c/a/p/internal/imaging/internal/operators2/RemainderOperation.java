/*
 * Pops two values and pushes the remainder of dividing the deeper one by the former top, as a
 * Double.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;

class RemainderOperation implements Runnable {
    final Calculator calculator;

    RemainderOperation(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void run() {
        this.calculator.applyBinary(new Functions.Func2<Double, Double, Double>() {
            @Override
            public Double invoke(Double d, Double d2) {
                // Java's % on doubles takes the dividend's sign: 7 % 3 gives 1.0, -7 % 3 gives
                // -1.0, and any x % 0 gives NaN.
                return Double.valueOf(d.doubleValue() % d2.doubleValue());
            }
        });
    }
}
