package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;

//
// Deutsche Post Leitcode Decoder.
//
class LeitcodeDecoder extends BaseDigitDecoder {
    //
    // NewInstance of this class.
    //
    @Override
    public BarcodeDecoder newInstance() {
        return new LeitcodeDecoder();
    }

    //
    // Decodes specified row counters.
    //
    // @param counters Run length encoded counters.
    // @param complete Decode types to detect.
    // @param settings Decoder settings.
    // @return Decoding result or null.
    @Override
    public DecodeResult decode(Integer[] counters, BaseDecodeType complete, DecodeOptions2 settings) {
        // Only exactly seven counters are accepted; other lengths are rejected before any
        // conversion.
        if (counters.length != 7) {
            return null;
        }

        DecodeResult result = new DecodeResult(DecodeType.DEUTSCHE_POST_LEITCODE, counters);
        String s = toDigitString(counters);
        if (StringUtils.isNullOrEmpty(s)) {
            return null;
        }

        // With checksum validation off the raw digits are returned and checksum fields stay unset.
        if (settings.checksumValidation != ChecksumValidation.OFF) {
            ChecksumResult tmp = verifyChecksum(s, DecodeType.DEUTSCHE_POST_LEITCODE, 1);

            //
            // CHECKSUM calculation and comparison.
            //
            if (null == tmp) {
                return null;
            }

            result.checksumType = 3;
            result.checkDigit = tmp.checkDigit;
            // The text is replaced with the value returned by the checksum check.
            s = tmp.value;
        }

        result.text = s;
        return result;
    }
}
