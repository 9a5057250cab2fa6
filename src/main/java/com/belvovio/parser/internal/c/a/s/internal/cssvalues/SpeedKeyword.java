/*
 * Converts slow, normal and fast to codes 0, 1 and 2 and back. The table order is the code order,
 * so tryParse and getKeyword are inverses.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

/**
 * CssKeywordMapper for SpeedKeyword
 */

public class SpeedKeyword  extends CssKeywordMapper
{
	/**
	 * Ordered slow to fast, so position and code agree: "normal" is 1.
	 */
	private static final NameTable keywords = new NameTable("slow", "normal", "fast");
	
    @Override
    public String getKeyword(int index)
    {
        switch (index)
        {
            case 0:
                return "slow";
            case 1:
                return "normal";
            case 2:
                return "fast";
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
        // Unmatched text raises ArgumentException with "token" rather than returning false.
        throw new ArgumentException("token");
    }
}
