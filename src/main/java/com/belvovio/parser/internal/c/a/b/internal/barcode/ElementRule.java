package com.belvovio.parser.internal.c.a.b.internal.barcode;

import com.belvovio.parser.internal.c.a.b.internal.text.CharClassUtils;

public class ElementRule {
    public String prefix;
    public boolean numericPrefix; // Prefix matches fixed-width substring sliced from start of actual AI code?
    public int minLength;
    public int maxLength;
    public boolean terminated; // Is a separator written after this element
    protected CheckDigitCalculator checksum;

    /**
     * Creates new ElementRule
     */
    public ElementRule(String prefix, boolean numericPrefix, int minLength, int maxLength, boolean terminated) {
        this.prefix = prefix;
        this.numericPrefix = numericPrefix;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.terminated = terminated;
    }


    /**
     * Constructor to create variable length regular rules.
     */
    public ElementRule(String prefix, int minLength, int maxLength, boolean terminated) {
        this(prefix, false, minLength, maxLength, terminated);
    }

    /**
     * Constructor to create fixed length regular rules.
     */
    public ElementRule(String prefix, boolean numericPrefix, int length, boolean terminated) {
        this(prefix, numericPrefix, length, length, terminated);
    }

    /**
     * Constructor to create fixed length rules without numeric prefix.
     */
    public ElementRule(String prefix, int length, boolean terminated) {
        this(prefix, false, length, length, terminated);
    }


    /**
     * Length of AI prefix.
     */
    public int prefixLength() {
        // If numericPrefix is set we use fixed width AIs and prefix matches a sliced substring.
        return prefix.length() + (numericPrefix ? (4 - prefix.length()) : 0);
    }


    /**
     * Whether the minimal and maximal lengths are equal.
     */
    public boolean isFixedLength() {
        return minLength == maxLength;
    }

    @Override
    public String toString() {
        return prefix;
    }

    public boolean validateLength(Gs1Element element, String[] outMessage) {
        if ((element.getDataValue().length()) < minLength || element.getDataValue().length() > maxLength) {
            String expectedLengthStr;

            if (minLength == maxLength) {
                expectedLengthStr = Integer.toString(minLength);
            } else {
                expectedLengthStr = minLength + ".." + maxLength;
            }

            outMessage[0] = "Incorrect lenght for AI " + element.getApplicationId() + ". Expected lenght is " + expectedLengthStr +
                    ", but was " + (element.getDataValue().length()) + ".";

            return false;
        }

        return true;
    }

    public boolean matchesPrefix(String candidate) {
        if (!numericPrefix) {
            if (prefix.equals(candidate)) {
                return true;
            }
        } else if (CharClassUtils.isDigits(candidate)) {
            if (candidate.startsWith(prefix) && (candidate.length() == 4)) {
                return true;
            }
        }
        return false;
    }

    public void applyCheckDigit(Gs1Element element) {
        if (checksum == null) {
            return;
        }
        element.setValue(checksum.appendCheckDigit(element.getValue()));
    }
}
