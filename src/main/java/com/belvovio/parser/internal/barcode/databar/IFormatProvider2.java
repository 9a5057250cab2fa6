/*
 * Turns a decoded digit sequence into a DATA_LOGIC_2_OF_5 result whose text is the digits joined
 * into a string, with no checksum handling and empty extra data.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;

class IFormatProvider2 extends DigitBarcodeDecoder {
    @Override
    public DecodeStrategy createDecoder() {
        return new IFormatProvider2();
    }

    @Override
    public DecodeStrategy.DecodeContext decode(Integer[] digits, BaseDecodeType codeType, DecodeOptions2 options) {
        DecodeStrategy.DecodeContext result = new DecodeStrategy.DecodeContext(DecodeType.DATA_LOGIC_2_OF_5, digits);

        String code = joinDigits(digits);
        // An empty join rejects the scan with null rather than returning an empty result.
        if (StringUtils.isNullOrEmpty(code)) {
            return null;
        }
        result.text = code;
        result.extraData = "";

        return result;
    }
}
