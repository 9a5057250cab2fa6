/*
 * Converts between the eight font-variant-alternates keywords and codes 0 to 7, where each code
 * equals the keyword's position in the table. toText turns a code into its keyword. tryParse
 * normalizes the token, looks up its index and writes that index into result[0].
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.ported.common.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.ported.common.drawing5.ms.System.StringHelper;

public class FontVariantAlternates extends CssKeywordMapper
{
    /**
     * Keep this order in step with both switches. tryParse writes the index unchanged, so
     * inserting a keyword here would shift every later code, for example swash from 5 to 6.
     */
    private static final NameTable keywords = 
	new NameTable(
		"normal", "stylistic", "historical-forms", "styleset", "character-variant", "swash", "ornaments", "annotation");

    @Override
    public String toText(int value)
    {
        switch (value)
        {
            case 0: return "normal";
            case 1: return "stylistic";
            case 2: return "historical-forms";
            case 3: return "styleset";
            case 4: return "character-variant";
            case 5: return "swash";
            case 6: return "ornaments";
            case 7: return "annotation";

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

            // Unmatched tokens throw rather than return false.
            default: throw new ArgumentException("value");
        }
    }
}
