/*
 * Builds the font object for a PDF font dictionary by choosing a class from its Subtype name, and
 * supplies a Helvetica standard font when no dictionary is at hand. The Type entry may be missing,
 * but when it is present it must equal the Font name.
 */
package com.belvovio.parser.internal.c.a.s.internal.fontmetrics;

import com.belvovio.parser.internal.c.a.s.exceptions.IOException;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;

public class BitOperations {

    /**
     * Both checks run before anything is built: a Type other than Font, or a missing Subtype,
     * throws IOException. Each recognised Subtype maps to exactly one class; for example TrueType
     * gives TrueTypeFont and CIDFontType0 gives ExtensionHolder.
     */
    public static BinHexEncoder createFont(PdfDictionary dict) {
        ByteEncodedFont font = null;
        PdfArray2 type = (PdfArray2)dict.getObject(PdfArray2.TYPE);
        if (type != null && !PdfArray2.FONT.equals(type)) {
            throw new IOException("Unknown font type is encountered: " + type);
        }

        PdfArray2 subType = (PdfArray2)dict.getObject(PdfArray2.SUBTYPE);
        if (subType == null) {
            throw new IOException("A SubType entry is not found in font data.");
        }

        if (subType.equals(PdfArray2.TYPE1)) {
            font = new StandardFont(dict);
        }
        else if (subType.equals(PdfArray2.TRUE_TYPE)) {
            font = new TrueTypeFont(dict);
        }
        else if (subType.equals(PdfArray2.TYPE0)) {
            font = new Type1Font(dict);
        }
        else if (subType.equals(PdfArray2.TYPE3)) {
            font = new Cell2(dict);
        }
        else if (subType.equals(PdfArray2.CID_FONT_TYPE0)) {
            font = new ExtensionHolder(dict);
        }
        else if (subType.equals(PdfArray2.MM_TYPE1)) {
            font = new MmType1Font(dict);
        }
        else if (subType.equals(PdfArray2.CID_FONT_TYPE2)) {
            font = new Type3Font(dict);
        }
        else {
            // A Subtype that matches none of the names above is still read as a standard font
            // rather than rejected.
            font = new StandardFont(dict);
        }

        return font;
    }

    /**
     * Built from a font name alone, so no PDF dictionary is needed; StandardFont(String) fills in
     * the base font and encoding.
     */
    public static BinHexEncoder createDefaultFont() {
        BinHexEncoder font = new StandardFont("Helvetica");
        return font;
    }
}
