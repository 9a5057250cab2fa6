/*
 * Defines a GS1 element rule whose data value begins with a head of prefixLength characters. The
 * head must be digits, and a check digit is computed over the head alone while the rest of the
 * value is kept. The base ElementRule length check runs before the head check.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcode;

import com.belvovio.parser.internal.vendor.library.components.internal.text.CharClassUtils;

class FixedGs1Element extends ElementRule {
    /**
     * Number of leading characters of the data value treated as the head; a value shorter than
     * this makes substring throw.
     */
    protected final int prefixLength;

    public FixedGs1Element(String prefix, int minLength, int maxLength, boolean canBeGrouped, int prefixLength) {
        this(prefix, false, minLength, maxLength, canBeGrouped, prefixLength);
    }

    /// <summary>
    /// Initializes an instance of <see cref="FixedGs1Element"/>.
    /// </summary>
    /// <param name="prefix">The prefix.</param>
    /// <param name="minLength">The minimum length.</param>
    /// <param name="maxLength">The maximal length.</param>
    /// <param name="canBeGrouped">Whether the element can be grouped.</param>
    /// <param name="prefixLength">The length of prefix to split value.</param>
    /// <param name="checksum">The checksum calculator.</param>
    public FixedGs1Element(String prefix, int minLength, int maxLength, boolean canBeGrouped, int prefixLength, CheckDigitCalculator checksum) {
        // The checksum is assigned after the chained constructor, which passes prefixIsNumeric as
        // false.
        this(prefix, minLength, maxLength, canBeGrouped, prefixLength);
        this.checksum = checksum;
    }

    public FixedGs1Element(String prefix, boolean prefixIsNumeric, int minLength, int maxLength, boolean canBeGrouped, int prefixLength) {
        super(prefix, prefixIsNumeric, minLength, maxLength, canBeGrouped);
        this.prefixLength = prefixLength;
    }

    @Override
    public boolean validateLength(Gs1Element element, String[] message) {
        if (!super.validateLength(element, message)) {
            return false;
        }

        // Reached only after the base length check passes; the first slot of message carries the
        // error text back to the caller.
        String value = element.getDataValue();
        String head = value.substring(0, prefixLength);
        String tail = value.substring(prefixLength);
        if (!CharClassUtils.isDigits(head)) {
            message[0] = "Incorrect content for AI " + element.getApplicationId() + ". Expected digits only for first " + prefixLength + " symbols.";
            return false;
        }

        return true;
    }

    @Override
    public void applyCheckDigit(Gs1Element element) {
        // Without a calculator the value is left untouched.
        if (checksum == null) {
            return;
        }

        String value = element.getDataValue();
        String head = value.substring(0, prefixLength);
        String tail = value.substring(prefixLength);

        // The calculator's result replaces the head and the tail is appended unchanged: with
        // prefixLength 13 and value 1234567890123ABC, the head 1234567890123 goes to the
        // calculator and ABC is appended to what it returns.
        String checkDigit = checksum.appendCheckDigit(head);
        element.setValue(checkDigit + tail);
    }
}
