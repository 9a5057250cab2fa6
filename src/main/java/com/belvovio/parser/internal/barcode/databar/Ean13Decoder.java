/*
 * Decodes EAN-13 text from run values. decode expands the runs into exactly twelve digit values,
 * and decodeDigits turns them into thirteen characters. It does this by taking the leading digit
 * from which of the first six values are above nine. Unless the options set checksum validation to
 * OFF, decode then runs the inherited validateChecksum and adopts the text and checksum it
 * returns. isDecodable follows the same expand-and-decode path but always checks the checksum, and
 * it reports only whether that check succeeded.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.vendor.engine.barcode.internal.ms.System.Text.BitStringBuilder;

class Ean13Decoder extends NumericDecoderBase {
    @Override
    public BarcodeDecoder newInstance() {
        return new Ean13Decoder();
    }

    /**
     * Steps run in a fixed order: expand, check for twelve values, decode, check for thirteen
     * characters, then optionally validate. Any failed step returns null instead of a partial
     * result.
     */
    @Override
    public DecodeResult decode(Integer[] runs, BaseDecodeType decodeParams, DecodeOptions2 decodeOptions) {
        DecodeResult result;
        String encoded;
        Integer[] expanded;

        expanded = expandDigits(runs);

        if (expanded.length != 12) {
            return null;
        }

        result = new DecodeResult(DecodeType.EAN_13, expanded);
        encoded = decodeDigits(expanded);

        if (StringUtils.isNullOrEmpty(encoded)) {
            return null;
        }

        // decodeDigits can return more than thirteen characters when a value above nineteen slips
        // into the first six. For example, 23 becomes 13 after subtracting ten and is formatted as
        // two characters, so this length check rejects it.
        if (encoded.length() != 13) {
            return null;
        }

        // When validation is on, the validated text replaces the decoded text. A null validation
        // result discards the whole decode.
        if (ChecksumValidation.OFF != decodeOptions.checksumValidation) {
            ChecksumResult validation = validateChecksum(encoded, DecodeType.EAN_13, 1);

            if (null == validation) {
                return null;
            }

            result.checksum = validation.checksum;
            encoded = validation.codeText;
            result.checksumStatus = 2;
        }

        result.codeText = encoded;

        return result;
    }

    /**
     * Unlike decode, this ignores DecodeOptions2 and always demands a passing checksum.
     */
    public boolean isDecodable(Integer[] marginCharacter) {
        Integer[] expanded;
        String encoded;

        expanded = expandDigits(marginCharacter);
        if (expanded.length != 12) {
            return false;
        }

        encoded = decodeDigits(expanded);
        if (StringUtils.isNullOrEmpty(encoded)) {
            return false;
        }

        return (null != validateChecksum(encoded, DecodeType.EAN_13, 1));
    }

    /**
     * Positions 6 to 11 must hold plain values 0 to 9. In positions 0 to 5, a value of 10 or more
     * marks the alternate form of digit value minus ten.
     */
    protected String decodeDigits(Integer[] digits) {
        if (digits.length != 12) {
            return null;
        }

        for (int i = 6; i < digits.length; i++) {
            if (9 < digits[i]) {
                return null;
            }
        }

        // The parity pattern of the first six digits selects the leading digit.
        int mask = 0;

        // Bit 5 - i is set when digit i is above nine. For example, if only digits 2, 4 and 5
        // exceed nine, the mask is binary 001011. That matches index 1, so the leading digit is 1.
        // A mask matching no entry returns null.
        for (int i = 0; i < 6; i++) {
            if (9 < digits[i]) {
                mask |= (1 << (5 - i));
            }
        }

        int[] checks =
                {
                        Integer.parseInt("000000", 2),
                        Integer.parseInt("001011", 2),
                        Integer.parseInt("001101", 2),
                        Integer.parseInt("001110", 2),
                        Integer.parseInt("010011", 2),
                        Integer.parseInt("011001", 2),
                        Integer.parseInt("011100", 2),
                        Integer.parseInt("010101", 2),
                        Integer.parseInt("010110", 2),
                        Integer.parseInt("011010", 2),
                };

        int parity = -1;
        for (int i = 0; i < checks.length; i++) {
            if (mask == checks[i]) {
                parity = i;
                break;
            }
        }

        if (-1 == parity) {
            return null;
        }

        BitStringBuilder strBuilder = new BitStringBuilder();
        strBuilder.append(IntFormatter.format(parity));

        // The leading digit goes first, then all twelve digits with the alternate-form offset of
        // ten removed.
        for (int i = 0; i < digits.length; i++) {
            int temp = digits[i];
            if (9 < temp) {
                temp -= 10;
            }

            strBuilder.append(IntFormatter.format(temp));
        }
        return strBuilder.toString();
    }
}
