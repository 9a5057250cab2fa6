/*
 * Encodes a whole number from 3 to 131070 as symbols '1' and '2' separated by '3'. normalize
 * validates the input or substitutes a fixed value. encode then stores that value as the display
 * text and converts it with a two-symbol base-2 scheme, writing the most significant digit first.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.codec.imaging.barcode.BarCodeException;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.codec.imaging.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.codec.imaging.barcode.internal.formatting.BarcodeCleaner;
import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Pharmacode Barcode.
 * 
 */

public class PharmaCodeBarcode extends SymbologyBase
{
    private static final int minValue = 3;
    private static final int maxValue = 131070;

    public PharmaCodeBarcode(BaseEncodeOptions options)
    {
        super (options) ;
    }

    @Override
    protected String normalize(String text)
    {
        String encodeText;

        // removes unsupported characters
        String normalized = BarcodeCleaner.clean(text, BarcodeCleaner.DIGITS);

        // the original text must be a number in the supported range
        int[] value = { 0 };
        // Validity is judged on the original text, while the digits-only form is what gets
        // returned; a parse failure leaves Integer.MIN_VALUE, which fails the range test.
        boolean correct = tryParse(text, value)
            && value[0] >= minValue && value[0] <= maxValue;
        if (correct)
        {
            encodeText = normalized;
        }
        else
        {
            encodeText = "123456";
        }

        // With human-readable output on, anything but an exact valid number is rejected; otherwise
        // invalid input becomes "123456".
        if (!StringHelper.areEqual(encodeText, text) && (getSettings().isHumanReadable()))
        {
            throw new BarCodeException(getInvalidMessage());
        }

        return encodeText;
    }

    @Override
    public String encode(String text)
    {
        String encodeText = normalize(text);

        int value = IntFormatter.parse(encodeText);
        setText(encodeText);

        // converts to quasi-binary format
        String result = "";
        // Each step emits '2' for an even value and '1' for an odd one, then subtracts 2 or 1 and
        // halves. For 4, this gives "23", then 1 gives "2313", and the loop stops at 0.
        while (value > 0)
        {
            boolean bit = ((value % 2) == 0);
            result = StringHelper.concat(StringHelper.concat(result, TypeUtils.charToString((bit) ? '2' : '1')), TypeUtils.charToString('3'));

            value = (value - (bit ? 2 : 1)) / 2;
        }

        // The trailing separator is dropped and the string reversed, so 4 ends as "132".
        if (result.charAt(result.length() - 1) == '3')
        {
            result = StringHelper.remove(result, result.length() - 1, 1);
        }

        char[] chars = StringHelper.toCharArray(result);
        ArrayUtils.reverse(ArrayUtils.wrap(chars));

        return StringHelper.fromChars(chars);
    }

    private static boolean tryParse(String text, int[] value)
    {
        try
        {
            value[0] = IntFormatter.parse(text);
            return true;
        }
        catch (RuntimeException ex)
        {
            value[0] = Integer.MIN_VALUE;
            return false;
        }
    }
}
