/*
 * Builds Bookland codes on top of the EAN-13 encoder. Input is reduced to digits and given a 978
 * prefix unless it already starts with 978 or 979, and the result is passed to the parent encoder.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.codec.imaging.barcode.internal.formatting.BarcodeCleaner;
import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;

/**
 * Encoder of the BookLand barcode.
 * 
 */
public class BookLandBarcode extends Ean13Encoder
{
    private static final String prefix978 = "978";
    private static final String prefix979 = "979";

    public BookLandBarcode(BaseEncodeOptions options)
    {
        super(options);
    }

    /**
     * Encode barcode according to Bookland EAN-13.
     * 
     */
    @Override
    public String encode(String text)
    {
        return super.encode(prependBookland(text));
    }

    public static String prependBookland(String text)
    {
        String cleanText = BarcodeCleaner.clean(text, BarcodeCleaner.DIGITS, 12);
        // The prefix test runs on the cleaned text, so a cleaned "123456789" becomes
        // "978123456789" while "979123456789" passes through unchanged.
        return cleanText.startsWith(prefix978) || cleanText.startsWith(prefix979)
            ? cleanText
            : prefix978 + cleanText;
    }
}
