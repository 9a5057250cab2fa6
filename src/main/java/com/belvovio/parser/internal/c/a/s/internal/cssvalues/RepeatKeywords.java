/*
 * Maps the keywords "once" and "always" to the codes 0 and 1 and back. Each code equals the
 * keyword's table position.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class RepeatKeywords extends CssKeywordMapper
{
    private static final NameTable keywords = new NameTable("once", "always");

    @Override
    public String keywordAt(int index)
    {
        switch (index)
        {
            case 0:
                return "once";
            case 1:
                return "always";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] v)
    {
        // v[0] receives the code on a match. Any other lookup result, including that of an unknown
        // token, throws ArgumentException, which is how both methods fail on input outside the two
        // values.
        switch (keywords.indexOf(StringExtensions.toLowerCase(token)))
        {
            case 0:
                v[0] = 0;
                return true;
            case 1:
                v[0] = 1;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
