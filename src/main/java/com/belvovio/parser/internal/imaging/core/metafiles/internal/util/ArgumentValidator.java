package com.belvovio.parser.internal.imaging.core.metafiles.internal.util;

import com.belvovio.parser.internal.imaging.core.metafiles.internal.system.StringFormatter;

/**
 * Stateless float checks that throw IllegalArgumentException naming the argument.
 */
public class ArgumentValidator {
    /**
     * Check if value is nonnegative
     *
     * @param value Value to check.
     * @exception IllegalArgumentException if the specified value is negative.
     */
    public static void checkNonNegative(float value, java.lang.String argumentName) {
        if (value < 0) {
            // argumentName fills the {0} placeholder of the message.
            throw new IllegalArgumentException(StringFormatter.format("{0} cannot be negative", new Object[]{argumentName}));
        }
    }

    /**
     * Check if value is positive
     *
     * @param value Value to check.
     * @exception IllegalArgumentException if the specified value is negative or zero.
     */
    public static void checkPositive(float value, java.lang.String argumentName) {
        // The bound includes zero, so 0 fails here but passes checkNonNegative.
        if (value <= 0) {
            throw new IllegalArgumentException(StringFormatter.format("{0} cannot be less than or equal to 0.", new Object[]{argumentName}));
        }
    }
}
