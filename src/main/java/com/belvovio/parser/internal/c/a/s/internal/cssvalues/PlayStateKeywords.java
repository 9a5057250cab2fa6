/*
 * Maps two keywords, with "running" first, to the codes 0 and 1 and back. tryParse stores the
 * table position of a matching token in v[0], and keywordAt returns the name for a code.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class PlayStateKeywords extends CssKeywordMapper
{
    private static final NameTable keywords = new NameTable("running", "paused");

    @Override
    public String keywordAt(int index)
    {
        switch (index)
        {
            case 0:
                return "running";
            case 1:
                return "paused";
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
                // A token outside the table throws ArgumentException instead of yielding false.
                throw new ArgumentException("token");
        }
    }
}
