/*
 * Converts between the five speak-as keywords and codes 0 to 4 that equal their table positions.
 * toText gives a code's keyword, and tryParse writes the normalized token's table index into
 * result[0], so "digits" becomes 2.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.ported.common.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.ported.common.drawing5.ms.System.StringHelper;

public class SpeakAs extends CssKeywordMapper
{
    private static final NameTable keywords = new NameTable("normal", "spell-out", "digits", "literal-punctuation", "no-punctuation");

    @Override
    public String toText(int value)
    {
        switch (value)
        {
            case 0: return "normal";
            case 1: return "spell-out";
            case 2: return "digits";
            case 3: return "literal-punctuation";
            case 4: return "no-punctuation";

            // Codes outside 0 to 4 throw.
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result)
    {
        // result must have a first slot. An unmatched token throws ArgumentException naming
        // "token", so the method never returns false.
        switch (keywords.indexOf(StringHelper.normalize(token)))
        {
            case 0: result[0] = 0; return true;
            case 1: result[0] = 1; return true;
            case 2: result[0] = 2; return true;
            case 3: result[0] = 3; return true;
            case 4: result[0] = 4; return true;

            default: throw new ArgumentException("token");
        }
    }
}
