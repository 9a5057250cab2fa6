package com.belvovio.parser.internal.imaging.core.metafiles.internal.util;

/**
 * Validators never return false: a failed check throws IllegalArgumentException instead.
 */
public interface FloatValidator {
    /**
     * Validate float number
     *
     * @param value Number to test
     * @return true if validation completed successfully.
     * @exception IllegalArgumentException if validation was not completed.
     */
    boolean validate(float value);
}
