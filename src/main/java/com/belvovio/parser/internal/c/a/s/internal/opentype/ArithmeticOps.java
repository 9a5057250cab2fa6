/*
 * Static double arithmetic helpers. Add, subtract, multiply, divide and negate use plain Java
 * operators, so division by zero gives infinity or NaN instead of throwing. Square root and floor
 * delegate to MathHelper.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class ArithmeticOps {
    public static double add(double n1, double n2) {
        return n1 + n2;
    }

    public static double subtract(double n1, double n2) {
        return n1 - n2;
    }

    public static double squareRoot(double n) {
        return MathHelper.sqrt(n);
    }

    public static double negate(double n) {
        return -n;
    }

    public static double divide(double n1, double n2) {
        return n1 / n2;
    }

    public static double multiply(double n1, double n2) {
        return n1 * n2;
    }

    public static double floor(double n) {
        return MathHelper.floor(n);
    }
}
