/*
 * Decoded values go through digit conversion and then, unless checksum validation is OFF, through
 * validateChecksum, whose value replaces the text. Any failed step returns null instead of
 * throwing.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * ITF-6 processor: accepts exactly three values and validates the checksum
 * unless checksum validation is off.
 */
class Itf6Processor extends BaseDigitDecoder {

    @Override
    public BarcodeDecoder create() {
        return new Itf6Processor();
    }

    @Override
    public BarcodeDecoder.DecodedValue decodeValues(final Integer[] values, BaseDecodeType type, final DecodeOptions2 context) {
        // Any other number of values is rejected with null before any text is built.
        if (values.length != 3) return null;
        BarcodeDecoder.DecodedValue result = new BarcodeDecoder.DecodedValue(DecodeType.ITF_6, values);
        String text = this.toDigitString(values);
        if (StringUtils.isNullOrEmpty(text)) return null;
        // With validation on, the stored text is the validated value and checksumLength is 3; with
        // it off, the raw digit string is stored and no checksum is set.
        if (context.checksumValidation != ChecksumValidation.OFF) {
            BarcodeDecoder.ChecksumResult chkResult = validateChecksum(text, DecodeType.ITF_6, 1);
            if (null == chkResult) return null;
            result.checksumLength = 3;
            result.checksum = chkResult.checksum;
            text = chkResult.value;
        }
        result.value = text;
        return result;
    }
}
