/*
 * Decodes EAN-8 symbols by expanding the code values to digits, requiring exactly eight digits of
 * 0..9 and non-empty text, and verifying the check digit through calculateChecksum unless checksum
 * validation is OFF.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * Decodes EAN-8 symbols.
 */
class Ean8Translator extends NumericDecoderBase {
    @Override
    public BarcodeDecoder createDecoder() {
        return new Ean8Translator();
    }

    @Override
    public BarcodeDecoder.DecodeResult decode(Integer[] codes, BaseDecodeType type, DecodeOptions2 options) {
        Integer[] digits = expandDigits(codes);
        if (digits.length != 8) return null;

        BarcodeDecoder.DecodeResult result = new BarcodeDecoder.DecodeResult(DecodeType.EAN_8, digits);

        // A digit above nine rejects the symbol even though the result object has already been
        // built.
        if (hasDigitAboveNine(digits)) return null;
        String text = digitsToString(digits);
        if (StringUtils.isNullOrEmpty(text)) return null;

        // With validation on, text and checksum come from calculateChecksum and status is set to
        // 2. With validation OFF, the digit text is returned unchecked.
        if (ChecksumValidation.OFF
                != options.checksumValidation) {

            BarcodeDecoder.ChecksumResult calcResult = calculateChecksum(text, DecodeType.EAN_8, 1);
            if (null == calcResult) return null;

            result.checksum = calcResult.checksum;
            text = calcResult.text;
            result.checksumStatus = 2;
        }
        result.text = text;

        return result;
    }

    /**
     * Unlike decode, this always runs the checksum, whatever the options.
     */
    public boolean isValid(Integer[] codes) {
        Integer[] digits = expandDigits(codes);
        if (digits.length != 8) return false;

        if (hasDigitAboveNine(digits)) return false;
        String text = digitsToString(digits);
        if (StringUtils.isNullOrEmpty(text)) return false;

        BarcodeDecoder.ChecksumResult result = calculateChecksum(text, DecodeType.EAN_8, 1);
        return null != result;
    }
}
