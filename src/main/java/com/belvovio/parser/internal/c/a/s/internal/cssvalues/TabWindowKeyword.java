/*
 * Converts window, tab and none to codes 0, 1 and 2 and back. The table and both switches use the
 * same order, so a code is the keyword's position.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

/**
 * CssKeywordMapper for TabWindowKeyword
 */

public class TabWindowKeyword  extends CssKeywordMapper
{
    /**
     * Example: "none" is at position 2, so it is stored as 2, and getKeyword(2) returns "none".
     */
    private static final NameTable keywords = new NameTable("window", "tab", "none");
	
	@Override
	public String getKeyword(int index)
    {
        switch (index)
        {
            case 0:
                return "window";
            case 1:
                return "tab";
            case 2:
                return "none";
        }
        // Codes outside 0 to 2 raise ArgumentException.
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
        }
        // Unmatched text raises ArgumentException instead of returning false.
        throw new ArgumentException("value");
    }
}
