/*
 * Turns a GS1 input string into DotCode data: Gs1Decoder parses it with char 256 as the separator,
 * the first decoded char is dropped, the human-readable form is set as the text, and the rest goes
 * to DotCodeCodec.encode.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.barcode.BarCodeData;
import com.belvovio.parser.internal.c.a.b.internal.barcode.Gs1Decoder;
import com.belvovio.parser.internal.barcode.options.DotCodeOptions;

public class DotCodeGs1Codec extends DotCodeCodec {

    private static final char SEPARATOR_CHAR = 256;

    public DotCodeGs1Codec(DotCodeOptions options) {
        super(options);
    }

    @Override
    public String encode(String str) {
        BarCodeData barCodeData = Gs1Decoder.decodeToData(str, SEPARATOR_CHAR, "Wrong format of GS1 DotCode input string");
        barCodeData.setDecodedText(StringUtils.substring(barCodeData.getDecodedText(), 1));
        this.setText(barCodeData.getHumanReadable());
        return super.encode(barCodeData.getDecodedText());
    }
}
