/*
 * Maps one of four standard encoding names to a shared encoding singleton and rejects any other
 * name.
 */
package com.belvovio.parser.internal.c.a.s.internal.encoding;

import com.belvovio.parser.internal.drawing5.exceptions.IOException;
import com.belvovio.parser.internal.drawing5.internal.pdf.PdfName;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

public class EncodingResolver {
    public static final EncodingResolver instance = new EncodingResolver();

    public final Encoding resolve(PdfName name) {
        if (PdfName.SYMBOL.equals(name)) {
            return LayoutRecordBase.instance;
        }
        if (PdfName.WIN_ANSI.equals(name)) {
            return BitOperations.instance;
        }
        if (PdfName.MAC_ROMAN.equals(name)) {
            return BinHexEncoder.instance;
        }
        if (PdfName.STANDARD.equals(name)) {
            return StandardEncoding.instance;
        }
        // Reached for any name outside the four checked above. The message quotes that name, so
        // name must not be null here.
        throw new IOException(StringHelper.concat(new String[]{"Unknown encoding for '", name.getName(), "'"}));
    }
}
