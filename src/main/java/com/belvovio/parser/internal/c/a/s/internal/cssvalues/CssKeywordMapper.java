/*
 * Base class for the keyword converters in this package; parse turns the out-parameter form of
 * tryParse into a plain int result.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.keywords.KeywordConverter;

/**
 * CssKeywordMapper for enum to String and String to enum mappings
 */

public abstract class CssKeywordMapper  implements KeywordConverter
{
    @Override
    public abstract boolean tryParse(String value, int[] result);

    @Override
    public final int parse(String value)
    {
        // One-element array serves as the output slot that tryParse fills; it starts at 0.
        int[] temp = { 0 };
        boolean result = !tryParse(value, temp);

        int output = temp[0];
        // True only when tryParse returned false, as MediaType does for an unknown keyword; a
        // tryParse that throws passes its exception out before this check.
        if (result)
        {
            throw new ArgumentException("value");
        }
        return output;        
    }

}
