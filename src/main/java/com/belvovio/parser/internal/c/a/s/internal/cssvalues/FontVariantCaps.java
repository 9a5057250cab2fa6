/*
 * Converts the seven font-variant-caps keywords to codes 0 to 6 and back. The table, the tryParse
 * cases and the getKeyword cases share one order, so a code is simply the keyword's table
 * position.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

/**
 * CssKeywordMapper for FontVariantCaps
 */

public class FontVariantCaps extends CssKeywordMapper
{
    /**
     * Position equals code; for example, "all-petite-caps" at position 4 is stored as 4, and
     * getKeyword(4) restores it.
     */
    private static final NameTable keywords = new NameTable("normal", "small-caps", "all-small-caps", "petite-caps", "all-petite-caps", "titling-caps", "unicase");

	@Override
	public String getKeyword(int index)
    {
        // Only codes 0 to 6 have keywords.
        switch (index)
        {
            case 0:
                return "normal";
            case 1:
                return "small-caps";
            case 2:
                return "all-small-caps";
            case 3:
                return "petite-caps";
            case 4:
                return "all-petite-caps";
            case 5:
                return "titling-caps";
            case 6:
                return "unicase";
        }
        // Other codes raise ArgumentException.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, int[] result)
    {
        switch (keywords.indexOf(StringHelper.normalize(value)))
        {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            case 2:
                result[0] = 2;
                return true;
            case 3:
                result[0] = 3;
                return true;
            case 4:
                result[0] = 4;
                return true;
            case 5:
                result[0] = 5;
                return true;
            case 6:
                result[0] = 6;
                return true;
        }
        // Text that normalizes to none of the seven keywords raises ArgumentException.
        throw new ArgumentException("value");
    }
}
