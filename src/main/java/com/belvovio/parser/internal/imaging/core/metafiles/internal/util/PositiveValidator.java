package com.belvovio.parser.internal.imaging.core.metafiles.internal.util;

/**
 * Wraps the positive check as a FloatValidator, keeping the parameter name for the message.
 */
public class PositiveValidator implements FloatValidator {

    private java.lang.String validate;

    /**
     * Creates a check that values are positive
     *
     * @param validate Parameter name.
     */
    public PositiveValidator(java.lang.String validate) {
        this.validate = validate;
    }

    /**
     * Test if value is positive
     *
     * @param value Value to check.
     * @return Returns always true if there was no {@link IllegalArgumentException} thrown.
     * @exception IllegalArgumentException if the specified value is negative or zero.
     */
    @Override
    public final boolean validate(float value) {
        // Rejects zero as well as negatives, unlike NonNegativeValidator. NaN passes, since NaN <=
        // 0 is false.
        ArgumentValidator.checkPositive(value, this.validate);
        return true;
    }
}
