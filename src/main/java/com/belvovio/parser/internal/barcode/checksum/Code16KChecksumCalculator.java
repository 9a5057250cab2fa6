/*
 * Computes the two CODE_16_K check characters as weighted sums of character codes modulo 107 and
 * returns them as text joined by ";". generate calls computeCheckCharacter twice. The first pass
 * runs over the value with weights starting at 2. The second runs over the value plus the first
 * result, appended as a character, with weights starting at 1, so the second check depends on the
 * first. The value is fixed at construction, so repeated calls give the same result.
 */
package com.belvovio.parser.internal.barcode.checksum;

import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;

class Code16KChecksumCalculator implements ChecksumGenerator {

    private final String value;

    public Code16KChecksumCalculator(String value) {
        this.value = value;
    }

    @Override
    public String generate() {
        // Only this blank test uses the trimmed copy. The sums below run over the untrimmed value,
        // so leading and trailing spaces count.
        if (value == null || "".equals(StringUtils.trim(value))) {
            return null;
        }
        String checkChar1 = computeCheckCharacter(value, true);
        // The second check character also covers the first one, appended as a character.
        String checkChar2 = computeCheckCharacter(StringUtils.concatObjects(new Object[]{value, (char) IntFormatter.parse(checkChar1)}), false);
        return StringUtils.concatStrings(new String[]{checkChar1, ";", checkChar2});
    }

    /**
     * Character i gets weight k + i, and the sum multiplies UTF-16 code values, not digit values.
     * For example, with "AB", the first pass gives 65*2 + 66*3 = 328, and 328 % 107 = 7. The
     * second pass, over "AB" plus the character with code 7 and weights 1, 2, 3, gives 65 + 132 +
     * 21 = 218, and 218 % 107 = 4.
     */
    private String computeCheckCharacter(String value, boolean firstCheckChar) {
        int k = firstCheckChar ? 2 : 1;
        int[] weights = new int[value.length()];
        for (int i = 0; i < weights.length; i++) {
            weights[i] = k + i;
        }
        int count = 0;
        for (int i = 0; i < weights.length; i++) {
            count += value.charAt(i) * weights[i];
        }
        return IntFormatter.format(count % 107);
    }

}
