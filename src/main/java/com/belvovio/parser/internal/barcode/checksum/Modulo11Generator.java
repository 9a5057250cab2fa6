/*
 * Computes a modulo 11 check value for the stored digit string, returning null for null or blank
 * input.
 */
package com.belvovio.parser.internal.barcode.checksum;

import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.external.library.barcode.internal.core.StringHelper;

/**
 * Generates checksums for modulo 11 barcodes.
 */
class Modulo11Generator implements ChecksumGenerator {

    private final String input;

    public Modulo11Generator(String input) {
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
     * start to end, weight 2, 3, 4, ..., sum mod 11
     */
    private String computeChecksum(String input) {
        int sum = 0;

        for (int i = 0; i < input.length(); i++) {
            // Weights start at 2 on the leftmost digit and rise by one per position, so 12 gives
            // 1*2 + 2*3 = 8.
            sum += IntFormatter.parseDigit(CharHelper.toString(input.charAt(i))) * (i + 2);
        }

        // The remainder, from 0 to 10, is passed on unchanged, without being subtracted from 11.
        return IntFormatter.toDigit(sum % 11);
    }
}
