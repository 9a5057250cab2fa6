/*
 * Converts between ten keywords and the codes 0 to 9. The codes follow keywordAt's order (none is
 * 0, solid is 4, outset is 9), not the alphabetical order of the lookup table. tryParse therefore
 * translates a table position into a code. For "solid" the table position is 9, so v[0] becomes 4,
 * and keywordAt(4) maps that back to "solid".
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class BorderStyleKeywords extends CssKeywordMapper
{
    /**
     * The case labels in tryParse are positions in this list. Inserting a name shifts every later
     * position, so those labels would have to be rewritten.
     */
    private static final NameTable keywords = new NameTable("dashed", "dotted", "double", "groove", "hidden", "inset", "none", "outset", "ridge", "solid");

    @Override
    public String keywordAt(int index)
    {
        switch (index)
        {
            case 0:
                return "none";
            case 1:
                return "hidden";
            case 2:
                return "dotted";
            case 3:
                return "dashed";
            case 4:
                return "solid";
            case 5:
                return "double";
            case 6:
                return "groove";
            case 7:
                return "ridge";
            case 8:
                return "inset";
            case 9:
                return "outset";
            default:
                // This is reached for any code outside 0 to 9.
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
                v[0] = 3;
                return true;
            case 1:
                v[0] = 2;
                return true;
            case 2:
                v[0] = 5;
                return true;
            case 3:
                v[0] = 6;
                return true;
            case 4:
                v[0] = 1;
                return true;
            case 5:
                v[0] = 8;
                return true;
            case 6:
                v[0] = 0;
                return true;
            case 7:
                v[0] = 9;
                return true;
            case 8:
                v[0] = 7;
                return true;
            case 9:
                v[0] = 4;
                return true;
            default:
                // Any position not in 0 to 9, such as the lookup result for an unknown token,
                // throws ArgumentException and leaves v[0] untouched.
                throw new ArgumentException("value");
        }
    }
}
