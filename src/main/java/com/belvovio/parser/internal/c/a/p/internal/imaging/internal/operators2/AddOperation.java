/*
 * Pops two values and pushes their sum as a Double through applyBinary, leaving the stack one
 * entry shorter.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;

class AddOperation implements Runnable {
    final Calculator calculator;

    AddOperation(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void run() {
        this.calculator.applyBinary(new Functions.Func2<Double, Double, Double>() {
            @Override
            public Double invoke(Double d, Double d2) {
                // d is the deeper value and d2 the former top; for example, stack 3, 4 gives 7.0.
                return Double.valueOf(d.doubleValue() + d2.doubleValue());
            }
        });
    }
}
