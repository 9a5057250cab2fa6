package com.belvovio.parser.internal.c.a.ms.System;

/**
 * System.Math. Round rounds half to even, as .NET does, where java.lang.Math.round rounds half
 * up.
 */
public final class msMath {

    private msMath() {
    }

    public static int min(int a, int b) {
        return Math.min(a, b);
    }

    public static long min(long a, long b) {
        return Math.min(a, b);
    }

    public static double min(double a, double b) {
        return Math.min(a, b);
    }

    public static int max(int a, int b) {
        return Math.max(a, b);
    }

    public static float max(float a, float b) {
        return Math.max(a, b);
    }

    public static double max(double a, double b) {
        return Math.max(a, b);
    }

    /**
     * Math.Abs: the smallest int has no positive counterpart and throws OverflowException.
     */
    public static int abs(int value) {
        if (value == Integer.MIN_VALUE) {
            // Math.abs would return Integer.MIN_VALUE unchanged, a negative result.
            throw new OverflowException("Negating the minimum value of a twos complement number is invalid.");
        }
        return Math.abs(value);
    }

    public static double abs(double value) {
        return Math.abs(value);
    }

    public static double round(double value) {
        // rint rounds .5 to even: 2.5 gives 2, 3.5 gives 4 and -2.5 gives -2.
        return Math.rint(value);
    }

    public static double ceiling(double value) {
        return Math.ceil(value);
    }

    /**
     * Math.DivRem: the quotient, with the remainder written to result[0].
     */
    public static int divRem(int a, int b, int[] result) {
        // Java's % and / truncate toward zero, so divRem(-7, 2) gives -3 with remainder -1. A b of
        // 0 throws ArithmeticException before result[0] is written.
        result[0] = a % b;
        return a / b;
    }
}
