/*
 * Produces the symbol through the Code128Codec parent after making sure the text starts with '+'
 * and ends with a check character from HibcLicGenerator. Null or empty input yields null and sets
 * no text. Otherwise the encoded string, check character included, is also stored wrapped in '*'
 * as the display text.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.codec.imaging.barcode.BarCodeException;
import com.belvovio.parser.internal.barcode.checksum.HibcLicGenerator;
import com.belvovio.parser.internal.codec.imaging.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.barcode.options.Code128Options;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Code 93 barcode symbology encoder.
 * 
 */
public class Code93Barcode extends Code128Codec
{
    /**
     * Constructor.
     * 
     */
    public Code93Barcode(Code128Options options)
    {
        super(options);
    }

    @Override
    public String encode(String text)
    {
        if (StringHelper.isNullOrEmpty(text))
        {
            return null;
        }

        // Adding controls
        String encodeText;
        // A leading '+' marks text that already carries its check character as the last char; the
        // generator runs over everything before it, and its first character must match that last
        // char.
        if (text.charAt(0) == '+')
        {
            String code = new HibcLicGenerator(StringHelper.substring(text, 0, text.length() - 1)).generate();

            if (code == null || code.charAt(0) != text.charAt(text.length() - 1))
            {
                // The controls are wrong. Throwing exception
                if (getSettings().isHumanReadable())
                {
                    throw new BarCodeException("Incorrect checksum.");
                }
            }

            encodeText = text;
        }
        else
        {
            // Otherwise '+' is prepended and the generated check string appended, so "ABC" becomes
            // "+ABC" followed by the check.
            encodeText = StringHelper.concat(new Object[] { TypeUtils.charToString('+'), text });
            String code = new HibcLicGenerator(encodeText).generate();
            if (code == null)
            {
                if (getSettings().isHumanReadable())
                {
                    throw new BarCodeException("Incorrect checksum.");
                }
            }

            encodeText = StringHelper.concat(encodeText, code);
        }

        String result = super.encode(encodeText);

        // Added wrapper
        setText(StringHelper.concat(new String[] { "*", encodeText, "*" }));

        return result;
    }
}
