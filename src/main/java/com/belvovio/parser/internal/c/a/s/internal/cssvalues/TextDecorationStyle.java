/*
 * Maps text decoration style keywords to codes and back. The table is alphabetical, while the
 * codes run dotted 0, dashed 1, solid 2, double 3, wavy 4. So tryParse swaps the first two and the
 * middle two positions, and getKeyword reverses that swap.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

/**
 * CssKeywordMapper for TextDecorationStyle
 */

public class TextDecorationStyle extends CssKeywordMapper
{
  /**
   * Position equals code only for "wavy" at 4; editing this list requires editing both switches.
   */
  private static final NameTable keywords = new NameTable("dashed", "dotted", "double", "solid", "wavy");
	
  @Override
  public String getKeyword(int index)
    {
        switch (index)
        {
            case 0:
                return "dotted";
            case 1:
                return "dashed";
            case 2:
                return "solid";
            case 3:
                return "double";
            case 4:
                return "wavy";
        }
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, int[] result)
    {
        // Example: "double" at position 2 becomes code 3, and getKeyword(3) returns "double";
        // "dashed" at position 0 becomes code 1.
        switch (keywords.indexOf(StringHelper.normalize(value)))
        {
            case 0:
                result[0] = 1;
                return true;
            case 1:
                result[0] = 0;
                return true;
            case 2:
                result[0] = 3;
                return true;
            case 3:
                result[0] = 2;
                return true;
            case 4:
                result[0] = 4;
                return true;
        }
        // Unmatched text raises ArgumentException rather than returning false.
        throw new ArgumentException("value");
    }

}
