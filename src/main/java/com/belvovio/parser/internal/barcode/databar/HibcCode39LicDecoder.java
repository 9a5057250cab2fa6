/*
 * Decodes a Code 39 value sequence as a HIBC LIC label. It drops the first and last values and
 * requires the remaining text to start with '+'. It then checks the text's final character against
 * the first character HibcLicGenerator produces for the text before it.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.checksum.HibcLicGenerator;
import com.belvovio.parser.internal.barcode.core.StringUtils;

class HibcCode39LicDecoder extends Code39Decoder {

    @Override
    public BarcodeDecoder createDecoder() {
        return new HibcCode39LicDecoder();
    }

    @Override
    public DecodeResult decode(Integer[] values, BaseDecodeType decodeType, DecodeOptions2 options) {
        DecodeResult result = new DecodeResult(DecodeType.HIBC_CODE_39_LIC, values);

        String input = IntegerArrayUtils.subString(values, 1, values.length - 2);

        // Empty text returns null before charAt could be reached.
        if (StringUtils.isNullOrEmpty(input)) return null;

        String calcLicChecksum = new HibcLicGenerator(StringUtils.substring(input, 0, input.length() - 1)).generate();

        char expectedChecksum = input.charAt(input.length() - 1);
        // Any failed check returns null, discarding the result built above.
        if (calcLicChecksum == null || calcLicChecksum.charAt(0) != expectedChecksum || !StringUtils.startsWith(input, "+"))
            return null;
        result.text = input;
        return result;
    }
}
