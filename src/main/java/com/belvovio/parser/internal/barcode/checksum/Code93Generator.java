/*
 * Produces the two Code 93 check characters for the stored input and returns them joined, C first.
 * generate computes C over the input, then K over the input with C appended. Both passes share
 * computeChecksum, which builds the weight table, maps each character to a value from 0 to 46,
 * sums the weighted values and maps the remainder modulo 47 back to a character or a
 * three-character escape. For input AB, C uses weights 2 and 1: 10*2 + 11*1 = 31, giving V. K over
 * ABV uses weights 3, 2, 1: 30 + 22 + 31 = 83, and 83 % 47 = 36 gives '-', so the result is V-.
 */
package com.belvovio.parser.internal.barcode.checksum;

import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.external.library.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.external.library.barcode.internal.exceptions.ArgumentException;

/**
 * Generates checksums for Code 93 barcodes.
 *
 * Each character has a value from 0 to 46. The C checksum is the weighted sum of all character values modulo 47.
 * Weight factors are assigned from right to left, starting with 1; after 20 the weight goes back to 1.
 *
 * The K checksum is calculated in the same way over the data followed by the C checksum, with the weight going back
 * to 1 after 15.
 */
class Code93Generator implements ChecksumGenerator {

    private final String input;

    public Code93Generator(String input) {
        this.input = input;
    }

    @Override
    public String generate() {
        // Null or blank input yields null.
        if (input == null || "".equals(StringHelper.trim(input))) {
            return null;
        }

        int length = input.length();
        String checkC = computeChecksum(input, length, true);
        // Passing length + 1 rather than the new string's length makes an escaped C such as ($)
        // count as one symbol in the K pass.
        String checkK = computeChecksum(input + checkC, length + 1, false);

        return StringHelper.concat(checkC, checkK);
    }

    private String computeChecksum(String input, int length, boolean isFirstCheck) {
        String regularAlphabet = "0123456789";
        String upperAlphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String miscellaneous = "-. $/+%";

        final String escDollar = "($)";
        final String escPercent = "(%)";
        final String escForwardSlash = "(/)";
        final String escPlus = "(+)";

        final int valueCodeDollar = 43;
        final int valueCodePercent = 44;
        final int valueCodeForwardSlash = 45;
        final int valueCodePlus = 46;

        int maxWeight = isFirstCheck ? 20 : 15;
        int[] weights = new int[length];

        int weight;

        // The rightmost character gets weight 1 and weights rise leftward. The subtraction loop
        // wraps them, so with 25 characters and a maximum of 20, the first character gets 25 - 20
        // = 5.
        for (int i = length - 1; i >= 0; i--) {
            weight = length - i;
            if (weight == 0) {
                weight = maxWeight;
            }

            while (weight > maxWeight) {
                weight -= maxWeight;
            }

            weights[i] = weight;
        }

        char charFromInput;
        int sum = 0;
        int indexCodeFrom0To46;

        for (int i = 0; i < length; i++) {
            indexCodeFrom0To46 = -1;
            charFromInput = input.charAt(i);

            // A character found in no alphabet keeps value -1 and raises an error below.
            if (StringHelper.indexOf(regularAlphabet, Character.valueOf(charFromInput).toString(), (short) 4) > -1) {
                indexCodeFrom0To46 = regularAlphabet.indexOf(charFromInput);
            }

            if (StringHelper.indexOf(upperAlphabet, Character.valueOf(charFromInput).toString(), (short) 4) > -1) {
                indexCodeFrom0To46 = charFromInput - 'A' + regularAlphabet.length();
            }

            if (StringHelper.indexOf(miscellaneous, Character.valueOf(charFromInput).toString(), (short) 4) > -1) {
                indexCodeFrom0To46 = miscellaneous.indexOf(charFromInput) + 36;
            }

            // This applies only in the K pass, only at the last counted position, and only when
            // the string is two characters longer than the count. There, the three characters are
            // read as an escaped C and given a value from 43 to 46. The opening bracket matches no
            // alphabet, so without this step the character would be rejected below.
            if (!isFirstCheck && i == (length - 1) && input.length() == (length + 2)) {
                String substring = StringHelper.substring(input, i, 3);
                if (substring.equals(escDollar)) {
                    indexCodeFrom0To46 = valueCodeDollar;
                }
                if (substring.equals(escPercent)) {
                    indexCodeFrom0To46 = valueCodePercent;
                }
                if (substring.equals(escForwardSlash)) {
                    indexCodeFrom0To46 = valueCodeForwardSlash;
                }
                if (substring.equals(escPlus)) {
                    indexCodeFrom0To46 = valueCodePlus;
                }
            }

            if (indexCodeFrom0To46 < 0) {
                throw new ArgumentException("Code93 - incorrect character in checksum calculation.");
            }

            sum += indexCodeFrom0To46 * weights[i];
        }

        int checkIndexCode = sum % 47;

        // Remainders 0 to 9 map to digits, 10 to 35 to capital letters, 36 to 42 to the
        // miscellaneous characters in their listed order, and 43 to 46 to the escape strings.
        if (checkIndexCode < 10) {
            return CharHelper.toString((char) ('0' + checkIndexCode));
        } else if (checkIndexCode < 36) {
            return CharHelper.toString((char) ('A' + (checkIndexCode - 10)));
        } else if (checkIndexCode < 43) {
            return CharHelper.toString(miscellaneous.charAt(checkIndexCode - 36));
        }

        switch (checkIndexCode) {
            case valueCodeDollar:
                return escDollar;
            case valueCodePercent:
                return escPercent;
            case valueCodeForwardSlash:
                return escForwardSlash;
            case valueCodePlus:
                return escPlus;
        }

        throw new ArgumentException("Code93 - incorrect character in checksum calculation.");
    }
}
