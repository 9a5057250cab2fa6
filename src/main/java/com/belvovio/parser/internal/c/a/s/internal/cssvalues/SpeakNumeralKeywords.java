/*
 * Converts between two keywords and their codes. keywordAt fixes the order (digits 0, continuous
 * 1), but the table is alphabetical. So tryParse swaps the positions: "continuous" sits at
 * position 0 and is stored as 1.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class SpeakNumeralKeywords extends CssKeywordMapper
{
    private static final NameTable keywords = new NameTable("continuous", "digits");

    @Override
    public String keywordAt(int index)
    {
        switch (index)
        {
            case 0:
                return "digits";
            case 1:
                return "continuous";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] v)
    {
        // The table is alphabetical; map its index to the keywordAt order.
        switch (keywords.indexOf(StringExtensions.toLowerCase(token)))
        {
            case 0:
                v[0] = 1;
                return true;
            case 1:
                v[0] = 0;
                return true;
            default:
                // Unknown tokens raise ArgumentException here, as do codes other than 0 and 1 in
                // keywordAt.
                throw new ArgumentException("token");
        }
    }
}
