package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.imaging.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.barcode.options.Code128Options;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.validation.BarcodeCleaner;

/*
 * SCC-14 data: application identifier 01 followed by 13 digits and a check digit
 * computed with the EAN-13 checksum. The GS1 text is written as (01)<digits>.
 */

/**
 * Implements SCC-14 encoding.
 */
public class Scc14Codec extends Ean14Symbology
{
    /**
     * Initializes a new instance.
     *
     * @param options Encoding options.
     */
    public Scc14Codec(Code128Options options)
    {
        super(options);

        // 13 data digits; the check digit is added later in toGs1Text.
        digitCount = 13;
    }

    /**
     * Normalizes the specified GS1 data string.
     *
     * @param input Input string to be normalized.
     * @return Normalized data input string.
     */
    @Override
    protected String normalize(String input)
    {
        String normalized = checkAiSegment(input, "01", "Wrong format of SCC14 input string.");
        // The input is cleaned to valid characters and 13 digits. With human-readable text on, any
        // change throws instead of showing text that differs from the input.
        String valid = BarcodeCleaner.clean(normalized, BarcodeCleaner.VALID_CHARS, digitCount);

        if (!StringHelper.isEqual(valid, normalized) && getSettings().isHumanReadable())
            throw new BarCodeException(this.getInvalidMessage());

        return valid;
    }

    /**
     * Normalizes the input, appends the check digit and formats it as GS1 text.
     *
     * @param text to be processed.
     * @return GS1 text in the form (01)digits.
     */
    public String toGs1Text(String text)
    {
        String normalized = normalize(text);
        ChecksumCalculatorFactory factory = new ChecksumCalculatorFactory();
        ChecksumGenerator calculator = factory.createEncodeCalculator(EncodeTypes.EAN_13, normalized);

        // Without a calculator or checksum, the digits are used without a check digit.
        if (calculator != null)
        {
            String checkSum = calculator.generate();

            if (checkSum != null)
                normalized = StringHelper.concat(normalized, TypeUtils.toCharString(checkSum.charAt(0)));
        }

        String gs1Text = StringHelper.join(new String[] { "01", normalized });
        gs1Text = StringHelper.insert(gs1Text, 0, "(");
        // After "(" is inserted at 0, index 3 falls right after "(01", giving "(01)" followed by
        // the digits.
        return StringHelper.insert(gs1Text, 3, ")");
    }

    /**
     * Encodes the specified string.
     *
     * @param text String data.
     * @return String representation of the encoded data.
     */
    @Override
    public String encode(String text)
    {
        // validate checks the formatted GS1 text, the same value passed to the base encoder.
        validate(toGs1Text(text));

        return super.encode(toGs1Text(text));
    }
}
