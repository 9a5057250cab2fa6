/*
 * Translates the two keywords to the codes 0 and 1 and back. tryParse passes the token through
 * StringExtensions.toLowerCase, looks it up and stores its position in v[0]. keywordAt reverses
 * this.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class DirectionKeywords extends CssKeywordMapper
{
    private static final NameTable keywords = new NameTable("ltr", "rtl");

    @Override
    public String keywordAt(int index)
    {
        switch (index)
        {
            case 0:
                return "ltr";
            case 1:
                return "rtl";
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
            default:
                // Any other token throws ArgumentException, as any other code does in keywordAt.
                // Neither method has a fallback value.
                throw new ArgumentException("value");
        }
    }
}
