/*
 * Maps the nine font-variant-numeric keywords to codes 0 to 8, which follow the keyword table
 * order. toText yields the keyword for a code, and tryParse writes a token's table index into
 * result[0]. For example, "tabular-nums" parses to 4 and toText(4) returns "tabular-nums".
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.ported.common.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.ported.common.drawing5.ms.System.StringHelper;

public class FontVariantNumeric extends CssKeywordMapper
{
    private static final NameTable keywords = 
	new NameTable(
		"normal", "lining-nums", "oldstyle-nums", "proportional-nums", "tabular-nums", "diagonal-fractions", "stacked-fractions", "ordinal", "slashed-zero");

    @Override
    public String toText(int value)
    {
        switch (value)
        {
            case 0: return "normal";
            case 1: return "lining-nums";
            case 2: return "oldstyle-nums";
            case 3: return "proportional-nums";
            case 4: return "tabular-nums";
            case 5: return "diagonal-fractions";
            case 6: return "stacked-fractions";
            case 7: return "ordinal";
            case 8: return "slashed-zero";

            // Codes outside 0 to 8 throw ArgumentException.
            default: throw new ArgumentException("value");
        }
    }


    @Override
    public boolean tryParse(String token, int[] result)
    {
        // The token is normalized before lookup, and result must have at least one slot. An
        // unknown token throws ArgumentException rather than returning false, so callers must
        // catch it to test a token.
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
            case 8: result[0] = 8; return true;

            default: throw new ArgumentException("value");
        }
    }
}
