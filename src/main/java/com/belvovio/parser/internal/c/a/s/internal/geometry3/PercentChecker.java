/*
 * Accepts values from 0 to 100 inclusive, so 0 and 100 pass and 100.5 fails.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

final class PercentChecker {
    public static boolean isValidPercent(double value) {
        if (value < 0) return false;
        if (value > 100) return false;
        return true;
    }
}
