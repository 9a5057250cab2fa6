/*
 * Converts the font size keywords, from xx-small to xxx-large, to codes 0 to 7 and back, in the
 * order listed. Table, code and getKeyword order all match, so tryParse stores the table position
 * and getKeyword reverses it.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

/**
 * CssKeywordMapper for FontSize
 */

public class FontSize extends CssKeywordMapper
{
  /**
   * Order matters because position is the code: "medium" is 3 and "xxx-large" is 7.
   */
  private static final NameTable keywords = new NameTable("xx-small", "x-small", "small", "medium", "large", "x-large", "xx-large", "xxx-large");
	
	@Override
	public String getKeyword(int index)
    {
        // Example: getKeyword(5) yields "x-large", which tryParse maps back to 5.
        switch (index)
        {
            case 0:
                return "xx-small";
            case 1:
                return "x-small";
            case 2:
                return "small";
            case 3:
                return "medium";
            case 4:
                return "large";
            case 5:
                return "x-large";
            case 6:
                return "xx-large";
            case 7:
                return "xxx-large";
        }
        // Codes outside 0 to 7 raise ArgumentException.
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
            case 7:
                result[0] = 7;
                return true;
        }
        // Unmatched text raises ArgumentException with "token" rather than returning false.
        throw new ArgumentException("token");
    }

}
