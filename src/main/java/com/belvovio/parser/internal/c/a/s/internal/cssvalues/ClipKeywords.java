/*
 * Maps three keywords to the codes 0 to 2 and back. keywordAt returns the keyword for a code.
 * tryParse writes the code of a matching token into v[0] and throws ArgumentException for any
 * other token.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class ClipKeywords extends CssKeywordMapper
{
    /**
     * Table positions equal the codes used by keywordAt, so the two lists must change together.
     */
    private static final NameTable keywords = new NameTable("crop", "cross", "none");

    @Override
    public String keywordAt(int index)
    {
        switch (index)
        {
            case 0:
                return "crop";
            case 1:
                return "cross";
            case 2:
                return "none";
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
            default:
                throw new ArgumentException("value");
        }
    }
}
