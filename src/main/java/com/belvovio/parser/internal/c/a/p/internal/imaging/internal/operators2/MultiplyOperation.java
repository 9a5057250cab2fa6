/*
 * Pops two values and pushes their product as a Double through applyBinary.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;

class MultiplyOperation implements Runnable {
    final Calculator calculator;

    MultiplyOperation(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void run() {
        this.calculator.applyBinary(new Functions.Func2<Double, Double, Double>() {
            @Override
            public Double invoke(Double d, Double d2) {
                // Operand order does not matter here: stack 3, 4 gives 12.0, and Infinity times 0
                // gives NaN.
                return Double.valueOf(d.doubleValue() * d2.doubleValue());
            }
        });
    }
}
