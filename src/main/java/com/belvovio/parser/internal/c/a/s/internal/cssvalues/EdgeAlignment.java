/*
 * Converts top, center, bottom, left and right to codes 0 to 4 and back. The table order equals
 * the code order, so tryParse and getKeyword mirror each other.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

/**
 * CssKeywordMapper for EdgeAlignment
 */

public class EdgeAlignment extends CssKeywordMapper
{
    /**
     * Position here is the code: "left" at position 3 is stored as 3 and read back by
     * getKeyword(3).
     */
    private static final NameTable keywords = new NameTable("top", "center", "bottom", "left", "right");
	
	@Override
	public String getKeyword(int index)
    {
        switch (index)
        {
            case 0:
                return "top";
            case 1:
                return "center";
            case 2:
                return "bottom";
            case 3:
                return "left";
            case 4:
                return "right";
        }
        // Codes outside 0 to 4 raise ArgumentException.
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
        }
        // Unmatched text raises ArgumentException with "token" rather than returning false.
        throw new ArgumentException("token");
    }

}
