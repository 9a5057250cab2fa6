/*
 * Converts a double to an int by delegating to DoubleChecks.toInt, so rounding and range handling
 * are those of that method.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.DoubleChecks;

public final class DoubleConverter {
    public static int toInt(double value) {
        return DoubleChecks.toInt(value);
    }

    private DoubleConverter() {
    }
}
