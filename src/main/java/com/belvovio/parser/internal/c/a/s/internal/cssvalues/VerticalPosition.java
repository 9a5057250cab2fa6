/*
 * Maps top and bottom to codes 0 and 1 and back. The table lists bottom first, so tryParse swaps
 * the positions while getKeyword follows the code order.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

/**
 * CssKeywordMapper for VerticalPosition
 */

public class VerticalPosition extends CssKeywordMapper
{
    /**
     * Alphabetical order, so "bottom" is at position 0 but has code 1.
     */
    private static final NameTable keywords = new NameTable("bottom", "top");
	
	@Override
	public String getKeyword(int index)
    {
        switch (index)
        {
            case 0:
                return "top";
            case 1:
                return "bottom";
        }
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, int[] result)
    {
        // Example: "top" at position 1 yields 0, and getKeyword(0) returns "top".
        switch (keywords.indexOf(StringHelper.normalize(value)))
        {
            case 0:
                result[0] = 1;
                return true;
            case 1:
                result[0] = 0;
                return true;
        }
        // Unmatched text raises ArgumentException rather than returning false.
        throw new ArgumentException("value");
    }

}
