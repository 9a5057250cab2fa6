/*
 * ElementRule variant for elements whose data must be digits only. Each convenience constructor
 * fills in defaults, such as no numeric prefix or equal minimum and maximum lengths, and delegates
 * to the five-argument one. validateLength adds a digit check after ElementRule's length check and
 * writes its message into outMessage[0].
 */
package com.belvovio.parser.internal.c.a.b.internal.barcode;

import com.belvovio.parser.internal.c.a.b.internal.text.CharClassUtils;

// Data is numeric
class NumericAiRule extends ElementRule {
    public NumericAiRule(String prefix, boolean numericPrefix, int minLength, int maxLength, boolean terminated)
    {
        super(prefix, numericPrefix, minLength, maxLength, terminated);
    }

    public NumericAiRule(String prefix, int length, boolean terminated)
    {
        this(prefix, false, length, length, terminated);
    }

    public NumericAiRule(String prefix, int minLength, int maxLength, boolean terminated)
    {
        this(prefix, false, minLength, maxLength, terminated);
    }

    public NumericAiRule(String prefix, boolean numericPrefix, int length, boolean terminated)
    {
        this(prefix, numericPrefix, length, length, terminated);
    }

    /**
     * ElementRule has no constructor that takes a calculator, so the protected checksum field is
     * set after delegation; ElementRule.applyCheckDigit then replaces the value's last digit.
     */
    public NumericAiRule(String prefix, int length, boolean terminated, CheckDigitCalculator checksum)
    {
        this(prefix, length, terminated);
        this.checksum = checksum;
    }

    public NumericAiRule(String prefix, int minLength, int maxLength, boolean terminated, CheckDigitCalculator checksum)
    {
        this(prefix, minLength, maxLength, terminated);
        this.checksum = checksum;
    }


    @Override
    public boolean validateLength(Gs1Element element, String[] outMessage) {
        // A length failure returns at once, so its message in outMessage[0] is not overwritten by
        // the digit check.
        if (!super.validateLength(element, outMessage)) {
            return false;
        }

        // validate numeric content if length is validated fine.
        if (!CharClassUtils.isDigits(element.getDataValue())) {
            outMessage[0] = "Incorrect content for AI " + element.getApplicationId() + ". Expected digits only.";
            return false;
        }

        return true;
    }
}
