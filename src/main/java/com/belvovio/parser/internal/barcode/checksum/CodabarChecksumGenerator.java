/*
 * Computes one Codabar check character for the string given at construction. The mode picks the
 * algorithm: a sum modulo 16 over every character by default, or a Luhn modulo 10 over the inner
 * characters. Either way, characters become values through CodabarGenerator.charToIndex, and the
 * result goes back through indexToChar.
 */
package com.belvovio.parser.internal.barcode.checksum;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodabarChecksumMode;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.external.library.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.barcode.encode.CodabarGenerator;

/**
 * Generates checksums for CODABAR barcodes.
 */
public class CodabarChecksumGenerator implements ChecksumGenerator {

    private final String input;

    private final CodabarChecksumMode mode;

    public CodabarChecksumGenerator(String input) {
        this.input = input;
        // Single-argument construction always selects MOD_16.
        this.mode = CodabarChecksumMode.MOD_16;
    }

    public CodabarChecksumGenerator(String input, CodabarChecksumMode mode) {
        this.input = input;
        this.mode = mode;
    }

    /**
     * Generates checksum.
     *
     * @return checksum sum modulo16 or sum modulo10
     */
    @Override
    public String generate() {
        // Null, empty or whitespace-only input yields null rather than a check character.
        if (input == null || "".equals(StringHelper.trim(input))) {
            return null;
        }

        int checksum = 0;

        // luhn modulo 10 algorithm
        if (mode == CodabarChecksumMode.MOD_10) {
            checksum = luhnChecksum(input);
        } else {
            checksum = sumChecksum(input);
        }

        return CharHelper.toString(CodabarGenerator.indexToChar(checksum));
    }

    /**
     * Sum modulo 16 algorithm. Sum of all characters in the input, and sum modulo16, and subtract that from 16
     */
    private int sumChecksum(String input) {
        int sum = 0;
        char[] arr = StringHelper.toCharArray(input);

        for (int i = 0; i < arr.length; i++) {
            sum += CodabarGenerator.charToIndex(arr[i]);
        }

        // The outer modulo turns a zero remainder into 0 instead of 16: a sum of 20 gives (16 - 4)
        // % 16 = 12, and a sum of 32 gives 0.
        return (16 - sum % 16) % 16;
    }

    private int luhnChecksum(String input) {
        int sum = 0;
        int charIndex;
        char[] arr = StringHelper.toCharArray(input);

        // The loop skips the first and last characters. Odd positions, counting from 0, are
        // doubled, and a doubled value of 10 or more drops by 9, so inner values 7 and 4 give 5 +
        // 4 = 9 and a check of (10 - 9) % 10 = 1.
        for (int i = 1, len = arr.length; i < len - 1; i++) {
            charIndex = CodabarGenerator.charToIndex(arr[i]);

            if ((i % 2) != 0) {
                charIndex = charIndex * 2;

                if (charIndex >= 10) {
                    charIndex -= 9;
                }
            }

            sum += charIndex;
        }

        return (10 - sum % 10) % 10;
    }
}
