/*
 * Converts between eight page size keywords and codes 0 to 7 in table order. tryParse writes the
 * normalized token's table index into result[0], and toText maps a code back to a name.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.ported.common.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.ported.common.drawing5.ms.System.StringHelper;

public class PageSize extends CssKeywordMapper
{
    /**
     * The entries are all lowercase, while toText returns A5, A4, A3, B5 and B4 in capitals. For
     * codes 0 to 4, toText output therefore differs in case from these entries.
     */
    private static final NameTable keywords = 
	new NameTable("a5", "a4", "a3", "b5", "b4", "letter", "legal", "ledger");
    
    @Override
    public String toText(int value)
    {
        switch (value)
        {
            case 0: return "A5";
            case 1: return "A4";
            case 2: return "A3";
            case 3: return "B5";
            case 4: return "B4";
            case 5: return "letter";
            case 6: return "legal";
            case 7: return "ledger";

            default: throw new ArgumentException("value");
        }
    }


    @Override
    public boolean tryParse(String token, int[] result)
    {
        switch (keywords.indexOf(StringHelper.normalize(token)))
        {
            case 0: result[0] = 0; return true;
            case 1: result[0] = 1; return true;
            case 2: result[0] = 2; return true;
            case 3: result[0] = 3; return true;
            case 4: result[0] = 4; return true;
            case 5: result[0] = 5; return true;
            case 6: result[0] = 6; return true;
            case 7: result[0] = 7; return true;

            // Unmatched tokens throw, and result needs a first slot.
            default: throw new ArgumentException("value");
        }
    }
}
