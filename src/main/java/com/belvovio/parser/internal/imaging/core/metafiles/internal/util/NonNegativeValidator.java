package com.belvovio.parser.internal.imaging.core.metafiles.internal.util;

/**
 * Wraps the nonnegative check as a FloatValidator, so a caller can hold a parameter name and apply
 * the same rule to many values.
 */
public class NonNegativeValidator implements FloatValidator {

    /**
     * Parameter name only, used in the exception message; it is not a value to validate.
     */
    private java.lang.String validate;

    /**
     * Creates a check that values are nonnegative
     *
     * @param validate Parameter name.
     */
    public NonNegativeValidator(java.lang.String validate) {
        this.validate = validate;
    }

    /**
     * Test if value is nonnegative
     *
     * @param value Value to check.
     * @return Returns always true if there was no {@link IllegalArgumentException} thrown.
     * @exception IllegalArgumentException if the specified value is negative.
     */
    @Override
    public final boolean validate(float value) {
        // Throws on any value below zero; zero itself passes. NaN also passes, since NaN < 0 is
        // false.
        ArgumentValidator.checkNonNegative(value, this.validate);
        return true;
    }
}
