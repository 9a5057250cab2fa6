/*
 * Turns ISSN-style input into a 977-prefixed digit string for the parent EAN-13 encoder, through
 * the static formatIssn that encode calls first.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.formatting.BarcodeCleaner;

/// <summary>
/// Encoder, encoding text into ISSN barcode format.
/// </summary>
public class IssnSymbology extends Ean13Encoder
{
    private final static String prefix = "977";

    public IssnSymbology(BaseEncodeOptions settings) {
        super(settings);
    }

    @Override
    public String encode(String text)
    {
        text = formatIssn(text);
        return super.encode(text);
    }

    /// <summary>
    /// Formats text 
    /// </summary>
    /// <param name="text">Raw text for formatting</param>
    /// <returns>Issn formatted text</returns>
    public static String formatIssn(String text)
    {
        // Separators such as hyphens are removed first, so "1234-5679" counts as eight digits.
        text = BarcodeCleaner.filter(text, BarcodeCleaner.DIGITS);
        // An eight-digit input keeps only its first seven digits, so "12345679" becomes "1234567".
        if (text.length() == 8)
        {
            text = StringHelper.substring(text, 0, 7);
        }
        // A seven-digit string is always prefixed, even one that already starts with 977:
        // "1234567" gives "9771234567", and "9771234" gives "9779771234".
        if (!StringHelper.startsWith(text, prefix) || text.length() == 7)
        {
            text = StringHelper.concatAll(new String[] { prefix, text });
        }
        text = BarcodeCleaner.filterToLength(text, BarcodeCleaner.DIGITS, 12);
        return text;
    }
}
