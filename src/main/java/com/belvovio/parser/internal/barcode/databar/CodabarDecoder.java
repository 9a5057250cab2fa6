/*
 * Builds a Codabar result from a row of integer values by taking the text between a one-entry head
 * and a two-entry tail. It returns null when the row is too short or that text is empty.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.core.StringUtils;

class CodabarDecoder extends BarcodeDecoder {
    @Override
    public BarcodeDecoder newInstance() {
        return new CodabarDecoder();
    }

    /**
     * Rows with fewer than three entries cannot hold both the head and the tail, so they return
     * null. The slice is read with start 1 and bound row.length - 2. A null or empty slice is also
     * rejected.
     */
    @Override
    public DecodeResult decode(Integer[] row, BaseDecodeType decodeParams, DecodeOptions2 decodeOptions) {
        int headSize = 1;
        int tailSize = 2;
        DecodeResult result = new DecodeResult(DecodeType.CODABAR, row);

        if (row.length < headSize + tailSize) {
            return null;
        }

        String substring = IntegerArrayUtils.subString(row, headSize, row.length - tailSize);

        if (StringUtils.isNullOrEmpty(substring)) {
            return null;
        }

        result.codeText = substring;
        return result;
    }
}
