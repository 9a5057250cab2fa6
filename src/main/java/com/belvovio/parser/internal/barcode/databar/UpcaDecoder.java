/*
 * Decodes a UPC-A value from a digit array: the digits are expanded, rejected unless exactly 12
 * values no higher than nine remain, and turned into text. Unless checksum validation is OFF,
 * validateChecksum must succeed, and its returned value and checksum replace the raw text. isValid
 * runs the same checks but always validates the checksum, whatever the options.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;

class UpcaDecoder extends NumericDecoderBase {
    @Override
    public BarcodeDecoder createDecoder() {
        return new UpcaDecoder();
    }

    @Override
    public BarcodeDecoder.DecodeResult decode(final Integer[] digits, final BaseDecodeType baseType, final DecodeOptions2 options) {
        Integer[] values = expandDigits(digits);
        // UPC-A needs exactly 12 digits after expansion; any other count means no result.
        if (values.length != 12) {
            return null;
        }
        BarcodeDecoder.DecodeResult result = new BarcodeDecoder.DecodeResult(DecodeType.UPCA, values);
        if (this.hasDigitAboveNine(values)) {
            return null;
        }
        String testvalue = this.digitsToString(values);
        if (StringUtils.isNullOrEmpty(testvalue)) {
            return null;
        }
        // With validation OFF the checksum field is left unset and the text stays the raw digit
        // string.
        if (ChecksumValidation.OFF != options.checksumValidation) {
            BarcodeDecoder.ChecksumResult ValidationResult = validateChecksum(testvalue, DecodeType.UPCA, 1);
            // A null validation result means the checksum did not match, so the whole decode
            // fails.
            if (null == ValidationResult) {
                return null;
            }
            result.checksum = ValidationResult.checksum;
            testvalue = ValidationResult.value;
            // Checksum status 2 (validated), as in Ean8Translator; not a digit count.
            result.checkDigits = 2;
        }
        result.text = testvalue;
        return result;
    }

    /**
     * Unlike decode, there are no options here, so the checksum check is never skipped.
     */
    public boolean isValid(Integer[] digits) {
        Integer[] values = this.expandDigits(digits);
        if (values.length != 12) {
            return false;
        }
        if (this.hasDigitAboveNine(values)) {
            return false;
        }
        final String s = this.digitsToString(values);
        if (StringUtils.isNullOrEmpty(s)) {
            return false;
        }
        return null != validateChecksum(s, DecodeType.UPCA, 1);
    }
}
