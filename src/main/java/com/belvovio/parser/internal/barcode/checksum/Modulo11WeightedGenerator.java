/*
 * Computes a weighted modulo 11 check digit from the first eight characters of the stored input,
 * returning null for null or blank input.
 */
package com.belvovio.parser.internal.barcode.checksum;

import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.external.library.barcode.internal.core.StringHelper;

/**
 * Generates checksums for weighted modulo 11 barcodes.
 */
class Modulo11WeightedGenerator implements ChecksumGenerator {

    private final String input;

    public Modulo11WeightedGenerator(String input) {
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
     * First eight digits weighted 8, 6, 4, 2, 3, 5, 9, 7, mod 11, subtract remainder from 11
     */
    private String computeChecksum(String input) {
        String digits = input;
        int[] weights = new int[] {8, 6, 4, 2, 3, 5, 9, 7};
        int sum = 0;

        for (int i = 0; i < weights.length; i++) {
            // Subtracting 48, the code of '0', turns each digit character into its value. Input
            // shorter than eight characters makes charAt throw, and characters beyond the eighth
            // are ignored.
            sum += (digits.charAt(i) - 48) * weights[i];
        }

        // For a non-negative sum, the bracketed term equals sum % 11. For 12345678 the sum is 204,
        // the remainder 6 and the check 5. Remainders 1 and 0 give 10 and 11, which the lines
        // below remap to 0 and 5.
        int check = 11 - (sum - ((sum / 11) * 11));

        if (check == 10) {
            check = 0;
        }

        if (check == 11) {
            check = 5;
        }

        return IntFormatter.toDigit(check);
    }
}
