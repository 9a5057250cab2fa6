/*
 * Makes sure the text carries a check character from HibcLicGenerator before encoding it with the
 * parent encoder. Text starting with '+' must already end in the check character of the rest; any
 * other text gets a '+' prefix and the generated check character appended. The text stored for
 * display is then wrapped in asterisks.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.ext.lib.barcode.BarCodeException;
import com.belvovio.parser.internal.ext.lib.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.barcode.checksum.HibcLicGenerator;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.options.AztecOptions;

public class ExtendedChecksumSymbology extends AztecEncoder {

    public ExtendedChecksumSymbology(AztecOptions options)
    {
        super(options);
    }

    @Override
    public String encode(String text)
    {
        // Empty input, as judged by StringHelper.isEmpty, returns null and nothing is encoded.
        if (StringHelper.isEmpty(text))
            return null;

        if (text.charAt(0) == '+')
        {
            // the last character must be the check character of the rest
            String checksum = new HibcLicGenerator(StringHelper.substring(text, 0, text.length() - 1)).generate();
            if (checksum == null || checksum.charAt(0) != text.charAt(text.length() - 1))
            {
                // A missing or mismatched check character only fails in strict mode; otherwise the
                // text is encoded as given.
                if (getSettings().isStrict())
                    throw new BarCodeException("Incorrect checksum.");
            }
        }
        else
        {
            String prefixedContent = StringHelper.concat(new Object[] { TypeUtils.box('+'), text });
            String checksum = new HibcLicGenerator(prefixedContent).generate();
            if (checksum == null && getSettings().isStrict())
                throw new BarCodeException("Incorrect checksum.");
            // For input "ABC" the encoded text is "+ABC" followed by the generated check
            // character.
            text = StringHelper.concat(prefixedContent, checksum);
        }

        String retval = super.encode(text);
        // This runs after the parent's encode, so it replaces any text stored during that call.
        setText(StringHelper.concat("*", text, "*"));
        return retval;
    }

}
