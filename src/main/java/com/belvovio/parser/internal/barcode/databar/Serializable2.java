/*
 * Decodes ISSN barcodes by reusing EAN-13 decoding, requiring 12 expanded digits that decode to a
 * 13-character code starting with 977. decode then either verifies the checksum or drops the last
 * character. formatCode strips the prefix and the two trailing digits and appends the ISSN check
 * digit from computeCheckDigit.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;

class Serializable2 extends Ean13Decoder {
    @Override
    public DecodeStrategy createDecoder() {
        return new Serializable2();
    }

    @Override
    public DecodeStrategy.DecodeContext decode(Integer[] digits, BaseDecodeType codeType, DecodeOptions2 options) {
        digits = expandDigits(digits);
        if (digits.length != 12) {
            return null;
        }
        DecodeStrategy.DecodeContext result = new DecodeStrategy.DecodeContext(DecodeType.ISSN, digits);

        String code = decodeDigits(digits);
        if (StringUtils.isNullOrEmpty(code)) {
            return null;
        }
        if (code.length() != 13) {
            return null;
        }
        if (!StringUtils.startsWith(code, "977")) {
            return null;
        }

        // With validation on, verifyChecksum supplies the text and extra data and checksumMode is
        // set to 2. With it off, the last character, the EAN check digit, is simply removed.
        if (ChecksumValidation.OFF != options.checksumValidation) {
            DecodeStrategy.CheckResult checkResult = verifyChecksum(code, DecodeType.ISSN, 1);
            if (null == checkResult) {
                return null;
            }
            result.extraData = checkResult.extraData;
            code = checkResult.text;
            result.checksumMode = 2;
        } else {
            code = StringUtils.remove(code, code.length() - 1, 1);
        }

        result.text = formatCode(code);
        return result;
    }

    protected String formatCode(String code) {
        // For a 12-character code, dropping the 977 prefix and the last two characters leaves the
        // seven ISSN digits.
        code = StringUtils.remove(code, 0, 3);
        code = StringUtils.remove(code, code.length() - 2, 2);
        return StringUtils.concat(code, computeCheckDigit(code));
    }

    // Modulo 11 check digit, weights 2, 3, ... applied from the right
    protected String computeCheckDigit(String code) {
        char[] digits = StringUtils.toCharArray(code);
        ArrayUtils.reverse(ArrayUtils.wrap(digits));
        code = StringUtils.fromChars(digits);
        code = StringUtils.substring(code, code.length() - 7, 7);
        int checksum = 0;
        for (int i = 0; i < code.length(); i++) {
            checksum += IntFormatter.parse(CharHelper.charToString(code.charAt(i))) * (i + 2);
        }
        // Example: 0317847 reversed is 7487130, which weighted 2 to 8 sums to 120. Then 120 % 11 =
        // 10 and 11 - 10 = 1, giving check digit 1. A remainder of 1 maps to X and a remainder of
        // 0 maps to 0.
        switch (11 - (checksum % 11)) {
            case 10:
                return CharHelper.charToString('X');
            case 11:
                return CharHelper.charToString('0');
        }
        // Adding 48 turns a value from 1 to 9 into its ASCII digit character.
        return CharHelper.charToString((char) (11 - (checksum % 11) + 48));
    }
}
