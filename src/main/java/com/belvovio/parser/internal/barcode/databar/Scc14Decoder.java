package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.internal.barcode.Gs1Parser;
import com.belvovio.parser.internal.c.a.b.internal.tuples.Pair;

//
// SCC-14 Decoder.
//
class Scc14Decoder extends Code128Reader {
    //
    // NewInstance of this class.
    //
    @Override
    public BarcodeDecoder newInstance() {
        return new Scc14Decoder();
    }

    //
    // Decodes specified row counters as SCC-14.
    //
    // @param counters Run length encoded counters.
    // @param complete Decode types to detect.
    // @param settings Decoder settings.
    // @return Decoding result or null.
    @Override
    public DecodeResult decode(Integer[] counters, BaseDecodeType complete, DecodeOptions2 settings) {
        DecodeResult result = new DecodeResult(DecodeType.SCC_14, counters);
        // A null result from decodeData covers both undecodable counters and a failed checksum.
        ChecksumResult tmp = decodeData(counters, settings);

        //
        // CHECKSUM calculation and comparison.
        //
        if (null == tmp) {
            return null;
        }

        // Checksum details are copied before parsing, so they are set even on results that are
        // later rejected.
        result.checkDigit = tmp.checkDigit;
        result.checksumType = tmp.checksumType;

        //
        // Parse data.
        //
        Pair pair = Gs1Parser.parse(tmp.value);

        //
        // Check result.
        //
        if (!(Boolean) pair.second) {
            return null;
        }
        String sParsedValue = (String) pair.first;

        // Parentheses are stripped only for the length and prefix checks; the returned text keeps
        // them.
        String sParsedValue2 = StringUtils.replace(sParsedValue, "(", "");
        sParsedValue2 = StringUtils.replace(sParsedValue2, ")", "");

        //
        // Content decoding - wrong result filtering.
        //   16 digits expected.
        //
        if (16 != sParsedValue2.length()) {
            return null;
        }

        //
        // Data has to start with identifier 01.
        //
        if (!StringUtils.startsWith(sParsedValue2, "01")) {
            return null;
        }

        // The result is returned only when SCC-14 was requested, even though all validation
        // passed.
        if (complete.containsAny(DecodeType.SCC_14)) {
            result.text = this.applyFncMarkers(true, sParsedValue);
            return result;
        }

        return null;
    }
}
