/*
 * Pops two values, divides the deeper one by the former top and pushes the quotient truncated to
 * an Integer. That is why applyBinary is called with Integer as its result type.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;

class IntegerDivideOperation implements Runnable {
    final Calculator calculator;

    IntegerDivideOperation(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void run() {
        this.calculator.<Integer>applyBinary(new Functions.Func2<Double, Double, Integer>() {
            @Override
            public Integer invoke(Double d, Double d2) {
                // The cast truncates toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3. An
                // infinite quotient saturates to Integer.MAX_VALUE or MIN_VALUE, and NaN becomes
                // 0.
                return Integer.valueOf((int) (d.doubleValue() / d2.doubleValue()));
            }
        });
    }
}
