package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.codec.imaging.barcode.BarCodeException;
import com.belvovio.parser.internal.barcode.checksum.HibcLicGenerator;
import com.belvovio.parser.internal.codec.imaging.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;

/**
 * Encoder for Code 32 barcode symbology.
 * 
 */

public class Code32Barcode extends Code39Encoder
{
    public Code32Barcode(BaseEncodeOptions options)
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

        int sub = 0;
        int encodeLen = text.length();

        // Formatting
        if (StringHelper.startsWith(text, "[)>\u001e06\u001d")
            && StringHelper.endsWith(text, "\u001e\u0004"))
        {
            sub = 7;
            encodeLen -= 9;
        }

        // Controls
        String checksum;

        // Adding controls
        String encodeText;
        if ("+/".equals(StringHelper.substring(text, sub, 2)))
        {
            checksum = new HibcLicGenerator(StringHelper.substring(text, sub, encodeLen - 1)).generate();

            if (checksum == null || checksum.charAt(0) != text.charAt(sub + encodeLen - 1))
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
            text = StringHelper.insert(text, sub, "+/");
            encodeLen += 2;

            checksum = new HibcLicGenerator(StringHelper.substring(text, sub, encodeLen)).generate();
            if (checksum == null)
            {
                if (getSettings().isHumanReadable())
                {
                    throw new BarCodeException("Incorrect checksum.");
                }
            }

            encodeText = StringHelper.insert(text, sub + encodeLen, checksum);
        }

        // Encoding text
        String result = super.encode(encodeText);
        setText(StringHelper.concat(new String[] { "*", encodeText, "*" }));

        return result;
    }
}
