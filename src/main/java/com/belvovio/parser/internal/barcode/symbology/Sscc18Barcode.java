/*
 * Builds an SSCC-18 code on the EAN-14 encoder. The input must carry the "00" application
 * identifier and is cleaned to digits with a limit of 17. It then gets a check digit from the
 * EAN-13 calculator and is shown as "(00)" followed by the digits and check digit.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.codec.imaging.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.codec.imaging.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.codec.imaging.barcode.internal.formatting.BarcodeCleaner;
import com.belvovio.parser.internal.barcode.options.Code128Options;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Encoder for SSCC18 barcode (Serial Shipping Container Code).
 * 
 */

public class Sscc18Barcode extends Ean14Symbology
{
    public Sscc18Barcode(Code128Options options)
    {
        super(options);

        // The digit limit normalize applies to the serial part.
        digitCount = 17;
    }

    @Override
    protected String normalize(String text)
    {
        String encodeText = checkAiSegment(text, "00", "Wrong format of SSCC18 input string.");

        String res = BarcodeCleaner.clean(encodeText, BarcodeCleaner.DIGITS, digitCount);
        // If cleaning changed the text, that is treated as an error only when human-readable
        // output is on; otherwise the cleaned digits are used.
        if (!StringHelper.areEqual(res, encodeText) && getSettings().isHumanReadable())
        {
            throw new BarCodeException(getInvalidMessage());
        }

        return res;
    }

    private String buildHumanReadable(String text)
    {
        String barcodeCanvas = normalize(text);

        ChecksumGenerator calculator =
            new ChecksumCalculatorFactory().createEncodeCalculator(EncodeTypes.EAN_13, barcodeCanvas);
        if (calculator != null)
        {
            String result = calculator.generate();
            if (result != null)
            {
                barcodeCanvas = StringHelper.concat(barcodeCanvas, TypeUtils.charToString(result.charAt(0)));
            }
        }

        // Prepends "00", then inserts "(" at 0 and ")" at 3, so "00" + "12345678901234567" + check
        // digit c gives "(00)12345678901234567c".
        return StringHelper.insert(StringHelper.insert(StringHelper.concat(new String[] { "00", barcodeCanvas }), 0, "("), 3, ")");
    }

    /**
     * Encode barcode using passed text.
     * 
     */
    @Override
    public String encode(String text)
    {
        setText(buildHumanReadable(text));

        // The parenthesised display string, not the raw input, is what gets passed to the parent
        // encoder.
        return super.encode(getText());
    }
}
