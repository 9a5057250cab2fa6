/*
 * Validation rule whose data must be digits. The constructor forwards every argument, including
 * the CheckDigitCalculator, to FixedGs1Element. validateLength runs the inherited length check
 * first, then rejects non-digit data by writing a message into outMessage[0] and returning false.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcode;

import com.belvovio.parser.internal.c.a.b.internal.text.CharClassUtils;

// Data is numeric
class ChecksumNumericAiRule extends FixedGs1Element {
    public ChecksumNumericAiRule(String prefix, int minLength, int maxLength, boolean terminated,
                                 int prefixLength, CheckDigitCalculator checksum) {
        super(prefix, minLength, maxLength, terminated, prefixLength, checksum);
    }

    @Override
    public boolean validateLength(Gs1Element element, String[] outMessage) {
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
