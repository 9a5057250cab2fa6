/*
 * Turns one of six fixed names, such as "Patch I" or "Patch T", into a seven-element width pattern
 * and writes one symbol per element. Any other text, including null or empty, leads to a
 * BarCodeException from patternFor.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.codec.imaging.barcode.BarCodeException;
import com.belvovio.parser.internal.codec.imaging.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Implementation of Patch Barcode.
 * 
 */

public class PatchCodeBarcode extends SymbologyBase
{
    public PatchCodeBarcode(BaseEncodeOptions options)
    {
        super (options) ;
    }

    @Override
    public String encode(String text)
    {
        int[] patterns = patternFor(text);
        String result = "";

        for (int i = 0; i < patterns.length; i++)
        {
            // even positions are bars, odd positions are spaces
            if (i % 2 == 0)
            {
                // Bars map width 2 to '1' and any other width to '2'; spaces map width 2 to '0'
                // and others to '*'. "Patch I" {5,2,5,2,2,2,2} therefore becomes "2020101".
                if (patterns[i] == 2)
                {
                    result = StringHelper.concat(result, TypeUtils.charToString('1'));
                }
                else
                {
                    result = StringHelper.concat(result, TypeUtils.charToString('2'));
                }
            }
            else if (patterns[i] == 2)
            {
                result = StringHelper.concat(result, TypeUtils.charToString('0'));
            }
            else
            {
                result = StringHelper.concat(result, TypeUtils.charToString('*'));
            }
        }

        return result;
    }

    protected int[] patternFor(String text)
    {
        // The empty branch lets null or empty text fall through to the exception instead of being
        // compared with the names.
        if (StringHelper.isNullOrEmpty(text))
        {
        }
        else if (StringHelper.areEqual(text, "Patch I"))
        {
            // Each table alternates bar and space widths, starting with a bar, and every space in
            // the six tables has width 2.
            return new int[] { 5, 2, 5, 2, 2, 2, 2 };
        }
        else if (StringHelper.areEqual(text, "Patch II"))
        {
            return new int[] { 5, 2, 2, 2, 2, 2, 5 };
        }
        else if (StringHelper.areEqual(text, "Patch III"))
        {
            return new int[] { 5, 2, 2, 2, 5, 2, 2 };
        }
        else if (StringHelper.areEqual(text, "Patch IV"))
        {
            return new int[] { 2, 2, 5, 2, 5, 2, 2 };
        }
        else if (StringHelper.areEqual(text, "Patch T"))
        {
            return new int[] { 2, 2, 5, 2, 2, 2, 5 };
        }
        else if (StringHelper.areEqual(text, "Patch VI"))
        {
            return new int[] { 2, 2, 2, 2, 5, 2, 5 };
        }

        throw new BarCodeException("Patch code format exception.\nTry use Patch I, II, II, III, IV, T, VI in the inputed code text.");
    }
}
