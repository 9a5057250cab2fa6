/*
 * Converts the twelve dominant baseline keywords to codes 0 to 11 and back. Table order, code
 * order and getKeyword order all agree. tryParse therefore returns the table position itself, and
 * getKeyword(n) returns the nth table entry, so the two methods are inverses.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

/**
 * CssKeywordMapper for DominantBaseline3
 */

public class DominantBaseline3 extends CssKeywordMapper
{
    /**
     * Positions here are the codes; keeping this list and the getKeyword cases in the same order
     * keeps parsing and writing consistent.
     */
    private static final NameTable keywords = new NameTable("auto", "baseline", "before-edge", "text-before-edge", "central", "middle", "after-edge", "text-after-edge", "ideographic", "alphabetic", "hanging", "mathematical");
	
	@Override
	public String getKeyword(int index)
    {
        // Example: getKeyword(6) returns "after-edge", and tryParse("after-edge") finds position 6
        // and stores 6.
        switch (index)
        {
            case 0:
                return "auto";
            case 1:
                return "baseline";
            case 2:
                return "before-edge";
            case 3:
                return "text-before-edge";
            case 4:
                return "central";
            case 5:
                return "middle";
            case 6:
                return "after-edge";
            case 7:
                return "text-after-edge";
            case 8:
                return "ideographic";
            case 9:
                return "alphabetic";
            case 10:
                return "hanging";
            case 11:
                return "mathematical";
        }
        // Codes outside 0 to 11 raise ArgumentException.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, int[] result)
    {
        // Each matched position is written out directly as the code.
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
            case 7:
                result[0] = 7;
                return true;
            case 8:
                result[0] = 8;
                return true;
            case 9:
                result[0] = 9;
                return true;
            case 10:
                result[0] = 10;
                return true;
            case 11:
                result[0] = 11;
                return true;
        }
        // Unmatched text raises ArgumentException with "token", so this tryParse never returns
        // false.
        throw new ArgumentException("token");
    }
   
}
