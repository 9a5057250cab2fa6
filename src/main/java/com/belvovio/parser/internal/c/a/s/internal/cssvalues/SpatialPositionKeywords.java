/*
 * Maps four keywords to the codes 0 to 3 and back. Codes follow the table order, which keywordAt
 * repeats, so "behind" is 1 both ways. tryParse("front") writes 2 to v[0] after the
 * StringExtensions.toLowerCase call.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class SpatialPositionKeywords extends CssKeywordMapper
{
    /**
     * Positions here are the codes, so keep this order in step with keywordAt's cases.
     */
    private static final NameTable keywords = new NameTable("above", "behind", "front", "back");

    @Override
    public String keywordAt(int index)
    {
        switch (index)
        {
            case 0:
                return "above";
            case 1:
                return "behind";
            case 2:
                return "front";
            case 3:
                return "back";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] v)
    {
        switch (keywords.indexOf(StringExtensions.toLowerCase(token)))
        {
            case 0:
                v[0] = 0;
                return true;
            case 1:
                v[0] = 1;
                return true;
            case 2:
                v[0] = 2;
                return true;
            case 3:
                v[0] = 3;
                return true;
            default:
                // Any token outside the table throws ArgumentException, and v[0] is left
                // unchanged.
                throw new ArgumentException("token");
        }
    }
}
