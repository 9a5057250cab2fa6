/*
 * Maps three keywords to the codes 0 to 2 both ways. tryParse stores the token's table position in
 * v[0] and returns true, and keywordAt gives the name for a code.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class GridFlowKeywords extends CssKeywordMapper
{
    private static final NameTable keywords = new NameTable("none", "rows", "columns");

    @Override
    public String keywordAt(int index)
    {
        switch (index)
        {
            case 0:
                return "none";
            case 1:
                return "rows";
            case 2:
                return "columns";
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
                // Every token outside the table ends here. The method throws instead of returning
                // false, so callers that probe tokens must catch ArgumentException.
                throw new ArgumentException("token");
        }
    }
}
