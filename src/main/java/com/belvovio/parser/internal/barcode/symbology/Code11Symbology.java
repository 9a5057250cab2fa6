/*
 * Turns a text of digits and hyphens into a bit string of bars and spaces. normalize drops every
 * other character, or rejects the text in strict mode. encode may then append a checksum from the
 * checksum factory. It then joins one pattern per character between a start pattern and a stop
 * pattern, with patternIndex choosing each pattern.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.ext.lib.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EnableChecksum;
import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.ext.lib.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.ext.lib.barcode.internal.encoding.BarcodeCleaner;
import com.belvovio.parser.internal.ext.lib.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.barcode.core.CharHelper;

public class Code11Symbology extends SymbologyBase {

    public Code11Symbology(BaseEncodeOptions baseOptions)
    {
        super(baseOptions);
    }

    /**
     * Indexed by patternIndex: slots 0 to 9 are the digits, slot 10 is '-', and slot 11 serves as
     * both the start and the stop pattern; patterns are 7 or 8 bits long.
     */
    private static final String[] codePatterns = new String[] { "1010110", "11010110", "10010110", "11001010",
            "10110110", "11011010", "10011010", "10100110", "11010010", "1101010", "1011010", "10110010" };

    @Override
    protected String normalize(String text)
    {
        String cleaned = BarcodeCleaner.clean(text, StringHelper.concat(BarcodeCleaner.digitsOnly, "-"));
        // A mismatch means characters were dropped: strict mode rejects the text, while otherwise
        // the cleaned text is encoded silently.
        if (!StringHelper.matches(cleaned, text) && getSettings().isStrict())
        {
            throw new BarCodeException(getInvalidMessage());
        }
        return cleaned;
    }

    @Override
    public String encode(String text)
    {
        String retval;
        text = normalize(text);
        // The stored text is the cleaned text without any checksum; a checksum is stored
        // separately through setChecksumText.
        setText(text);

        if (getChecksumMode() == EnableChecksum.NO && ChecksumCalculatorFactory.isFixedLengthType(getSettings().getEncodeType()))
        {
            throw new BarCodeException(StringHelper.format("Unable to use {0} symbology without checksum.", new Object[] { getSettings().getEncodeType().toString() }));
        }

        if ((getChecksumMode() == EnableChecksum.DEFAULT) || (getChecksumMode() == EnableChecksum.YES))
        {
            ChecksumCalculatorFactory checksumCalculatorFactory = new ChecksumCalculatorFactory();
            ChecksumGenerator calculator = checksumCalculatorFactory.createEncodeCalculator(getSettings().getEncodeType(), text);

            // A null calculator or a null checksum leaves the text unchanged, so no check
            // characters are encoded.
            if (calculator != null)
            {
                final String checksum = calculator.generate();
                if (checksum != null)
                {
                    setChecksumText(checksum);
                    text = StringHelper.concat(text, checksum);
                }
            }
        }

        BitStringBuilder bitString = new BitStringBuilder();
        // For "1-" the result is patterns 11, 1, 10 and 11 joined with nothing between them.
        bitString.append(codePatterns[11]);
        for (char each : StringHelper.toCharArray(text))
        {
            bitString.append(codePatterns[patternIndex(each)]);
        }
        bitString.append(codePatterns[11]);
        retval = bitString.toString();
        return retval;
    }

    private int patternIndex(char value)
    {
        int retval = -1;
        if (CharHelper.isDigit(value))
        {
            // Subtracting 48, the code of '0', turns '7' (55) into index 7.
            retval = (short) value - 48;
        }
        else if (value == '-')
        {
            retval = 10;
        }

        // Any character other than a digit or '-' ends the encoding with an exception.
        if (retval == -1)
        {
            throw new BarCodeException("Encoder error: code not correct (not code11)");
        }

        return retval;
    }

}
