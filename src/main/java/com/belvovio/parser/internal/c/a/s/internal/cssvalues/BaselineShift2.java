/*
 * Converts between the keywords normal, sub and super and the codes 0, 1 and 2. Both directions
 * use the same order, so tryParse and getKeyword are inverses of each other.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

/**
 * CssKeywordMapper for BaselineShift2
 */

public class BaselineShift2  extends CssKeywordMapper
{
    /**
     * Position order here matches the codes, so tryParse passes the table index through unchanged.
     */
    private static final NameTable keywords = new NameTable("normal", "sub", "super"); 

	@Override
	public String getKeyword(int index)
    {
        switch (index)
        {
            case 0:
                return "normal";
            case 1:
                return "sub";
            case 2:
                return "super";
        }
        // Codes outside 0 to 2 have no keyword and raise ArgumentException.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, int[] result)
    {
        // The lookup uses the normalized form of value, not the raw text.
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
        // Text that normalizes to none of the three keywords raises ArgumentException instead of
        // returning false.
        throw new ArgumentException("value");
    }

}
