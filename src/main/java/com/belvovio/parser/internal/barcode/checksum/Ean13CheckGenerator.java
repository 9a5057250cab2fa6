/*
 * Computes a weighted modulo 10 check digit for the stored digit string, returning null for null
 * or blank input.
 */
package com.belvovio.parser.internal.barcode.checksum;

import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.external.library.barcode.internal.core.StringHelper;

/**
 * Generates checksums for EAN13 barcodes.
 */
class Ean13CheckGenerator implements ChecksumGenerator {

    private final String input;

    public Ean13CheckGenerator(String input) {
        this.input = input;
    }

    /**
     * Generates checksum.
     *
     * @return checksum
     */
    @Override
    public String generate() {
        if (input == null || "".equals(StringHelper.trim(input))) {
            return null;
        }

        return computeChecksum(input);
    }

    /**
     * Weights 3 and 1 alternate backwards from the last digit, which gets 3; mod 10, subtract remainder from 10.
     */
    private String computeChecksum(String input) {
        // Weights are fixed from the right, so a string of any length ends in weight 3. For 12 the
        // weights are 1 and 3, giving 1 + 6 = 7 and a check of 10 - 7 = 3.
        int[] weights = new int[input.length()];

        for (int i = weights.length - 1; i >= 0; i--) {
            if (i == weights.length - 1) {
                weights[i] = 3;
            } else {
                weights[i] = (weights[i + 1] == 3) ? 1 : 3;
            }
        }

        int sum = 0;

        for (int i = 0; i < input.length(); i++) {
            sum += IntFormatter.parseDigit(CharHelper.toString(input.charAt(i))) * weights[i];
        }

        int check = sum % 10;

        // A remainder of 0 gives "0" instead of 10.
        return check == 0 ? "0" : IntFormatter.toDigit(10 - check);
    }
}
