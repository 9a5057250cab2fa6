/*
 * Decodes ISBN by reusing the EAN-13 symbol handling: it requires 12 normalized symbols and a
 * 13-character text starting with 978 or 979. Unless checksum validation is off, it then verifies
 * the checksum and keeps the text that check returns.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.core.StringUtils;

class IsbnDecoder extends Ean13Decoder {

    @Override
    public BarcodeDecoder createInstance() {
        return new IsbnDecoder();
    }

    @Override
    public DecodeResult decode(Integer[] source, BaseDecodeType baseTypeHint, DecodeOptions2 options) {
        // normalizeSymbols and symbolsToText are inherited from Ean13Decoder.
        Integer[] symbolVector = normalizeSymbols(source);

        //condition 0: symbol vector length
        if (symbolVector.length != 12) return null;

        DecodeResult decodeResult = new DecodeResult(DecodeType.ISBN, symbolVector);
        String decoded = symbolsToText(symbolVector);
        if (StringUtils.isNullOrEmpty(decoded)) return null;

        //condition 1: length
        if (decoded.length() != 13) return null;

        // condition 2: ISBN prefix
        if (!decoded.startsWith("978") && !decoded.startsWith("979")) return null;

        // condition 3: checksum
        if (ChecksumValidation.OFF != options.checksumValidation) {
            // A failed check rejects the whole result. On success the text becomes
            // checksumResult.data and checksumStatus is set to 2; with validation OFF, the
            // checksum is neither checked nor recorded.
            ChecksumResult checksumResult = validateChecksum(decoded, DecodeType.ISBN, 1);
            if (null == checksumResult) return null;
            decodeResult.checksum = checksumResult.checksum;
            decoded = checksumResult.data;
            decodeResult.checksumStatus = 2;
        }

        decodeResult.text = decoded;
        return decodeResult;
    }

}
