/*
 * Converts the four flex direction keywords to codes 0 to 3 and back. Table position, code and
 * getKeyword case all line up, so the two methods are inverses.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

/**
 * CssKeywordMapper for FlexDirection
 */

public class FlexDirection extends CssKeywordMapper
{
  /**
   * Example: "column-reverse" is at position 3, so tryParse stores 3 and getKeyword(3) returns
   * "column-reverse".
   */
  private static final NameTable keywords = new NameTable("row", "row-reverse", "column", "column-reverse");
	
  	@Override
  	public String getKeyword(int index)
    {
        switch (index)
        {
            case 0:
                return "row";
            case 1:
                return "row-reverse";
            case 2:
                return "column";
            case 3:
                return "column-reverse";
        }
        // Codes outside 0 to 3 raise ArgumentException.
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
        }
        // Unmatched text raises ArgumentException instead of returning false.
        throw new ArgumentException("value");
    }

}
