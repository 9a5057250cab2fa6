/*
 * Extracts a PZN from decoded values by taking a substring of the values and normalizing it. It
 * accepts seven characters, or eight that begin with '-'. The '-' is removed before checksum
 * validation and put back afterwards, so the returned value keeps the form it was read in. Any
 * rejected step returns null.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * PZN (Pharmazentralnummer - German pharmaceutical code) processor.
 * Accepts 7 digits, or 8 characters with a leading '-'.
 */
class PznProcessor extends ChecksummedProcessor {

    @Override
    public BarcodeDecoder create() {
        return new PznProcessor();
    }

    @Override
    public BarcodeDecoder.DecodedValue decodeValues(final Integer[] values, BaseDecodeType type, final DecodeOptions2 context) {
        BarcodeDecoder.DecodedValue result = new BarcodeDecoder.DecodedValue(DecodeType.PZN, values);
        String text = IntegerArrayUtils.subString(values, 1, values.length - 2);
        if (StringUtils.isNullOrEmpty(text)) return null;
        String normalized = this.normalize(text);
        if (StringUtils.isNullOrEmpty(normalized)) return null;
        // Only digits and '-' are allowed, and an eight-character text must also start with '-'.
        // For example, "-1234567" passes and is validated as "1234567", while "12345678" is
        // rejected.
        if (normalized.length() != 7 && normalized.length() != 8) return null;
        boolean invalid = false;
        for (char ch : StringUtils.toCharArray(normalized)) {
            if ('-' == ch) continue;
            if (CharHelper.isDigit(ch)) continue;
            invalid = true;
            break;
        }
        if (invalid) return null;
        if (normalized.length() == 8 && normalized.charAt(0) != '-') return null;
        boolean hasCheck = normalized.length() == 8;
        if (hasCheck) {
            normalized = StringUtils.remove(normalized, 0, 1);
        }
        // With validation on, the text is replaced by the validated value and checksumLength is
        // set to 3; a failed check returns null.
        if (ChecksumValidation.OFF != context.checksumValidation) {
            BarcodeDecoder.ChecksumResult chkResult = validateChecksum(normalized, DecodeType.PZN, 1);
            if (null == chkResult) return null;
            result.checksum = chkResult.checksum;
            result.checksumLength = 3;
            normalized = chkResult.value;
        }
        // Restores the leading '-' removed before validation.
        if (hasCheck) {
            normalized = StringUtils.concat(new Object[] {TypeUtils.box('-'), normalized});
        }
        result.value = normalized;
        return result;
    }
}
